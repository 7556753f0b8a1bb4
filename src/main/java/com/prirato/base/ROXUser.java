package com.prirato.base;

import com.prirato.base.api.SessionHolder;
import com.prirato.base.api.UserInfoUpdateTask;
import com.prirato.base.bean.user.ROXUserInfo;
import com.prirato.base.roxhttp.ThreadManager;

public class ROXUser {
    /**
     * Binds the WeChat account that the host app hands over to this device's user, off the
     * caller's thread, and answers the bound user.
     */
    public static void bindVirtualWechat(String appId, String openId, String packageName,
                                         CommonCallback<ROXUserInfo> callback) {
        ThreadManager.getInstance().addTask(new UserInfoUpdateTask(SessionHolder.getInstance(),
                appId, openId, packageName, callback));
    }
}
