/*
 * Holds one ad creative and builds it from an ad-server JSON object in fromJson. Private helpers
 * fill the banner, native, app and deeplink parts; VideoInfo and SchemeJumpInfo parse their own
 * parts. Flat fields are read with org.json opt getters, so a missing key gives a default instead
 * of an exception. create instead makes a bare instance carrying only a placement id and a bid
 * token.
 */
package com.obtador.ads.model.ad;

import com.obtador.ads.util.JsonArrayUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 广告数据模型 - 包含完整的广告信息
 *
 */
public final class AdData implements Serializable {

    /**
     * Fixed serialization version; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 123698745L;

    // ==================== 数据字段 ====================

    /** 横幅广告物料信息 */
    public BannerInfo banner;

    /** 视频物料信息 */
    private VideoInfo videoInfo;

    /** 原生物料信息 */
    public NativeAdInfo nativeAd;

    // ==================== 广告基本信息 ====================

    /** 创意ID */
    public String crid;

    /** 竞价价格 */
    public float price;

    /** 是否为视频广告 */
    public boolean isVideo;

    // ==================== 应用信息 ====================

    /** 应用信息 */
    public AppInfo app;

    /** 竞价令牌 */
    public String bidToken;

    // ==================== 跟踪相关 ====================

    /** 曝光跟踪URL列表 */
    public ArrayList<String> impTrackers = new ArrayList<>();

    /** 点击跟踪URL列表 */
    public ArrayList<String> clickTrackers = new ArrayList<>();

    // ==================== 点击行为 ====================

    /** 点击行为类型 */
    public int clickAction;

    /** 落地页URL */
    public String landingUrl;

    /** 应用市场直跳URL */
    public String marketUrl;

    /** 召唤下载文案 */
    public String cta;

    /** 图标标题 */
    private String iconTitle;

    // ==================== 其他字段 ====================

    /** 广告位ID */
    public String placementId;

    /** 图标URL */
    public String iconUrl;

    /** 广告来源名称 */
    private String sourceName;

    /** 广告来源图标URL */
    private String sourceLogoUrl;

    /** 设备信息 */
    public String deviceInfo;

    /** 邮件ID */
    public String emailId;

    // ==================== 视频广告信息 ====================

    /** 广告标题 */
    public String title;

    /** 广告描述 */
    public String description;

    // ==================== 辅助字段 ====================

    /** 广告开始时间 */
    public long startTime;

    /** 广告失效时间 */
    public long expireTime;

    // ==================== DeepLink 支持 ====================

    /** DeepLink 信息 */
    public DeepLinkInfo deepLink;

    // ==================== SchemeJump 支持 ====================

    /** Scheme Jump 信息 */
    public SchemeJumpInfo schemeJump;

    /**
     * Private, so instances come only from fromJson or create.
     */
    private AdData() {
        // 私有构造函数，强制使用静态工厂方法
    }

