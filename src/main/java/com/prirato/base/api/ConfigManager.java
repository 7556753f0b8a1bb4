/*
 * Holds SDK state in one shared instance and drives start-up. initSdk sets up the event library
 * and helpers, then checkCachedConfig reports success early if stored config exists and queues a
 * ConfigFetchTask to refresh it. The lazy getters read values that ConfigResponseListener writes
 * to ConfigStore, keeping each in a field once non-empty. The two static post methods send bodies
 * to a custom-domain endpoint and limit repeats per body key through the shared
 * syncedRequestCounts map. The context and initCallback fields must be set before initSdk runs.
 */
package com.prirato.base.api;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.prirato.base.CommonCallback;
import com.prirato.base.EventCallback;
import com.prirato.base.InitCallback;
import com.prirato.base.PriraTo;
import com.prirato.base.core.CommonHelper;
import com.prirato.base.dataflyer.DataFlyerHelper;
import com.prirato.base.roxhttp.HttpUtils;
import com.prirato.base.roxhttp.JsonRequestHelper;
import com.prirato.base.roxhttp.ThreadManager;
import com.prirato.base.strings.StringDecryptor;
import com.prirato.base.tools.ConfigStore;
import com.prirato.base.utils.ConfHelper;
import com.satori.sdk.io.event.core.openapi.EventIoConfigFactory;
import com.satori.sdk.io.event.core.openapi.EventIoHolder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ConfigManager {
    public static ConfigManager instance;
    public final String cacheKey = StringDecryptor.decode("");

    public String serverUrl, cachedF, cachedG, fissionKey, cachedK, requestParam;
    public String appId, userId;
    public InitCallback initCallback;
    public EventCallback eventCallback;
    public Context context;
    /**
     * initialized is set to true before each success callback, and both success paths skip the
     * callback when it is already true.
     */
    public boolean ready, initialized;
    /**
     * Counts failed config fetches; ConfigResponseListener retries while this is below 3, so up to
     * four requests run before failure is reported.
     */
    public int retryCount = 0;

    public ConfigManager() {

    }

    /**
     * Lazily creates the shared instance with double-checked locking; the constructor is public,
     * so other instances can still be made directly.
     */
    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    public void initSdk() {
        try {
            // If the class named here cannot be loaded, the exception is caught and printed and
            // start-up goes on without the event holder.
            Class.forName(StringDecryptor.decode(""));
            EventIoHolder.createHolder(EventIoConfigFactory
                    .toBuilder((Application) context.getApplicationContext())
                    .build()).fire();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ConfHelper.initConfiguration(context);
        DataFlyerHelper.getInstance().init(context);
        checkCachedConfig(context);
    }

    public String getG() {
        // Empty means not yet loaded: the value is read from ConfigStore and kept, and a stored
        // empty value causes a fresh read on each call.
        if (TextUtils.isEmpty(cachedG)) {
            cachedG = ConfigStore.getInstance().getString(context, StringDecryptor.decode(""),
                    StringDecryptor.decode(""));
        }
        return cachedG;
    }

    public String getF() {
        if (TextUtils.isEmpty(cachedF)) {
            cachedF = ConfigStore.getInstance().getString(context, StringDecryptor.decode(""),
                    StringDecryptor.decode(""));
        }
        return cachedF;
    }

    public String getK() {
        if (TextUtils.isEmpty(cachedK)) {
            cachedK = ConfigStore.getInstance().getString(context, StringDecryptor.decode(""),
                    StringDecryptor.decode(""));
        }
        return cachedK;
    }

    /**
     * Lazy load like getG; ConfigResponseListener stores this value and passes it to
     * DataFlyerHelper, but does not update this field.
     */
    public String getBaseUrl() {
        if (TextUtils.isEmpty(serverUrl)) {
            serverUrl = ConfigStore.getInstance().getString(context, StringDecryptor.decode(""),
                    StringDecryptor.decode(""));
        }
        return serverUrl;
    }

    public String getFissionKey() {
        if (TextUtils.isEmpty(fissionKey)) {
            fissionKey = ConfigStore.getInstance().getString(context, StringDecryptor.decode(""),
                    StringDecryptor.decode(""));
        }
        return fissionKey;
    }

    public String getRequestParam() {
        if (TextUtils.isEmpty(requestParam)) {
            requestParam = ConfigStore.getInstance().getString(context, StringDecryptor.decode(""),
                    StringDecryptor.decode(""));
        }
        return requestParam;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Reads the ANDROID_ID secure setting through the manager's context, so context must be set
     * first.
     */
    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public final void checkCachedConfig(Context context) {
        // Reports success at once when not yet initialized and at least one of five stored config
        // entries is non-empty, so start-up can proceed on cached config.
        if (!initialized && (!TextUtils.isEmpty(
                ConfigStore.getInstance().getString(context, StringDecryptor.decode(""), StringDecryptor.decode(""))) ||
                !TextUtils.isEmpty(ConfigStore.getInstance().getString(context, StringDecryptor.decode(""), StringDecryptor.decode(""))) ||
                !TextUtils.isEmpty(ConfigStore.getInstance().getString(context, StringDecryptor.decode(""), StringDecryptor.decode(""))) ||
                !TextUtils.isEmpty(ConfigStore.getInstance().getString(context, StringDecryptor.decode(""), StringDecryptor.decode(""))) ||
                !TextUtils.isEmpty(ConfigStore.getInstance().getString(context, StringDecryptor.decode(""), StringDecryptor.decode(""))))) {
            initialized = true;
            initCallback.onSuccess();
        }
        // A fetch is queued on each call, whether or not cached config was found;
        // ConfigResponseListener.onFail calls this method again to retry.
        ConfigFetchTask fetchRunnable = new ConfigFetchTask(this, context);
        ThreadManager.getInstance().addTask(fetchRunnable);
    }

    /**
     * Posts body without a result callback; the retry count is shared with postWithRetry because
     * both use the same map and key.
     */
    public static void postQuietly(ConfigManager manager, String body) {
        String url = CommonHelper.getCustomDomain(PriraTo.getContext(), StringDecryptor.decode("")) + StringDecryptor.decode("");
        if (!TextUtils.isEmpty(url)) {
            String key = ApiUrls.keyOf(body);
            try {
                // Per-key counter: the first call stores 0, the next two store 1 and 2 and still
                // post, and the fourth finds 3, removes the key and returns without sending, so a
                // fifth call starts over at 0.
                if (manager.syncedRequestCounts.containsKey(key)) {
                    int count = manager.syncedRequestCounts.get(key) + 1;
                    if (count <= 2) {
                        manager.syncedRequestCounts.put(key, count);
                    } else {
                        manager.syncedRequestCounts.remove(key);
                        return;
                    }
                } else {
                    manager.syncedRequestCounts.put(key, 0);
                }
                JsonRequestHelper.post(url, HttpUtils.generatePriraToPostHeader(), body,
                        new TaskRemoveListener(manager, body, key));
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same counting as postQuietly, but the callback is told of failure with code -1 when the
     * limit is hit or sending throws; a null callback is allowed.
     */
    public static void postWithRetry(ConfigManager manager, String body, CommonCallback callback) {
        String url = CommonHelper.getCustomDomain(PriraTo.getContext(), StringDecryptor.decode("")) + StringDecryptor.decode("");
        if (!TextUtils.isEmpty(url)) {
            String key = ApiUrls.keyOf(body);
            try {
                if (manager.syncedRequestCounts.containsKey(key)) {
                    int count = manager.syncedRequestCounts.get(key) + 1;
                    if (count <= 2) {
                        manager.syncedRequestCounts.put(key, count);
                    } else {
                        manager.syncedRequestCounts.remove(key);
                        if (callback != null) {
                            callback.onFailed(-1, StringDecryptor.decode(""));
                        }
                        return;
                    }
                } else {
                    manager.syncedRequestCounts.put(key, 0);
                }
                JsonRequestHelper.post(url, HttpUtils.generatePriraToPostHeader(), body,
                        new TaskOperationListener(manager, body, key, callback));
            } catch (Exception | Error e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFailed(-1, StringDecryptor.decode(""));
                }
            }
        }
    }

    public HashMap<String, Integer> requestCounts;
    /**
     * Both post methods use this synchronized view, which wraps requestCounts and so shares its
     * entries; keys come from ApiUrls.keyOf(body).
     */
    public Map<String, Integer> syncedRequestCounts = Collections
            .synchronizedMap(requestCounts = new HashMap<String, Integer>());
}
