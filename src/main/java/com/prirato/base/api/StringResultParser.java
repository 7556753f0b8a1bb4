/*
 * Turns a JSON reply into a single string. On code 0 it reads a string from the nested data object
 * and passes it to onSuccess, using an empty string when that entry is absent. A nonzero code is
 * forwarded with the server's message.
 */
package com.prirato.base.api;

import com.prirato.base.CommonCallback;
import com.prirato.base.roxhttp.JsonRequestHelper;
import com.prirato.base.strings.StringDecryptor;

import org.json.JSONObject;

public class StringResultParser implements JsonRequestHelper.OnRequestListener {
    public final CommonCallback callback;

    public StringResultParser(UserApi api, CommonCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFail(int code) {
        callback.onFailed(code, StringDecryptor.decode(""));
    }
    @Override
    public void onSuccess(String response) {
        try {
            JSONObject json_object = new JSONObject(response);
            int code = json_object.optInt(StringDecryptor.decode(""));
            if (code == 0) {
                JSONObject data_object = json_object.optJSONObject(StringDecryptor.decode(""));
                // If the nested object is missing, this call on null throws, and the catch below
                // reports it.
                String offer_url = data_object.optString(StringDecryptor.decode(""), "");
                callback.onSuccess(offer_url);
            } else {
                String msg = json_object.optString(StringDecryptor.decode(""));
                callback.onFailed(code, msg);
            }
        } catch (Exception | Error e) {
            // A missing data object therefore reaches the caller as -1, not as an empty success.
            e.printStackTrace();
            callback.onFailed(-1, StringDecryptor.decode("")); //json解析错误
        }
    }
}
