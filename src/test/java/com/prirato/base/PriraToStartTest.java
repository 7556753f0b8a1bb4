/*
 * Checks PriraTo.init, which fetches a config by GET from the domain set in metadata and keeps the
 * base address the server answers. setUp clears the ConfigManager singleton and points the domain
 * metadata at a fresh LocalServer, so each test builds its own manager. The Init object counts
 * successes and records a failure code, and its latch shows that init has answered. The tests
 * cover the sent parameters, retries on HTTP failure, an unparsable body, an already cached
 * address and a missing domain.
 */
package com.prirato.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.prirato.base.api.ConfigManager;
import com.prirato.base.core.CommonHelper;
import com.prirato.base.core.RestURL;
import com.prirato.base.strings.StringDecryptor;
import com.prirato.base.tools.ConfigStore;
import com.prirato.base.utils.ConfHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import testsupport.Fission;
import testsupport.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class PriraToStartTest {
    private LocalServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        app = RuntimeEnvironment.getApplication();
        // Without this reset, init could reuse a manager and its state from an earlier test.
        ConfigManager.instance = null;
        Fission.setMetaData(CommonHelper.DOMAIN_META_DATA, server.url());
    }

    @After
    public void tearDown() {
        server.close();
    }

    private Fission.Init init() {
        Fission.Init init = new Fission.Init();
        PriraTo.init(app, init);
        return init;
    }

    /**
     * Ten seconds bounds the wait, so a silent init fails the test with a message instead of
     * hanging.
     */
    private static void await(Fission.Init init) throws InterruptedException {
        assertTrue("init answered", init.latch.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void start_fetchesConfigWithBaseParamsAndStoresBaseAddress() throws Exception {
        Fission.setMetaData(ConfHelper.APP_ID_META_DATA, "app-7");
        // The address in this answer is what RestURL.GET_USER_INFO returns afterwards, as the last
        // assertion checks.
        server.enqueue(200, "{\"\":\"" + server.url() + "/fission\"}");
        Fission.Init init = init();
        await(init);

        assertNull(init.failedCode);
        assertEquals(1, init.successes);
        LocalServer.Request request = server.takeRequest(5);
        assertEquals("GET", request.method);
        // The package name and the app id taken from metadata travel as query parameters of the
        // GET.
        assertTrue(request.uri, request.uri.contains("package_name=" + app.getPackageName()));
        assertTrue(request.uri, request.uri.contains("app_id=app-7"));
        assertEquals(server.url() + "/fission", RestURL.GET_USER_INFO());
    }

    @Test
    public void failingServer_givesOnFailedAfterThreeRetries() throws Exception {
        // Five failures are queued but four requests are expected, one first try and three
        // retries. The spare answer would serve a fifth request, which the null check rules out.
        for (int i = 0; i < 5; i++) {
            server.enqueue(500, "");
        }
        Fission.Init init = init();
        await(init);

        // Once retries run out, the HTTP status 500 becomes the failure code.
        assertEquals(Integer.valueOf(500), init.failedCode);
        assertEquals(0, init.successes);
        for (int i = 0; i < 4; i++) {
            assertTrue("request " + (i + 1), server.takeRequest(5) != null);
        }
        assertNull(server.takeRequest(1));
    }

    @Test
    public void nonJsonConfig_givesOnFailedMinusOne() throws Exception {
        server.enqueue(200, "not json");
        Fission.Init init = init();
        await(init);

        // A 200 whose body does not parse fails with -1 and records no success.
        assertEquals(Integer.valueOf(-1), init.failedCode);
        assertEquals(0, init.successes);
    }

    @Test
    public void cachedConfig_answersAtOnceThenFetchedConfigIsStored() throws Exception {
        // Seeding the store with an address lets init answer from the cache.
        ConfigStore.getInstance().putString(app, StringDecryptor.decode(""), StringDecryptor.decode(""),
                "http://127.0.0.1:1/cached");
        server.enqueue(200, "{\"\":\"" + server.url() + "\"}");
        Fission.Init init = init();

        // A zero count right after init returns shows the cached address answered on the calling
        // thread, without waiting for the fetch.
        assertEquals("answered within init", 0, init.latch.getCount());
        assertEquals(1, init.successes);
        assertTrue("config still fetched", server.takeRequest(5) != null);
        // The fetch finishes after init has answered, so the test polls for up to five seconds
        // until the stored address equals the server's.
        long deadline = System.currentTimeMillis() + 5000;
        while (!server.url().equals(ConfigStore.getInstance().getString(app, StringDecryptor.decode(""),
                StringDecryptor.decode("")))) {
            assertTrue("fetched config stored", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    @Test
    public void cachedConfigAndFailingServer_answersSuccessOnce() throws Exception {
        ConfigStore.getInstance().putString(app, StringDecryptor.decode(""), StringDecryptor.decode(""),
                "http://127.0.0.1:1/cached");
        Fission.Init init = init(); // nothing queued: every fetch gets 404

        // Even with a cached answer the failing fetch is tried four times, and successes stays at
        // one, so the cache answer is not repeated.
        for (int i = 0; i < 4; i++) {
            assertTrue("request " + (i + 1), server.takeRequest(5) != null);
        }
        assertEquals(1, init.successes);
    }

    @Test
    public void withoutDomainSetting_configUrlIsEmptyAndStartFails() throws Exception {
        Fission.setMetaData(CommonHelper.DOMAIN_META_DATA, null);
        Fission.Init init = init();
        await(init);

        // With no domain, the config URL is empty, init fails with -1 and no request is sent.
        assertEquals("", CommonHelper.getROXConfigUrl(app));
        assertEquals(Integer.valueOf(-1), init.failedCode);
        assertNull(server.takeRequest(1));
    }
}
