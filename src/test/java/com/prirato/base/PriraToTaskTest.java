/*
 * Checks the PriraToTask calls, each of which posts to the server and parses the answer into a
 * task bean. start points the SDK at a LocalServer and sets the user id to u1. lastParam reads
 * back the last parameter of each posted body, which shows the tests which optional values were
 * sent. The final test swaps in a bare ConfigManager that holds only a context, and every call
 * must then answer -1 before it returns.
 */
package com.prirato.base;

import static org.junit.Assert.assertEquals;

import com.prirato.base.api.ConfigManager;
import com.prirato.base.bean.task.RecentDaysTaskBean;
import com.prirato.base.bean.task.TaskCoinsBean;
import com.prirato.base.bean.task.TaskConfigBean;
import com.prirato.base.bean.task.TaskCountBean;
import com.prirato.base.bean.task.TaskRewardedBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import testsupport.Fission;
import testsupport.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class PriraToTaskTest {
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
        // u1 is the id that queryAllTasks is seen to send as its last parameter.
        PriraTo.setUserId("u1");
    }

    /** The value under the "" key of the posted body: the last parameter put. */
    private String lastParam() throws Exception {
        return Fission.posted(server).optString("");
    }

    @Test
    public void queryAllTasks() throws Exception {
        start();
        // The answer wraps a list of task objects whose task_id, name and coins fields map onto
        // the bean's getters.
        server.enqueue(200, "{\"\":[{\"task_id\":\"t1\",\"name\":\"Sign in\",\"coins\":10}]}");
        Fission.Answer<List<TaskConfigBean>> answer = new Fission.Answer<>();
        PriraToTask.queryAllTasks(answer);
        TaskConfigBean task = answer.await().result.get(0);
        assertEquals("t1", task.getTaskId());
        assertEquals("Sign in", task.getName());
        assertEquals(10, task.getCoins());
        assertEquals("u1", lastParam());
    }

    @Test
    public void startGetTodayCoins() throws Exception {
        start();
        server.enqueue(200, "{\"\":{\"coins\":30}}");
        Fission.Answer<TaskCoinsBean> answer = new Fission.Answer<>();
        PriraToTask.startGetTodayCoins(answer);
        assertEquals(30, answer.await().result.getCoins());
    }

    @Test
    public void startMultiplyTask() throws Exception {
        start();
        server.enqueue(200, "{\"\":{\"coins\":20,\"total_coins\":120}}");
        Fission.Answer<TaskRewardedBean> answer = new Fission.Answer<>();
        // The multiplier 2 is the last parameter sent.
        PriraToTask.startMultiplyTask("t1", "a1", 2, answer);
        assertEquals(120, answer.await().result.getTotalCoins());
        assertEquals(20, answer.result.getCoins());
        assertEquals("2", lastParam());
    }

    @Test
    public void startQueryRecentDayTasksSendsOnlyPositiveValues() throws Exception {
        start();
        server.enqueue(200, "{\"\":{\"days\":3,\"counts\":[1,0,2]}}");
        Fission.Answer<RecentDaysTaskBean> answer = new Fission.Answer<>();
        // With 8, 1 and 3 all positive, all three are sent, so 3 comes last.
        PriraToTask.startQueryRecentDayTasks("1700000000", 8, 1, 3, answer);
        assertEquals(3, answer.await().result.getDays());
        assertEquals(Arrays.asList(1, 0, 2), answer.result.getCounts());
        assertEquals("3", lastParam());

        // Each row holds three ints. With 8, 0, 0 only the 8 is sent. With all zeros or all
        // negatives none is sent, so the timestamp stays last. These calls are never awaited,
        // because only the posted body matters.
        int[][] cases = {{8, 0, 0}, {0, 0, 0}, {-8, -1, -3}};
        String[] expected = {"8", "1700000000", "1700000000"};
        for (int i = 0; i < cases.length; i++) {
            PriraToTask.startQueryRecentDayTasks("1700000000", cases[i][0], cases[i][1], cases[i][2],
                    new Fission.Answer<>());
            assertEquals(expected[i], lastParam());
        }
    }

    @Test
    public void startQueryTaskCountInfo() throws Exception {
        start();
        server.enqueue(200, "{\"\":{\"task_id\":\"t1\",\"count\":3}}");
        Fission.Answer<TaskCountBean> answer = new Fission.Answer<>();
        // The value 1000 follows the task id as the last parameter.
        PriraToTask.startQueryTaskCountInfo("t1", 1000, answer);
        assertEquals(3, answer.await().result.getCount());
        assertEquals("t1", answer.result.getTaskId());
        assertEquals("1000", lastParam());
    }

    @Test
    public void startSubmitTaskSendsFromAndToOnlyWhenSet() throws Exception {
        start();
        server.enqueue(200, "{\"\":{\"coins\":5,\"total_coins\":105}}");
        Fission.Answer<TaskRewardedBean> answer = new Fission.Answer<>();
        // Here both optional values are set, so 5 is sent last.
        PriraToTask.startSubmitTask("t1", 2, 5, answer);
        assertEquals(105, answer.await().result.getTotalCoins());
        assertEquals("5", lastParam());

        // Integer.MIN_VALUE leaves the last value unsent, so 2 is last. Integer.MIN_VALUE with -1
        // leaves neither, so the task id is last.
        PriraToTask.startSubmitTask("t1", 2, Integer.MIN_VALUE, new Fission.Answer<>());
        assertEquals("2", lastParam());
        PriraToTask.startSubmitTask("t1", Integer.MIN_VALUE, -1, new Fission.Answer<>());
        assertEquals("t1", lastParam());
    }

    @Test
    public void serverAndHttpFailuresReachTheCallback() throws Exception {
        start();
        // The answers are served in order: code 7 goes to the submit call and HTTP 500 goes to the
        // coins call.
        server.enqueue(200, "{\"\":7}").enqueue(500, "");
        Fission.Answer<TaskRewardedBean> refused = new Fission.Answer<>();
        PriraToTask.startSubmitTask("t1", -1, -1, refused);
        assertEquals(Integer.valueOf(7), refused.await().failedCode);
        // The server code also becomes the failure message text.
        assertEquals("7", refused.failedMsg);
        Fission.Answer<TaskCoinsBean> broken = new Fission.Answer<>();
        PriraToTask.startGetTodayCoins(broken);
        assertEquals(Integer.valueOf(500), broken.await().failedCode);
    }

    @Test
    public void everyJobFailsAtOnceWithoutAddressOrKey() {
        // The fresh manager gets only a context, so it has no address and no key.
        ConfigManager.instance = null;
        ConfigManager.getInstance().context = RuntimeEnvironment.getApplication();
        Fission.Answer<List<TaskConfigBean>> tasks = new Fission.Answer<>();
        Fission.Answer<TaskCoinsBean> coins = new Fission.Answer<>();
        Fission.Answer<TaskRewardedBean> multiplied = new Fission.Answer<>();
        Fission.Answer<RecentDaysTaskBean> recent = new Fission.Answer<>();
        Fission.Answer<TaskCountBean> count = new Fission.Answer<>();
        Fission.Answer<TaskRewardedBean> submitted = new Fission.Answer<>();
        PriraToTask.queryAllTasks(tasks);
        PriraToTask.startGetTodayCoins(coins);
        PriraToTask.startMultiplyTask("t1", "a1", 2, multiplied);
        PriraToTask.startQueryRecentDayTasks("1", 8, 1, 3, recent);
        PriraToTask.startQueryTaskCountInfo("t1", 1000, count);
        PriraToTask.startSubmitTask("t1", 2, 5, submitted);
        // Nothing was awaited, so each answer must already hold -1 when its call returns.
        for (Fission.Answer<?> answer : Arrays.asList(tasks, coins, multiplied, recent, count, submitted)) {
            assertEquals(Integer.valueOf(-1), answer.failedCode);
        }
    }
}
