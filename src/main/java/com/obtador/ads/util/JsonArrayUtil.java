/*
 * Copies a JSON array into a list of strings, one entry per element in array order; a null array
 * gives an empty list, never null.
 */
package com.obtador.ads.util;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * JSON 数组工具
 */
public final class JsonArrayUtil {

    private JsonArrayUtil() {
    }

    /**
     * 将 JSON 数组转换为字符串列表，数组为空时返回空列表
     */
    public static ArrayList<String> toStringList(JSONArray array) {
        ArrayList<String> list = new ArrayList<>();
        if (array == null) return list;

        for (int i = 0; i < array.length(); i++) {
            // optString turns non-string entries such as numbers into their text instead of
            // skipping them, so the list is as long as the array.
            list.add(array.optString(i));
        }
        return list;
    }
}
