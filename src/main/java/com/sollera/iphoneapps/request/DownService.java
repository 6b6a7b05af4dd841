/*
 * Two public, reassignable settings-file addresses, country.json and info.json, built on
 * URLBuilder's default domain.
 */
package com.sollera.iphoneapps.request;

public class DownService {
    public static String urlCountry = URLBuilder.DEFAULT_DOMAIN + "country.json";
    public static String urlServerInfo = URLBuilder.DEFAULT_DOMAIN + "info.json";
}
