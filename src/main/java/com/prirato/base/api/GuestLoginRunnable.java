/*
 * Sends a login request built from the base parameters, a timestamp, an account id and a country
 * code, posting them as JSON through JsonRequestHelper. When the reply has code 0, the parsed
 * ROXUserInfo id is written to the owning SessionHolder and to PriraTo, together with its country
 * code, and only then does the callback hear success. Failures map to fixed codes: 5900 transport,
 * 5901 request building, 5910 no user parsed, 5911 bad JSON, 5912 empty body.
 */
package com.prirato.base.api;

import android.text.TextUtils;

import com.prirato.base.CommonCallback;
import com.prirato.base.PriraTo;
import com.prirato.base.bean.user.ROXUserInfo;
import com.prirato.base.core.CommonHelper;
import com.prirato.base.log.LogUtils;
import com.prirato.base.roxhttp.HttpUtils;
import com.prirato.base.roxhttp.JsonRequestHelper;
import com.prirato.base.strings.StringDecryptor;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class GuestLoginRunnable implements Runnable {
    /**
     * Receives the user id after a successful login. LoginUserRunnable and LoginWithTokenRunnable
     * write the same field.
     */
    public final SessionHolder owner;
    public final String accountId;
    public final CommonCallback callback;

    public GuestLoginRunnable(SessionHolder sessionHolder, String accountId, CommonCallback callback) {
        this.owner = sessionHolder;
        this.accountId = accountId;
        this.callback = callback;
    }

    @Override
    public void run() {
        String url = ApiUrls.getBaseUrl() + StringDecryptor.decode("");

        HashMap<String, Object> params = CommonHelper.generateBaseParams(PriraTo.getContext());
        // Current epoch milliseconds, boxed as a Long and so written as a JSON number.
        params.put(StringDecryptor.decode(""), System.currentTimeMillis());
        params.put(StringDecryptor.decode(""), accountId);
        // The device locale is used only when PriraTo holds no country. For example, an empty
        // stored code on a device set to en_US sends "US". A successful login stores the server's
        // code through setCountryCode.
        if(TextUtils.isEmpty(PriraTo.getCountryCode())) {
            params.put(StringDecryptor.decode(""), Locale.getDefault().getCountry());
        } else {
            params.put(StringDecryptor.decode(""), PriraTo.getCountryCode());
        }

        try {
            JSONObject jsonObject = new JSONObject();
            // putOpt skips null values, so a null account id or country is left out of the body
            // instead of being sent as JSON null.
            for(String key : params.keySet()) {
                jsonObject.putOpt(key, params.get(key));
            }
            // run() returns nothing; every outcome reaches the caller through the listener below.
            JsonRequestHelper.post(url, HttpUtils.generatePriraToPostHeader(), jsonObject.toString(),
                    new JsonRequestHelper.OnRequestListener() {
                        @Override
                        public void onSuccess(String responseBody) {
                            try {
                                // A null or empty body is reported as 5912 before any parsing is
                                // attempted.
                                if(!TextUtils.isEmpty(responseBody)) {
                                    JSONObject result = new JSONObject(responseBody);
                                    int code = result.optInt(StringDecryptor.decode(""));
                                    if(code == 0) {
                                        // optString gives "" when the field is missing, and
                                        // fromJson receives that value; a null result is reported
                                        // as 5910.
                                        ROXUserInfo userInfo = ROXUserInfo.fromJson(result.optString(StringDecryptor.decode("")));
                                        if (userInfo != null) {
                                            // Session state is updated before onSuccess, so the
                                            // callback already sees the new id in both owner and
                                            // PriraTo.
                                            owner.userId = userInfo.getId();
                                            PriraTo.setUserId(userInfo.getId());
                                            PriraTo.setCountryCode(userInfo.getCountryCode());
                                            callback.onSuccess(userInfo);
                                        } else {
                                            callback.onFailed(5910, StringDecryptor.decode(""));
                                        }
                                    } else {
                                        callback.onFailed(code, result.optString(StringDecryptor.decode("")));
                                    }
                                } else {
                                    callback.onFailed(5912, StringDecryptor.decode(""));
                                }
                            } catch(Exception e) {
                                e.printStackTrace();
                                // Malformed JSON, or an exception thrown by a setter or by the
                                // callback itself, ends up here as 5911.
                                callback.onFailed(5911, StringDecryptor.decode(""));
                            }
                        }

                        @Override
                        public void onFail(int code) {
                            // The callback code is fixed at 5900 and the transport code moves into
                            // the message. For example, a 503 arrives as onFailed(5900, "503").
                            callback.onFailed(5900, String.valueOf(code));
                        }
                    });
        } catch(Exception e) {
            // Building the JSON body or starting the post threw, so no request was made; this is
            // reported as 5901.
            callback.onFailed(5901, StringDecryptor.decode(""));
            LogUtils.log(StringDecryptor.decode(""), StringDecryptor.decode(""));
            e.printStackTrace();
        }
    }
}
