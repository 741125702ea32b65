/*
 * Robolectric tests for FragmentControlActivity, the shell holding the city, forecast, route and
 * settings fragments. They cover tab switching, pressing back twice to exit, device login and the
 * launch report, the typhoon badge and its poll, the update prompt through a store or a download,
 * and the map style popup. launch builds a started shell from an optional intent, and shown tells
 * whether a fragment in the layout is hidden. Tests that wait on server replies pass conditions to
 * ServerRule.waitFor and count entries in rule.server.requests. Preferences written through
 * SpUtils persist across launches within a test, which the update and map style tests depend on.
 */
package com.example.testandroid.androidapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.ServerRule;
import com.example.testandroid.androidapp.utils.SpUtils;

import java.time.Duration;

import localserver.LocalServer;
import localserver.ShellEndpoints;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragmentControlActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * With a null intent, Robolectric supplies its default launch intent.
     */
    private static FragmentControlActivity launch(Intent intent) {
        return Robolectric.buildActivity(FragmentControlActivity.class, intent).setup().get();
    }

    /**
     * Reads the fragment's hidden state, which reflects show and hide transactions rather than
     * view visibility; an id with no fragment causes a NullPointerException.
     */
    private static boolean shown(FragmentControlActivity shell, int id) {
        return !shell.getSupportFragmentManager().findFragmentById(id).isHidden();
    }

    @Test
    public void tabsSwitchBetweenCityForecastRouteAndSettings() {
        FragmentControlActivity shell = launch(null);
        // The shell opens on the city fragment, and the selected tab's button is disabled.
        assertTrue(shown(shell, R.id.fragement_city));
        assertFalse(shell.findViewById(R.id.ib_main_city).isEnabled());

        // Each row pairs a tab button with its fragment; city comes last, so the loop ends back in
        // the starting state.
        int[][] tabs = {{R.id.ib_main_forecast, R.id.fragement_forecast}, {R.id.ib_main_route, R.id.fragement_route},
                {R.id.ib_main_set, R.id.fragement_set}, {R.id.ib_main_city, R.id.fragement_city}};
        for (int[] tab : tabs) {
            shell.findViewById(tab[0]).performClick();
            // Fragment transactions commit on the main looper, so the looper is idled before
            // visibility is checked.
            shadowOf(Looper.getMainLooper()).idle();
            for (int[] other : tabs) {
                // Rows are compared by reference, so only the clicked row's fragment is expected
                // to be shown.
                assertEquals(other == tab, shown(shell, other[1]));
            }
            assertFalse(shell.findViewById(tab[0]).isEnabled());
        }
    }

    @Test
    public void backTwiceExits() {
        FragmentControlActivity shell = launch(null);
        // The first back press only shows the toast; the second, checked below, finishes the
        // shell.
        shell.onBackPressed();
        assertEquals("再次点击返回键退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(shell.isFinishing());
        shell.onBackPressed();
        assertTrue(shell.isFinishing());
    }

    @Test
    public void deviceLoginStoresTheKeyTheServerGave() throws Exception {
        final FragmentControlActivity shell = launch(null);
        // An empty default means the server's key has not been stored yet.
        ServerRule.waitFor(() -> !"".equals(SpUtils.getString(shell, "userKey", "")));
        String userId = SpUtils.getString(shell, "userId", "");
        assertFalse(userId.isEmpty());
        // The stored key must equal what ShellEndpoints derives from the stored user id and the
        // platform "Android".
        assertEquals(ShellEndpoints.keyFor(userId, "Android"), SpUtils.getString(shell, "userKey", ""));
        // asked for the phone permission, the launch is reported once, after the answer
        ServerRule.waitFor(() -> launchReports() > 1);
        // Waiting on a condition that should never become true gives a late duplicate report time
        // to arrive before the count is checked for exactly one.
        assertEquals(1, launchReports());
    }

    /**
     * Counts client-info requests whose operatetype is "lanch".
     */
    private int launchReports() {
        int count = 0;
        for (LocalServer.Request request : rule.server.requests) {
            if (request.path.equals("/security/clientinfo") && "lanch".equals(request.params.get("operatetype"))) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void unreadTyphoonShowsTheBadgeAndThePollGoesOnAfterAStop() throws Exception {
        ActivityController<FragmentControlActivity> controller = Robolectric.buildActivity(FragmentControlActivity.class).setup();
        final FragmentControlActivity shell = controller.get();
        // The badge becomes visible only after the typhoon reply is handled.
        ServerRule.waitFor(() -> shell.findViewById(R.id.iv_alert).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, shell.findViewById(R.id.iv_alert).getVisibility());

        // A full stop and restart checks that polling continues after the shell has been stopped.
        controller.pause().stop().restart().start().resume();
        int polls = typhoonPolls();
        // Two minutes of main-looper time run any delayed poll; the count taken just before means
        // only new polls satisfy the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        ServerRule.waitFor(() -> typhoonPolls() > polls);
        assertTrue(typhoonPolls() > polls);
    }

    private int typhoonPolls() {
        int count = 0;
        for (LocalServer.Request request : rule.server.requests) {
            if (request.path.equals("/typhtime")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void updatePromptLeadsToTheStoreAndCancelIsRemembered() throws Exception {
        // Registering an activity for the market intent lets the package manager resolve it, which
        // is what selects the store path.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "StoreActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName())), store);
        FragmentControlActivity shell = launch(null);
        // The update prompt appears only after the server's version reply.
        ServerRule.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertTrue(message.getText().toString().contains("新增航线天气剖面"));
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Intent market = shadowOf(shell).getNextStartedActivity();
        assertEquals("market://details?id=" + shell.getPackageName(), market.getDataString());

        // reset clears the latest dialog, so the next wait sees only the dialog from the new
        // launch.
        ShadowDialog.reset();
        shell = launch(null);
        ServerRule.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        // Cancel stores update_time, and the third launch below shows no prompt while that value
        // is set.
        assertFalse(SpUtils.getString(shell, "update_time", "").isEmpty());

        ShadowDialog.reset();
        launch(null);
        // Two seconds of looper time, followed by a wait on a condition that never holds, gives a
        // delayed prompt its chance to appear before the check that none did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ServerRule.waitFor(() -> false);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Without a store the update is downloaded, through the server setting, once storage may be written. */
    @Test
    public void withoutAStoreTheUpdateIsDownloaded() throws Exception {
        // No store is registered in this test, so the positive button takes the download path.
        FragmentControlActivity shell = launch(null);
        ServerRule.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(shell).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // The grant is delivered by calling the callback with the request's own code, as the
        // system would after the user answers.
        shell.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The shell saves its DownloadManager id under downloadId, and the test uses it to find
        // the enqueued request.
        long id = SpUtils.getLong(shell, "downloadId", -1L);
        DownloadManager downloads = (DownloadManager) shell.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request download = shadowOf(downloads).getRequest(id);
        // The APK is fetched from the local server's address, not a fixed host.
        assertEquals(rule.server.url() + "/download/androidapp.apk", shadowOf(download).getUri().toString());

        // once it completes, the package, signed as this app is, goes to the installer
        shadowOf(download).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Giving the installed package and the downloaded archive the same signature makes them
        // match when the shell compares them.
        Signature[] signatures = {new Signature("0102")};
        shadowOf(shell.getPackageManager()).getInternalMutablePackageInfo(shell.getPackageName()).signatures = signatures;
        PackageInfo archive = new PackageInfo();
        archive.packageName = shell.getPackageName();
        archive.signatures = signatures;
        // The archive info is registered at the download's destination path, so reading the
        // package archive there returns it.
        shadowOf(shell.getPackageManager()).setPackageArchiveInfo(shadowOf(download).getDestination().getPath(), archive);
        // This broadcast carries the download id, as DownloadManager's completion broadcast does.
        shell.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        // The install intent is recorded on the application rather than on the shell, so it is
        // read from there.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        ServerRule.leaveProcess(shell, install);
    }

    @Test
    public void mapStyleChosenAfterTheGuideIsSavedAndApplied() {
        // showMapStyle is the extra GuideActivity sets when the guide is entered.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentControlActivity.class);
        intent.putExtra("showMapStyle", true);
        FragmentControlActivity shell = launch(intent);
        // The popup opens on window focus, which the test supplies by hand.
        shell.onWindowFocusChanged(true);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        // The rows' clicks are debounced until the main looper runs.
        for (int row : new int[]{R.id.rl_two_dimen, R.id.rl_map_normal, R.id.btn_confirm}) {
            popup.getContentView().findViewById(row).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Choosing the two-dimension row and the normal map row stores 1 under both keys.
        assertEquals(1, SpUtils.getInt(shell, "modelStyle", 0));
        assertEquals(1, SpUtils.getInt(shell, "mapStyle", 0));

        // A fresh launch reads the saved styles: the route fragment is shown and its map uses the
        // normal type.
        shell = launch(null);
        assertTrue(shown(shell, R.id.fragement_route));
        com.amap.api.maps.MapView mapView = shell.findViewById(R.id.mapView);
        assertEquals(AMap.MAP_TYPE_NORMAL, mapView.getMap().getMapType());
    }
}
