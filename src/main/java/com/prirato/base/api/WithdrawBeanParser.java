/*
 * Parses a reply into a WithdrawBean. On code 0 the nested object is serialized back to text and
 * passed to WithdrawBean.fromJson. A bean goes to onSuccess and a null result to onFailed(-1).
 * Nonzero codes are forwarded with the server's message, and network failures pass the listener's
 * code through unchanged.
 */
package com.prirato.base.api;

import com.prirato.base.CommonCallback;
import com.prirato.base.bean.withdraw.WithdrawBean;
import com.prirato.base.roxhttp.JsonRequestHelper;
import com.prirato.base.strings.StringDecryptor;

import org.json.JSONObject;

public class WithdrawBeanParser implements JsonRequestHelper.OnRequestListener {
    public final CommonCallback callback;

    public WithdrawBeanParser(WithdrawApi api, CommonCallback callback) {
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
                JSONObject data_object = json_object.optJSONObject(StringDecryptor.decode(""));
                // An absent nested object throws on toString here and is caught below as -1.
                WithdrawBean bean = WithdrawBean.fromJson(data_object.toString());
                if (bean != null) {
                    callback.onSuccess(bean);
                } else {
                    callback.onFailed(-1, StringDecryptor.decode(""));
                }
            } else {
                String msg = json_object.optString(StringDecryptor.decode(""));
                callback.onFailed(code, msg);
            }
        } catch (Exception | Error e) {
            // Catching Error too keeps failures inside fromJson from escaping the listener, so the
            // callback still hears -1.
            e.printStackTrace();
            callback.onFailed(-1, StringDecryptor.decode(""));
        }
    }
}
