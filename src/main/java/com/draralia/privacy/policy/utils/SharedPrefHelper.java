/*
 * Static getters and setters over one private SharedPreferences file, each looking the file up
 * again through the application context. Unset values read as false, an empty string or 0. Every
 * setter writes with apply, so the new value is seen by reads at once while the disk write
 * finishes in the background. clearCache wipes the whole file at once.
 */
package com.draralia.privacy.policy.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The helper's state in SharedPreferences: the user's consent, the cached privacy config, the
 * offline flag and the update times.
 */
public class SharedPrefHelper {
    private static final String PREFS_NAME = "privacy_policy";
    private static final String KEY_USER_AGREE_POLICY = "user_agree_policy";
    private static final String KEY_HARBOR_PRIVACY_CONFIG = "harbor_privacy_config";
    private static final String KEY_IS_OFFLINE = "is_offline";
    private static final String KEY_PRIVACY_UPDATE_TIME = "privacy_update_time";
    private static final String KEY_USER_AGREEMENT_UPDATE_TIME = "user_agreement_update_time";

    /**
     * Android returns the same cached SharedPreferences object for a given name within a process,
     * so looking it up on each call does not reload the file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isUserAgreePolicy(Context context) {
        // False until setUserAgreePolicy stores true, and again after clearCache.
        return prefs(context).getBoolean(KEY_USER_AGREE_POLICY, false);
    }

    public static void setUserAgreePolicy(Context context, boolean agree) {
        prefs(context).edit().putBoolean(KEY_USER_AGREE_POLICY, agree).apply();
    }

    public static String getHarborPrivacyConfig(Context context) {
        // Empty string when no config has been stored.
        return prefs(context).getString(KEY_HARBOR_PRIVACY_CONFIG, "");
    }

    public static void setHarborPrivacyConfig(Context context, String config) {
        prefs(context).edit().putString(KEY_HARBOR_PRIVACY_CONFIG, config).apply();
    }

    public static boolean isOffline(Context context) {
        // False when never stored.
        return prefs(context).getBoolean(KEY_IS_OFFLINE, false);
    }

    public static void setIsOffline(Context context, boolean isOffline) {
        prefs(context).edit().putBoolean(KEY_IS_OFFLINE, isOffline).apply();
    }

    public static long getPrivacyUpdateTime(Context context) {
        // 0 when no time has been stored.
        return prefs(context).getLong(KEY_PRIVACY_UPDATE_TIME, 0);
    }

    public static void setPrivacyUpdateTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_PRIVACY_UPDATE_TIME, time).apply();
    }

    public static long getUserAgreementUpdateTime(Context context) {
        // 0 when no time has been stored.
        return prefs(context).getLong(KEY_USER_AGREEMENT_UPDATE_TIME, 0);
    }

    public static void setUserAgreementUpdateTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_USER_AGREEMENT_UPDATE_TIME, time).apply();
    }

    /**
     * Removes every value above, so consent is asked again and the config is fetched anew.
     */
    public static void clearCache(Context context) {
        // clear drops every key of this file, consent included, not just the cached config.
        prefs(context).edit().clear().apply();
    }
}
