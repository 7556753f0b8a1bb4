/*
 * Plain stand-in for the event SDK (com.satori.sdk.io.event), which can't be had here: just what
 * ConfigManager.initSdk calls. fire() starts nothing.
 */
package com.satori.sdk.io.event.core.openapi;

public class EventIoHolder {
    public final EventIoConfig config;
    public boolean fired;

    private EventIoHolder(EventIoConfig config) {
        this.config = config;
    }

    public static EventIoHolder createHolder(EventIoConfig config) {
        return new EventIoHolder(config);
    }

    public void fire() {
        fired = true;
    }
}