    /**
     * json must not be null. Missing string keys give empty strings and missing int keys give 0.
     * placementId, bidToken, isVideo, title, description, deviceInfo, emailId, startTime and
     * expireTime are never read here and keep their defaults.
     */
    public static AdData fromJson(JSONObject json) {
        AdData creativeEntity = new AdData();
        creativeEntity.banner = parseBannerInfo(json.optJSONObject("banner"));
        // The top-level video goes into the private videoInfo; AdResponseParser reads the separate
        // video nested under native instead.
        creativeEntity.videoInfo = VideoInfo.fromJson(json.optJSONObject("video"));
        creativeEntity.nativeAd = parseNativeInfo(json.optJSONObject("native"));

        creativeEntity.crid = json.optString("crid");
        // optDouble gives NaN for a missing key, so price becomes NaN rather than 0, and NaN
        // compares unequal to every value, itself included.
        creativeEntity.price = (float) json.optDouble("price");

        // 解析 app 信息
        creativeEntity.app = parseAppInfo(json.optJSONObject("app"));

        // 解析跟踪 URL 数组
        creativeEntity.impTrackers = JsonArrayUtil.toStringList(json.optJSONArray("imptacker"));
        creativeEntity.clickTrackers = JsonArrayUtil.toStringList(json.optJSONArray("clicktracker"));

        creativeEntity.clickAction = json.optInt("clickaction");
        creativeEntity.landingUrl = json.optString("landing");
        creativeEntity.marketUrl = json.optString("market_url");
        creativeEntity.cta = json.optString("cta");

        creativeEntity.iconTitle = json.optString("icontitle");
        creativeEntity.iconUrl = json.optString("iconurl");
        creativeEntity.sourceName = json.optString("source");
        creativeEntity.sourceLogoUrl = json.optString("sourcelogo");

        // 解析 deeplink 信息
        creativeEntity.deepLink = parseDeepLinkInfo(json.optJSONObject("deeplink"));

        // 解析 scheme_jump 信息（数组格式）
        creativeEntity.schemeJump = SchemeJumpInfo.fromJsonArray(json.optJSONArray("scheme_jump"));

        return creativeEntity;
    }

    /**
     * Each parse helper returns null for a null object, so a section absent from the JSON leaves
     * its field null.
     */
    private static BannerInfo parseBannerInfo(JSONObject json) {
        if (json == null) return null;

        BannerInfo entity = new BannerInfo();
        entity.imageUrl = json.optString("imageurl");
        entity.html = json.optString("html");
        entity.width = json.optInt("w");
        entity.height = json.optInt("h");
        return entity;
    }

    /**
     * This nested video is the one that AdResponseParser.parseAdData turns into a ParsedAd.
     */
    private static NativeAdInfo parseNativeInfo(JSONObject json) {
        if (json == null) return null;

        NativeAdInfo entity = new NativeAdInfo();
        entity.title = json.optString("title");
        entity.description = json.optString("desc");
        entity.videoInfo = VideoInfo.fromJson(json.optJSONObject("video"));
        entity.images = NativeAdInfo.fromJsonArray(json.optJSONArray("images"));
        return entity;
    }

    private static AppInfo parseAppInfo(JSONObject json) {
        if (json == null) return null;

        AppInfo entity = new AppInfo();
        entity.app_name = json.optString("name");
        entity.bundle_id = json.optString("bundle");
        entity.version = json.optString("ver");
        entity.download_count = json.optInt("downloadnum");
        // As with price, a missing score becomes NaN.
        entity.score = (float) json.optDouble("score");
        entity.comment_count = json.optInt("comments");

        // 解析下载事件 URL 数组
        entity.dn_start = JsonArrayUtil.toStringList(json.optJSONArray("dn_start"));
        entity.dn_succ = JsonArrayUtil.toStringList(json.optJSONArray("dn_succ"));
        entity.dn_inst_start = JsonArrayUtil.toStringList(json.optJSONArray("dn_inst_start"));
        entity.dn_inst_succ = JsonArrayUtil.toStringList(json.optJSONArray("dn_inst_succ"));
        entity.dn_active = JsonArrayUtil.toStringList(json.optJSONArray("dn_active"));
        return entity;
    }

    private static DeepLinkInfo parseDeepLinkInfo(JSONObject json) {
        if (json == null) return null;

        DeepLinkInfo entity = new DeepLinkInfo();
        entity.link = json.optString("link");

        // 解析 deeplink 事件 URL 数组
        entity.dp_start = JsonArrayUtil.toStringList(json.optJSONArray("dp_start"));
        entity.dp_succ = JsonArrayUtil.toStringList(json.optJSONArray("dp_succ"));
        entity.dp_fail = JsonArrayUtil.toStringList(json.optJSONArray("dp_fail"));
        return entity;
    }

    /**
     * 创建广告数据
     */
    public static AdData create(String placementId, String bidToken) {
        AdData data = new AdData();
        data.placementId = placementId;
        data.bidToken = bidToken;
        return data;
    }
}
