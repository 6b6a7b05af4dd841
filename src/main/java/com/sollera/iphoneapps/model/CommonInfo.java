/*
 * Read-only holder for the common block of the server settings: last update, notification server,
 * the interstitial flag and awaitSend; nothing in this class sets its fields.
 */
package com.sollera.iphoneapps.model;

public class CommonInfo {
    private long lastUpdate;
    private String serverNtf;
    private boolean supportInter;
    private long awaitSend;

    public long getLastUpdate() {
        return lastUpdate;
    }

    public String getServerNtf() {
        return serverNtf;
    }

    public boolean isSupportInter() {
        return supportInter;
    }

    public long getAwaitSend() {
        return awaitSend;
    }
}
