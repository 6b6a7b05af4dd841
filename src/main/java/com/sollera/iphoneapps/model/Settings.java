/*
 * Per-server configuration: server address, notification server, country, ringtone list and a
 * storage base. URLBuilder prefixes ringtone paths with that storage base. Only serverNtf and the
 * ringtone list can change after construction.
 */
package com.sollera.iphoneapps.model;

import java.util.ArrayList;
import java.util.List;

public class Settings {
    private String server;
    private String serverNtf;
    private String storage;
    private String country;
    private List<Ring> ringtones;

    public Settings(String server, String serverNtf, String storage, String country) {
        this.server = server;
        this.serverNtf = serverNtf;
        this.storage = storage;
        this.country = country;
    }

    public String getServer() {
        return server;
    }

    public String getServerNtf() {
        return serverNtf;
    }

    public void setServerNtf(String serverNtf) {
        this.serverNtf = serverNtf;
    }

    public String getStorage() {
        return storage;
    }

    public String getCountry() {
        return country;
    }

    public List<Ring> getRingtones() {
        // A missing list, as when the JSON has no ringtones field, becomes an empty list that is
        // stored, so items added to the returned list stay.
        if (ringtones == null) {
            ringtones = new ArrayList<>();
        }
        return ringtones;
    }

    public void setRingtones(List<Ring> ringtones) {
        this.ringtones = ringtones;
    }
}
