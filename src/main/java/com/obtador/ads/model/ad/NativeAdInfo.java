/*
 * Serializable native ad creative with a title, a description, an optional video and a list of
 * image URLs that starts empty.
 */
package com.obtador.ads.model.ad;

import com.obtador.ads.util.JsonArrayUtil;

import org.json.JSONArray;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 原生物料信息
 */
public final class NativeAdInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 标题 */
    public String title;

    /** 描述 */
    public String description;

    /** 视频物料 */
    public VideoInfo videoInfo;

    /** 图片URL列表 */
    public ArrayList<String> images = new ArrayList<>();

    /**
     * 解析图片URL数组，数组为空时返回空列表
     */
    public static ArrayList<String> fromJsonArray(JSONArray array) {
        // Returns the parsed list without setting images; storing it is left to the caller.
        return JsonArrayUtil.toStringList(array);
    }
}
