/*
 * Handles the reply to a request made for one task, sharing state with a ConfigManager. A success
 * (code 0) removes the entry under key from manager.syncedRequestCounts and sends true to the
 * optional callback. A network failure only logs and hands taskId to ConfigManager.postQuietly,
 * without calling the callback. Other outcomes are logged and reported to the callback if one was
 * given.
 */
package com.prirato.base.api;

import android.text.TextUtils;

import com.prirato.base.CommonCallback;
import com.prirato.base.log.LogUtils;
import com.prirato.base.roxhttp.JsonRequestHelper;
import com.prirato.base.strings.StringDecryptor;

import org.json.JSONObject;

public class TaskOperationListener implements JsonRequestHelper.OnRequestListener {
    public final ConfigManager manager;
    public final String taskId;
    public final String key;
    public final CommonCallback callback;

    /**
     * callback may be null, and every use below checks for that. key and taskId are separate
     * values: key indexes syncedRequestCounts, while taskId is what gets logged and passed to
     * postQuietly.
     */
    public TaskOperationListener(ConfigManager manager, String taskId, String key, CommonCallback callback) {
        this.manager = manager;
        this.taskId = taskId;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void onFail(int code) {
        LogUtils.log(StringDecryptor.decode(""), StringDecryptor.decode("") + code);//网络请求错误
        ConfigManager.postQuietly(manager, taskId);
    }

    @Override
    public void onSuccess(String response) {
        try {
            if (!TextUtils.isEmpty(response)) {
                LogUtils.log(StringDecryptor.decode(""), StringDecryptor.decode("") + response);
                JSONObject json_object = new JSONObject(response);
                int code = json_object.optInt(StringDecryptor.decode(""));
                if (code == 0) {
                    LogUtils.log(StringDecryptor.decode(""), StringDecryptor.decode("") + taskId);
                    // The map entry is removed only on success, so a failed request leaves its
                    // count in place.
                    if (manager.syncedRequestCounts.containsKey(key)) {
                        manager.syncedRequestCounts.remove(key);
                    }
                    if (callback != null) {
                        callback.onSuccess(true);
                    }
                } else {
                    String msg = json_object.optString(StringDecryptor.decode(""));
                    LogUtils.log(StringDecryptor.decode(""), StringDecryptor.decode("") + msg);
                    if (callback != null) {
                        callback.onFailed(code, msg);
                    }
                }
            } else if (callback != null) {
                // An empty response is reported as -1, with no postQuietly hand-off.
                callback.onFailed(-1, StringDecryptor.decode(""));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailed(-1, StringDecryptor.decode(""));
            }
        }
    }
}
