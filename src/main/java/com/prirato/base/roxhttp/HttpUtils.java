package com.prirato.base.roxhttp;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class HttpUtils {
    public static HashMap<String, String> generatePriraToHeader() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        return headers;
    }

    public static HashMap<String, String> generatePriraToPostHeader() {
        HashMap<String, String> headers = generatePriraToHeader();
        headers.put("Content-Type", "application/json; charset=utf-8");
        return headers;
    }

    /**
     * The url with the params appended to its query; params without a value are left out. The
     * headers go with the request itself.
     */
    public static String generateGetUrl(String url, Map<String, String> headers, Map<String, Object> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return builder.build().toString();
    }
}
