package com.obtador.ads.core.vast.data;

/**
 * 跟踪项
 */
public final class TrackerItem {

    /** 跟踪URL */
    public String url;
}
