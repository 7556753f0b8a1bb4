/*
 * Relays a binding request to a host app and hands the reply back to the SDK. onCreate reads the
 * host package name from ConfigStore and launches that package's request activity for a result.
 * onActivityResult takes the returned package name, app id and open id and passes them to
 * ROXUser.bindVirtualWechat. The static bindCallback is the only route back to the caller, so it
 * has to be assigned before this activity is started. A launch failure and the awaited reply both
 * end with finish().
 */
package com.prirato.base.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.prirato.base.CommonCallback;
import com.prirato.base.ROXUser;
import com.prirato.base.PriraTo;
import com.prirato.base.bean.user.ROXUserInfo;
import com.prirato.base.tools.ConfigStore;
import com.prirato.base.log.LogUtils;

public class VirtualActivity extends Activity {
    /**
     * Static, so it is shared by every instance and outlives them. While it is null, failures are
     * dropped silently and a successful reply is never bound.
     */
    public static CommonCallback<ROXUserInfo> bindCallback;

    /**
     * Store name handed to ConfigStore when the host package name is looked up.
     */
    public String configPackage = "com.sheep.config.game.share";
    public String tag = VirtualActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Ask the host app for its WeChat binding data
        String hostPackageName = ConfigStore.getInstance().getValue(PriraTo.getContext(), configPackage, "host_package_name");

        // The action is derived from the host package: a host "a.b" is reached through the action
        // "a.b.activity.request". setPackage then limits resolution to that one app.
        Intent bind = new Intent(hostPackageName + ".activity.request");
        bind.setPackage(hostPackageName);
        // Request code 990001 ties the reply to this launch.
        bind.putExtra("action_code", 1002);
        try {
            startActivityForResult(bind, 990001);
        } catch (ActivityNotFoundException e) {
            // No activity in the host answers this action, so the caller is told at once and the
            // activity closes without waiting for a result.
            if (bindCallback != null) {
                bindCallback.onFailed(-1, "host app not found");
            }
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replies carrying any other request code are ignored, and in that case the activity is
        // not finished here.
        if (requestCode == 990001) {
            if (resultCode == RESULT_OK) {
                String packageName = data.getStringExtra("host_package_name");
                String appId = data.getStringExtra("wechat_app_id");
                String openId = data.getStringExtra("wechat_open_id");
                LogUtils.log(tag, "host package name: " + packageName);
                LogUtils.log(tag, "wechat app id: " + appId);
                LogUtils.log(tag, "wechat open id: " + openId);
                // The callback is handed on to ROXUser.bindVirtualWechat, so the final outcome
                // comes from there rather than from this activity.
                if (bindCallback != null) {
                    ROXUser.bindVirtualWechat(appId, openId, packageName, bindCallback);
                }
            } else if (bindCallback != null) {
                bindCallback.onFailed(-1, "bind cancelled or failed");
            }
            // Closes after either branch, so the relay does not remain once the host has answered.
            finish();
        }
    }
}
