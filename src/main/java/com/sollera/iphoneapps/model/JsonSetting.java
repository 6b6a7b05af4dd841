/*
 * Top-level shape of the settings JSON, one common block plus a list of per-server Settings;
 * getType returns the class as a reflection Type for parsers.
 */
package com.sollera.iphoneapps.model;

import java.lang.reflect.Type;
import java.util.List;

public class JsonSetting {
    private CommonInfo commonInfo;
    private List<Settings> serverInfo;

    public static Type getType() {
        return JsonSetting.class;
    }

    public CommonInfo getCommonInfo() {
        return commonInfo;
    }

    public List<Settings> getServerInfo() {
        return serverInfo;
    }
}
