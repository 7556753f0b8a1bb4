/*
 * Static entry points handle withdrawal: listing withdrawal missions, and requesting a withdrawal
 * through startRequestWXWithdraw or startRequestWithdraw. Each method checks the RestURL address
 * and the fission key, and reports onFailed(-1, ...) if either is empty. Otherwise it signs a
 * HashMap of decoded keys with FissionUtil and sends it. WithdrawMissionsParser, WXWithdrawParser
 * or WithdrawBeanParser, built from the WithdrawApi singleton, handles the reply. Both request
 * methods also read the host app's label from PackageManager and send it, falling back to an empty
 * string.
 */
package com.prirato.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.prirato.base.api.ConfigManager;
import com.prirato.base.api.WXWithdrawParser;
import com.prirato.base.api.WithdrawApi;
import com.prirato.base.api.WithdrawBeanParser;
import com.prirato.base.api.WithdrawMissionsParser;
import com.prirato.base.bean.withdraw.WithdrawBean;
import com.prirato.base.bean.withdraw.WithdrawMissionsBean;
import com.prirato.base.core.RestURL;
import com.prirato.base.http.FissionUtil;
import com.prirato.base.strings.StringDecryptor;

import java.util.HashMap;

public class PriraToWithDraw {

    /**
     * 查询提现任务
     */
    public static void startQueryWithdraw(CommonCallback<WithdrawMissionsBean> listener) {
        // Sends only the current user id; WithdrawMissionsParser turns the reply into a
        // WithdrawMissionsBean.
        WithdrawApi api = WithdrawApi.getInstance();
        Context context = PriraTo.getContext();
        String url = RestURL.QUERY_WITHDRAW_URL();
        String fissionKey = ConfigManager.getInstance().getFissionKey();
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fissionKey)) {
            HashMap<String, String> params = new HashMap<>();
            params.put(StringDecryptor.decrypt(""), ConfigManager.getInstance().getUserId());
            FissionUtil.requestFission(url, null, FissionUtil.buildParametersWithSigned(context, params),
                    new WithdrawMissionsParser(api, listener));
        } else {
            listener.onFailed(-1, StringDecryptor.decrypt(""));
        }
    }

    /**
     * 微信提现
     */
    public static void startRequestWXWithdraw(String missionId, String withdrawMessage, CommonCallback<WithdrawBean> listener) {
        WithdrawApi api = WithdrawApi.getInstance();
        Context context = PriraTo.getContext();
        String url = RestURL.REQUEST_WX_WITHDRAW_URL();
        String fissionKey = ConfigManager.getInstance().getFissionKey();
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fissionKey)) {
            // The name starts empty, so a failed lookup still puts a non-null app name into
            // params.
            String appName = "";
            try {
                PackageManager packageManager = context.getPackageManager();
                // getApplicationInfo with flags 0 asks for no extra data. The label is a
                // CharSequence cast to String, so a non-String label throws ClassCastException,
                // which the catch absorbs along with NameNotFoundException.
                appName = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(context.getPackageName(),
                        0));
            } catch (Exception | Error e) {
                // the app name stays empty if the label cannot be read
            }
            HashMap<String, String> params = new HashMap<>();
            params.put(StringDecryptor.decrypt(""), ConfigManager.getInstance().getUserId());
            params.put(StringDecryptor.decrypt(""), missionId);
            params.put(StringDecryptor.decrypt(""), appName);
            // withdrawMessage is optional: null or "" omits its key.
            if (!TextUtils.isEmpty(withdrawMessage)) {
                params.put(StringDecryptor.decrypt(""), withdrawMessage);
            }
            FissionUtil.requestFission(url, null, FissionUtil.buildParametersWithSigned(context, params),
                    new WXWithdrawParser(api, listener));
        } else {
            listener.onFailed(-1, StringDecryptor.decrypt(""));
        }
    }

    /**
     * withdrawWay and name are always put, even when null. The captcha input and captcha session
     * id are each added only when non-empty, independently of each other.
     */
    public static void startRequestWithdraw(String missionId, String withdrawWay, String name, String captcha_input, String captcha_session_id, CommonCallback<WithdrawBean> listener) {
        WithdrawApi api = WithdrawApi.getInstance();
        Context context = PriraTo.getContext();
        String url = RestURL.REQUEST_WITHDRAW_URL();
        String fissionKey = ConfigManager.getInstance().getFissionKey();
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fissionKey)) {
            String appName = "";
            try {
                PackageManager packageManager = context.getPackageManager();
                // Same label lookup as in startRequestWXWithdraw; the label is read again on every
                // call rather than cached.
                appName = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(context.getPackageName(),
                        0));
            } catch (Exception | Error e) {
                // the app name stays empty if the label cannot be read
            }
            HashMap<String, String> params = new HashMap<>();
            params.put(StringDecryptor.decrypt(""), ConfigManager.getInstance().getUserId());
            params.put(StringDecryptor.decrypt(""), missionId);
            params.put(StringDecryptor.decrypt(""), withdrawWay);
            params.put(StringDecryptor.decrypt(""), name);
            params.put(StringDecryptor.decrypt(""), appName);
            if (!TextUtils.isEmpty(captcha_input)) {
                params.put(StringDecryptor.decrypt(""), captcha_input);
            }
            if (!TextUtils.isEmpty(captcha_session_id)) {
                params.put(StringDecryptor.decrypt(""), captcha_session_id);
            }
            FissionUtil.requestFission(url, null, FissionUtil.buildParametersWithSigned(context, params),
                    new WithdrawBeanParser(api, listener));
        } else {
            // As in the other methods, onFailed runs synchronously with code -1 and no request is
            // made.
            listener.onFailed(-1, StringDecryptor.decrypt(""));
        }
    }
}
