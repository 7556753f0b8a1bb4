/*
 * Shows a privacy-consent dialog and keeps the app's consent state in step with a remote
 * configuration. Building a helper reads the app id from a string resource and, when online and
 * nothing is cached yet, fetches the configuration on a background thread. That thread caches the
 * raw text, the offline flag and first-seen update times through SharedPrefHelper.
 * checkPrivacyPolicy later fetches it again and clears stored consent when either update time
 * changes, and agree sets consent again. showDialog installs the MAC-address hook, agree removes
 * it, and the offline flag is shared between instances through a static field backed by
 * preferences.
 */
package com.draralia.privacy.policy;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.draralia.privacy.policy.common.Constants;
import com.draralia.privacy.policy.common.StorageHelper;
import com.draralia.privacy.policy.common.Tag;
import com.draralia.privacy.policy.dialog.BasePrivacyDialog;
import com.draralia.privacy.policy.dialog.OfflineDialog;
import com.draralia.privacy.policy.dialog.PrivacyDialog;
import com.draralia.privacy.policy.utils.HookUtils;
import com.draralia.privacy.policy.utils.SharedPrefHelper;
import com.draralia.privacy.policy.utils.UtilNetworking;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

public class PrivacyPolicyHelper {
    /**
     * Formatted with the app id and then passed through Constants.resolveUrl before each request;
     * the same id is also sent as the app_id parameter.
     */
    private static final String HARBOR_CONFIG_URL = "https://config.api.example/api/product/app/ad_info?app_id=%s";

    private final Context mContext;
    private final IPrivacyPolicyCallback mCallback;
    /**
     * Either the dialog given to the Builder or a default PrivacyDialog that calls back into this
     * helper; showDialog shows it and agree dismisses it.
     */
    private Dialog mPrivacyDialog;

    /**
     * Static and shared by every helper. The offline dialog is built again when it is shown with
     * another context than the one it was built with.
     */
    private static Dialog mOfflineDialog;
    /**
     * Set from the last parsed configuration by either fetch path; isOffline trusts it only when
     * true and otherwise falls back to the stored flag.
     */
    private static boolean mIsOffline;

    /**
     * One permit, taken before the cache check and given back either on the cached early return or
     * in the worker thread's finally block, so it is held for the whole fetch.
     */
    private Semaphore mLock = new Semaphore(1);

    /**
     * Dialog and callback are optional; needServiceAgreement only reaches the default
     * PrivacyDialog and has no effect when a dialog is supplied.
     */
    public static class Builder {
        private boolean mIsServiceAgreementNeed = false;
        private final Context mContext;
        private Dialog mDialog;
        private IPrivacyPolicyCallback mCallback;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder dialog(BasePrivacyDialog dialog) {
            mDialog = dialog;
            return this;
        }

        public Builder callback(IPrivacyPolicyCallback callback) {
            mCallback = callback;
            return this;
        }

        public Builder needServiceAgreement() {
            mIsServiceAgreementNeed = true;
            return this;
        }

        public PrivacyPolicyHelper build() {
            return new PrivacyPolicyHelper(mContext, mCallback, mDialog, mIsServiceAgreementNeed);
        }
    }

    /**
     * Construction already starts the configuration fetch, so the context passed in must be able
     * to reach resources and the network.
     */
    PrivacyPolicyHelper(Context context, IPrivacyPolicyCallback callback, Dialog dialog, boolean isServiceAgreementNeed) {
        mContext = context;
        if (dialog != null) {
            mPrivacyDialog = dialog;
        } else {
            mPrivacyDialog = new PrivacyDialog(mContext, this, isServiceAgreementNeed);
        }
        mCallback = callback;
        initPrivacyConfig(context, getAppId(context));
    }

