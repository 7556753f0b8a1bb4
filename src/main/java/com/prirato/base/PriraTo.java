package com.prirato.base;

import android.content.Context;

import com.prirato.base.api.ConfigManager;

public class PriraTo {
    private static Context sContext;
    private static String sCountryCode;

    /**
     * Starts the SDK: keeps the application context and the callback, then loads the config
     * (from the cache at once when there is one, and from the server).
     */
    public static void init(Context context, InitCallback callback) {
        sContext = context.getApplicationContext();
        ConfigManager manager = ConfigManager.getInstance();
        manager.context = sContext;
        manager.initCallback = callback;
        manager.initSdk();
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getFissionKey() {
        return ConfigManager.getInstance().getFissionKey();
    }

    public static String getUserId() {
        return ConfigManager.getInstance().getUserId();
    }

    public static void setUserId(String userId) {
        ConfigManager.getInstance().userId = userId;
    }

    public static String getCountryCode() {
        return sCountryCode;
    }

    public static void setCountryCode(String countryCode) {
        sCountryCode = countryCode;
    }
}
