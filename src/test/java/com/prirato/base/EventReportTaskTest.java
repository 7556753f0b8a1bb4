/*
 * Checks EventReportTask, which reports one named event with a count to the configured domain and
 * answers true on success. A LocalServer answers each post. One test inspects the posted body. The
 * other feeds only failures and counts how many posts arrive, and how alike they are.
 */
package com.prirato.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.prirato.base.api.ConfigManager;
import com.prirato.base.api.EventReportTask;
import com.prirato.base.roxhttp.ThreadManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Fission;
import testsupport.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class EventReportTaskTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        Fission.start(server);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * The answer is returned without waiting, so the retry test can read requests while the task
     * keeps retrying.
     */
    private Fission.Answer<Boolean> report() {
        Fission.Answer<Boolean> answer = new Fission.Answer<>();
        ThreadManager.getInstance().addTask(
                new EventReportTask(ConfigManager.getInstance(), "level_up", 3, answer));
        return answer;
    }

    @Test
    public void report_postsTheEventToTheDomainAndAnswersTrue() throws Exception {
        server.enqueue(200, "{\"\":0}");
        Fission.Answer<Boolean> answer = report().await();

        assertEquals(Boolean.TRUE, answer.result);
        JSONObject body = Fission.posted(server);
        // The body carries the app's package name beside a list that holds exactly the one
        // reported event.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), body.getString("package_name"));
        JSONArray events = body.getJSONArray("");
        assertEquals(1, events.length());
        assertNotNull(events.getJSONObject(0).opt(""));
    }

    @Test
    public void failingPosts_areRetriedTwiceForOneBodyThenStop() throws Exception {
        // Four failures are queued although three posts are expected, so a fourth post would still
        // be answered and then caught by the final null check.
        for (int i = 0; i < 4; i++) {
            server.enqueue(500, "");
        }
        report();

        // The first post and both retries must carry identical bodies.
        String first = server.takeRequest(5).body;
        for (int i = 0; i < 2; i++) {
            LocalServer.Request retry = server.takeRequest(5);
            assertNotNull("retry " + (i + 1), retry);
            assertEquals(first, retry.body);
        }
        // No further post arrives after the two retries.
        assertNull(server.takeRequest(2));
    }
}
