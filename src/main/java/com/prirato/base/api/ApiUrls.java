package com.prirato.base.api;

public class ApiUrls {
    public static String getBaseUrl() {
        return ConfigManager.getInstance().getBaseUrl();
    }

    /**
     * The key under which ConfigManager counts the posts of one body.
     */
    public static String keyOf(String body) {
        return Integer.toHexString(body.hashCode());
    }
}
