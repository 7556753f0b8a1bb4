/*
 * Lazily creates one shared helper that reads and writes strings in named private
 * SharedPreferences files and reads a package's manifest meta-data. The preference methods take
 * the file name and key on each call, so the helper itself keeps no state.
 */
package com.prirato.base.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ConfigStore {
    public static ConfigStore instance;

    public static ConfigStore getInstance() {
        if (instance == null) {
            synchronized (ConfigStore.class) {
                if (instance == null) {
                    instance = new ConfigStore();
                }
            }
        }
        return instance;
    }

    public String getString(Context context, String name, String key) {
        // A key that was never stored yields "", not null, so callers cannot tell unset from
        // empty.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
    }

    public void putString(Context context, String name, String key, String value) {
        // apply updates the in-memory values at once, so a following getString in this process
        // sees them, and it writes to disk in the background.
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * The value that the installed package declares under key in its manifest meta-data, or null.
     */
    public String getValue(Context context, String packageName, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
            // metaData is null when the application declares no meta-data at all.
            Object value = metaData == null ? null : metaData.get(key);
            // A non-string value, such as an integer meta-data entry of 5, comes back as its text
            // "5".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name gives null, the same as a missing key.
            return null;
        }
    }
}
