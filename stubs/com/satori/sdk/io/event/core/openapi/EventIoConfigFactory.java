/*
 * Plain stand-in for the event SDK (com.satori.sdk.io.event), which can't be had here: just what
 * ConfigManager.initSdk calls.
 */
package com.satori.sdk.io.event.core.openapi;

import android.app.Application;

public class EventIoConfigFactory {
    public static EventIoConfig.Builder toBuilder(Application application) {
        return new EventIoConfig.Builder(application);
    }
}
