/*
 * Builds TrackInfo records, each wrapping a BaseAdInfo, from ad data that an ad SDK keeps as a
 * JSONObject inside its own objects. The JSON is reached by reflection in one of three ways.
 * getTrackInfoFromObject reads a field whose class is picked from the SDK version by
 * resolveSdkClassName. getTrackInfoFromObjectDFS searches object fields two levels deep.
 * generateTrackInfo invokes a method it is given. genTrackInfo and generateTrackInfo share one
 * key-to-field mapping that keeps defaults for whatever fails to parse, and toInteractionType
 * turns the numeric interaction code into an enum. Exceptions caught here are printed, not
 * rethrown.
 */
package com.tornerel.ads.mediation.gromore_fetcher.csj;

import android.content.Context;
import android.text.TextUtils;

import com.tornerel.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.mediation.gromore_fetcher.BaseAdInfo;
import com.tornerel.ads.mediation.gromore_fetcher.ReflectUtil;
import com.tornerel.ads.mediation.gromore_fetcher.TrackInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stateless holder of static helpers, so calls need no set-up or ordering.
 */
public class CUtil {
    /**
     * Maps the SDK's ad JSON keys onto a BaseAdInfo, including an idsArray of single-key
     * identifier objects; later sources may overwrite values read earlier, as traced below.
     */
    public static TrackInfo genTrackInfo(Context context, JSONObject obj) {
        TrackInfo trackInfo = null;
        try {
            // These defaults survive when a key is missing or parsing stops early; -1 for
            // interactionType later becomes UNKNOWN.
            String advertiser = "";
            String buttonText = ""; // 按钮文案
            String iconUrl = "";
            String clickUrl = "";
            JSONArray idsArray = new JSONArray();
            int interactionType = -1;
            int duration = -1;
            float price = 0.0f;
            String appName = ""; // 应用名称
            String company = ""; // 公司简称
            String packageName = ""; // 包名
            String store = ""; // 应用评分
            String creativeId = null;
            String title = "";
            String body = "";
            String videoUrl = "";
            String imageUrl = "";
            // 解析失败时保留已解析的字段，其余使用默认值
            try {
                // optString yields an empty string for a missing key, so absent text fields stay
                // empty rather than null.
                title = obj.optString("title");
                body = obj.optString("description");
                advertiser = obj.optString("source");
                buttonText = obj.optString("button_text");
                // 应用icon
                Object icon = obj.opt("icon");
                // The icon may be a bare URL string or an object carrying a "url" key; any other
                // type leaves iconUrl empty.
                if (icon instanceof String) {
                    iconUrl = obj.optString("icon");
                } else if (icon instanceof JSONObject) {
                    iconUrl = ((JSONObject) icon).optString("url");
                }

                // 点击URL
                clickUrl = obj.optString("target_url");
                // Only the first image's url is kept; a missing or empty array leaves imageUrl
                // empty.
                JSONArray img_list = obj.optJSONArray("image");
                if (img_list != null) {
                    if (img_list.length() > 0) {
                        JSONObject img_object = img_list.optJSONObject(0);
                        if (img_object != null) {
                            imageUrl = img_object.optString("url");
                        }
                    }
                }
                JSONObject videoDic = obj.optJSONObject("video");
                if (videoDic != null) {
                    videoUrl = videoDic.optString("video_url");
                    // optDouble gives NaN for a missing duration, and casting NaN to int gives 0,
                    // so a video object without a duration yields 0 rather than -1; 15.8 truncates
                    // to 15.
                    duration = (int) videoDic.optDouble("video_duration");
                }
                interactionType = obj.optInt("interaction_type", -1);
                JSONObject appObj = obj.optJSONObject("app");
                // When an app object exists its download_url replaces target_url as clickUrl, even
                // if that key is absent (clickUrl then becomes empty).
                if (appObj != null) {
                    appName = appObj.optString("app_name");
                    clickUrl = appObj.optString("download_url");
                    packageName = appObj.optString("package_name");
                    store = appObj.optString("score");
                }
                // dynamic_creative is itself a JSON string; malformed text throws here and jumps
                // to the outer catch, so media_ext, the creativeId fallback, app_manage and the
                // ids below all keep their defaults.
                String dynamic_creative = obj.optString("dynamic_creative");
                if (!TextUtils.isEmpty(dynamic_creative)) {
                    JSONObject dynamicObj = new JSONObject(dynamic_creative);
                    appName = dynamicObj.optString("app_name");
                    clickUrl = dynamicObj.optString("target_url");
                }
                // idsArray entries are appended in a fixed order: creative_id, tag_id, request_id,
                // then gecko_id and ad_id, then ug_creative_id and convert_id from ext.
                JSONObject media_ext = obj.optJSONObject("media_ext");
                if (media_ext != null) {
                    creativeId = media_ext.optString("creative_id");
                    idsArray.put(new JSONObject().putOpt("creative_id", creativeId));
                    idsArray.put(new JSONObject().putOpt("tag_id", media_ext.optString("tag_id")));
                    idsArray.put(new JSONObject().putOpt("request_id", media_ext.optString("request_id")));
                    // optInt truncates before widening to float, so a price of 12.7 is stored as
                    // 12.0.
                    price = media_ext.optInt("price");
                }
                // Falls back to ad_id when media_ext is absent or its creative_id is empty.
                if (TextUtils.isEmpty(creativeId)) {
                    creativeId = obj.optString("ad_id");
                }
                // company always comes from app_manage, but packageName and appName are taken from
                // it only when the earlier sources left them empty.
                JSONObject appManagerObj = obj.optJSONObject("app_manage");
                if (appManagerObj != null) {
                    company = appManagerObj.optString("developer_name");
                    if (TextUtils.isEmpty(packageName)) {
                        packageName = appManagerObj.optString("package_name");
                    }
                    if (TextUtils.isEmpty(appName)) {
                        appName = appManagerObj.optString("app_name");
                    }
                }
                idsArray.put(new JSONObject().putOpt("gecko_id", obj.optString("gecko_id")));
                idsArray.put(new JSONObject().putOpt("ad_id", obj.optString("ad_id")));

                // ext is a JSON string parsed in its own try, so a malformed ext loses only its
                // two ids.
                String ext = obj.optString("ext");
                if (!TextUtils.isEmpty(ext)) {
                    try {
                        JSONObject object = new JSONObject(ext);
                        idsArray.put(new JSONObject().putOpt("ug_creative_id", object.optString("ug_creative_id")));
                        idsArray.put(new JSONObject().putOpt("convert_id", object.optString("convert_id")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            // The record is built even after a partial parse, so callers get defaults for the
            // missing parts rather than null.
            trackInfo = new TrackInfo();
            BaseAdInfo baseAdInfo = new BaseAdInfo();
            baseAdInfo.setTitle(title);
            baseAdInfo.setBody(body);
            baseAdInfo.setCTA(buttonText);
            baseAdInfo.setIconUrl(iconUrl);
            baseAdInfo.setClickUrl(clickUrl);
            // The image list always holds exactly one entry, which may be an empty string.
            ArrayList<String> list = new ArrayList<>();
            list.add(imageUrl);
            baseAdInfo.setImageUrls(list);
            baseAdInfo.setVideoUrl(videoUrl);
            baseAdInfo.setVideoDuration(duration);

            baseAdInfo.setAppName(appName);
            baseAdInfo.setCompany(company);
            baseAdInfo.setEcpm(price);
            baseAdInfo.setPackageName(packageName);
            baseAdInfo.setInteractionType(toInteractionType(interactionType));
            baseAdInfo.setStore(store);
            baseAdInfo.setAdvertiser(advertiser);
            baseAdInfo.setCreativeId(creativeId);
            baseAdInfo.setProductName("");
            baseAdInfo.setIdsArray(idsArray);
            trackInfo.setBaseAdInfo(baseAdInfo);
        } catch (Exception e) {
            e.printStackTrace();
            trackInfo = null;
        }
        return trackInfo;
    }

    /**
     * Codes 2 to 5 map to specific types; anything else, including the -1 default, becomes
     * UNKNOWN.
     */
    private static AdContentInfo.InteractionType toInteractionType(int interactionType) {
        switch (interactionType) {
            case 2:
                return AdContentInfo.InteractionType.BROWSER;
            case 3:
                return AdContentInfo.InteractionType.LANDING_PAGE;
            case 4:
                return AdContentInfo.InteractionType.DOWNLOAD;
            case 5:
                return AdContentInfo.InteractionType.DIAL;
            default:
                return AdContentInfo.InteractionType.UNKNOWN;
        }
    }

    /**
     * 获取cus广告信息
     */
    public static TrackInfo generateTrackInfo(Context context, Object target, Method method) {
        // Same mapping as genTrackInfo, but the JSON comes from invoking method on target, no
        // idsArray is built, dynamic_creative is still applied, and media_ext supplies only
        // creative_id and price.
        TrackInfo trackInfo = null;
        try {
            JSONObject json = null;

            String iconUrl = "";
            String advertiser = "";
            String buttonText = "";
            String clickUrl = "";
            String title = "";
            String body = "";
            String imageUrl = "";
            int interactionType = -1;
            String videoUrl = "";
            int duration = -1;
            String appName = ""; // 应用名称
            String company = ""; // 公司简称
            String packageName = ""; // 包名
            String store = ""; // 应用评分
            String creativeId = null;
            float price = 0.0f;

            // 解析失败时保留已解析的字段，其余使用默认值
            try {
                // A null method, or a result that is not a JSONObject, leaves every default in
                // place, yet a non-null TrackInfo is still returned.
                if (method != null) {
                    // setAccessible allows non-public methods; invoke passes no arguments, so a
                    // method that needs parameters throws, and the inner catch keeps the defaults.
                    method.setAccessible(true);
                    Object result = method.invoke(target);
                    if (result instanceof JSONObject) {
                        json = (JSONObject) result;
                    }

                    if (json != null) {
                        title = json.optString("title");
                        body = json.optString("description");
                        advertiser = json.optString("source");
                        buttonText = json.optString("button_text");
                        Object icon = json.opt("icon");
                        if (icon instanceof String) {
                            iconUrl = json.optString("icon");
                        } else if (icon instanceof JSONObject) {
                            iconUrl = ((JSONObject) icon).optString("url");
                        }
                        clickUrl = json.optString("target_url");

                        JSONArray img_list = json.optJSONArray("image");
                        if (img_list != null) {
                            if (img_list.length() > 0) {
                                JSONObject img_object = img_list.optJSONObject(0);
                                if (img_object != null) {
                                    imageUrl = img_object.optString("url");
                                }
                            }
                        }
                        JSONObject videoDic = json.optJSONObject("video");
                        if (videoDic != null) {
                            videoUrl = videoDic.optString("video_url");
                            // As in genTrackInfo, a missing duration becomes 0 through the NaN
                            // cast.
                            duration = (int) videoDic.optDouble("video_duration");
                        }
                        interactionType = json.optInt("interaction_type", -1);


                        JSONObject appObj = json.optJSONObject("app");
                        if (appObj != null) {
                            appName = appObj.optString("app_name");
                            // download_url replaces target_url whenever an app object exists.
                            clickUrl = appObj.optString("download_url");
                            packageName = appObj.optString("package_name");
                            store = appObj.optString("score");
                        }
                        String dynamic_creative = json.optString("dynamic_creative");
                        if (!TextUtils.isEmpty(dynamic_creative)) {
                            // A malformed dynamic_creative string ends parsing here, leaving
                            // creativeId, price and company at their defaults.
                            JSONObject dynamicObj = new JSONObject(dynamic_creative);
                            appName = dynamicObj.optString("app_name");
                            clickUrl = dynamicObj.optString("target_url");
                        }

                        JSONObject media_ext = json.optJSONObject("media_ext");
                        if (media_ext != null) {
                            creativeId = media_ext.optString("creative_id");
                            // Price is truncated to an int before being stored as a float.
                            price = media_ext.optInt("price");
                        }
                        if (TextUtils.isEmpty(creativeId)) {
                            creativeId = json.optString("ad_id");
                        }

                        JSONObject appManagerObj = json.optJSONObject("app_manage");
                        if (appManagerObj != null) {
                            company = appManagerObj.optString("developer_name");
                            if (TextUtils.isEmpty(packageName)) {
                                packageName = appManagerObj.optString("package_name");
                            }
                            if (TextUtils.isEmpty(appName)) {
                                appName = appManagerObj.optString("app_name");
                            }
                        }
                    }
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            trackInfo = new TrackInfo();
            BaseAdInfo baseAdInfo = new BaseAdInfo();
            baseAdInfo.setTitle(title);
            baseAdInfo.setBody(body);
            baseAdInfo.setCTA(buttonText);
            baseAdInfo.setIconUrl(iconUrl);
            baseAdInfo.setClickUrl(clickUrl);
            ArrayList<String> list = new ArrayList<>();
            list.add(imageUrl);
            baseAdInfo.setImageUrls(list);
            baseAdInfo.setVideoUrl(videoUrl);
            baseAdInfo.setVideoDuration(duration);

            baseAdInfo.setAppName(appName);
            baseAdInfo.setCompany(company);
            baseAdInfo.setEcpm(price);
            baseAdInfo.setPackageName(packageName);
            baseAdInfo.setInteractionType(toInteractionType(interactionType));
            baseAdInfo.setStore(store);
            baseAdInfo.setAdvertiser(advertiser);
            // creativeId is null only when media_ext and ad_id are both absent; an empty ad_id
            // still gives an empty string.
            baseAdInfo.setCreativeId(creativeId);
            baseAdInfo.setProductName("");
            // No idsArray is set on this path.
            trackInfo.setBaseAdInfo(baseAdInfo);
        } catch (Exception e) {
            e.printStackTrace();
            trackInfo = null;
        }
        return trackInfo;
    }

    /**
     * 获取csj对应的广告信息
     */
    public static TrackInfo getTrackInfoFromObject(Context context, Object obj) {
        // The class name is resolved from the running SDK version before anything else; a null obj
        // returns null without further reflection.
        String className = resolveSdkClassName();
        try {
            if (null != obj) {
                // ReflectUtil is asked for a field of obj's class matched against the resolved
                // class name; if none is found, the result is null.
                Field objField = ReflectUtil.getField(obj.getClass().getName(), className);
                if (null != objField) {
                    objField.setAccessible(true);
                    Object infoObject = objField.get(obj);
                    // Scans the public no-argument methods of the resolved class on the field's
                    // value; if the name matches no loaded class, Class.forName throws and the
                    // catch returns null.
                    JSONObject object = adInfoJson(Class.forName(className).getMethods(), infoObject);
                    if (null != object) {
                        return genTrackInfo(context, object);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Searches without knowing the SDK class: starting at depth 1, it examines obj's field values
     * and the values of their fields.
     */
    public static TrackInfo getTrackInfoFromObjectDFS(Context context, Object obj) {
        JSONObject adInfoJson = findAdInfoJson(obj, 1);
        return adInfoJson != null ? genTrackInfo(context, adInfoJson) : null;
    }

    /**
     * Depth trace: at depth 1 each non-null field value of obj is tested, then recursed into at
     * depth 2, where values are tested again; the depth 3 call returns null at once.
     */
    private static JSONObject findAdInfoJson(Object obj, int depth) {
        if (depth > 2) {
            return null;
        }
        try {
            // Depth-first order: a field's whole subtree is searched before the next field, so a
            // match nested under an earlier field wins over a later direct field.
            for (Field objField : ReflectUtil.getField(obj.getClass().getName())) {
                objField.setAccessible(true);
                Object infoObject = objField.get(obj);
                if (infoObject != null) {
                    JSONObject object = adInfoJson(infoObject.getClass().getMethods(), infoObject);
                    if (object != null) {
                        return object;
                    }

                    JSONObject jsonObject = findAdInfoJson(infoObject, 1 + depth);
                    if (jsonObject != null) {
                        return jsonObject;
                    }
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The first JSONObject with a non-empty "ad_id" that one of the methods returns when invoked on
     * target, or null. Only methods that return a JSONObject and take no parameters are invoked.
     * getMethods has no defined order, so with several qualifying methods the one chosen may vary.
     */
    private static JSONObject adInfoJson(Method[] methods, Object target) throws Exception {
        for (Method method : methods) {
            if (method.getReturnType().getName().equalsIgnoreCase("org.json.JSONObject")
                    && method.getParameterTypes().length == 0) {
                // An exception from any invoked method propagates to the caller and ends the scan
                // of the remaining methods.
                JSONObject object = (JSONObject) method.invoke(target);
                if (null != object && !TextUtils.isEmpty(object.optString("ad_id"))) {
                    return object;
                }
            }
        }
        return null;
    }

    /**
     * Reads the SDK version through TTAdSdk.getAdManager().getSDKVersion() and maps version
     * prefixes to the class that holds the ad data.
     */
    private static String resolveSdkClassName() {
        try {
            Class<?> sdkClazz = Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk");
            Method getAdManagerMethod = sdkClazz.getMethod("getAdManager");
            // getAdManager is invoked as a static method, so the receiver passed here is ignored.
            Object manager = getAdManagerMethod.invoke(sdkClazz);
            Method sdkVersionMethod = manager.getClass().getMethod("getSDKVersion");
            String version = (String) sdkVersionMethod.invoke(manager);
            LogUtil.d("CAdInfo", "the version is " + version);
            if (version.startsWith("3.4")) {
                return "com.bytedance.sdk.openadsdk.core.d.l";
            } else if (version.startsWith("3.5")) {
                return "com.bytedance.sdk.openadsdk.core.e.l";
            } else if (version.startsWith("3.6")) {
                return "com.bytedance.sdk.openadsdk.core.e.m";
            } else if (version.startsWith("3.8.0.6")) {
                return "com.bytedance.sdk.openadsdk.core.f.m";
            }
            return "com.bytedance.sdk.openadsdk.core.e.m";
        } catch (Exception | Error e) {
            e.printStackTrace();
            // 缺省使用3.5版本对应的类
            return "com.bytedance.sdk.openadsdk.core.e.l";
        }
    }
}
