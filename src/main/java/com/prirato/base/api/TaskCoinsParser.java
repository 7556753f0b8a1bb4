/*
 * Parses a reply into a TaskCoinsBean for the callback. On code 0 the nested object is serialized
 * back to text and given to TaskCoinsBean.fromJson. A non-null bean goes to onSuccess, and a null
 * one goes to onFailed(-1). A nonzero code is forwarded with the server's message.
 */
package com.prirato.base.api;

import com.prirato.base.CommonCallback;
import com.prirato.base.bean.task.TaskCoinsBean;
import com.prirato.base.roxhttp.JsonRequestHelper;
import com.prirato.base.strings.StringDecryptor;

import org.json.JSONObject;

public class TaskCoinsParser implements JsonRequestHelper.OnRequestListener {
    public final CommonCallback callback;

    public TaskCoinsParser(InstanceHolder holder, CommonCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFail(int code) {
        callback.onFailed(code, StringDecryptor.decode("")); //网络请求错误
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject json_object = new JSONObject(response);
            int code = json_object.optInt(StringDecryptor.decode(""));
            if (code == 0) {
                JSONObject coins_object = json_object.optJSONObject(StringDecryptor.decode(""));
                // The round trip through toString lets fromJson take a plain string. A missing
                // nested object makes this line throw, and the catch turns that into -1.
                TaskCoinsBean taskCoinsBean = TaskCoinsBean.fromJson(coins_object.toString());
                if (taskCoinsBean != null) {
                    callback.onSuccess(taskCoinsBean);
                } else {
                    callback.onFailed(-1, StringDecryptor.decode(""));
                }
            } else {
                String msg = json_object.optString(StringDecryptor.decode(""));
                callback.onFailed(code, msg);
            }

        } catch (Exception | Error e) {
            // JSON errors and any Error from fromJson end as -1, the same code as a null bean, so
            // callers can't tell them apart by code.
            e.printStackTrace();
            callback.onFailed(-1, StringDecryptor.decode(""));
        }

    }
}
