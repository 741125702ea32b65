/*
 * Robolectric tests for the splash screen's location-permission flow and for which screen it opens
 * next. Shadows fake the granted state and whether a rationale should be shown. launch builds a
 * fresh SplashActivity, answer feeds a result for its last permission request back into it, and
 * nextScreen advances the main looper so that the delayed start of the next screen fires. Each
 * dialog's text is read from the latest dialog to tell which message the splash chose.
 */
package com.example.testandroid.androidapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.ServerRule;
import com.example.testandroid.androidapp.utils.SpUtils;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static final String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;

    @Rule
    public ServerRule rule = new ServerRule();

    private static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static String nextScreen(SplashActivity splash) {
        // This runs tasks posted up to 2500 ms ahead; if the splash waited longer, no activity
        // would be started and getComponent would fail on null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    private static void rationale(boolean show) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(LOCATION, show);
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }

    private static void answer(SplashActivity splash, int result) {
        // This checks that the last request asked for fine location, then reuses its requestCode
        // so the activity treats the answer as a reply to its own request.
        assertEquals(LOCATION, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode,
                new String[]{LOCATION}, new int[]{result});
    }

    @Test
    public void grantedGoesToTheGuideOnFirstLaunchThenToTheShell() {
        // Granting before launch means the splash makes no request; with the guide flag unset, the
        // first launch goes to the guide.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        assertEquals(GuideActivity.class.getName(), nextScreen(launch()));

        // Once isShowGuide is false, the same granted launch skips the guide and opens the shell
        // screen.
        SpUtils.putBoolean(RuntimeEnvironment.getApplication(), "isShowGuide", false);
        assertEquals(FragmentControlActivity.class.getName(), nextScreen(launch()));
    }

    @Test
    public void answerToTheRequestIsRouted() {
        SplashActivity splash = launch();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        answer(splash, PackageManager.PERMISSION_GRANTED);
        assertEquals(GuideActivity.class.getName(), nextScreen(splash));

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(LOCATION);
        splash = launch();
        // With the rationale on, a denial brings up the deny dialog, and its positive button
        // finishes the splash.
        rationale(true);
        answer(splash, PackageManager.PERMISSION_DENIED);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.permission_deny), dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertTrue(splash.isFinishing());

        // With the rationale off, the denial gets the other dialog, whose message starts with the
        // ask prefix.
        rationale(false);
        splash = launch();
        answer(splash, PackageManager.PERMISSION_DENIED);
        assertTrue(dialogMessage().startsWith(RuntimeEnvironment.getApplication().getString(R.string.permission_ask_prefix)));
    }

    @Test
    public void rationaleDialogOpenAsksAgainAndCloseIsADenial() {
        // The rationale is set before launch, so the splash opens its explanation dialog instead
        // of requesting at once; the positive button then makes the request, and the negative
        // button leads to the deny message.
        rationale(true);
        SplashActivity splash = launch();
        assertTrue(dialogMessage().endsWith(RuntimeEnvironment.getApplication().getString(R.string.permission_location)));
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertEquals(LOCATION, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);

        splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.permission_deny), dialogMessage());
    }
}
