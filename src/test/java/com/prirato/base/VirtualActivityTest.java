/*
 * Checks that VirtualActivity, once created, starts the host app's request activity for a result.
 * On an OK result it posts the returned WeChat ids to the local server and passes the parsed user
 * to its static bindCallback. On a cancelled result, or when no app answers the request, it
 * reports failure code -1. It finishes in every case. setUp starts the client against a
 * LocalServer, fixes ANDROID_ID and installs a config package whose meta-data names the host
 * package, and tearDown clears the shared static callback.
 */
package com.prirato.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.provider.Settings;

import com.prirato.base.activity.VirtualActivity;
import com.prirato.base.bean.user.ROXUserInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import testsupport.Fission;
import testsupport.Fission.Answer;
import testsupport.LocalServer;

/**
 * The Robolectric runner supplies the Application, the package manager and the activity shadows
 * that these tests drive.
 */
@RunWith(RobolectricTestRunner.class)
public class VirtualActivityTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        Application app = Fission.start(server);
        // This value is what the first test later expects as device_id in the bind request body.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        // The config package names the host app
        PackageInfo config = new PackageInfo();
        config.packageName = "com.sheep.config.game.share";
        config.applicationInfo = new ApplicationInfo();
        config.applicationInfo.packageName = config.packageName;
        config.applicationInfo.metaData = new Bundle();
        config.applicationInfo.metaData.putString("host_package_name", "com.host.game");
        // Installing through the shadow package manager makes this package visible to lookups, and
        // its "com.host.game" value is what the asserted intent action and target package are
        // built from.
        shadowOf(app.getPackageManager()).installPackage(config);
    }

    @After
    public void tearDown() {
        // bindCallback is static, so clearing it keeps one test's callback from receiving a later
        // test's answer.
        VirtualActivity.bindCallback = null;
        server.close();
    }

    @Test
    public void bindsTheHostAppsWechatAndAnswersTheUser() throws Exception {
        Answer<ROXUserInfo> bound = new Answer<>();
        VirtualActivity.bindCallback = bound;
        // setup() drives create, start and resume, and the request for a result is already sent by
        // the time it returns.
        VirtualActivity activity = Robolectric.buildActivity(VirtualActivity.class).setup().get();

        IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.host.game.activity.request", asked.intent.getAction());
        assertEquals("com.host.game", asked.intent.getPackage());
        assertEquals(1002, asked.intent.getIntExtra("action_code", 0));

        // The response is queued before the result is delivered because the server takes answers
        // in order and sends 404 when none is queued.
        server.enqueue(200, "{\"\":{\"id\":\"w1\",\"country_code\":\"CN\",\"name\":\"Wei\"}}");
        Intent data = new Intent()
                .putExtra("host_package_name", "com.host.game")
                .putExtra("wechat_app_id", "wxapp")
                .putExtra("wechat_open_id", "open-1");
        // Delivers the result to the activity's onActivityResult as if the host app had returned
        // it.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, data);
        assertTrue(activity.isFinishing());

        // await() waits up to 10 seconds, so an answer given on another thread is still seen.
        assertEquals("w1", bound.await().result.getId());
        assertEquals("Wei", bound.result.getName());
        // The next recorded request is the bind call, because Fission.start already took the init
        // request from the queue.
        JSONObject body = new JSONObject(server.takeRequest(5).body);
        // The app id, open id and package name all go under "": the package name is the last put
        assertEquals("com.host.game", body.getString(""));
        assertEquals("dev-1", body.getString("device_id"));
    }

    @Test
    public void cancelledBindOrMissingHostApp_answersFailedAndFinishes() throws Exception {
        Answer<ROXUserInfo> cancelled = new Answer<>();
        VirtualActivity.bindCallback = cancelled;
        VirtualActivity activity = Robolectric.buildActivity(VirtualActivity.class).setup().get();
        IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // A cancel with null data must still make the activity answer and finish.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        assertEquals(Integer.valueOf(-1), cancelled.await().failedCode);

        // No installed app answers the host's request
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Answer<ROXUserInfo> missing = new Answer<>();
        VirtualActivity.bindCallback = missing;
        // Here the failure happens during setup itself, so no result is delivered before checking.
        activity = Robolectric.buildActivity(VirtualActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(Integer.valueOf(-1), missing.await().failedCode);
    }
}
