package com.obtador.ads.core.vast.data;

/**
 * 带价格的原生广告URL
 */
public final class NativeScoredItem {

    /** 价格 */
    public float price;

    /** URL */
    public String url;
}
