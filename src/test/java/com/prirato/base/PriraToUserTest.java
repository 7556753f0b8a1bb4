/*
 * Checks the PriraToUser calls against a LocalServer: registering, binding, inviting, logging out,
 * and fetching user info, lists, rankings and tokens. setUp clears the UserManager singleton so
 * that each test starts from a fresh manager. Register and bind calls answer with a user whose id
 * becomes PriraTo's user id. That id is kept after the caller is answered, so awaitUserId polls
 * for it. Each test reads the posted bodies in order through Fission.posted to check what was
 * sent.
 */
package com.prirato.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prirato.base.api.UserManager;
import com.prirato.base.bean.user.SpecificUserInfo;
import com.prirato.base.bean.user.UserBean;
import com.prirato.base.bean.user.UserTokenBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import testsupport.Fission;
import testsupport.Fission.Answer;
import testsupport.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class PriraToUserTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        UserManager.instance = null;
        server = new LocalServer();
        Fission.start(server);
    }

    @After
    public void tearDown() {
        server.close();
    }


    /** The listener keeps the id after answering the caller, so wait for it. */
    private static void awaitUserId(String expected) throws InterruptedException {
        // The helper polls every 10 ms for up to five seconds, then asserts once so that a timeout
        // reports the actual id.
        long deadline = System.currentTimeMillis() + 5000;
        while (!expected.equals(PriraTo.getUserId()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertEquals(expected, PriraTo.getUserId());
    }

    @Test
    public void registerVisitorAndWechat_keepTheNewUserId() throws Exception {
        server.enqueue(200, "{\"\":{\"id\":\"u1\",\"name\":\"Ann\",\"coins\":5}}");
        Answer<UserBean> visitor = new Answer<>();
        // The string as1 is the last parameter of the visitor register.
        PriraToUser.registerVisitor(7, "as1", visitor);
        assertEquals("u1", visitor.await().result.getId());
        assertEquals(5, visitor.result.getCoins());
        JSONObject body = Fission.posted(server);
        assertEquals("as1", body.getString(""));
        // With no id kept yet, the body has no user_id field, but it still carries a sign field.
        assertFalse(body.has("user_id"));
        assertTrue(body.has("sign"));
        awaitUserId("u1");

        server.enqueue(200, "{\"\":{\"id\":\"u2\"}}");
        Answer<UserBean> wechat = new Answer<>();
        PriraToUser.registerWithWechat("wx", "open1", null, wechat);
        assertEquals("u2", wechat.await().result.getId());
        body = Fission.posted(server);
        assertEquals("wx", body.getString(""));  // no mobile: the type is the last param
        // The id kept from the visitor register is sent as user_id with the WeChat register.
        assertEquals("u1", body.getString("user_id"));
        awaitUserId("u2");
    }

    @Test
    public void bindAccountBindInviterAndLogout() throws Exception {
        PriraTo.setUserId("u1");
        server.enqueue(200, "{\"\":{\"id\":\"u5\"}}");
        Answer<UserBean> bind = new Answer<>();
        // In the bind call, open1 is sent last, ahead of nothing else, even though a mobile number
        // is given.
        PriraToUser.startBindAccount("wx", "open1", "138", bind);
        assertEquals("u5", bind.await().result.getId());
        assertEquals("open1", Fission.posted(server).getString(""));
        awaitUserId("u5");

        server.enqueue(200, "{\"\":0}");
        Answer<Boolean> inviter = new Answer<>();
        PriraToUser.bindInviter("inv9", inviter);
        assertEquals(Boolean.TRUE, inviter.await().result);
        assertEquals("inv9", Fission.posted(server).getString(""));

        server.enqueue(200, "{\"\":0}");
        Answer<Boolean> logout = new Answer<>();
        PriraToUser.logout(logout);
        assertEquals(Boolean.TRUE, logout.await().result);
        // Logout sends u5, which shows the bind replaced the earlier id u1.
        assertEquals("u5", Fission.posted(server).getString(""));
    }

    @Test
    public void getUserInfoAndToken() throws Exception {
        PriraTo.setUserId("u1");
        server.enqueue(200, "{\"\":{\"id\":\"u1\",\"name\":\"Ann\",\"coins\":42}}");
        Answer<UserBean> info = new Answer<>();
        PriraToUser.getUserInfo(info);
        assertEquals("Ann", info.await().result.getName());
        assertEquals(42, info.result.getCoins());
        assertEquals("u1", Fission.posted(server).getString(""));

        server.enqueue(200, "{\"\":{\"token\":\"tk\",\"expires_in\":3600}}");
        Answer<UserTokenBean> token = new Answer<>();
        PriraToUser.getUserToken(token);
        assertEquals("tk", token.await().result.getToken());
        assertEquals(3600L, token.result.getExpiresIn());
        assertEquals("u1", Fission.posted(server).getString(""));
    }

    @Test
    public void getSpecificUsersInfoAndRanking_answerLists() throws Exception {
        // This answer nests the user list one object deeper than the ranking answer does. The
        // second user has no avatar and still parses.
        server.enqueue(200, "{\"\":{\"\":[{\"id\":\"a1\",\"name\":\"A\",\"avatar\":\"http://img/a\"},"
                + "{\"id\":\"b2\",\"name\":\"B\"}]}}");
        Answer<List<SpecificUserInfo>> specific = new Answer<>();
        PriraToUser.getSpecificUsersInfo(Arrays.asList("a1", "b2"), specific);
        List<SpecificUserInfo> users = specific.await().result;
        assertEquals(2, users.size());
        assertEquals("http://img/a", users.get(0).getAvatar());
        assertEquals("B", users.get(1).getName());
        // The body is read only to take this request off the queue, so the ranking check below
        // reads its own post.
        Fission.posted(server);

        server.enqueue(200, "{\"\":[{\"id\":\"r1\",\"coins\":9},{\"id\":\"r2\",\"coins\":3}]}");
        Answer<List<UserBean>> ranking = new Answer<>();
        // The sort field, coins, is sent last.
        PriraToUser.getUserRanking(0, 10, "coins", ranking);
        List<UserBean> ranked = ranking.await().result;
        assertEquals(2, ranked.size());
        assertEquals("r2", ranked.get(1).getId());
        // The list keeps the server's order, so r1 comes first.
        assertEquals(9, ranked.get(0).getCoins());
        assertEquals("coins", Fission.posted(server).getString(""));
    }

    @Test
    public void failureCodeMalformedAnswerAndHttpError_fail() throws Exception {
        server.enqueue(200, "{\"\":7}");
        Answer<Boolean> logout = new Answer<>();
        PriraToUser.logout(logout);
        // Server code 7 fails logout with 7 as both the code and the message.
        assertEquals(Integer.valueOf(7), logout.await().failedCode);
        assertEquals("7", logout.failedMsg);
        Fission.posted(server);

        server.enqueue(200, "oops");
        Answer<UserBean> visitor = new Answer<>();
        PriraToUser.registerVisitor(7, null, visitor);
        // A body that does not parse fails the register with -1.
        assertEquals(Integer.valueOf(-1), visitor.await().failedCode);
        assertEquals("", Fission.posted(server).getString(""));  // no assign_uid: the hidden constant is the last param
        // A failed register leaves no user id.
        assertNull(PriraTo.getUserId());

        server.enqueue(500, "");
        Answer<UserTokenBean> token = new Answer<>();
        PriraToUser.getUserToken(token);
        // The HTTP status 500 becomes the failure code of the token call.
        assertEquals(Integer.valueOf(500), token.await().failedCode);
    }
}
