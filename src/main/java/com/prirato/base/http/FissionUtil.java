/*
 * Builds signed request parameters and posts them as JSON on the shared thread pool.
 * buildParametersWithSigned merges the shared parameters from CommonHelper with the caller's own,
 * adds a timestamp, and signs the result with the fission key from ConfigManager. requestFission
 * then serializes a map like that and hands it to JsonRequestHelper.post off the caller's thread,
 * supplying the default POST headers when none are given.
 */
package com.prirato.base.http;

import android.content.Context;

import com.prirato.base.api.ConfigManager;
import com.prirato.base.core.CommonHelper;
import com.prirato.base.roxhttp.HttpUtils;
import com.prirato.base.roxhttp.JsonRequestHelper;
import com.prirato.base.roxhttp.ThreadManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class FissionUtil {
    /**
     * The shared parameters and the given ones, with a timestamp and a sign: the MD5 of every
     * "key=value" pair in key order, joined by "&", followed by the fission key.
     */
    public static HashMap<String, String> buildParametersWithSigned(Context context, HashMap<String, String> params) {
        HashMap<String, String> signed = new HashMap<>();
        // Shared parameters with null values, such as an unset user id, are left out, so they
        // appear neither in the body nor in the signed text.
        for (Map.Entry<String, Object> entry : CommonHelper.generateBaseParams(context).entrySet()) {
            if (entry.getValue() != null) {
                signed.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // Caller parameters are added after the shared ones, so a caller key such as app_id
        // replaces the shared value.
        signed.putAll(params);
        // The timestamp is put last, overriding any caller entry of that name, and it goes into
        // the signed text.
        signed.put("timestamp", String.valueOf(System.currentTimeMillis()));
        // A caller-supplied sign entry is still part of the signed text, and then this put
        // replaces it.
        signed.put("sign", sign(signed, ConfigManager.getInstance().getFissionKey()));
        return signed;
    }

    private static String sign(Map<String, String> params, String fissionKey) {
        StringBuilder text = new StringBuilder();
        // TreeMap orders keys by String order, which is by UTF-16 code unit, so "B" sorts before
        // "a". For example, {b=2, a=1} with key K gives the text "a=1&b=2K".
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        // The key is appended with no separator after the last pair.
        text.append(fissionKey);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                // %02x on a byte prints it unsigned in two digits, so -1 becomes "ff" and 10
                // becomes "0a", giving 32 hex characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a digest that Java platforms must provide, so its absence is turned into an
            // unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Posts the params as a JSON object, off the caller's thread; the listener is answered there.
     */
    public static void requestFission(final String url, final Map<String, String> headers,
                                      final Map<String, String> params,
                                      final JsonRequestHelper.OnRequestListener listener) {
        ThreadManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // A null headers map falls back to the default JSON POST headers.
                JsonRequestHelper.post(url, headers == null ? HttpUtils.generatePriraToPostHeader() : headers,
                        new JSONObject(params).toString(), listener);
            }
        });
    }
}
