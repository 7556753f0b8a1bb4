/*
 * Stores the value ConfigStore returns for the host package and the APP_ID_META_DATA key as
 * ConfigManager's shared appId, which holds it only once initConfiguration has run.
 */
package com.prirato.base.utils;

import android.content.Context;

import com.prirato.base.api.ConfigManager;
import com.prirato.base.tools.ConfigStore;

public class ConfHelper {
    /**
     * The host app's meta-data that gives its app id.
     */
    public static final String APP_ID_META_DATA = "com.prirato.base.APP_ID";

    public static void initConfiguration(Context context) {
        ConfigManager.getInstance().appId = ConfigStore.getInstance()
                .getValue(context, context.getPackageName(), APP_ID_META_DATA);
    }
}
