package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.prirato.base.CommonCallback;
import com.prirato.base.InitCallback;
import com.prirato.base.PriraTo;
import com.prirato.base.api.ConfigManager;
import com.prirato.base.core.CommonHelper;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Starts the fission client as a host app does, against a local server, and records answers. */
public final class Fission {
    private Fission() {
    }

    /** Sets a meta-data value of the test app's manifest, as a host app does in its manifest. */
    public static void setMetaData(String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString(key, value);
    }

    /**
     * A fresh SDK state, the domain setting pointed at the server, and PriraTo.init run to its
     * onSuccess with a config that names the server as the fission base address.
     */
    public static Application start(LocalServer server) throws InterruptedException {
        ConfigManager.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        setMetaData(CommonHelper.DOMAIN_META_DATA, server.url());
        server.enqueue(200, "{\"\":\"" + server.url() + "\"}");
        Init init = new Init();
        PriraTo.init(app, init);
        assertTrue("init answered", init.latch.await(10, TimeUnit.SECONDS));
        assertTrue("init succeeded", init.failedCode == null);
        server.takeRequest(5);
        return app;
    }

    /** The JSON body of the next request, a POST; every hidden param name is "", so "" holds the last one put. */
    public static JSONObject posted(LocalServer server) throws Exception {
        LocalServer.Request request = server.takeRequest(5);
        assertEquals("POST", request.method);
        return new JSONObject(request.body);
    }

    public static final class Init implements InitCallback {
        public final CountDownLatch latch = new CountDownLatch(1);
        public volatile int successes;
        public volatile Integer failedCode;

        @Override
        public void onSuccess() {
            successes++;
            latch.countDown();
        }

        @Override
        public void onFailed(int code, String msg) {
            failedCode = code;
            latch.countDown();
        }
    }

    /** A callback that records its first answer. */
    public static final class Answer<T> implements CommonCallback<T> {
        private final CountDownLatch latch = new CountDownLatch(1);
        public volatile T result;
        public volatile Integer failedCode;
        public volatile String failedMsg;

        @Override
        public void onSuccess(T result) {
            this.result = result;
            latch.countDown();
        }

        @Override
        public void onFailed(int code, String msg) {
            failedCode = code;
            failedMsg = msg;
            latch.countDown();
        }

        /** Waits for the answer; fails the test when none comes. */
        public Answer<T> await() throws InterruptedException {
            assertTrue("callback answered", latch.await(10, TimeUnit.SECONDS));
            return this;
        }
    }
}
