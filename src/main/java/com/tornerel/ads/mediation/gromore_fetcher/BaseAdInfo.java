/*
 * Holds one ad's text, links, media, app details, price and ids as plain mutable fields. Each
 * field is read and written only through its own getter and setter, with no checks or conversion.
 * Nothing has to be set: object fields stay null and numeric fields stay 0 until a setter runs.
 * The object has no synchronization of its own.
 */
package com.tornerel.ads.mediation.gromore_fetcher;

import com.tornerel.ads.core.api.tracker.contentinfo.AdContentInfo;

import java.util.List;

import org.json.JSONArray;

/**
 * The material of one ad as read from the network's ad data.
 */
public class BaseAdInfo {
    private String title;
    private String body;
    /**
     * Read and written through getCTA and setCTA, not getCta.
     */
    private String cta;
    private String iconUrl;
    private String clickUrl;
    /**
     * The setter stores the caller's list itself, so later changes to that list show through
     * getImageUrls.
     */
    private List<String> imageUrls;
    private String videoUrl;
    /**
     * An int stored with no unit conversion; 0 when never set.
     */
    private int videoDuration;
    private String appName;
    private String company;
    /**
     * Stored as given, with no scaling or rounding; 0 when never set.
     */
    private float ecpm;
    private String packageName;
    /**
     * null until set, not UNKNOWN.
     */
    private AdContentInfo.InteractionType interactionType;
    private String store;
    private String advertiser;
    private String creativeId;
    private String productName;
    /**
     * Kept by reference like imageUrls, so the caller and this object share one JSONArray.
     */
    private JSONArray idsArray;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCTA() {
        return cta;
    }

    public void setCTA(String cta) {
        this.cta = cta;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    /**
     * Returns the same list object the setter stored, not a copy.
     */
    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    /**
     * Returns the float as stored; no currency or unit is attached.
     */
    public float getEcpm() {
        return ecpm;
    }

    public void setEcpm(float ecpm) {
        this.ecpm = ecpm;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public AdContentInfo.InteractionType getInteractionType() {
        return interactionType;
    }

    public void setInteractionType(AdContentInfo.InteractionType interactionType) {
        this.interactionType = interactionType;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public JSONArray getIdsArray() {
        return idsArray;
    }

    public void setIdsArray(JSONArray idsArray) {
        this.idsArray = idsArray;
    }
}
