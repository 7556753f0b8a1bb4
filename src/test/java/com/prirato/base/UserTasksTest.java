/*
 * Checks the account runnables that the host queues on ThreadManager, each of which posts through
 * the shared SessionHolder to a LocalServer. setUp clears the SessionHolder singleton and the kept
 * country code, and stores a fixed Android id, dev-1. The run helper queues a task, waits for its
 * callback, then checks the last parameter of the posted body. Successful logins set the user id
 * and country code on PriraTo and the id on the holder. Failed logins leave all three unset.
 */
package com.prirato.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.provider.Settings;

import com.prirato.base.api.GuestLoginRunnable;
import com.prirato.base.api.LoginUserRunnable;
import com.prirato.base.api.LoginWithTokenRunnable;
import com.prirato.base.api.SessionHolder;
import com.prirato.base.api.SubmitTaskRunnable;
import com.prirato.base.api.UserIdActionTask;
import com.prirato.base.api.UserInfoByIdTask;
import com.prirato.base.api.UserInfoQueryTask;
import com.prirato.base.bean.user.ROXUserInfo;
import com.prirato.base.roxhttp.ThreadManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import testsupport.Fission;
import testsupport.Fission.Answer;
import testsupport.LocalServer;

/** The account runnables, run by the host on ThreadManager. */
@RunWith(RobolectricTestRunner.class)
public class UserTasksTest {
    private LocalServer server;
    private SessionHolder holder;

    @Before
    public void setUp() throws Exception {
        // Clearing the holder and country code here, and the country code again in tearDown, keeps
        // one test's login from changing the next.
        SessionHolder.instance = null;
        PriraTo.setCountryCode(null);
        server = new LocalServer();
        Application app = Fission.start(server);
        // The Robolectric settings store now holds dev-1, which the device lookups send.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        holder = SessionHolder.getInstance();
    }

    @After
    public void tearDown() {
        server.close();
        PriraTo.setCountryCode(null);
    }

    /** Runs the task as the host does and answers its callback; "" of the posted body holds the last param. */
    private <T> Answer<T> run(Runnable task, Answer<T> answer, String lastParam) throws Exception {
        ThreadManager.getInstance().addTask(task);
        answer.await();
        // The request is read only after the callback answers, and its body must parse as JSON.
        assertEquals(lastParam, new JSONObject(server.takeRequest(5).body).optString(""));
        return answer;
    }

    @Test
    public void logins_keepIdAndCountryCode() throws Exception {
        server.enqueue(200, "{\"\":{\"id\":\"g1\",\"country_code\":\"DE\",\"name\":\"G\"}}");
        Answer<ROXUserInfo> guest = new Answer<>();
        // No country code kept yet: the locale's is sent
        run(new GuestLoginRunnable(holder, "acc", guest), guest, Locale.getDefault().getCountry());
        assertEquals("G", guest.result.getName());
        assertEquals("g1", PriraTo.getUserId());
        // The kept country code is sent by the next login, as the DE and FR expectations below
        // show.
        assertEquals("DE", PriraTo.getCountryCode());
        assertEquals("g1", holder.userId);

        server.enqueue(200, "{\"\":{\"id\":\"l2\",\"country_code\":\"FR\"}}");
        Answer<ROXUserInfo> login = new Answer<>();
        // The country code kept from the guest login, DE, is sent last.
        run(new LoginUserRunnable(holder, "acc", "key", login), login, "DE");
        assertEquals("l2", login.result.getId());
        assertEquals("l2", PriraTo.getUserId());
        assertEquals("FR", PriraTo.getCountryCode());

        server.enqueue(200, "{\"\":{\"id\":\"t3\",\"country_code\":\"JP\"}}");
        Answer<ROXUserInfo> token = new Answer<>();
        run(new LoginWithTokenRunnable(holder, "acc", "tok", token), token, "FR");
        assertEquals("t3", token.result.getId());
        assertEquals("t3", PriraTo.getUserId());
        assertEquals("JP", PriraTo.getCountryCode());
    }

    @Test
    public void loginFailures_keepNoId() throws Exception {
        // Each row holds a status, a body and a code. Code 7 passes through, a value that is not
        // an object gives 5910, a body that does not parse gives 5911, and HTTP 503 gives 5900.
        String[][] answers = {{"200", "{\"\":7}", "7"}, {"200", "{\"\":\"not an object\"}", "5910"},
                {"200", "oops", "5911"}, {"503", "", "5900"}};
        for (String[] answer : answers) {
            server.enqueue(Integer.parseInt(answer[0]), answer[1]);
            Answer<ROXUserInfo> guest = new Answer<>();
            run(new GuestLoginRunnable(holder, "acc", guest), guest, Locale.getDefault().getCountry());
            assertEquals(answer[1], Integer.valueOf(answer[2]), guest.failedCode);
        }
        // None of the failed logins kept an id or a country code.
        assertNull(PriraTo.getUserId());
        assertNull(PriraTo.getCountryCode());
        assertNull(holder.userId);
    }

    @Test
    public void submitTaskAndUserIdAction_answerTrueOnCodeZero() throws Exception {
        server.enqueue(200, "{\"\":0}");
        Answer<Boolean> submit = new Answer<>();
        // Code zero answers true, and the second argument, sk, is sent last.
        run(new SubmitTaskRunnable(holder, "acc", "sk", submit), submit, "sk");
        assertEquals(Boolean.TRUE, submit.result);

        server.enqueue(200, "{\"\":0}");
        Answer<Boolean> action = new Answer<>();
        run(new UserIdActionTask(holder, "u7", action), action, "u7");
        assertEquals(Boolean.TRUE, action.result);

        server.enqueue(200, "{\"\":7}");
        Answer<Boolean> failed = new Answer<>();
        // A nonzero code fails the action with that code and its text as the message.
        run(new UserIdActionTask(holder, "u7", failed), failed, "u7");
        assertEquals(Integer.valueOf(7), failed.failedCode);
        assertEquals("7", failed.failedMsg);
    }

    @Test
    public void userInfoByIdAndQuery() throws Exception {
        server.enqueue(200, "{\"\":{\"id\":\"d1\",\"name\":\"Dev\"}}");
        Answer<ROXUserInfo> byDevice = new Answer<>();
        // The device lookup sends the Android id set in setUp.
        run(new UserInfoByIdTask(holder, byDevice), byDevice, "dev-1");
        assertEquals("Dev", byDevice.result.getName());

        server.enqueue(200, "{\"\":{\"id\":\"u9\",\"name\":\"Nine\"}}");
        Answer<ROXUserInfo> byId = new Answer<>();
        run(new UserInfoQueryTask(holder, "u9", byId), byId, "u9");
        assertEquals("Nine", byId.result.getName());

        server.enqueue(200, "{\"\":{\"id\":\"d1\"}}");
        Answer<ROXUserInfo> noId = new Answer<>();
        // A null user id falls back to the Android id set in setUp.
        run(new UserInfoQueryTask(holder, null, noId), noId, "dev-1");
        assertEquals("d1", noId.result.getId());
    }
}
