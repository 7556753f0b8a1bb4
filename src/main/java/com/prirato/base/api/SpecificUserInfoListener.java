/*
 * Parses a list response into SpecificUserInfo objects. On code 0 it reads an array inside the
 * data object, converts each element with SpecificUserInfo.fromJson and passes the resulting List
 * to onSuccess. Other codes pass through with the server message, and anything thrown becomes -1.
 */
package com.prirato.base.api;

import com.prirato.base.CommonCallback;
import com.prirato.base.bean.user.SpecificUserInfo;
import com.prirato.base.roxhttp.JsonRequestHelper;
import com.prirato.base.strings.StringDecryptor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecificUserInfoListener implements JsonRequestHelper.OnRequestListener {

    public final CommonCallback callback;

    public SpecificUserInfoListener(UserManager userManager, CommonCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String responseBody) {
        try {
            JSONObject result = new JSONObject(responseBody);
            int code = result.optInt(StringDecryptor.decode(""));
            if(code == 0) {
                JSONObject data = result.optJSONObject(StringDecryptor.decode(""));
                // When the data object is absent, data is null and this call throws; the catch
                // below reports -1.
                JSONArray jsonArray = data.optJSONArray(StringDecryptor.decode(""));
                List<SpecificUserInfo> list = new ArrayList<>();
                // A missing array is not an error: the caller receives an empty list.
                if(jsonArray != null) {
                    for(int i = 0, length = jsonArray.length(); i < length; i ++) {
                        // Each element is turned back into a string and parsed on its own. An
                        // element that is not an object makes getJSONObject throw, failing the
                        // whole response with -1. fromJson results are added as returned, in array
                        // order.
                        list.add(SpecificUserInfo.fromJson(jsonArray.getJSONObject(i).toString()));
                    }
                }
                callback.onSuccess(list);
            } else {
                // Server-side error: the server's code and message are passed on unchanged.
                callback.onFailed(code, result.optString(StringDecryptor.decode("")));
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            callback.onFailed(-1, StringDecryptor.decode(""));
        }
    }

    @Override
    public void onFail(int code) {
        // The transport code is passed through unchanged.
        callback.onFailed(code, StringDecryptor.decode(""));
    }
}
