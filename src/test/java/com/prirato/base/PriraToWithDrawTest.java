/*
 * Checks the PriraToWithDraw calls: querying withdraw missions, and requesting a withdraw either
 * through the general method or the WeChat one. start points the SDK at a LocalServer and sets the
 * user id to u1. lastParam reads the last parameter of each posted body, which shows which
 * optional values were sent. The final test swaps in a ConfigManager that holds only a context,
 * and every call must then answer -1 before it returns.
 */
package com.prirato.base;

import static org.junit.Assert.assertEquals;

import com.prirato.base.api.ConfigManager;
import com.prirato.base.bean.withdraw.WithdrawBean;
import com.prirato.base.bean.withdraw.WithdrawMissionsBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import testsupport.Fission;
import testsupport.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class PriraToWithDrawTest {
    /**
     * This order answer is shared by both request tests. Its amount is a string and its status a
     * number.
     */
    private static final String ORDER = "{\"\":{\"order_id\":\"o1\",\"amount\":\"0.3\",\"status\":1}}";
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private void start() throws Exception {
        Fission.start(server);
        PriraTo.setUserId("u1");
    }

    /** The value under the "" key of the posted body: the last parameter put. */
    private String lastParam() throws Exception {
        return Fission.posted(server).optString("");
    }

    @Test
    public void startQueryWithdraw() throws Exception {
        start();
        server.enqueue(200, "{\"\":{\"missions\":[{\"mission_id\":\"m1\",\"amount\":\"0.3\"}]}}");
        Fission.Answer<WithdrawMissionsBean> answer = new Fission.Answer<>();
        PriraToWithDraw.startQueryWithdraw(answer);
        WithdrawMissionsBean.Mission mission = answer.await().result.getMissions().get(0);
        assertEquals("m1", mission.getMissionId());
        assertEquals("0.3", mission.getAmount());
        assertEquals("u1", lastParam());
    }

    @Test
    public void startRequestWithdrawSendsTheAppLabelAndCaptchaOnlyWhenGiven() throws Exception {
        start();
        server.enqueue(200, ORDER);
        Fission.Answer<WithdrawBean> answer = new Fission.Answer<>();
        // With a null fourth argument and an empty fifth, the app label, GdtAct here, is sent
        // last.
        PriraToWithDraw.startRequestWithdraw("m1", "alipay", "Li", null, "", answer);
        assertEquals("o1", answer.await().result.getOrderId());
        assertEquals("0.3", answer.result.getAmount());
        assertEquals(1, answer.result.getStatus());
        assertEquals("GdtAct", lastParam());

        // With the fourth argument given and the fifth null, the fourth is sent last. Giving s9
        // makes it last instead, so a null or empty fifth argument is not sent.
        PriraToWithDraw.startRequestWithdraw("m1", "alipay", "Li", "1234", null, new Fission.Answer<>());
        assertEquals("1234", lastParam());
        PriraToWithDraw.startRequestWithdraw("m1", "alipay", "Li", "1234", "s9", new Fission.Answer<>());
        assertEquals("s9", lastParam());
    }

    @Test
    public void startRequestWXWithdrawSendsTheMessageOrElseTheAppLabel() throws Exception {
        start();
        server.enqueue(200, ORDER);
        Fission.Answer<WithdrawBean> answer = new Fission.Answer<>();
        // A null message leaves the app label last. A given message, such as thanks, is sent last
        // instead.
        PriraToWithDraw.startRequestWXWithdraw("m1", null, answer);
        assertEquals("o1", answer.await().result.getOrderId());
        assertEquals("GdtAct", lastParam());

        PriraToWithDraw.startRequestWXWithdraw("m1", "thanks", new Fission.Answer<>());
        assertEquals("thanks", lastParam());
    }

    @Test
    public void serverRefusalReachesTheCallback() throws Exception {
        start();
        server.enqueue(200, "{\"\":7}");
        Fission.Answer<WithdrawBean> answer = new Fission.Answer<>();
        PriraToWithDraw.startRequestWXWithdraw("m1", null, answer);
        // Server code 7 fails the request with 7 as both the code and the message.
        assertEquals(Integer.valueOf(7), answer.await().failedCode);
        assertEquals("7", answer.failedMsg);
    }

    @Test
    public void everyJobFailsAtOnceWithoutAddressOrKey() {
        // The fresh manager gets only a context, so it has no address and no key.
        ConfigManager.instance = null;
        ConfigManager.getInstance().context = RuntimeEnvironment.getApplication();
        Fission.Answer<WithdrawMissionsBean> missions = new Fission.Answer<>();
        Fission.Answer<WithdrawBean> withdraw = new Fission.Answer<>();
        Fission.Answer<WithdrawBean> wxWithdraw = new Fission.Answer<>();
        PriraToWithDraw.startQueryWithdraw(missions);
        PriraToWithDraw.startRequestWithdraw("m1", "alipay", "Li", "1234", "s9", withdraw);
        PriraToWithDraw.startRequestWXWithdraw("m1", "thanks", wxWithdraw);
        // Nothing was awaited, so each answer must already hold -1 when its call returns.
        for (Fission.Answer<?> answer : Arrays.asList(missions, withdraw, wxWithdraw)) {
            assertEquals(Integer.valueOf(-1), answer.failedCode);
        }
    }
}
