/*
 * Plain stand-in for the event SDK (com.satori.sdk.io.event), which can't be had here: just what
 * ConfigManager.initSdk calls. It reports nothing.
 */
package com.satori.sdk.io.event.core.openapi;

import android.app.Application;

public class EventIoConfig {
    public final Application application;

    EventIoConfig(Application application) {
        this.application = application;
    }

    public static class Builder {
        private final Application application;

        Builder(Application application) {
            this.application = application;
        }

        public EventIoConfig build() {
            return new EventIoConfig(application);
        }
    }
}
