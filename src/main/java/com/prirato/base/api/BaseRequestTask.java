/*
 * Posts a JSON request to a configuration endpoint and reports the outcome through the
 * CommonCallback. run builds the URL from CommonHelper's custom domain plus a fixed suffix, merges
 * the caller's params into the common base parameters and posts them. The anonymous listener then
 * unwraps the reply. Failures found locally use codes 5900, 5901, 5910 and 5911, while a nonzero
 * server code is forwarded together with the server's message.
 */
package com.prirato.base.api;

import android.text.TextUtils;

import com.prirato.base.CommonCallback;
import com.prirato.base.PriraTo;
import com.prirato.base.core.CommonHelper;
import com.prirato.base.log.LogUtils;
import com.prirato.base.roxhttp.HttpUtils;
import com.prirato.base.roxhttp.JsonRequestHelper;
import com.prirato.base.strings.StringDecryptor;

import java.util.HashMap;

import org.json.JSONObject;

public class BaseRequestTask implements Runnable {
    public final String params;
    public final CommonCallback callback;

    public BaseRequestTask(ConfigManager manager, String params, CommonCallback callback) {
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        String config_url = CommonHelper.getCustomDomain(PriraTo.getContext(), StringDecryptor.decode("")) + StringDecryptor.decode("");
        // An empty URL or empty params stops here with code 5901, before any request is built.
        if (TextUtils.isEmpty(config_url) || TextUtils.isEmpty(params)) {
            callback.onFailed(5901, StringDecryptor.decode(""));
            return;
        }
        try {
            // The caller's params string is added under one more key on top of the base map.
            // putOpt skips null values, so a null base entry is left out of the body instead of
            // failing.
            HashMap<String, Object> map = CommonHelper.generateBaseParams(PriraTo.getContext());
            map.put(StringDecryptor.decode(""), params);
            JSONObject object = new JSONObject();
            for (String key : map.keySet()) {
                object.putOpt(key, map.get(key));
            }
            JsonRequestHelper.post(config_url, HttpUtils.generatePriraToPostHeader(), object.toString(), new JsonRequestHelper.OnRequestListener() {
                @Override
                public void onFail(int code) {
                    // A transport failure becomes 5900, with the listener's code as the message
                    // text: onFail(500) gives onFailed(5900, "500").
                    LogUtils.log(StringDecryptor.decode(""), StringDecryptor.decode("") + code);
                    callback.onFailed(5900, String.valueOf(code));
                }

                @Override
                public void onSuccess(String response) {
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            LogUtils.log(StringDecryptor.decode(""), StringDecryptor.decode("") + response);
                            JSONObject base_object = new JSONObject(response);
                            int code = base_object.optInt(StringDecryptor.decode(""));
                            // Any nonzero server code is passed through unchanged with its
                            // message; only 0 goes on to the payload.
                            if (code != 0) {
                                String msg = base_object.optString(StringDecryptor.decode(""));
                                callback.onFailed(code, msg);
                                return;
                            }
                            JSONObject config_object = base_object.optJSONObject(StringDecryptor.decode(""));
                            if (config_object != null) {
                                // A present inner object with no string under this key still calls
                                // onSuccess(""), so callers can receive an empty config.
                                String config_str = config_object.optString(StringDecryptor.decode(""), "");
                                callback.onSuccess(config_str);
                            } else {
                                // A missing inner object and an empty response both map to 5910.
                                callback.onFailed(5910, StringDecryptor.decode(""));
                            }
                        } else {
                            callback.onFailed(5910, StringDecryptor.decode(""));
                        }
                    } catch (Exception e) {
                        // Reply parsing errors become 5911.
                        e.printStackTrace();
                        callback.onFailed(5911, StringDecryptor.decode(""));
                    }
                }
            });
        } catch (Exception | Error e) {
            // The outer catch takes Errors as well as Exceptions thrown while building the body or
            // starting the post, and reports them with the same 5911 as a reply parse failure.
            e.printStackTrace();
            callback.onFailed(5911, StringDecryptor.decode(""));
        }
    }
}
