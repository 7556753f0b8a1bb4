/*
 * Flat holder of a video ad's media details, filled from a loaded VastAdData by fromAdData. The
 * fields are public and mutable.
 */
package com.obtador.ads.core.parser;

import com.obtador.ads.core.vast.data.VastAdData;

/**
 * 解析后的视频广告
 */
public final class ParsedAd {

    /** VAST XML */
    public String vastXml;

    /** 宽度 */
    public int width;

    /** 高度 */
    public int height;

    /** 封面URL */
    public String coverUrl;

    /** 视频URL */
    public String videoUrl;

    /** 时长（秒） */
    public int duration;

    /** 码率 */
    public int bitrate;

    /** 格式 */
    public String format;

    /** 文件大小 */
    public long fileSize;

    /** 编码 */
    public String codec;

    /** 海报URL */
    public String posterUrl;

    /** 清晰度 */
    public String quality;

    /** 协议 */
    public String protocol;

    /** 结束页URL */
    public String endpointUrl;

    /** 播放跟踪URL */
    public String trackUrl;

    /** 播放时长（秒） */
    public int playTime;

    /** 是否静音 */
    public boolean muted;

    /** 是否自动播放 */
    public boolean autoPlay;

    /** 是否循环播放 */
    public boolean loop;

    /** 数据来源：1 直接返回，2 通过VAST URL加载 */
    public int sourceType;

    /**
     * 从加载到的 VAST 数据构建；未加载到数据时返回没有媒体信息的 ParsedAd
     */
    public static ParsedAd fromAdData(VastAdData data) {
        ParsedAd parsedAd = new ParsedAd();
        // With null data the ad keeps its defaults: null strings, zero numbers and false flags.
        if (data == null)
            return parsedAd;

        // Only the eight fields below are copied; coverUrl, posterUrl, quality, protocol,
        // endpointUrl, trackUrl, playTime, the playback flags, fileSize and sourceType keep their
        // defaults here.
        parsedAd.vastXml = data.vastXml;
        parsedAd.videoUrl = data.videoUrl;
        parsedAd.width = data.width;
        parsedAd.height = data.height;
        parsedAd.duration = data.duration;
        parsedAd.bitrate = data.bitrate;
        parsedAd.format = data.format;
        parsedAd.codec = data.codec;
        return parsedAd;
    }
}
