/*
 * Builds one event report and sends it through ConfigManager.postWithRetry on whichever thread
 * runs the task.
 */
package com.prirato.base.api;

import android.content.Context;

import com.prirato.base.CommonCallback;
import com.prirato.base.PriraTo;
import com.prirato.base.core.CommonHelper;
import com.prirato.base.strings.StringDecryptor;
import com.prirato.base.log.LogUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 事件上报
 */
public class EventReportTask implements Runnable {
    public final String eventName;
    public final Object value;
    public final CommonCallback callback;
    public final ConfigManager manager;

    public EventReportTask(ConfigManager manager, String eventName, Object value,
                           CommonCallback callback) {
        this.manager = manager;
        this.eventName = eventName;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public void run() {
        Context context = PriraTo.getContext();
        try {
            HashMap<String, Object> baseParams = CommonHelper.generateBaseParams(context);
            // The body holds the base parameters plus an array with one event object: name,
            // optional value and a millisecond timestamp.
            JSONArray params = new JSONArray();
            JSONObject object = new JSONObject();
            object.putOpt(StringDecryptor.decode(""), eventName);
            // A null value leaves its key out of the event object.
            if (value != null) {
                object.putOpt(StringDecryptor.decode(""), value);
            }
            object.putOpt(StringDecryptor.decode(""), System.currentTimeMillis());
            params.put(object);
            baseParams.put(StringDecryptor.decode(""), params);
            JSONObject allParams = new JSONObject();
            // baseParams is copied into a JSONObject so the map entries and the event array become
            // one JSON body.
            for (String s : baseParams.keySet()) {
                allParams.putOpt(s, baseParams.get(s));
            }
            ConfigManager.postWithRetry(manager, allParams.toString(), callback);
        } catch (Exception e) {
            LogUtils.log(StringDecryptor.decode(""),
                    StringDecryptor.decode(""));
            e.printStackTrace();
            if (callback != null) {
                callback.onFailed(-1, StringDecryptor.decode(""));
            }
        }
    }
}
