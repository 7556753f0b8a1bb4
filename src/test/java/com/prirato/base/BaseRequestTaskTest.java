/*
 * Checks BaseRequestTask, which posts its parameters to the configured domain and answers either a
 * config string or a failure code. Each test starts a LocalServer, queues canned answers on it and
 * runs the task on the shared ThreadManager. The request helper then blocks until the callback has
 * answered. After that the test reads the answer's result or failure code and, where needed, the
 * body the server received.
 */
package com.prirato.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.prirato.base.api.BaseRequestTask;
import com.prirato.base.api.ConfigManager;
import com.prirato.base.core.CommonHelper;
import com.prirato.base.roxhttp.ThreadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Fission;
import testsupport.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class BaseRequestTaskTest {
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
     * Because the helper waits on the answer before returning, every assertion after a call sees
     * the callback's final state.
     */
    private Fission.Answer<String> request(String params) throws InterruptedException {
        Fission.Answer<String> answer = new Fission.Answer<>();
        ThreadManager.getInstance().addTask(new BaseRequestTask(ConfigManager.getInstance(), params, answer));
        return answer.await();
    }

    @Test
    public void request_postsParamsAndAnswersTheConfigString() throws Exception {
        server.enqueue(200, "{\"\":{\"\":\"cfg\"}}");
        Fission.Answer<String> answer = request("scene=home");

        assertEquals("cfg", answer.result);
        assertNull(answer.failedCode);
        assertEquals("scene=home", Fission.posted(server).getString(""));
    }

    @Test
    public void badAnswers_failWithTheirCodes() throws Exception {
        // Each row holds an HTTP status, a body and the expected code. A 500 gives 5900. A zero
        // value or an empty body gives 5910. A body that does not parse gives 5911. Any other
        // server code, such as 7, is passed on unchanged.
        String[][] cases = {
                {"500", "", "5900"},
                {"200", "{\"\":0}", "5910"},
                {"200", "", "5910"},
                {"200", "not json", "5911"},
                {"200", "{\"\":7}", "7"},
        };
        for (String[] c : cases) {
            server.enqueue(Integer.parseInt(c[0]), c[1]);
            // The row's body is the assertion message, so a failing row names its own case.
            assertEquals(c[1], Integer.valueOf(c[2]), request("scene=home").failedCode);
        }
    }

    @Test
    public void emptyParamsOrNoDomain_failWith5901WithoutRequest() throws Exception {
        assertEquals(Integer.valueOf(5901), request("").failedCode);
        // With the domain setting cleared, the task must fail with 5901 before sending anything,
        // just as it does for empty parameters.
        Fission.setMetaData(CommonHelper.DOMAIN_META_DATA, null);
        assertEquals(Integer.valueOf(5901), request("scene=home").failedCode);
        // A null here shows that neither failing call reached the server.
        assertNull(server.takeRequest(1));
    }
}
