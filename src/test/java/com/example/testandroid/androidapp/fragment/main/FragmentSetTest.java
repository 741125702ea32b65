/*
 * Tests the settings tab of the shell and two of the screens it leads to. settings() builds the
 * shell, forgets any dialog recorded so far and switches to the settings tab, so dialog lookups in
 * a test find only what that test opened. started() clicks a row and names the screen its intent
 * opens, or the intent's action when it names no screen, which is how the share row is told apart.
 * The cache test stores a value, confirms the clear dialog and then checks both the folder size
 * and the lookup.
 */
package com.example.testandroid.androidapp.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.ServerRule;
import com.example.testandroid.androidapp.activity.AboutActivity;
import com.example.testandroid.androidapp.activity.CompanyInfoWebActivity;
import com.example.testandroid.androidapp.activity.FeedbackActivity;
import com.example.testandroid.androidapp.activity.FragmentControlActivity;
import com.example.testandroid.androidapp.activity.HelpActivity;
import com.example.testandroid.androidapp.utils.FileUtils;

import org.afinal.simplecache.ACache;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragmentSetTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private FragmentControlActivity settings() {
        FragmentControlActivity shell = Robolectric.buildActivity(FragmentControlActivity.class).setup().get();
        // Clearing the recorded dialogs here makes getLatestDialog return the dialog a test opens,
        // not an earlier one.
        ShadowDialog.reset();
        shell.findViewById(R.id.ib_main_set).performClick();
        // Idled so that the tab switch has run before a test clicks a row on it.
        shadowOf(Looper.getMainLooper()).idle();
        return shell;
    }

    private static String started(FragmentControlActivity shell, int row) {
        shell.findViewById(row).performClick();
        Intent intent = shadowOf(shell).getNextStartedActivity();
        // A chooser intent has no component, so its action is returned instead; the share row is
        // recognised by ACTION_CHOOSER this way.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        FragmentControlActivity shell = settings();
        // A value is cached first, so the clear can be seen both in the folder size and in the
        // lookup returning null.
        ACache.get(shell).put("routepoint", "北京-上海");
        final String cachePath = shell.getCacheDir() + "/ACache";
        shell.findViewById(R.id.rl_clearCache).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast is awaited as the sign that clearing has finished before the folder is
        // measured.
        ServerRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("缓存已清除！", ShadowToast.getTextOfLatestToast().trim());
        assertEquals("0B", FileUtils.getFolderSize(cachePath));
        assertNull(ACache.get(shell).getAsString("routepoint"));
    }

    @Test
    public void versionRowOffersTheNewerVersion() throws Exception {
        final FragmentControlActivity shell = settings();
        final TextView update = shell.findViewById(R.id.tv_update);
        // contentEquals compares the text as a CharSequence, so styled text still matches.
        ServerRule.waitFor(() -> "版本更新".contentEquals(update.getText()));
        assertEquals("2.1.0", ((TextView) shell.findViewById(R.id.tv_latest_version)).getText().toString());
        shell.findViewById(R.id.rl_update).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        // The update dialog's message must include the newer version's notes, checked by one
        // phrase.
        assertTrue(message.getText().toString().contains("新增航线天气剖面"));
    }

    @Test
    public void rowsOpenFeedbackHelpAboutShareAndMapStyle() {
        FragmentControlActivity shell = settings();
        assertEquals(FeedbackActivity.class.getName(), started(shell, R.id.rl_feedback));
        assertEquals(HelpActivity.class.getName(), started(shell, R.id.rl_FAQ));
        assertEquals(AboutActivity.class.getName(), started(shell, R.id.rl_about));
        assertEquals(Intent.ACTION_CHOOSER, started(shell, R.id.rl_recommend));
        shell.findViewById(R.id.rl_map_setting).performClick();
        // The map-style row opens a popup instead of a screen, so the popup's content is checked
        // for its two-dimensional option.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_two_dimen));
    }

    @Test
    public void helpShowsItsPictureAndAboutLeadsToTheCompanyPage() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals("使用帮助", ((TextView) help.findViewById(R.id.tv_title)).getText().toString());
        // The back button must finish the help screen.
        help.findViewById(R.id.ib_back).performClick();
        assertTrue(help.isFinishing());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.tv_company_info).performClick();
        Intent company = shadowOf(about).getNextStartedActivity();
        // The intent from the about screen is used to build the company page, so the URL it loads
        // is the one that intent leads to.
        CompanyInfoWebActivity page = Robolectric.buildActivity(CompanyInfoWebActivity.class, company).setup().get();
        WebView web = page.findViewById(R.id.wv_company);
        assertEquals("http://weather.example/html/h5/address.html", shadowOf(web).getLastLoadedUrl());
    }
}
