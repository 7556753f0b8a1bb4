/*
 * Holds one BaseAdInfo reference, null until setBaseAdInfo stores it; the getter returns that same
 * object.
 */
package com.tornerel.ads.mediation.gromore_fetcher;

public class TrackInfo {
    private BaseAdInfo baseAdInfo;

    public BaseAdInfo getBaseAdInfo() {
        return baseAdInfo;
    }

    public void setBaseAdInfo(BaseAdInfo baseAdInfo) {
        this.baseAdInfo = baseAdInfo;
    }
}
