/*
 * Walks DistrictHelper down three levels through its callback. Each reported list is recorded as
 * its level, a colon and the names. The main looper is idled after every step, so the callback has
 * run before the next selection.
 */
package com.example.testandroid.androidapp.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.testandroid.androidapp.data.SearchPointInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DistrictHelperTest {

    @Test
    public void walksCountryToProvinceToCity() {
        final List<String> shown = new ArrayList<>();
        DistrictHelper helper = new DistrictHelper(RuntimeEnvironment.getApplication());
        helper.setCallback(new DistrictHelper.DistrictCallback() {
            @Override
            public void onDistrictsLoaded(int level, List<SearchPointInfo.DataBean> districts) {
                StringBuilder names = new StringBuilder(level + ":");
                for (SearchPointInfo.DataBean d : districts) names.append(d.getName()).append(' ');
                shown.add(names.toString().trim());
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1 at level 0 picks the second province listed, whose cities arrive under level 0.
        helper.selectDistrict(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Index 0 at level 1 picks the first of those cities, whose districts arrive under level
        // 1.
        helper.selectDistrict(1, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("-9999:广东省 四川省 浙江省", shown.get(0));
        assertEquals("0:成都市 绵阳市", shown.get(1));
        assertEquals("1:锦江区 武侯区", shown.get(2));
    }
}
