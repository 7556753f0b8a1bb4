/*
 * Parses a user response into UserBean and records its id. On code 0 the data object is converted
 * with UserBean.fromJson and handed to onSuccess. After that, the id is copied into the owning
 * UserManager and into PriraTo. Other codes, null beans and thrown exceptions all become failures.
 */
package com.prirato.base.api;

import com.prirato.base.CommonCallback;
import com.prirato.base.PriraTo;
import com.prirato.base.bean.user.UserBean;
import com.prirato.base.roxhttp.JsonRequestHelper;
import com.prirato.base.strings.StringDecryptor;

import org.json.JSONObject;

public class UserBeanListener implements JsonRequestHelper.OnRequestListener {
    /**
     * Its userId field is overwritten with the parsed bean's id.
     */
    public final UserManager owner;
    public final CommonCallback callback;

    public UserBeanListener(UserManager owner, CommonCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String responseBody) {
        try {
            JSONObject result = new JSONObject(responseBody);
            int code = result.optInt(StringDecryptor.decode(""));
            if(code == 0) {
                // A missing data object leaves data null, so data.toString() throws and the catch
                // reports -1.
                JSONObject data = result.optJSONObject(StringDecryptor.decode(""));
                UserBean userBean = UserBean.fromJson(data.toString());
                if (userBean != null) {
                    // The callback runs before owner.userId and PriraTo are updated, so code
                    // inside it still sees the previous id. If the callback throws, the ids are
                    // not updated and onFailed(-1, ...) follows the success call.
                    callback.onSuccess(userBean);
                    owner.userId = userBean.getId();
                    PriraTo.setUserId(userBean.getId());
                } else {
                    // fromJson returned null, which is reported as -1.
                    callback.onFailed(-1, StringDecryptor.decode(""));
                }
            } else {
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
