/*
 * Shared builder that turns a ringtone's relative path into a download URL using the current
 * Settings' storage base. newInstance replaces the instance; lang and androidId are accepted but
 * not kept. getInstance returns null until newInstance has run.
 */
package com.sollera.iphoneapps.request;

import com.sollera.iphoneapps.model.Ringtone;
import com.sollera.iphoneapps.model.Settings;

public class URLBuilder {
    public static final String DEFAULT_DOMAIN = "http://localhost:8765/";
    public static final String DEFAULT_STORAGE = DEFAULT_DOMAIN + "storage/";
    private static URLBuilder instance;
    private final Settings settings;

    private URLBuilder(Settings settings) {
        this.settings = settings;
    }

    public static void newInstance(Settings settings, String lang, String androidId) {
        instance = new URLBuilder(settings);
    }

    public static URLBuilder getInstance() {
        return instance;
    }

    public String getRingtoneUrl(Ringtone ringtone) {
        // Plain concatenation with no separator added: storage "S/" and path "a.wav" give
        // "S/a.wav", so the storage value must end with "/".
        return settings.getStorage() + ringtone.getPath();
    }
}
