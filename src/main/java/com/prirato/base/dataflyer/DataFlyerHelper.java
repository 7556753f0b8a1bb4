package com.prirato.base.dataflyer;

import android.content.Context;

/**
 * Keeps the context and the server address that the config names for data reports.
 */
public class DataFlyerHelper {
    public static DataFlyerHelper instance;

    public Context context;
    public String serverUrl;

    public static DataFlyerHelper getInstance() {
        if (instance == null) {
            synchronized (DataFlyerHelper.class) {
                if (instance == null) {
                    instance = new DataFlyerHelper();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }
}
