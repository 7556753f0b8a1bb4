/*
 * Two blocking network helpers: a connectivity check, and a GET that appends encoded parameters,
 * sends any headers and reads the whole body into a string. HttpResult only carries that body.
 * doGET does its I/O on the calling thread, so Android's main thread must not call it.
 */
package com.draralia.privacy.policy.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class UtilNetworking {
    /**
     * Used for both the connect and the read timeout, 10 seconds each.
     */
    private static final int TIMEOUT_MS = 10000;

    public static class HttpResult {
        /** The response body. */
        public String retResp;
    }

    public static boolean isNetWorkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which reads as not
        // connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A GET with the params appended to the url's query string. A response status of 400 or more
     * throws an IOException.
     */
    public static HttpResult doGET(String url, Map<String, String> headers, Map<String, Object> params) throws IOException {
        StringBuilder address = new StringBuilder(url);
        if (params != null && !params.isEmpty()) {
            char separator = url.indexOf('?') < 0 ? '?' : '&';
            for (Map.Entry<String, Object> param : params.entrySet()) {
                // Keys and values are URL-encoded as UTF-8; values go through String.valueOf, so a
                // null value is sent as "null", and the parameter order follows the map's
                // iteration order.
                address.append(separator)
                        .append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                // Every parameter after the first is joined with '&'.
                separator = '&';
            }
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(address.toString()).openConnection();
        try {
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // try-with-resources closes the stream even if a read fails.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
            }
            HttpResult result = new HttpResult();
            // The body is decoded as UTF-8 whatever charset the response declares.
            result.retResp = body.toString("UTF-8");
            return result;
        } finally {
            // Disconnect runs in finally, so the connection is released on success and on any
            // exception.
            connection.disconnect();
        }
    }
}
