/*
 * Keeps one string value in its own private SharedPreferences file, reached through one lazily
 * built instance per process.
 */
package com.draralia.privacy.policy.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the policy id that the policy host publishes for this app. Stored apart from
 * SharedPrefHelper's values, so clearCache leaves it.
 */
public class StorageHelper {
    private static final String PREFS_NAME = "privacy_policy_storage";
    private static final String KEY_ID = "policy_id";

    /**
     * Volatile so that the unlocked first check in getInstance never sees a half-built instance
     * from another thread.
     */
    private static volatile StorageHelper sInstance;

    private final SharedPreferences mPrefs;

    private StorageHelper(Context context) {
        // Only the context from the first getInstance call is used, and only its application
        // context is kept, so later calls' contexts are ignored and no Activity is held.
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static StorageHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (StorageHelper.class) {
                if (sInstance == null) {
                    sInstance = new StorageHelper(context);
                }
            }
        }
        return sInstance;
    }

    public String getId() {
        // Returns an empty string until putId has stored a value.
        return mPrefs.getString(KEY_ID, "");
    }

    public void putId(String id) {
        // apply writes to disk in the background, but a getId right after it already returns the
        // new value.
        mPrefs.edit().putString(KEY_ID, id).apply();
    }
}
