/*
 * Checks two things the application does at start under Robolectric. A stored version code below
 * the build's makes onCreate turn the guide flag back on and store the new code. With a stored
 * userId, an activity going to the foreground and then the background reports each move to the
 * local server's clientinfo path. ServerRule provides that server and resets the static state
 * first.
 */
package com.example.testandroid.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.example.testandroid.androidapp.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void versionRiseShowsTheGuideAgain() {
        // Version code 0 is stored so the build's code counts as a rise, and the guide flag is
        // cleared so the assertion can only pass if onCreate sets it again.
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        SpUtils.putInt(app, "versioncode", 0);
        SpUtils.putBoolean(app, "isShowGuide", false);

        // onCreate is called by hand so it reads the values stored just above.
        app.onCreate();

        assertTrue(SpUtils.getBoolean(app, "isShowGuide", false));
        assertEquals(1, SpUtils.getInt(app, "versioncode", 0));
        assertTrue(MyApplication.bitmapCache.maxSize() > 0);
    }

    @Test
    public void foregroundAndBackgroundAreReportedForAStoredUser() throws Exception {
        SpUtils.putString(RuntimeEnvironment.getApplication(), "userId", "device-1");
        // setup() takes the activity to resumed; pause and stop then send it to the background.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        controller.pause().stop();

        final List<String> reported = new ArrayList<>();
        // Requests arrive on server threads, so waitFor polls; the list is rebuilt on each pass,
        // so a request is never counted twice.
        ServerRule.waitFor(() -> {
            reported.clear();
            for (LocalServer.Request request : rule.server.requests) {
                if (request.path.equals("/security/clientinfo") && "device-1".equals(request.params.get("pid"))) {
                    reported.add(request.params.get("operatetype"));
                }
            }
            return reported.size() == 2;
        });
        assertTrue(reported.contains("enterforeground"));
        assertTrue(reported.contains("enterbackgroud"));
    }
}
