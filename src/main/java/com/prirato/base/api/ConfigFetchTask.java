/*
 * Runnable that fetches remote configuration with a GET request and hands the response to a
 * ConfigResponseListener, which reads the manager and context back from this task.
 */
package com.prirato.base.api;

import android.content.Context;

import com.prirato.base.core.CommonHelper;
import com.prirato.base.roxhttp.HttpUtils;
import com.prirato.base.roxhttp.JsonRequestHelper;

public class ConfigFetchTask implements Runnable {

    public final ConfigManager manager;
    public final Context context;

    public ConfigFetchTask(ConfigManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        // The same generated header map is used twice: once folded into the URL and once sent as
        // request headers.
        JsonRequestHelper.get(HttpUtils.generateGetUrl(CommonHelper.getROXConfigUrl(context),
                HttpUtils.generatePriraToHeader(),
                CommonHelper.generateBaseParams(context)), HttpUtils.generatePriraToHeader(),
                new ConfigResponseListener(this));
    }
}
