package com.obtador.ads.core.vast.data;

/**
 * 从 VAST 地址加载到的 InLine 广告数据
 */
public final class VastAdData {

    /** InLine 广告所在的 VAST XML */
    public String vastXml;

    /** 媒体文件URL */
    public String videoUrl;

    /** 宽度 */
    public int width;

    /** 高度 */
    public int height;

    /** 时长（秒） */
    public int duration;

    /** 码率 */
    public int bitrate;

    /** 媒体类型 */
    public String format;

    /** 编码 */
    public String codec;
}