    /**
     * Looks the resource up by name at runtime; when it is absent, getIdentifier yields 0 and
     * getString throws NotFoundException, so the empty id is returned and still used for the
     * request.
     */
    private String getAppId(Context context) {
        String tgmAppId = "";
        Resources res = context.getResources();
        int num = res.getIdentifier("tgCenter_appId", "string", context.getPackageName());
        try {
            tgmAppId = res.getString(num);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            Log.e("PrivacyPolicy", "GetAppId fail, resources not found");
        }
        return tgmAppId;
    }

    /**
     * Does nothing when offline or when a configuration is already cached, so only the first
     * online run fetches; later changes are picked up by checkPrivacyPolicy.
     */
    private void initPrivacyConfig(final Context context, final String appId) {
        Log.d("PrivacyPolicy", "Start initPrivacyConfig");

        if (!UtilNetworking.isNetWorkConnected(context)) {
            Log.e("PrivacyPolicy", "initPrivacyConfig error, network is not connected");
            return;
        }
        try {
            mLock.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        String config = SharedPrefHelper.getHarborPrivacyConfig(context);
        if (!TextUtils.isEmpty(config)) {
            Log.e("PrivacyPolicy", "initPrivacyConfig error, Configuration has been saved");
            mLock.release();
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("PrivacyPolicy", "Get privacy config by network.");
                    Map<String, String> headers = new HashMap<>();
                    headers.put("x-token", "YOUR_X_TOKEN");
                    headers.put("Content-Type", "application/json");
                    Map<String, Object> params = new HashMap<>();
                    params.put("app_id", appId);
                    String harborPrivacyConfig = UtilNetworking.doGET(Constants.resolveUrl(context, String.format(HARBOR_CONFIG_URL, appId)), headers, params).retResp;
                    Log.d("PrivacyPolicy", "initPrivacyConfig = " + harborPrivacyConfig);
                    // The raw response is cached before parsing, so the cache check above skips
                    // later fetches even if parsing below throws.
                    SharedPrefHelper.setHarborPrivacyConfig(context, harborPrivacyConfig);
                    PublishConfig publishConfig = PublishConfig.fromJson(harborPrivacyConfig);
                    mIsOffline = publishConfig.isOffline();
                    Log.d("PrivacyPolicy", "checkIsOffline :" + mIsOffline);
                    SharedPrefHelper.setIsOffline(context, publishConfig.isOffline());

                    // Update times are seeded only while still 0, giving checkUpdateTime a
                    // baseline; seeding never touches consent, so the first fetch cannot revoke
                    // it.
                    long privacyTime = SharedPrefHelper.getPrivacyUpdateTime(context);
                    if (privacyTime == 0) {
                        SharedPrefHelper.setPrivacyUpdateTime(context, publishConfig.getPrivacyUpdateTime());
                    }
                    long userAgreementTime = SharedPrefHelper.getUserAgreementUpdateTime(context);
                    if (userAgreementTime == 0) {
                        SharedPrefHelper.setUserAgreementUpdateTime(context, publishConfig.getAgreementsUpdateTime());
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    mLock.release();
                }
            }
        }).start();
    }

    /**
     * Fire-and-forget: the caller gets no result, and the outcome shows only in the stored
     * consent, update times and offline flag afterwards.
     */
    public static void checkPrivacyPolicy(final Context context, final String appId) {
        if (!UtilNetworking.isNetWorkConnected(context)) {
            Log.e("PrivacyPolicy", "checkPrivacyPolicy error, network is not connected");
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("x-token", "YOUR_X_TOKEN");
                    headers.put("Content-Type", "application/json");
                    Map<String, Object> params = new HashMap<>();
                    params.put("app_id", appId);
                    String netHarborConfig = UtilNetworking.doGET(Constants.resolveUrl(context, String.format(HARBOR_CONFIG_URL, appId)), headers, params).retResp;
                    Log.d("PrivacyPolicy", "netHarborConfig = " + netHarborConfig);

                    checkUpdateTime(netHarborConfig, context);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * A new time of 0, from an empty response or a missing field, never counts as a change.
     * Example: a stored privacy time of 100 and a fetched 200 set consent to false, store 200 and
     * replace the cached configuration, while a fetched 100 or 0 changes nothing. A change in
     * either document is enough to revoke consent.
     */
    private static void checkUpdateTime(String netHarborConfig, Context context) {
        long oldPrivacyTime = SharedPrefHelper.getPrivacyUpdateTime(context);
        long oldUserAgreementTime = SharedPrefHelper.getUserAgreementUpdateTime(context);
        Log.d("PrivacyPolicy", "checkUpdateTime, old privacy time is :" + oldPrivacyTime);
        Log.d("PrivacyPolicy", "checkUpdateTime, old user agreement time is :" + oldUserAgreementTime);

        long newPrivacyTime = 0;
        long newUserAgreementTime = 0;
        if (!TextUtils.isEmpty(netHarborConfig)) {
            PublishConfig publishConfig = PublishConfig.fromJson(netHarborConfig);
            mIsOffline = publishConfig.isOffline();
            Log.d("PrivacyPolicy", "checkIsOffline :" + mIsOffline);
            SharedPrefHelper.setIsOffline(context, publishConfig.isOffline());

            newPrivacyTime = publishConfig.getPrivacyUpdateTime();
            newUserAgreementTime = publishConfig.getAgreementsUpdateTime();
            Log.d("PrivacyPolicy", "checkUpdateTime, newPrivacyTime is :" + newPrivacyTime);
            Log.d("PrivacyPolicy", "checkUpdateTime, newUserAgreementTime is :" + newUserAgreementTime);
        } else {
            Log.e("PrivacyPolicy", "mHarborPrivacyConfig is empty");
        }

        if (newPrivacyTime != 0 && newPrivacyTime != oldPrivacyTime) {
            SharedPrefHelper.setUserAgreePolicy(context, false); //更新
            SharedPrefHelper.setPrivacyUpdateTime(context, newPrivacyTime);
            SharedPrefHelper.setHarborPrivacyConfig(context, netHarborConfig);
            Log.d("PrivacyPolicy", "Privacy has update");
        } else {
            Log.d("PrivacyPolicy", "Privacy has not update");
        }

        if (newUserAgreementTime != 0 && newUserAgreementTime != oldUserAgreementTime) {
            SharedPrefHelper.setUserAgreePolicy(context, false); //更新
            SharedPrefHelper.setUserAgreementUpdateTime(context, newUserAgreementTime);
            SharedPrefHelper.setHarborPrivacyConfig(context, netHarborConfig);
            Log.d("PrivacyPolicy", "UserAgreement has update");
        } else {
            Log.d("PrivacyPolicy", "UserAgreement has not update");
        }
    }

    public static boolean isUserAgreePolicy(Context context) {
        boolean isAgreePolicy = SharedPrefHelper.isUserAgreePolicy(context);
        Log.d("PrivacyPolicy", "SharedPrefHelper.isUserAgreePolicy: " + isAgreePolicy);
        return isAgreePolicy;
    }

    /**
     * A true static flag wins without reading preferences; otherwise the stored value decides,
     * which covers a process in which no fetch has run yet.
     */
    public static boolean isOffline(Context context) {
        boolean isOffline;
        if (mIsOffline) {
            isOffline = true;
        } else {
            isOffline = SharedPrefHelper.isOffline(context);
        }
        Log.d("PrivacyPolicy", "SharedPrefHelper.isOffline: " + isOffline);
        return isOffline;
    }

    public static String getSDKVersion() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch, so it stays until agree
     * dismisses it. The MAC-address hook installed here is removed again in agree.
     */
    public void showDialog() {
        mPrivacyDialog.setCancelable(false);
        mPrivacyDialog.show();

        fetchIdIfNotExist();
        HookUtils.hookMacAddress("Hook", mContext);
    }

    /**
     * Reuses the single static dialog only when its base context is the same object as the given
     * context; otherwise a new OfflineDialog replaces it.
     */
    public static void showOfflineDialog(Context context) {
        if (mOfflineDialog == null
                || ((ContextWrapper) mOfflineDialog.getContext()).getBaseContext() != context) {
            mOfflineDialog = new OfflineDialog(context);
        }
        mOfflineDialog.show();
    }

    /**
     * The stored id and URL are read on the calling thread; the request and putId run on a new
     * thread only when no id is stored, and failures are only logged.
     */
    private void fetchIdIfNotExist() {
        final String localId = StorageHelper.getInstance(mContext).getId();
        final String idUrl = Constants.getIDUrl(mContext);
        if (TextUtils.isEmpty(localId)) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String netId = UtilNetworking.doGET(idUrl, null, null).retResp;
                        StorageHelper.getInstance(mContext).putId(netId);
                        Log.i("PrivacyPolicy", "First time fetch id :" + netId);
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * Fetches the remote id on a worker thread and posts the answer to the main looper, so
     * onResult always runs on the main thread. A differing remote id is stored before answering,
     * so a second call with the same remote id reports false. Any throwable, including a failed
     * request, also reports false.
     */
    public void hasUpdate(CheckUpdateCallback callback) {
        final String idUrl = Constants.getIDUrl(mContext);
        final Handler handler = new Handler(Looper.getMainLooper());

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String netId = UtilNetworking.doGET(idUrl, null, null).retResp;
                    String localId = StorageHelper.getInstance(mContext).getId();
                    Log.i("PrivacyPolicy", "hasUpdate netId:" + netId + ",localId:" + localId);
                    if (netId.equals(localId)) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(false);
                            }
                        });
                    } else {
                        StorageHelper.getInstance(mContext).putId(netId);
                        // Uses the id read before putId, so on a first install (empty stored id)
                        // the new id is stored but the result is false.
                        final boolean res = !TextUtils.isEmpty(localId);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // 如果本地ID为空则无更新,即首次安装
                                // 否则如果本地ID与远程ID不同,则有更新
                                // 如果本地ID与远程ID相同,则无更新
                                // 如果网络不正常,则无更新
                                callback.onResult(res);
                            }
                        });
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(false);
                        }
                    });
                }
            }
        });
        thread.start();
    }

    public interface CheckUpdateCallback {
        void onResult(boolean hasUpdate);
    }

    /**
     * The extra carries the ordinal of the Tag constant, so reordering Tag's constants changes
     * which value each jump method sends.
     */
    public void jumpToUserAgreement() {
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("tag", Tag.USER_AGREEMENT.ordinal());
        mContext.startActivity(intent);
    }

    public void jumpToPrivacyPolicy() {
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("tag", Tag.PRIVACY_POLICY.ordinal());
        mContext.startActivity(intent);
    }

    public void jumpToTopUpAgreement() {
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("tag", Tag.TOP_UP_AGREEMENT.ordinal());
        mContext.startActivity(intent);
    }

    public void jumpToServiceAgreement() {
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("tag", Tag.SERVICE_AGREEMENT.ordinal());
        mContext.startActivity(intent);
    }

    /**
     * The callback runs before consent is stored and the dialog dismissed, so it sees the stored
     * flag at its earlier value.
     */
    public void agree() {
        if (mCallback != null) {
            mCallback.onUserAgree();
        }

        SharedPrefHelper.setUserAgreePolicy(mContext, true);
        mPrivacyDialog.dismiss();

        HookUtils.unHookMacAddress("Hook", mContext);
    }

    /**
     * Only notifies and shows a toast; consent stays unchanged and the non-cancelable dialog stays
     * on screen.
     */
    public void disAgree() {
        if (mCallback != null) {
            mCallback.onUserDisagree();
        }

        Toast.makeText(mContext, "您需要阅读并同意后才可以使用本应用", Toast.LENGTH_SHORT).show();
    }

    /**
     * Does not reset the static offline flag, so isOffline can still report true after clearing.
     */
    public static void clearCache(Context context) {
        SharedPrefHelper.clearCache(context);
    }
}
