package com.ixlevel.http.ixlevel;

/**
 * Builds request URLs. The server's base URL is the "ixlevel.server" system property, by default
 * http://localhost:8080.
 */
public class UrlUtil {
    public static final String BASE_URL_SETTING = "ixlevel.server";

    public static String getUrl(String api) {
        return System.getProperty(BASE_URL_SETTING, "http://localhost:8080") + api;
    }
}
