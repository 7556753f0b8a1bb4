package com.draralia.privacy.policy.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.draralia.privacy.policy.BuildConfig;

public class Constants {
    /**
     * Application meta-data of the host app, e.g. "http://127.0.0.1:8080". When present it
     * replaces the scheme, host and port of every outside address this SDK calls; absent, the
     * given addresses are used unchanged.
     */
    public static final String META_DATA_HOST = "com.draralia.privacy.policy.HOST";

    // The pages and the policy id are kept per app, under its package name.
    private static final String ID_PATH = "/id";
    private static final String USER_AGREEMENT_PATH = "/user_agreement.html";
    private static final String PRIVACY_POLICY_PATH = "/privacy_policy.html";
    private static final String TOP_UP_AGREEMENT_PATH = "/top_up_agreement.html";
    private static final String SERVICE_AGREEMENT_PATH = "/service_agreement.html";

    /**
     * The address of the policy id, which changes whenever the app's pages change.
     */
    public static String getIDUrl(Context context) {
        return resolveUrl(context, appDomain(context) + ID_PATH);
    }

    public static String getUrl(Context context, Tag tag) {
        String path;
        switch (tag) {
            case PRIVACY_POLICY:
                path = PRIVACY_POLICY_PATH;
                break;
            case TOP_UP_AGREEMENT:
                path = TOP_UP_AGREEMENT_PATH;
                break;
            case SERVICE_AGREEMENT:
                path = SERVICE_AGREEMENT_PATH;
                break;
            default:
                path = USER_AGREEMENT_PATH;
                break;
        }
        return resolveUrl(context, appDomain(context) + path);
    }

    /**
     * The url on the host that the host app's META_DATA_HOST names, or the url itself when it
     * names none.
     */
    public static String resolveUrl(Context context, String url) {
        String host = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                host = info.metaData.getString(META_DATA_HOST);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(host)) {
            return url;
        }
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        return host + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    private static String appDomain(Context context) {
        return BuildConfig.DOMAIN + "/" + context.getPackageName();
    }
}
