/*
 * Serializable so a ringtone can travel as an intent extra to the detail screen. newRingtone fills
 * id, name and path. The online flag is set separately through the chaining isOnline(boolean).
 * Whether the path is relative or absolute, and the online flag, decide where the player and the
 * detail screen read the sound from.
 */
package com.sollera.iphoneapps.model;

import com.google.gson.Gson;

import java.io.Serializable;

// An asset, a saved file (absolute path) or an online ringtone; the name tells two apart.
public class Ringtone implements Serializable {
    private String id;
    private String name;
    private String path;
    private boolean online;

    /**
     * online stays false; callers chain isOnline(true) for server ringtones.
     */
    public static Ringtone newRingtone(String id, String name, String path) {
        Ringtone ringtone = new Ringtone();
        ringtone.id = id;
        ringtone.name = name;
        ringtone.path = path;
        return ringtone;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public boolean isOnline() {
        return online;
    }

    /**
     * Returns this so it can be chained onto newRingtone.
     */
    public Ringtone isOnline(boolean online) {
        this.online = online;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash use only the name, so two ringtones with the same name and different
        // paths count as equal; a null name throws here.
        return o instanceof Ringtone && name.equals(((Ringtone) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        // Serialises all four fields, the online flag included, to JSON.
        return new Gson().toJson(this);
    }
}
