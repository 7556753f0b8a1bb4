/*
 * Serializable video creative read from a JSON object with short lowercase keys. It can hold a
 * VAST document, a VAST address and direct media fields side by side. fromJson reads every field
 * with org.json's opt methods, so a missing key never throws and leaves an empty string, 0 or
 * false instead.
 */
package com.obtador.ads.model.ad;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 视频物料信息
 */
public final class VideoInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 直接返回的 VAST XML */
    public String vastXml;

    /** VAST 地址 */
    public String vastUrl;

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

    /**
     * 解析视频物料，对象不存在时返回 null
     */
    public static VideoInfo fromJson(JSONObject json) {
        // A missing video object gives null, not an empty VideoInfo.
        if (json == null) return null;

        VideoInfo entity = new VideoInfo();
        // optString returns an empty string for a missing key, so an absent vastxml or vasturl
        // reads as empty, not null.
        entity.vastXml = json.optString("vastxml");
        entity.vastUrl = json.optString("vasturl");
        // The JSON keys "w" and "h" fill width and height; optInt gives 0 when the key is missing.
        entity.width = json.optInt("w");
        entity.height = json.optInt("h");
        entity.coverUrl = json.optString("coverurl");
        entity.videoUrl = json.optString("videourl");
        entity.duration = json.optInt("duration");
        entity.bitrate = json.optInt("bitrate");
        entity.format = json.optString("format");
        // Read with optLong, so file sizes beyond the int range still fit.
        entity.fileSize = json.optLong("filesize");
        entity.codec = json.optString("codec");
        entity.posterUrl = json.optString("posterurl");
        entity.quality = json.optString("quality");
        entity.protocol = json.optString("protocol");
        entity.endpointUrl = json.optString("endpointurl");
        entity.trackUrl = json.optString("trackurl");
        // playtime is a separate key from duration; both read as 0 when absent.
        entity.playTime = json.optInt("playtime");
        // The three playback flags read as false when their keys are missing.
        entity.muted = json.optBoolean("muted");
        entity.autoPlay = json.optBoolean("autoplay");
        entity.loop = json.optBoolean("loop");
        return entity;
    }
}
