/*
 * Parses a response into UserTokenBean and delivers it. Code 0 leads to UserTokenBean.fromJson on
 * the data object, and a non-null bean goes to onSuccess. Other codes carry the server message. A
 * null bean and any thrown exception both become -1.
 */
package com.prirato.base.api;

import com.prirato.base.CommonCallback;
import com.prirato.base.bean.user.UserTokenBean;
import com.prirato.base.roxhttp.JsonRequestHelper;
import com.prirato.base.strings.StringDecryptor;

import org.json.JSONObject;

public class UserTokenListener implements JsonRequestHelper.OnRequestListener {
    public final CommonCallback callback;

    public UserTokenListener(UserManager userManager, CommonCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String responseBody) {
        try {
            JSONObject result = new JSONObject(responseBody);
            int code = result.optInt(StringDecryptor.decode(""));
            if(code == 0) {
                // Without a data object, data is null and toString() throws, which is caught and
                // reported as -1.
                JSONObject data = result.optJSONObject(StringDecryptor.decode(""));
                UserTokenBean userTokenBean = UserTokenBean.fromJson(data.toString());
                if (userTokenBean != null) {
                    // Only the parsed bean is delivered; no session state is touched here.
                    callback.onSuccess(userTokenBean);
                } else {
                    callback.onFailed(-1, StringDecryptor.decode(""));
                }
            } else {
                // The server's own code and message are forwarded unchanged.
                callback.onFailed(code, result.optString(StringDecryptor.decode("")));
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            // Covers malformed JSON, a missing data object and any exception thrown by the
            // callback.
            callback.onFailed(-1, StringDecryptor.decode(""));
        }
    }

    @Override
    public void onFail(int code) {
        // The transport code is used unchanged as the callback code.
        callback.onFailed(code, StringDecryptor.decode(""));
    }
}
