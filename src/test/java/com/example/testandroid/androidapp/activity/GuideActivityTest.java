/*
 * Single Robolectric test for GuideActivity: creating it clears the cached route points, it pages
 * through four screens and shows the enter button only on the last, and entering starts the shell
 * with showMapStyle and turns isShowGuide off.
 */
package com.example.testandroid.androidapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.ServerRule;
import com.example.testandroid.androidapp.utils.SpUtils;

import org.afinal.simplecache.ACache;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void enterOnTheLastPageOpensTheShellWithTheMapStylePopup() {
        // A cached value is planted first so the null check after creation shows that the guide
        // removes it.
        ACache.get(RuntimeEnvironment.getApplication()).put("routepoint", "cached");
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertNull(ACache.get(guide).getAsString("routepoint"));

        ViewPager pager = guide.findViewById(R.id.vp_guide);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.GONE, guide.findViewById(R.id.btn_enter).getVisibility());
        // Index 3 is the last of the four pages; idling the looper lets the page change handler
        // update the button and the dots.
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.btn_enter).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.ll_dots).getVisibility());

        guide.findViewById(R.id.btn_enter).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(FragmentControlActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("showMapStyle", false));
        // The default is true, so false shows the guide wrote the flag.
        assertFalse(SpUtils.getBoolean(guide, "isShowGuide", true));
    }
}
