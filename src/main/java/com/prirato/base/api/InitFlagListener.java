/*
 * Handles the response of a request whose success is recorded as a boolean flag in private shared
 * preferences; the manager passed to the constructor is not kept.
 */
package com.prirato.base.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.prirato.base.PriraTo;
import com.prirato.base.roxhttp.JsonRequestHelper;
import com.prirato.base.strings.StringDecryptor;
import com.prirato.base.log.LogUtils;

import org.json.JSONObject;

public class InitFlagListener implements JsonRequestHelper.OnRequestListener {

    public InitFlagListener(ConfigManager manager) {
    }

    @Override
    public void onSuccess(String result) {
        try {
            LogUtils.log(StringDecryptor.decode(""), StringDecryptor.decode("") + result);
            JSONObject jsonObject = new JSONObject(result);
            // optInt returns 0 when the key is missing, so a response without a code counts as
            // success.
            int code = jsonObject.optInt(StringDecryptor.decode(""));
            if (code == 0) {
                Context context = PriraTo.getContext();
                String prefsName = StringDecryptor.decode("");
                String flagKey = StringDecryptor.decode("");
                // Failures while writing the flag are ignored
                try {
                    SharedPreferences.Editor editor = context.getApplicationContext()
                            .getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
                    editor.putBoolean(flagKey, true);
                    // commit writes synchronously on the thread that delivers the response.
                    editor.commit();
                } catch (Exception ignored) {
                }
            } else {
                // Non-zero codes are only logged with the server message, and the flag stays
                // unset.
                String message = jsonObject.optString(StringDecryptor.decode(""));
                LogUtils.log(StringDecryptor.decode(""), StringDecryptor.decode("") + code + StringDecryptor.decode("") + message);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFail(int code) {
        // Transport failures are only logged, with no retry.
        LogUtils.log(StringDecryptor.decode(""), StringDecryptor.decode("") + code);
    }
}
