/*
 * Handles the config fetch response. It parses the JSON, writes each non-empty field to
 * ConfigStore and then reports start-up success; on failure it retries the fetch through the
 * manager before reporting failure. It works with ConfigManager only through the task's manager
 * and context.
 */
package com.prirato.base.api;

import android.text.TextUtils;

import com.prirato.base.dataflyer.DataFlyerHelper;
import com.prirato.base.roxhttp.JsonRequestHelper;
import com.prirato.base.strings.StringDecryptor;
import com.prirato.base.tools.ConfigStore;
import com.prirato.base.log.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigResponseListener implements JsonRequestHelper.OnRequestListener {
    /**
     * Holds the reference to parent task
     */
    public final ConfigFetchTask task;

    public ConfigResponseListener(ConfigFetchTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(String result) {
        try {
            LogUtils.log(StringDecryptor.decode(""), StringDecryptor.decode("") + result);
            JSONObject response = new JSONObject(result);
            // optString yields an empty string for absent keys, so missing fields are skipped
            // below and earlier stored values stay in place.
            String serverUrl = response.optString(StringDecryptor.decode(""));
            String cachedF = response.optString(StringDecryptor.decode(""));
            String cachedG = response.optString(StringDecryptor.decode(""));
            String fissionKey = response.optString(StringDecryptor.decode(""));
            String cachedK = response.optString(StringDecryptor.decode(""));
            String requestParam = response.optString(StringDecryptor.decode(""));
            String cachedM = response.optString(StringDecryptor.decode(""));
            if (!TextUtils.isEmpty(serverUrl)) {
                ConfigStore.getInstance().putString(task.context, StringDecryptor.decode(""),
                        StringDecryptor.decode(""), serverUrl);
                // ConfigManager's in-memory fields are not touched here, so getters that already
                // hold a value keep returning it.
                DataFlyerHelper.getInstance().setServerUrl(serverUrl);
            }
            if (!TextUtils.isEmpty(cachedF)) {
                ConfigStore.getInstance().putString(task.context, StringDecryptor.decode(""),
                        StringDecryptor.decode(""), cachedF);
            }
            if (!TextUtils.isEmpty(cachedG)) {
                ConfigStore.getInstance().putString(task.context, StringDecryptor.decode(""),
                        StringDecryptor.decode(""), cachedG);
            }
            if (!TextUtils.isEmpty(fissionKey)) {
                ConfigStore.getInstance().putString(task.context, StringDecryptor.decode(""),
                        StringDecryptor.decode(""), fissionKey);
            }
            // Unlike the string fields, an absent nested object clears its stored entry by writing
            // an empty string.
            JSONObject jsonConfig = response.optJSONObject(StringDecryptor.decode(""));
            if (jsonConfig != null) {
                ConfigStore.getInstance().putString(task.context, StringDecryptor.decode(""),
                        StringDecryptor.decode(""), jsonConfig.toString());
            } else {
                ConfigStore.getInstance().putString(task.context, StringDecryptor.decode(""),
                        StringDecryptor.decode(""), "");
            }
            if (!TextUtils.isEmpty(requestParam)) {
                ConfigStore.getInstance().putString(task.context, StringDecryptor.decode(""),
                        StringDecryptor.decode(""), requestParam);
            }
            if (!TextUtils.isEmpty(cachedK)) {
                ConfigStore.getInstance().putString(task.context, StringDecryptor.decode(""),
                        StringDecryptor.decode(""), cachedK);
            }
            if (!TextUtils.isEmpty(cachedM)) {
                ConfigStore.getInstance().putString(task.context, StringDecryptor.decode(""),
                        StringDecryptor.decode(""), cachedM);
            }
            // Success is reported only if the cached-config path in checkCachedConfig has not
            // already done so.
            if (!task.manager.initialized) {
                task.manager.initialized = true;
                task.manager.initCallback.onSuccess();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (!task.manager.initialized) {
                task.manager.initialized = false;
                task.manager.initCallback.onFailed(-1,
                        StringDecryptor.decode(""));
            }
        }
    }

    @Override
    public void onFail(int code) {
        LogUtils.log(StringDecryptor.decode(""), StringDecryptor.decode("")
                + code);
        // Trace: failures one to three raise retryCount to 1, 2 and 3 and requeue a fetch through
        // checkCachedConfig; the fourth finds 3 and reports the HTTP code unless already
        // initialized.
        if (task.manager.retryCount < 3) {
            task.manager.retryCount++;
            task.manager.checkCachedConfig(task.context);
        } else if (!task.manager.initialized) {
            task.manager.initialized = false;
            task.manager.initCallback.onFailed(code,
                    StringDecryptor.decode(""));
        }
    }
}
