/*
 * Wraps the private SharedPreferences file "ring_settings" behind a shared instance. newInstance
 * must run before getInstance, which returns null until then, and each newInstance call replaces
 * the instance. Writes use apply, so a value is readable at once while the disk write happens
 * later.
 */
package com.sollera.iphoneapps.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class RingPreferences {
    private static RingPreferences instance;
    private final SharedPreferences preferences;

    private RingPreferences(Context context) {
        preferences = context.getSharedPreferences("ring_settings", Context.MODE_PRIVATE);
    }

    public static void newInstance(Context context) {
        instance = new RingPreferences(context);
    }

    public static RingPreferences getInstance() {
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false.
        return preferences.getBoolean(key, false);
    }

    public void putValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putValue(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
