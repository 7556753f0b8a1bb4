/*
 * A Runnable that posts the current PriraTo user id together with a given userId, on top of
 * CommonHelper's base parameters, and reports a Boolean result. run builds the URL, copies the
 * parameters into a JSONObject and posts it with the standard header. The reply arrives on the
 * anonymous listener. A 0 code yields Boolean.TRUE, and other codes pass through with the reply's
 * message. Local failures use fixed codes: 5900 transport, 5912 empty body, 5911 parse error and
 * 5901 for errors while building the request.
 */
package com.prirato.base.api;

import android.text.TextUtils;

import com.prirato.base.CommonCallback;
import com.prirato.base.PriraTo;
import com.prirato.base.core.CommonHelper;
import com.prirato.base.roxhttp.HttpUtils;
import com.prirato.base.roxhttp.JsonRequestHelper;
import com.prirato.base.strings.StringDecryptor;
import com.prirato.base.log.LogUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class UserIdActionTask implements Runnable {
    public final String userId;
    public final CommonCallback callback;

    public UserIdActionTask(SessionHolder owner, String userId, CommonCallback callback) {
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    public void run() {
        String url = ApiUrls.getBaseUrl() + StringDecryptor.decode("");
        final HashMap<String, Object> params = CommonHelper.generateBaseParams(PriraTo.getContext());
        params.put(StringDecryptor.decode(""), PriraTo.getUserId());
        params.put(StringDecryptor.decode(""), userId);
        try {
            final JSONObject json = new JSONObject();
            // putOpt skips entries whose value is null, so a null user id is left out of the body
            // instead of being sent as JSON null.
            Iterator<String> keyIterator = params.keySet().iterator();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                json.putOpt(key, params.get(key));
            }
            JsonRequestHelper.post(url, HttpUtils.generatePriraToPostHeader(), json.toString(), new JsonRequestHelper.OnRequestListener() {
                @Override
                public void onFail(int errorCode) {
                    // The helper's own code survives only as the message text; for example, a
                    // transport code of 404 arrives as onFailed(5900, "404").
                    callback.onFailed(5900, String.valueOf(errorCode));
                }

                @Override
                public void onSuccess(String response) {
                    try {
                        // TextUtils.isEmpty covers both null and "", so either case reports 5912
                        // without trying to parse.
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt(StringDecryptor.decode(""));
                            if (code == 0) {
                                callback.onSuccess(Boolean.TRUE);
                            } else {
                                callback.onFailed(code, jsonObject.optString(StringDecryptor.decode("")));
                            }
                        } else {
                            callback.onFailed(5912, StringDecryptor.decode(""));
                        }
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                        callback.onFailed(5911, StringDecryptor.decode(""));
                    }
                }
            });
        } catch (Exception e) {
            // Reached if building the JSON or starting the post throws. No request is made then,
            // so 5901 is the only callback.
            callback.onFailed(5901, StringDecryptor.decode(""));
            LogUtils.logWarn(StringDecryptor.decode(""), StringDecryptor.decode(""));
            e.printStackTrace();
        }
    }
}
