/*
 * Thin wrappers that write a tag and a message to the Android log at debug, warning and error
 * levels.
 */
package com.prirato.base.log;

import android.util.Log;

public class LogUtils {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
