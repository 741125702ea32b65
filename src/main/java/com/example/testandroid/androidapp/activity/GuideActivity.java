/*
 * Shows a four-page introduction pager and highlights the indicator view for the current page. On
 * the last page it swaps the indicator row for an enter button. The skip and enter buttons both
 * open FragmentControlActivity, asking it to show the map-style chooser, and mark the guide as
 * seen in preferences.
 */
package com.example.testandroid.androidapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.adapter.BitmapPagerAdapter;
import com.example.testandroid.androidapp.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.vp_guide)
    ViewPager vpGuide;
    @BindView(R.id.btn_skip)
    Button btnSkip;
    @BindView(R.id.view1)
    View view1;
    @BindView(R.id.view2)
    View view2;
    @BindView(R.id.view3)
    View view3;
    @BindView(R.id.view4)
    View view4;
    @BindView(R.id.ll_dots)
    LinearLayout llDots;
    @BindView(R.id.btn_enter)
    Button btnEnter;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;

    /**
     * One new ImageView per guide image, handed to the adapter together with guideImages.
     */
    List<ImageView> dotViews;

    /**
     * Indicator views view1 to view4 in page order. onPageSelected indexes them up to
     * guideImages.length, so both must keep four entries.
     */
    List<View> pageViews;
    int[] guideImages = {R.drawable.loading_1, R.drawable.loading_2, R.drawable.loading_3, R.drawable.loading_4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);
        // The first indicator starts selected because ViewPager does not call onPageSelected for
        // the initial page.
        view1.setSelected(true);
        dotViews = new ArrayList(guideImages.length);
        pageViews = new ArrayList<View>(guideImages.length);
        pageViews.add(view1);
        pageViews.add(view2);
        pageViews.add(view3);
        pageViews.add(view4);
        for (int i = 0; i < guideImages.length; i++) {
            ImageView imageView = new ImageView(this);
            dotViews.add(imageView);
        }
        BitmapPagerAdapter adapter = new BitmapPagerAdapter(this, dotViews, guideImages);
        vpGuide.setAdapter(adapter);
        vpGuide.addOnPageChangeListener(this);
        // Clears the ACache store; any exception is swallowed so the guide still opens.
        try {
            org.afinal.simplecache.ACache.get(this).clear();
        } catch (Exception e) {

        }
    }

    @OnClick({R.id.btn_skip, R.id.btn_enter})
    public void addEnter() {
        // Both buttons land here. finish() only schedules the close, so the isShowGuide write
        // after it still runs.
        Intent intent = new Intent(this, FragmentControlActivity.class);
        intent.putExtra("showMapStyle", true);
        startActivity(intent);
        finish();
        SpUtils.putBoolean(this, "isShowGuide", false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < guideImages.length; i++) {
            if (i == position) {
                pageViews.get(i).setSelected(true);
            } else {
                pageViews.get(i).setSelected(false);
            }
        }
        // Position 3 is the last page only while guideImages has four entries.
        if (position == 3) {
            //改变按钮显示
            llDots.setVisibility(View.GONE);
            btnEnter.setVisibility(View.VISIBLE);
        } else {
            llDots.setVisibility(View.VISIBLE);
            btnEnter.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
