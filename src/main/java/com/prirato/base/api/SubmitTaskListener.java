/*
 * Parses the reply to a task-submit request into a TaskRewardedBean for a CommonCallback. A zero
 * integer in the JSON body means success: the nested object is parsed and passed to onSuccess. Any
 * other integer goes to onFailed with the body's message. A bad body or a failed HTTP call also
 * reaches onFailed.
 */
package com.prirato.base.api;

import com.prirato.base.CommonCallback;
import com.prirato.base.bean.task.TaskRewardedBean;
import com.prirato.base.roxhttp.JsonRequestHelper;
import com.prirato.base.strings.StringDecryptor;

import org.json.JSONObject;

public class SubmitTaskListener implements JsonRequestHelper.OnRequestListener {
    public final CommonCallback callback;

    /**
     * Only the callback is kept; the holder argument is not used.
     */
    public SubmitTaskListener(InstanceHolder holder, CommonCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.optInt(StringDecryptor.decode(""));
            if (code == 0) {
                // If the nested object is absent, optJSONObject gives null and toString throws,
                // ending in onFailed(-1, …) below.
                TaskRewardedBean bean = TaskRewardedBean.fromJson(jsonObject
                        .optJSONObject(StringDecryptor.decode("")).toString());
                if (bean != null) {
                    callback.onSuccess(bean);
                } else {
                    callback.onFailed(-1, StringDecryptor.decode(""));
                }
            } else {
                callback.onFailed(code, jsonObject.optString(StringDecryptor.decode("")));
            }
        } catch (Exception | Error e) {
            // Because Error is caught too, the callback is answered even on errors outside
            // Exception.
            e.printStackTrace();
            callback.onFailed(-1, StringDecryptor.decode(""));
        }
    }

    @Override
    public void onFail(int code) {
        // Receives the HTTP status, or -1 when no answer came.
        callback.onFailed(code, StringDecryptor.decode(""));
    }
}
