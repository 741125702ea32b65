/*
 * Checks HttpClient against a local server started on a free port for each test and stopped after
 * it. Both tests set the "server" preference before sending. The first test's URL names another
 * host, so the expected key can only come back if the request reached the server from that
 * setting. The shared callback stores either the reply text or the exception, and waitForReply
 * polls for either one.
 */
package com.example.testandroid.androidapp.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.testandroid.androidapp.MyApplication;
import com.example.testandroid.androidapp.data.UserInfo;
import com.example.testandroid.androidapp.utils.SpUtils;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import localserver.LocalServer;
import localserver.ShellEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    private LocalServer server;
    /**
     * One slot for the reply text; null means no success has arrived yet, which is what the wait
     * loop and the failure test check.
     */
    private final String[] reply = new String[1];
    private Exception failure;

    private final ResponseCallback callback = new ResponseCallback() {
        @Override
        public void onSuccess(String response) {
            reply[0] = response;
        }

        @Override
        public void onFailure(Exception e) {
            failure = e;
        }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; server.url() then reports the one in use.
        server = LocalServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits up to 500 passes of 10 ms, about 5 s, and idles the main looper on each pass so
     * callbacks posted to the main thread can run.
     */
    private void waitForReply() throws InterruptedException {
        for (int i = 0; i < 500 && reply[0] == null && failure == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void getKeyGoesToTheServerSettingAndParsesTheKey() throws Exception {
        MyApplication app = MyApplication.getInstance();
        SpUtils.putString(app, "server", server.url());
        Map<String, String> params = new HashMap<>();
        params.put("pid", "device-42");
        params.put("version", "2.0.1");
        params.put("type", "Android");

        HttpClient.post("http://api.example/security/getkey", params, callback);
        waitForReply();

        UserInfo userInfo = JsonParser2.parseUserInfo(reply[0]);
        assertNotNull(reply[0]);
        assertEquals(0, userInfo.getStatus_code());
        // The key must match what ShellEndpoints derives from the same pid and type that were
        // sent.
        assertEquals(ShellEndpoints.keyFor("device-42", "Android"), userInfo.getData().getKey());
    }

    @Test
    public void aFailedRequestReachesOnFailure() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket yields a port that was free a moment ago, so a
        // connection there should be refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        SpUtils.putString(MyApplication.getInstance(), "server", "http://127.0.0.1:" + closedPort);

        HttpClient.get("http://api.example/typhtime", callback);
        waitForReply();

        // A refused connection must end in onFailure alone, never also in onSuccess.
        assertTrue(failure != null && reply[0] == null);
    }
}
