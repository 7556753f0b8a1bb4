/*
 * Handles the reply to a task request that has no caller callback. A success (code 0) removes the
 * entry under key from manager.syncedRequestCounts. Every other outcome (network failure, nonzero
 * code, empty response or a thrown Exception) passes taskId to ConfigManager.postQuietly. Unlike
 * TaskOperationListener, failures here always go to postQuietly and nothing is reported upward.
 */
package com.prirato.base.api;

import android.text.TextUtils;

import com.prirato.base.log.LogUtils;
import com.prirato.base.roxhttp.JsonRequestHelper;
import com.prirato.base.strings.StringDecryptor;

import org.json.JSONObject;

public class TaskRemoveListener implements JsonRequestHelper.OnRequestListener {
    public final ConfigManager manager;
    public final String taskId;
    public final String key;

    public TaskRemoveListener(ConfigManager manager, String taskId, String key) {
        this.manager = manager;
        this.taskId = taskId;
        this.key = key;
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
                    // Removal depends on the server's code 0. A parse failure before this point
                    // keeps the entry and goes to postQuietly instead.
                    if (manager.syncedRequestCounts.containsKey(key)) {
                        manager.syncedRequestCounts.remove(key);
                    }
                } else {
                    String msg = json_object.optString(StringDecryptor.decode(""));
                    LogUtils.log(StringDecryptor.decode(""), StringDecryptor.decode("") + msg);
                    ConfigManager.postQuietly(manager, taskId);
                }
            } else {
                ConfigManager.postQuietly(manager, taskId);
            }
        } catch (Exception e) {
            // Only Exception is caught, so an Error thrown while handling the reply propagates out
            // of onSuccess.
            e.printStackTrace();
            ConfigManager.postQuietly(manager, taskId);
        }
    }
}
