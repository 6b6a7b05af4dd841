/*
 * Read-only id, name and path of one ringtone entry in a server's Settings list; nothing here sets
 * them.
 */
package com.sollera.iphoneapps.model;

public class Ring {
    private String id;
    private String name;
    private String path;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
