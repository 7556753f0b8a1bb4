/*
 * Robolectric tests of PrivacyPolicyHelper's config fetch, consent dialog, consent reset on new
 * policy times, offline state, update check and page jumps. Each test starts with three things:
 * the helper's offline dialog and flag and the StorageHelper singleton cleared by reflection, a
 * new LocalServer whose address sits in the app's meta-data under Constants.META_DATA_HOST, and a
 * started Activity. Background results are awaited in one of three ways: polling for up to 5
 * seconds, counting log lines, or idling the main looper. They are then read back from
 * SharedPrefHelper, StorageHelper, the server's request log and Robolectric shadows.
 */
package com.draralia.privacy.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.draralia.privacy.policy.common.Constants;
import com.draralia.privacy.policy.common.StorageHelper;
import com.draralia.privacy.policy.common.Tag;
import com.draralia.privacy.policy.utils.SharedPrefHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import testsupport.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyHelperTest {
    /**
     * Set on the shadow Wi-Fi info so it can be told apart from the 02:00:00:00:00:00 the
     * connection info reports before consent.
     */
    private static final String REAL_MAC = "a4:5e:60:12:34:56";

    private LocalServer server;
    private Application app;
    private Activity activity;
    private final List<String> calls = new ArrayList<>();
    private final IPrivacyPolicyCallback callback = new IPrivacyPolicyCallback() {
        @Override
        public void onUserAgree() {
            // Records whether consent was already stored when onUserAgree ran, which lets the
            // buttons test check the order of the two.
            calls.add("agree, consent stored: " + PrivacyPolicyHelper.isUserAgreePolicy(app));
        }

        @Override
        public void onUserDisagree() {
            calls.add("disagree");
        }
    };

    @Before
    public void setUp() throws Exception {
        // Clears state an earlier test may have left, such as an offline dialog or a StorageHelper
        // holding an old id.
        resetStatics();
        server = new LocalServer();
        app = RuntimeEnvironment.getApplication();
        // Points the helper's requests and page addresses at the local server;
        // jumpOpensPageInWebActivity removes this key to reach the fallback address.
        metaData().putString(Constants.META_DATA_HOST, server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        resetStatics();
    }

    @Test
    public void buildFetchesConfigOnceAndStoresIt() throws Exception {
        // Offline true, privacy time 100, agreement time 200; build() with no cached config should
        // fetch and store all of it.
        String config = config(true, 100, 200);
        server.enqueue(200, config);
        new PrivacyPolicyHelper.Builder(activity).callback(callback).build();

        // takeRequest waits for the request build() started; a null result, as at the end of this
        // test, means none arrived in that time.
        LocalServer.Request request = server.takeRequest(5);
        assertTrue(request.uri, request.uri.startsWith("/api/product/app/ad_info?app_id="));
        assertEquals("YOUR_X_TOKEN", request.headers.get("x-token").get(0));
        // Polls until agreement time 200 is stored, because the fetch finishes after build()
        // returns; the other stored values are checked after this.
        await(() -> SharedPrefHelper.getUserAgreementUpdateTime(app) == 200);
        assertEquals(config, SharedPrefHelper.getHarborPrivacyConfig(app));
        assertTrue(SharedPrefHelper.isOffline(app));
        assertEquals(100, SharedPrefHelper.getPrivacyUpdateTime(app));

        // A cached config stops later fetches.
        new PrivacyPolicyHelper.Builder(activity).build();
        assertNull(server.takeRequest(1));
    }

    @Test
    public void showDialogShowsConsentAndFetchesIdOnce() throws Exception {
        // A cached config keeps build() from fetching, so the one enqueued answer goes to the id
        // request showDialog makes.
        cacheConfig();
        server.enqueue(200, "policy-1");
        PrivacyPolicyHelper helper = new PrivacyPolicyHelper.Builder(activity).needServiceAgreement().build();
        helper.showDialog();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        TextView text = linkText(dialog);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // With needServiceAgreement the links appear in this order. Each click must start
        // WebActivity with that page's Tag ordinal in the "tag" extra.
        Tag[] pages = {Tag.USER_AGREEMENT, Tag.PRIVACY_POLICY, Tag.SERVICE_AGREEMENT};
        assertEquals(pages.length, links.length);
        for (int i = 0; i < links.length; i++) {
            links[i].onClick(text);
            // getNextStartedActivity removes the intent it returns, so each turn sees the activity
            // its own click started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(pages[i].ordinal(), started.getIntExtra("tag", -1));
        }

        // The dialog fetches the policy id from /privacy-policy/<package>/id on the server, and
        // the body becomes StorageHelper's stored id.
        assertEquals("/privacy-policy/" + app.getPackageName() + "/id", server.takeRequest(5).uri);
        await(() -> "policy-1".equals(StorageHelper.getInstance(app).getId()));
        helper.showDialog();
        assertNull(server.takeRequest(1));

        // Without needServiceAgreement the service agreement link is left out.
        new PrivacyPolicyHelper.Builder(activity).build().showDialog();
        TextView plain = linkText(ShadowDialog.getLatestDialog());
        assertEquals(2, ((Spanned) plain.getText()).getSpans(0, plain.length(), ClickableSpan.class).length);
    }

    @Test
    public void buttonsDisagreeThenAgreeAndMacHiddenUntilAgree() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress(REAL_MAC);
        shadowOf(wifi).setConnectionInfo(info);
        cacheConfig();
        PrivacyPolicyHelper helper = new PrivacyPolicyHelper.Builder(activity).callback(callback).build();
        helper.showDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Before the user agrees, the connection info reports 02:00:00:00:00:00 rather than
        // REAL_MAC.
        assertEquals("02:00:00:00:00:00", wifi.getConnectionInfo().getMacAddress());

        // The buttons are found by their labels. Disagreeing leaves the dialog showing and consent
        // unstored, so the user can still agree.
        button(dialog, "不同意").performClick();
        assertEquals(Arrays.asList("disagree"), calls);
        assertEquals("您需要阅读并同意后才可以使用本应用", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(PrivacyPolicyHelper.isUserAgreePolicy(app));

        button(dialog, "同意").performClick();
        // The callback runs before consent is stored.
        assertEquals(Arrays.asList("disagree", "agree, consent stored: false"), calls);
        assertTrue(PrivacyPolicyHelper.isUserAgreePolicy(app));
        assertFalse(dialog.isShowing());
        assertEquals(REAL_MAC, wifi.getConnectionInfo().getMacAddress());
    }

    @Test
    public void clearCacheForgetsConsentAndConfig() throws Exception {
        cacheConfig();
        PrivacyPolicyHelper helper = new PrivacyPolicyHelper.Builder(activity).build();
        assertFalse(PrivacyPolicyHelper.isUserAgreePolicy(app));
        helper.agree();
        assertTrue(PrivacyPolicyHelper.isUserAgreePolicy(app));

        // clearCache drops both consent and the cached config; the next build() fetching again
        // shows the config is gone.
        PrivacyPolicyHelper.clearCache(app);
        assertFalse(PrivacyPolicyHelper.isUserAgreePolicy(app));
        new PrivacyPolicyHelper.Builder(activity).build();
        assertNotNull(server.takeRequest(5));
    }

    @Test
    public void checkPrivacyPolicyClearsConsentOnNewTime() throws Exception {
        storeConsent(100, 100);
        // Privacy time 200 differs from the stored 100, so consent is cleared and the new time and
        // config are stored.
        String newPrivacy = config(false, 200, 100);
        server.enqueue(200, newPrivacy);
        // The app id is passed in and sent as the app_id query parameter.
        PrivacyPolicyHelper.checkPrivacyPolicy(app, "app-1");
        assertTrue(server.takeRequest(5).uri.contains("app_id=app-1"));
        // Waits on the check's last log line rather than on storage, because when nothing changes
        // there is nothing in storage to poll for.
        awaitChecks(1);
        assertFalse(PrivacyPolicyHelper.isUserAgreePolicy(app));
        assertEquals(200, SharedPrefHelper.getPrivacyUpdateTime(app));
        assertEquals(newPrivacy, SharedPrefHelper.getHarborPrivacyConfig(app));

        // A new agreement time alone is enough.
        SharedPrefHelper.setUserAgreePolicy(app, true);
        // Privacy time 200 now equals the stored value, and only the agreement time moves, from
        // 100 to 300.
        server.enqueue(200, config(false, 200, 300));
        PrivacyPolicyHelper.checkPrivacyPolicy(app, "app-1");
        awaitChecks(2);
        assertFalse(PrivacyPolicyHelper.isUserAgreePolicy(app));
        assertEquals(300, SharedPrefHelper.getUserAgreementUpdateTime(app));
    }

    @Test
    public void checkPrivacyPolicyTimeOfZeroNeverResetsConsent() throws Exception {
        storeConsent(100, 100);
        // Both times 0: the check leaves consent and the stored times of 100 untouched, as the
        // asserts below show.
        server.enqueue(200, config(false, 0, 0));
        PrivacyPolicyHelper.checkPrivacyPolicy(app, "app-1");
        awaitChecks(1);
        assertTrue(PrivacyPolicyHelper.isUserAgreePolicy(app));
        assertEquals(100, SharedPrefHelper.getPrivacyUpdateTime(app));
        assertEquals(100, SharedPrefHelper.getUserAgreementUpdateTime(app));
    }

    @Test
    public void offlineStateHoldsAfterRestartAndDialogSaysSo() throws Exception {
        server.enqueue(200, config(true, 1, 1));
        new PrivacyPolicyHelper.Builder(activity).build();
        await(() -> SharedPrefHelper.getUserAgreementUpdateTime(app) == 1);
        setStatic("mIsOffline", false); // a restart forgets the in-memory flag
        assertTrue(PrivacyPolicyHelper.isOffline(app));

        PrivacyPolicyHelper.showOfflineDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<TextView> texts = views(dialog.getWindow().getDecorView(), TextView.class);
        assertTrue(texts.get(0).getText().toString().contains("已下线"));

        // A second activity, once the first is gone, gets a dialog of its own
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        PrivacyPolicyHelper.showOfflineDialog(second);
        // The newest dialog's context wraps the second activity, so showOfflineDialog built a new
        // dialog for it rather than reusing the first one.
        assertSame(second, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void hasUpdateComparesRemoteIdWithStoredOneOnMainThread() throws Exception {
        cacheConfig();
        PrivacyPolicyHelper helper = new PrivacyPolicyHelper.Builder(activity).build();
        // enqueue returns the server, so answers queue in order: one per hasUpdate call below,
        // with nothing left for the fourth.
        server.enqueue(200, "policy-1").enqueue(200, "policy-2").enqueue(200, "policy-2");
        assertFalse(hasUpdate(helper)); // no id stored yet: a first install has no update
        // policy-2 differs from the stored policy-1, so there is an update; the next call then
        // finds policy-2 stored and reports none.
        assertTrue(hasUpdate(helper));
        assertFalse(hasUpdate(helper));
        assertFalse(hasUpdate(helper)); // the server fails
        assertEquals("policy-2", StorageHelper.getInstance(app).getId());
    }

    @Test
    public void jumpOpensPageInWebActivity() throws Exception {
        cacheConfig();
        PrivacyPolicyHelper helper = new PrivacyPolicyHelper.Builder(activity).build();
        Runnable[] jumps = {helper::jumpToUserAgreement, helper::jumpToPrivacyPolicy,
                helper::jumpToTopUpAgreement, helper::jumpToServiceAgreement};
        String[] pages = {"user_agreement", "privacy_policy", "top_up_agreement", "service_agreement"};
        String base = "/privacy-policy/" + app.getPackageName() + "/";
        for (int i = 0; i < jumps.length; i++) {
            jumps[i].run();
            assertEquals(server.url() + base + pages[i] + ".html", loadedPage());
        }

        // Without the host setting the given address is used.
        metaData().remove(Constants.META_DATA_HOST);
        helper.jumpToUserAgreement();
        // The fallback address is BuildConfig.DOMAIN, then /<package>/ and the page file, with no
        // /privacy-policy segment added.
        assertEquals(BuildConfig.DOMAIN + "/" + app.getPackageName() + "/user_agreement.html", loadedPage());
    }

    @Test
    public void sdkVersionIsBuildVersion() {
        assertEquals("1.2.0", PrivacyPolicyHelper.getSDKVersion());
    }

    /**
     * Takes the intent a jump started and builds the WebActivity it names. Returns the URL last
     * loaded by the WebView, which must be the first child of that activity's content view.
     */
    private String loadedPage() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        ViewGroup content = web.findViewById(android.R.id.content);
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    /**
     * Asks helper.hasUpdate, then polls while idling the main looper on each turn so the answer
     * posted there runs. The callback asserts it is on the main looper and records the stored id
     * at that moment. That id must already equal the stored id afterwards.
     */
    private Boolean hasUpdate(PrivacyPolicyHelper helper) throws Exception {
        AtomicReference<Boolean> result = new AtomicReference<>();
        String[] idWhenAnswered = new String[1];
        helper.hasUpdate(hasUpdate -> {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            idWhenAnswered[0] = StorageHelper.getInstance(app).getId();
            result.set(hasUpdate);
        });
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return result.get() != null;
        });
        // The remote id is saved before the answer.
        assertEquals(StorageHelper.getInstance(app).getId(), idWhenAnswered[0]);
        return result.get();
    }

    private void cacheConfig() {
        SharedPrefHelper.setHarborPrivacyConfig(app, config(false, 1, 1));
    }

    private void storeConsent(long privacyTime, long agreementTime) {
        SharedPrefHelper.setPrivacyUpdateTime(app, privacyTime);
        SharedPrefHelper.setUserAgreementUpdateTime(app, agreementTime);
        SharedPrefHelper.setUserAgreePolicy(app, true);
    }

    /**
     * Builds the config JSON by concatenation; for example config(true, 100, 200) gives
     * {"is_offline":true,"privacy_update_time":100,"agreements_update_time":200}.
     */
    private static String config(boolean offline, long privacyTime, long agreementTime) {
        return "{\"is_offline\":" + offline + ",\"privacy_update_time\":" + privacyTime
                + ",\"agreements_update_time\":" + agreementTime + "}";
    }

    /**
     * Returns the meta-data bundle of the app's stored package info, creating it when absent, so
     * values put or removed here are what the helper reads as the app's meta-data.
     */
    private Bundle metaData() {
        ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        return info.metaData;
    }

    /** Waits until checkPrivacyPolicy's thread has logged its last step n times in all. */
    private static void awaitChecks(int n) throws InterruptedException {
        // Counts log messages under the PrivacyPolicy tag that start with "UserAgreement has".
        // Waiting for at least n rather than exactly n keeps a later extra line from stalling the
        // wait.
        await(() -> ShadowLog.getLogsForTag("PrivacyPolicy").stream()
                .filter(log -> log.msg.startsWith("UserAgreement has")).count() >= n);
    }

    /**
     * Polls every 10 ms and fails with "timed out" once 5000 ms have passed; a condition that is
     * already true returns at once without sleeping.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }

    private static TextView linkText(Dialog dialog) {
        for (TextView view : views(dialog.getWindow().getDecorView(), TextView.class)) {
            if (view.getText() instanceof Spanned && ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class).length > 0) {
                return view;
            }
        }
        throw new AssertionError("no text with links");
    }

    private static View button(Dialog dialog, String label) {
        for (TextView view : views(dialog.getWindow().getDecorView(), android.widget.Button.class)) {
            if (label.contentEquals(view.getText())) {
                return view;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /**
     * Collects views of the type depth-first, the root before its children and children in index
     * order, so index 0 is the first such view in the tree.
     */
    private static <T extends View> List<T> views(View root, Class<? extends T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * Fields are set by reflection, so these names must match the private statics of
     * PrivacyPolicyHelper and StorageHelper, or getDeclaredField throws NoSuchFieldException.
     * Setting sInstance to null drops the StorageHelper singleton held from before.
     */
    private static void resetStatics() throws Exception {
        setStatic("mOfflineDialog", null);
        setStatic("mIsOffline", false);
        Field instance = StorageHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void setStatic(String name, Object value) throws Exception {
        Field field = PrivacyPolicyHelper.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
