/*
 * Turns the native video of an AdData into a ParsedAd, preferring inline VAST XML and otherwise
 * loading through AdLoader from the VAST URL. Two list helpers pull URLs out of tracker items and
 * out of scored items that match a price.
 */
package com.obtador.ads.core.parser;

import android.content.Context;
import android.text.TextUtils;

import com.obtador.ads.core.vast.data.AdLoader;
import com.obtador.ads.core.vast.data.NativeScoredItem;
import com.obtador.ads.core.vast.data.TrackerItem;
import com.obtador.ads.model.ad.VideoInfo;
import com.obtador.ads.model.ad.AdData;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告响应解析器 - 解析广告服务器返回的广告数据
 *
 */
public final class AdResponseParser {

    /**
     * 从解析后的广告数据构建 ParsedAd 模型
     */
    public static ParsedAd parseAdData(Context context, AdData adData) {
        // Returns null for null input, for an ad without native video, and also when the video has
        // neither inline VAST XML nor a VAST URL.
        if (adData == null || adData.nativeAd == null || adData.nativeAd.videoInfo == null)
            return null;

        ParsedAd parsedAd = null;

        // 1. 优先使用直接返回的VAST XML
        VideoInfo videoInfo = adData.nativeAd.videoInfo;

        // Inline XML takes precedence, and every VideoInfo field is copied one by one, so a field
        // added to VideoInfo must also be added here to reach the ParsedAd.
        if (!TextUtils.isEmpty(videoInfo.vastXml)) {
            parsedAd = new ParsedAd();
            // 直接使用服务器返回的VAST XML数据
            parsedAd.vastXml = videoInfo.vastXml;
            parsedAd.width = videoInfo.width;
            parsedAd.height = videoInfo.height;
            parsedAd.coverUrl = videoInfo.coverUrl;
            parsedAd.videoUrl = videoInfo.videoUrl;
            parsedAd.duration = videoInfo.duration;
            parsedAd.bitrate = videoInfo.bitrate;
            parsedAd.format = videoInfo.format;
            parsedAd.fileSize = videoInfo.fileSize;
            parsedAd.codec = videoInfo.codec;
            parsedAd.posterUrl = videoInfo.posterUrl;
            parsedAd.quality = videoInfo.quality;
            parsedAd.protocol = videoInfo.protocol;
            parsedAd.endpointUrl = videoInfo.endpointUrl;
            parsedAd.trackUrl = videoInfo.trackUrl;
            parsedAd.playTime = videoInfo.playTime;
            parsedAd.muted = videoInfo.muted;
            parsedAd.autoPlay = videoInfo.autoPlay;
            parsedAd.loop = videoInfo.loop;
            // 1: 直接返回的数据
            parsedAd.sourceType = 1;
        }
        // 2. 如果没有直接XML，尝试通过VAST URL加载
        else if (!TextUtils.isEmpty(videoInfo.vastUrl)) {
            // The loader gets the URL both at construction and in load, with a fresh empty list;
            // ParsedAd.fromAdData converts whatever load returns.
            AdLoader loader = new AdLoader(videoInfo.vastUrl, context);
            parsedAd = ParsedAd.fromAdData(loader.load(videoInfo.vastUrl,
                    new ArrayList<>()));
            // 2: 通过URL加载的数据
            parsedAd.sourceType = 2;
        }

        return parsedAd;
    }

    /**
     * 从解析后的广告数据提取跟踪URL列表
     */
    public static ArrayList<String> extractTrackerUrls(List<TrackerItem> items) {
        // One URL per item in list order, with duplicates and null URLs kept; items must not be
        // null, or the loop throws.
        ArrayList<String> urls = new ArrayList<>();
        for (TrackerItem item : items) {
            urls.add(item.url);
        }
        return urls;
    }

    /**
     * 过滤指定价格的URL
     */
    public static ArrayList<String> filterUrlsByPrice(List<NativeScoredItem> items, float targetPrice) {
        ArrayList<String> urls = new ArrayList<>();
        for (NativeScoredItem item : items) {
            // Exact float equality: an item priced 2.5f matches a target of 2.5f, but a price
            // rounded to a slightly different float is skipped.
            if (item.price == targetPrice) {
                urls.add(item.url);
            }
        }
        return urls;
    }
}
