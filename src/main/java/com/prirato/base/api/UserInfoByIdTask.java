/*
 * Fetches user info keyed by this device's id and delivers a ROXUserInfo to a CommonCallback. run
 * adds the device id from ConfigManager to CommonHelper's base parameters, copies them into a
 * JSONObject and posts them with the standard header. The anonymous listener maps the reply. Code
 * 0 with a parsable payload gives onSuccess. A null parse result gives 5910, and other codes pass
 * through with their message. An empty body gives 5912, an exception while parsing gives 5911, a
 * transport failure gives 5900 with its code as text, and a failure while building the request
 * gives 5901.
 */
package com.prirato.base.api;

import android.text.TextUtils;

import com.prirato.base.CommonCallback;
import com.prirato.base.PriraTo;
import com.prirato.base.bean.user.ROXUserInfo;
import com.prirato.base.core.CommonHelper;
import com.prirato.base.roxhttp.HttpUtils;
import com.prirato.base.roxhttp.JsonRequestHelper;
import com.prirato.base.strings.StringDecryptor;
import com.prirato.base.log.LogUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class UserInfoByIdTask implements Runnable {
    public final CommonCallback callback;

    public UserInfoByIdTask(SessionHolder owner, CommonCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        String url = ApiUrls.getBaseUrl() + StringDecryptor.decode("");
        HashMap<String, Object> params = CommonHelper.generateBaseParams(PriraTo.getContext());
        // The device id is read when run executes, not when the task is created.
        params.put(StringDecryptor.decode(""), ConfigManager.getInstance().getDeviceId());
        try {
            JSONObject json = new JSONObject();
            Iterator<String> keyIterator = params.keySet().iterator();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                // putOpt drops null values, so a missing device id is omitted from the body rather
                // than sent as null.
                json.putOpt(key, params.get(key));
            }
            JsonRequestHelper.post(url, HttpUtils.generatePriraToPostHeader(), json.toString(), new JsonRequestHelper.OnRequestListener() {
                @Override
                public void onFail(int errorCode) {
                    callback.onFailed(5900, String.valueOf(errorCode));
                }

                @Override
                public void onSuccess(String response) {
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt(StringDecryptor.decode(""));
                            if (code == 0) {
                                // optString returns a nested object as its JSON text, which
                                // fromJson then parses. A null result is reported as 5910 rather
                                // than passed to onSuccess.
                                ROXUserInfo entityObj = ROXUserInfo.fromJson(jsonObject.optString(StringDecryptor.decode("")));
                                if (entityObj != null) {
                                    callback.onSuccess(entityObj);
                                } else {
                                    callback.onFailed(5910, StringDecryptor.decode(""));
                                }
                            } else {
                                callback.onFailed(code, jsonObject.optString(StringDecryptor.decode("")));
                            }
                        } else {
                            callback.onFailed(5912, StringDecryptor.decode(""));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailed(5911, StringDecryptor.decode(""));
                    }
                }
            });
        } catch (Exception e) {
            callback.onFailed(5901, StringDecryptor.decode(""));
            LogUtils.logError(StringDecryptor.decode(""), StringDecryptor.decode(""));
            e.printStackTrace();
        }
    }
}
