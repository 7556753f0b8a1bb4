/*
 * Serializable list of scheme addresses, built from a JSON array by fromJsonArray.
 */
package com.obtador.ads.model.ad;

import com.obtador.ads.util.JsonArrayUtil;

import org.json.JSONArray;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Scheme Jump 信息
 */
public final class SchemeJumpInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 按顺序尝试的 scheme 地址 */
    public ArrayList<String> schemes = new ArrayList<>();

    /**
     * 从 scheme_jump 数组解析，数组不存在时返回 null
     */
    public static SchemeJumpInfo fromJsonArray(JSONArray array) {
        // An absent array gives null rather than an empty entity, so absent and empty stay
        // distinct.
        if (array == null) return null;

        SchemeJumpInfo entity = new SchemeJumpInfo();
        // Replaces the empty list set at construction.
        entity.schemes = JsonArrayUtil.toStringList(array);
        return entity;
    }
}
