package com.prirato.base.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.prirato.base.PriraTo;
import com.prirato.base.api.ConfigManager;
import com.prirato.base.strings.StringDecryptor;
import com.prirato.base.tools.ConfigStore;

import java.util.HashMap;

public class CommonHelper {
    /**
     * The host app's meta-data that names the SDK's domain.
     */
    public static final String DOMAIN_META_DATA = "com.prirato.base.DOMAIN";

    /**
     * The domain that the host app sets in its manifest, or the given one when it sets none.
     */
    public static String getCustomDomain(Context context, String domain) {
        String custom = ConfigStore.getInstance().getValue(context, context.getPackageName(), DOMAIN_META_DATA);
        return TextUtils.isEmpty(custom) ? domain : custom;
    }

    public static String getROXConfigUrl(Context context) {
        return getCustomDomain(context, StringDecryptor.decode("")) + StringDecryptor.decode("");
    }

    /**
     * The parameters that every request shares.
     */
    public static HashMap<String, Object> generateBaseParams(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_id", ConfigManager.getInstance().appId);
        params.put("package_name", context.getPackageName());
        try {
            params.put("version_name", context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        params.put("device_id", ConfigManager.getInstance().getDeviceId());
        params.put("user_id", PriraTo.getUserId());
        return params;
    }
}
