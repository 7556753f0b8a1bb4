package com.tornerel.ads.core.api.tracker.contentinfo;

public class AdContentInfo {
    /**
     * What a click on the ad does.
     */
    public enum InteractionType {
        UNKNOWN,
        BROWSER,
        LANDING_PAGE,
        DOWNLOAD,
        DIAL
    }
}
