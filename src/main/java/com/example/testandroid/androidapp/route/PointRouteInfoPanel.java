/*
 * Fills one shared panel that shows data for a single route point and returns its header view for
 * the caller to display. The constructor inflates a header view and four page views, binds every
 * TextView and ImageView once, and wires a ViewPager whose adapter hands back those same four
 * views. fillPointInfo then writes satellite values, model values from hmGFS and hazard values
 * from hmDanger straight into the bound views, and clearInfo resets most of them. setTimeParts and
 * setPageLocked change what the next fill does. A Handler turns a time-series message into a chart
 * shown in a centered popup. Missing numbers are matched against fixed values (-999999 for
 * satellite fields, -9999 for the others) and shown as "--" or an empty string.
 */
package com.example.testandroid.androidapp.route;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.data.H8TimePointData;
import com.example.testandroid.androidapp.data.Himawari8SPData;
import com.example.testandroid.androidapp.data.PointDangerData;
import com.example.testandroid.androidapp.data.PointGFSData;
import com.example.testandroid.androidapp.data.SinglePointData;
import com.example.testandroid.androidapp.utils.ScreenUtils;
import com.example.testandroid.androidapp.utils.TimeFormatUtils;
import com.example.testandroid.androidapp.utils.WindUtils;
import com.example.testandroid.androidapp.utils.CloudPhaseUtil;
import com.example.testandroid.androidapp.utils.BitmapUtils;
import com.example.testandroid.androidapp.utils.CoordinateUtils;
import com.example.testandroid.androidapp.utils.CoordinateParser;
import com.example.testandroid.androidapp.utils.SeverityLevelUtils;
import com.example.testandroid.androidapp.view.CustomHeightViewPager;
import com.example.testandroid.androidapp.view.LineChartTimeCHH8;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 *
 * 显示单点信息
 */
public class PointRouteInfoPanel {

    /**
     * Header view returned by fillPointInfo. It holds the point number, the position text, the
     * down arrow, the left and right arrows and the ViewPager that shows the four page views
     * below.
     */
    View infoView;
    /**
     * First page in pageViews: satellite time and cloud-top texts, plus the values taken from the
     * key 9999 entry of hmGFS.
     */
    View routeView;
    /**
     * Second page: the ice, cat, turb, ts, visibility and cbh pairs and the sun, li, blh and cape
     * rows.
     */
    View groundView;
    /**
     * Third page in pageViews: the level rows for keys 700 to 975.
     */
    View highLowView;
    /**
     * Fourth and last page in pageViews: the level rows for keys 100 to 650.
     */
    View highHighView;

    /**
     * Made visible when fillPointInfo gets a non-null routePointId and hidden when it gets null.
     * clearInfo does not change it.
     */
    private ImageView arrowDown;
    /**
     * Shows TimeFormatUtils.formatHourOffset of the point's time, " --日--时 +--- " when that time
     * is missing, and "----" after clearInfo.
     */
    private TextView routePointNum;
    /**
     * Position text: formatted latitude and longitude, spaces when no LatLng is given, " --°N
     * --°E" after clearInfo.
     */
    private TextView lonLat;

    // 云顶相关界面元素
    private TextView cloudTopPressure;
    /**
     * Each cloud-top text is filled only from a non-null Himawari8SPData in fillPointInfo, and
     * clearInfo leaves all of them as they are.
     */
    private TextView cloudTopHeight;
    private TextView cloudTopTemp;
    private LinearLayout cloudLayout;
    private TextView h8TimeText;//卫星数据时间字样

    /**
     * First-page values from the key 9999 entry of hmGFS. Each shows a rounded number with a unit
     * suffix, or "--" when its value is -9999.
     */
    private TextView pointTemp;
    private TextView pointMaxTemp;
    private TextView cloudCover;
    private TextView lowCloudCover;
    private TextView precipitation;
    private TextView pointHumidity;
    private TextView windSpeed;
    private TextView rainfall;
    /**
     * Rotated by the angle text from WindUtils.getWindDirectionText, and set back to 0 degrees
     * when either wind component is missing.
     */
    private ImageView windDirectionIcon;

    // 危险
    private TextView iceValue;
    /**
     * The ice, cat and turb icons each use three drawables picked by severity level: LEVEL2 gives
     * the ...3 drawable, LEVEL1 the ...2 drawable, and any other level the ...1 drawable.
     */
    private ImageView iceIcon;
    private TextView catValue;
    private ImageView catIcon;

    /**
     * The ts, visibility and cbh pairs come from the key 9999 entry of hmDanger. Their icons are
     * picked by BitmapUtils from the raw number.
     */
    private TextView tsText;
    private ImageView tsIcon;
    private TextView visibilityText;
    private ImageView visibilityIcon;
    private TextView cbhText;
    private ImageView cbhIcon;
    private TextView turbValue;
    private ImageView turbIcon;

    /**
     * Texts filled from the key 9999 entry of hmGFS. The four icons are bound here, but nothing in
     * this class changes their image.
     */
    private TextView sunText;
    private TextView liText;
    private TextView blhText;
    private TextView capeText;
    private ImageView sunIcon;
    private ImageView liIcon;
    private ImageView blhIcon;
    private ImageView capeIcon;

    /**
     * Seven views for each of fifteen keys from 100 to 975. Height, temperature and humidity come
     * from hmGFS, the wind icon from that entry's UU and VV, and ice, turb and vws from hmDanger.
     * Keys 100 to 650 are found in highHighView and keys 700 to 975 in highLowView.
     */
    private TextView heightAt100;
    private TextView tempAt100;
    private TextView humidityAt100;
    private ImageView windIconAt100;
    private TextView iceAt100;
    private TextView turbAt100;
    private TextView vwsAt100;
    private TextView heightAt200;
    private TextView tempAt200;
    private TextView humidityAt200;
    private ImageView windIconAt200;
    private TextView iceAt200;
    private TextView turbAt200;
    private TextView vwsAt200;
    private TextView heightAt300;
    private TextView tempAt300;
    private TextView humidityAt300;
    private ImageView windIconAt300;
    private TextView iceAt300;
    private TextView turbAt300;
    private TextView vwsAt300;
    private TextView heightAt400;
    private TextView tempAt400;
    private TextView humidityAt400;
    private ImageView windIconAt400;
    private TextView iceAt400;
    private TextView turbAt400;
    private TextView vwsAt400;
    private TextView heightAt500;
    private TextView tempAt500;
    private TextView humidityAt500;
    private ImageView windIconAt500;
    private TextView iceAt500;
    private TextView turbAt500;
    private TextView vwsAt500;
    private TextView heightAt600;
    private TextView tempAt600;
    private TextView humidityAt600;
    private ImageView windIconAt600;
    private TextView iceAt600;
    private TextView turbAt600;
    private TextView vwsAt600;
    private TextView heightAt650;
    private TextView tempAt650;
    private TextView humidityAt650;
    private ImageView windIconAt650;
    private TextView iceAt650;
    private TextView turbAt650;
    private TextView vwsAt650;
    private TextView heightAt700;
    private TextView tempAt700;
    private TextView humidityAt700;
    private ImageView windIconAt700;
    private TextView iceAt700;
    private TextView turbAt700;
    private TextView vwsAt700;
    private TextView heightAt750;
    private TextView tempAt750;
    private TextView humidityAt750;
    private ImageView windIconAt750;
    private TextView iceAt750;
    private TextView turbAt750;
    private TextView vwsAt750;
    private TextView heightAt800;
    private TextView tempAt800;
    private TextView humidityAt800;
    private ImageView windIconAt800;
    private TextView iceAt800;
    private TextView turbAt800;
    private TextView vwsAt800;
    private TextView heightAt850;
    private TextView tempAt850;
    private TextView humidityAt850;
    private ImageView windIconAt850;
    private TextView iceAt850;
    private TextView turbAt850;
    private TextView vwsAt850;
    private TextView heightAt900;
    private TextView tempAt900;
    private TextView humidityAt900;
    private ImageView windIconAt900;
    private TextView iceAt900;
    private TextView turbAt900;
    private TextView vwsAt900;
    private TextView heightAt925;
    private TextView tempAt925;
    private TextView humidityAt925;
    private ImageView windIconAt925;
    private TextView iceAt925;
    private TextView turbAt925;
    private TextView vwsAt925;
    private TextView heightAt950;
    private TextView tempAt950;
    private TextView humidityAt950;
    private ImageView windIconAt950;
    private TextView iceAt950;
    private TextView turbAt950;
    private TextView vwsAt950;
    private TextView heightAt975;
    private TextView tempAt975;
    private TextView humidityAt975;
    private ImageView windIconAt975;
    private TextView iceAt975;
    private TextView turbAt975;
    private TextView vwsAt975;

    /**
     * Popup holding the most recent chart. It is replaced on each handled message and dismissed by
     * the chart's close click or by a touch outside it.
     */
    private PopupWindow popupWindow;

    /**
     * Adapter that serves the four prebuilt views in pageViews rather than creating pages.
     */
    private InfoPagerAdapter pageAdapter;
    /**
     * Pager inside infoView. fillPointInfo moves it back to page 0 unless pageLocked is set.
     */
    private CustomHeightViewPager viewPager;
    /**
     * Page order is fixed in initViews: routeView, groundView, highLowView, highHighView. Both the
     * adapter and the arrow logic index into this list.
     */
    List<View> pageViews;

    /**
     * Context from the first getInstance call. It is used to inflate every layout, including the
     * popup chart, and to convert dp to pixels for the popup size.
     */
    private Context context;

    /**
     * The one shared panel. It is created by the first getInstance call and never cleared in this
     * class.
     */
    private static PointRouteInfoPanel instance;
    /**
     * Shared "#0.00" format for the ice, cat and turb values, so 0.5 prints as "0.50" and 3 as
     * "3.00".
     */
    private static DecimalFormat decimalFormat;


    /**
     * Private, so a panel can only be made through getInstance. All views are inflated and bound
     * here, so they exist before any fill or clear.
     */
    private PointRouteInfoPanel(Context context) {
        this.context = context;
        initViews();
    }

    /**
     * The first call builds the panel and the shared format, and every later call returns that
     * same panel while ignoring its context argument. Because decimalFormat is created in the same
     * branch, it is never null once an instance exists, and fillPointInfo relies on that when it
     * formats the ice, cat and turb values.
     */
    public static PointRouteInfoPanel getInstance(Context context) {
        if (instance == null) {
            instance = new PointRouteInfoPanel(context);
            decimalFormat = new DecimalFormat("#0.00");
        }
        return instance;
    }

    private void initViews() {
        // The five layouts are inflated with no parent, so the layout_ attributes on each layout's
        // root are not applied until the view is added to a container, as the pager does for the
        // pages.
        infoView = View.inflate(context, R.layout.single_point_route_info, null);
        routeView = View.inflate(context, R.layout.fragment_point_route, null);
        groundView = View.inflate(context, R.layout.fragment_point_route_ground, null);
        highLowView = View.inflate(context, R.layout.fragment_point_route_high_low, null);
        highHighView = View.inflate(context, R.layout.fragment_point_route_high_high, null);
        // Must run after the five inflations, because every lookup searches inside one of these
        // views.
        bindViews();

        // Final so that the page listener below can change their visibility. They are found in
        // infoView, not in a page.
        final ImageView leftArrow = (ImageView) infoView.findViewById(R.id.iv_city_point_left);
        final ImageView rightArrow = (ImageView) infoView.findViewById(R.id.iv_city_point_right);

        pageViews = new ArrayList<>(3);
        // The order of these adds is the page order: index 0 opens first, and index 3 is the one
        // the listener treats as last.
        pageViews.add(routeView);
        pageViews.add(groundView);
        pageViews.add(highLowView);
        pageViews.add(highHighView);
        // The cast needs the layout to declare CustomHeightViewPager under vp_info, otherwise a
        // ClassCastException ends construction.
        viewPager = (CustomHeightViewPager) infoView.findViewById(R.id.vp_info);
        pageAdapter = new InfoPagerAdapter();
        viewPager.setAdapter(pageAdapter);
        // With four pages, a limit of 3 keeps every page within range of whichever page is
        // current. All four views therefore stay attached while swiping, and destroyItem is not
        // reached for them during normal paging.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int pos) {
                // Arrow visibility follows the position. With four pages, position 0 shows only
                // the right arrow, position 3 shows only the left arrow, and positions 1 and 2
                // show both. The last index is read from pageViews, so adding a page moves it.
                if (pos == 0) {
                    leftArrow.setVisibility(View.GONE);
                    rightArrow.setVisibility(View.VISIBLE);
                } else if (pos == pageViews.size() - 1) {
                    leftArrow.setVisibility(View.VISIBLE);
                    rightArrow.setVisibility(View.GONE);
                } else {
                    leftArrow.setVisibility(View.VISIBLE);
                    rightArrow.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Parent of the pager. Before any layout pass, getHeight() returns 0, so the height set
        // just below is only a first value that the listener then replaces.
        final RelativeLayout layout = (RelativeLayout) infoView.findViewById(R.id.rl_viewpager_parent);
        // LinearLayout.LayoutParams assume that rl_viewpager_parent sits directly inside a
        // LinearLayout. Params of another type would not match its parent.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, viewPager.getHeight());
        layout.setLayoutParams(lp);
        // Runs after the next layout pass, when the pager has a real height.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed before anything else so the listener runs once. Without this, every
                // later layout would set the params again and request yet another layout.
                layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Copies the pager's laid-out height onto its parent and keeps the width matching
                // the parent.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, viewPager.getHeight());
                layout.setLayoutParams(lp);
            }
        });
    }


    // 获取界面上参与计算的各个TextView
    private void bindViews() {
        // 顶部和第一面第一部分视图
        routePointNum = (TextView) infoView.findViewById(R.id.routePointNum);
        // Each lookup must search the view whose layout defines the id. findViewById returns null
        // for an id it cannot find, and the first setText on that field would then throw. Header
        // views come from infoView.
        lonLat = (TextView) infoView.findViewById(R.id.lonLat);
        arrowDown = (ImageView) infoView.findViewById(R.id.iv_arrow_down);
        // 云顶视图
        h8TimeText = (TextView) routeView.findViewById(R.id.tv_time_h8);
        // The satellite time and cloud-top views live on routeView, the first page.
        cloudTopHeight = (TextView) routeView.findViewById(R.id.tv_cth);
        cloudTopPressure = (TextView) routeView.findViewById(R.id.tv_ctp);
        cloudTopTemp = (TextView) routeView.findViewById(R.id.tv_ctt);
        cloudLayout = (LinearLayout) routeView.findViewById(R.id.ll_cloud);
        // 第一面第二部分
        pointTemp = (TextView) routeView.findViewById(R.id.tv_city_point_t);
        pointMaxTemp = (TextView) routeView.findViewById(R.id.tv_city_point_mxt);
        cloudCover = (TextView) routeView.findViewById(R.id.tv_city_point_cn);
        lowCloudCover = (TextView) routeView.findViewById(R.id.tv_city_point_cnl);
        precipitation = (TextView) routeView.findViewById(R.id.tv_city_point_pr);
        pointHumidity = (TextView) routeView.findViewById(R.id.tv_city_point_rh);
        windSpeed = (TextView) routeView.findViewById(R.id.tv_city_point_ws);
        rainfall = (TextView) routeView.findViewById(R.id.tv_city_point_rn);
        windDirectionIcon = (ImageView) routeView.findViewById(R.id.iv_city_point_wd);

        // 第二面危险值
        iceValue = (TextView) groundView.findViewById(R.id.IceValue);
        // All hazard views and the sun, li, blh and cape views are found in groundView, the second
        // page.
        iceIcon = (ImageView) groundView.findViewById(R.id.pop_icon_ice);
        catValue = (TextView) groundView.findViewById(R.id.CatValue);
        catIcon = (ImageView) groundView.findViewById(R.id.pop_icon_cat);
        tsText = (TextView) groundView.findViewById(R.id.tv_sc_ts);
        tsIcon = (ImageView) groundView.findViewById(R.id.pop_icon_ts);
        visibilityText = (TextView) groundView.findViewById(R.id.tv_sc_vs);
        visibilityIcon = (ImageView) groundView.findViewById(R.id.pop_icon_vis);
        cbhText = (TextView) groundView.findViewById(R.id.tv_sc_cbh);
        cbhIcon = (ImageView) groundView.findViewById(R.id.pop_icon_cbh);
        turbValue = (TextView) groundView.findViewById(R.id.TurbValue);
        turbIcon = (ImageView) groundView.findViewById(R.id.pop_icon_turb);
        // 第二面第二部分
        sunText = (TextView) groundView.findViewById(R.id.tv_sun);
        liText = (TextView) groundView.findViewById(R.id.tv_li);
        blhText = (TextView) groundView.findViewById(R.id.tv_blh);
        capeText = (TextView) groundView.findViewById(R.id.tv_cape);
        sunIcon = (ImageView) groundView.findViewById(R.id.pop_icon_sun);
        liIcon = (ImageView) groundView.findViewById(R.id.pop_icon_li);
        blhIcon = (ImageView) groundView.findViewById(R.id.pop_icon_blh);
        capeIcon = (ImageView) groundView.findViewById(R.id.pop_icon_cape);


        // 高空第一部分
        heightAt100 = (TextView) highHighView.findViewById(R.id.tv_city_high_100h);
        // Keys 100 to 650 are bound from highHighView, which is the last page even though these
        // fields are declared first.
        tempAt100 = (TextView) highHighView.findViewById(R.id.tv_city_high_100t);
        humidityAt100 = (TextView) highHighView.findViewById(R.id.tv_city_high_100r);
        windIconAt100 = (ImageView) highHighView.findViewById(R.id.iv_city_high_100);
        iceAt100 = (TextView) highHighView.findViewById(R.id.tv_city_high_100i);
        turbAt100 = (TextView) highHighView.findViewById(R.id.tv_city_high_100c);
        vwsAt100 = (TextView) highHighView.findViewById(R.id.tv_city_high_100v);

        heightAt200 = (TextView) highHighView.findViewById(R.id.tv_city_high_200h);
        tempAt200 = (TextView) highHighView.findViewById(R.id.tv_city_high_200t);
        humidityAt200 = (TextView) highHighView.findViewById(R.id.tv_city_high_200r);
        windIconAt200 = (ImageView) highHighView.findViewById(R.id.iv_city_high_200);
        iceAt200 = (TextView) highHighView.findViewById(R.id.tv_city_high_200i);
        turbAt200 = (TextView) highHighView.findViewById(R.id.tv_city_high_200c);
        vwsAt200 = (TextView) highHighView.findViewById(R.id.tv_city_high_200v);

        heightAt300 = (TextView) highHighView.findViewById(R.id.tv_city_high_300h);
        tempAt300 = (TextView) highHighView.findViewById(R.id.tv_city_high_300t);
        humidityAt300 = (TextView) highHighView.findViewById(R.id.tv_city_high_300r);
        windIconAt300 = (ImageView) highHighView.findViewById(R.id.iv_city_high_300);
        iceAt300 = (TextView) highHighView.findViewById(R.id.tv_city_high_300i);
        turbAt300 = (TextView) highHighView.findViewById(R.id.tv_city_high_300c);
        vwsAt300 = (TextView) highHighView.findViewById(R.id.tv_city_high_300v);

        heightAt400 = (TextView) highHighView.findViewById(R.id.tv_city_high_400h);
        tempAt400 = (TextView) highHighView.findViewById(R.id.tv_city_high_400t);
        humidityAt400 = (TextView) highHighView.findViewById(R.id.tv_city_high_400r);
        windIconAt400 = (ImageView) highHighView.findViewById(R.id.iv_city_high_400);
        iceAt400 = (TextView) highHighView.findViewById(R.id.tv_city_high_400i);
        turbAt400 = (TextView) highHighView.findViewById(R.id.tv_city_high_400c);
        vwsAt400 = (TextView) highHighView.findViewById(R.id.tv_city_high_400v);

        heightAt500 = (TextView) highHighView.findViewById(R.id.tv_city_high_500h);
        tempAt500 = (TextView) highHighView.findViewById(R.id.tv_city_high_500t);
        humidityAt500 = (TextView) highHighView.findViewById(R.id.tv_city_high_500r);
        windIconAt500 = (ImageView) highHighView.findViewById(R.id.iv_city_high_500);
        iceAt500 = (TextView) highHighView.findViewById(R.id.tv_city_high_500i);
        turbAt500 = (TextView) highHighView.findViewById(R.id.tv_city_high_500c);
        vwsAt500 = (TextView) highHighView.findViewById(R.id.tv_city_high_500v);

        heightAt600 = (TextView) highHighView.findViewById(R.id.tv_city_high_600h);
        tempAt600 = (TextView) highHighView.findViewById(R.id.tv_city_high_600t);
        humidityAt600 = (TextView) highHighView.findViewById(R.id.tv_city_high_600r);
        windIconAt600 = (ImageView) highHighView.findViewById(R.id.iv_city_high_600);
        iceAt600 = (TextView) highHighView.findViewById(R.id.tv_city_high_600i);
        turbAt600 = (TextView) highHighView.findViewById(R.id.tv_city_high_600c);
        vwsAt600 = (TextView) highHighView.findViewById(R.id.tv_city_high_600v);

        heightAt650 = (TextView) highHighView.findViewById(R.id.tv_city_high_650h);
        tempAt650 = (TextView) highHighView.findViewById(R.id.tv_city_high_650t);
        humidityAt650 = (TextView) highHighView.findViewById(R.id.tv_city_high_650r);
        windIconAt650 = (ImageView) highHighView.findViewById(R.id.iv_city_high_650);
        iceAt650 = (TextView) highHighView.findViewById(R.id.tv_city_high_650i);
        turbAt650 = (TextView) highHighView.findViewById(R.id.tv_city_high_650c);
        vwsAt650 = (TextView) highHighView.findViewById(R.id.tv_city_high_650v);

        // 高空第二部分
        heightAt700 = (TextView) highLowView.findViewById(R.id.tv_city_high_700h);
        // From key 700 onward the lookups use highLowView, which comes third in pageViews.
        tempAt700 = (TextView) highLowView.findViewById(R.id.tv_city_high_700t);
        humidityAt700 = (TextView) highLowView.findViewById(R.id.tv_city_high_700r);
        windIconAt700 = (ImageView) highLowView.findViewById(R.id.iv_city_high_700);
        iceAt700 = (TextView) highLowView.findViewById(R.id.tv_city_high_700i);
        turbAt700 = (TextView) highLowView.findViewById(R.id.tv_city_high_700c);
        vwsAt700 = (TextView) highLowView.findViewById(R.id.tv_city_high_700v);

        heightAt750 = (TextView) highLowView.findViewById(R.id.tv_city_high_750h);
        tempAt750 = (TextView) highLowView.findViewById(R.id.tv_city_high_750t);
        humidityAt750 = (TextView) highLowView.findViewById(R.id.tv_city_high_750r);
        windIconAt750 = (ImageView) highLowView.findViewById(R.id.iv_city_high_750);
        iceAt750 = (TextView) highLowView.findViewById(R.id.tv_city_high_750i);
        turbAt750 = (TextView) highLowView.findViewById(R.id.tv_city_high_750c);
        vwsAt750 = (TextView) highLowView.findViewById(R.id.tv_city_high_750v);

        heightAt800 = (TextView) highLowView.findViewById(R.id.tv_city_high_800h);
        tempAt800 = (TextView) highLowView.findViewById(R.id.tv_city_high_800t);
        humidityAt800 = (TextView) highLowView.findViewById(R.id.tv_city_high_800r);
        windIconAt800 = (ImageView) highLowView.findViewById(R.id.iv_city_high_800);
        iceAt800 = (TextView) highLowView.findViewById(R.id.tv_city_high_800i);
        turbAt800 = (TextView) highLowView.findViewById(R.id.tv_city_high_800c);
        vwsAt800 = (TextView) highLowView.findViewById(R.id.tv_city_high_800v);

        heightAt850 = (TextView) highLowView.findViewById(R.id.tv_city_high_850h);
        tempAt850 = (TextView) highLowView.findViewById(R.id.tv_city_high_850t);
        humidityAt850 = (TextView) highLowView.findViewById(R.id.tv_city_high_850r);
        windIconAt850 = (ImageView) highLowView.findViewById(R.id.iv_city_high_850);
        iceAt850 = (TextView) highLowView.findViewById(R.id.tv_city_high_850i);
        turbAt850 = (TextView) highLowView.findViewById(R.id.tv_city_high_850c);
        vwsAt850 = (TextView) highLowView.findViewById(R.id.tv_city_high_850v);

        heightAt900 = (TextView) highLowView.findViewById(R.id.tv_city_high_900h);
        tempAt900 = (TextView) highLowView.findViewById(R.id.tv_city_high_900t);
        humidityAt900 = (TextView) highLowView.findViewById(R.id.tv_city_high_900r);
        windIconAt900 = (ImageView) highLowView.findViewById(R.id.iv_city_high_900);
        iceAt900 = (TextView) highLowView.findViewById(R.id.tv_city_high_900i);
        turbAt900 = (TextView) highLowView.findViewById(R.id.tv_city_high_900c);
        vwsAt900 = (TextView) highLowView.findViewById(R.id.tv_city_high_900v);

        heightAt925 = (TextView) highLowView.findViewById(R.id.tv_city_high_925h);
        tempAt925 = (TextView) highLowView.findViewById(R.id.tv_city_high_925t);
        humidityAt925 = (TextView) highLowView.findViewById(R.id.tv_city_high_925r);
        windIconAt925 = (ImageView) highLowView.findViewById(R.id.iv_city_high_925);
        iceAt925 = (TextView) highLowView.findViewById(R.id.tv_city_high_925i);
        turbAt925 = (TextView) highLowView.findViewById(R.id.tv_city_high_925c);
        vwsAt925 = (TextView) highLowView.findViewById(R.id.tv_city_high_925v);

        heightAt950 = (TextView) highLowView.findViewById(R.id.tv_city_high_950h);
        tempAt950 = (TextView) highLowView.findViewById(R.id.tv_city_high_950t);
        humidityAt950 = (TextView) highLowView.findViewById(R.id.tv_city_high_950r);
        windIconAt950 = (ImageView) highLowView.findViewById(R.id.iv_city_high_950);
        iceAt950 = (TextView) highLowView.findViewById(R.id.tv_city_high_950i);
        turbAt950 = (TextView) highLowView.findViewById(R.id.tv_city_high_950c);
        vwsAt950 = (TextView) highLowView.findViewById(R.id.tv_city_high_950v);

        heightAt975 = (TextView) highLowView.findViewById(R.id.tv_city_high_975h);
        tempAt975 = (TextView) highLowView.findViewById(R.id.tv_city_high_975t);
        humidityAt975 = (TextView) highLowView.findViewById(R.id.tv_city_high_975r);
        windIconAt975 = (ImageView) highLowView.findViewById(R.id.iv_city_high_975);
        iceAt975 = (TextView) highLowView.findViewById(R.id.tv_city_high_975i);
        turbAt975 = (TextView) highLowView.findViewById(R.id.tv_city_high_975c);
        vwsAt975 = (TextView) highLowView.findViewById(R.id.tv_city_high_975v);
    }

    /**
     * 填充航路点信息
     * @param spd 单点信息
     * @param h8spd 卫星数据
     * @param latLng 坐标
     * @param routePointId 不为空时显示下拉箭头
     * @return 信息视图，未初始化时为 null
     */
    public View fillPointInfo(RouteHazards hazards, SinglePointData spd, Himawari8SPData h8spd,LatLng latLng, String routePointId) {
        if (infoView == null) {
            return null;
        }

        // Each fill returns the pager to the first page, unless setPageLocked(true) has been
        // called, in which case the page the user is on stays in view.
        if (viewPager != null && !pageLocked) {
            viewPager.setCurrentItem(0);
        }

        // The visibility is written only when it actually changes: a null id hides the arrow and
        // any non-null id shows it.
        if (routePointId == null) {
            if (arrowDown.getVisibility() == View.VISIBLE)
                arrowDown.setVisibility(View.GONE);
        } else {
            if (arrowDown.getVisibility() == View.GONE)
                arrowDown.setVisibility(View.VISIBLE);
        }

        // Satellite block. A non-null h8spd writes each cloud-top text from its own field, while a
        // null h8spd dashes the three texts and resets the time to "--时--分".
        if (h8spd != null) {
            // timeParts comes from setTimeParts, and if it was never set the time text keeps what
            // it showed before. Both hour and minute must be present: hour "09" with minute "30"
            // gives "09时30分", and anything else gives the dashed placeholder.
            if (timeParts != null) {
                String hour = timeParts.get("hour");
                String minutes = timeParts.get("minute");
                if (hour != null && minutes != null) {
                    h8TimeText.setText(hour + "时" + minutes + "分");
                } else {
                    h8TimeText.setText("--时--分");
                }
            }

            // CP is compared exactly with -999999 and otherwise turned into text by
            // CloudPhaseUtil.getPhaseName. That text goes into cloudTopPressure.
            if (h8spd.CP != -999999) {
                cloudTopPressure.setText(CloudPhaseUtil.getPhaseName(h8spd.CP));
            } else {
                cloudTopPressure.setText("--");
            }
            // CH is multiplied by 1000 and rounded: 1.2345 becomes 1234.5, which rounds to 1235
            // and shows as "1235米". The chart handler below uses the same conversion.
            if (h8spd.CH != -999999.0) {
                cloudTopHeight.setText((int)Math.round(h8spd.CH * 1000) + "米");
            } else {
                cloudTopHeight.setText("--");
            }
            // 273.15 is subtracted from CT and the result rounded: 250.0 gives -23.15, which shows
            // as "-23℃". Math.round rounds halves up, so -23.5 would give -23.
            if (h8spd.CT != -999999.0) {
                cloudTopTemp.setText((int)Math.round(h8spd.CT - 273.15) + "℃");
            } else {
                cloudTopTemp.setText("--");
            }
        } else {
            cloudTopPressure.setText("--");
            cloudTopHeight.setText("--");
            h8TimeText.setText("--时--分");
            cloudTopTemp.setText("--");
        }


        // spd.time is passed unchanged to TimeFormatUtils.formatHourOffset. A null spd or a null
        // time shows the fixed placeholder instead.
        if (spd != null && spd.time != null) {
            routePointNum.setText(TimeFormatUtils.formatHourOffset(spd.time));
        } else {
            routePointNum.setText(" --日--时 +--- ");
        }

        // Latitude goes first and longitude second into CoordinateUtils.formatLatLng. With no
        // position the text becomes a run of spaces, unlike clearInfo, which writes dashed
        // degrees.
        if (latLng != null) {
            lonLat.setText(CoordinateUtils.formatLatLng(latLng.latitude, latLng.longitude));
        } else {
            lonLat.setText("                       ");
        }

        // The key 9999 entry of hmDanger feeds the ts, visibility and cbh pairs. When one of its
        // values is -9999 only the text changes to "--", and the icon keeps the image it had
        // before.
        if (spd != null && spd.hmDanger != null) {
            if (spd.hmDanger.get(9999) != null) {
                PointDangerData surfaceDanger = spd.hmDanger.get(9999);
                if (surfaceDanger.cbh != -9999) {
                    // Math.round on a double gives a long with no fraction, so a cbh of 1234.6
                    // shows as "1235米".
                    cbhText.setText(Math.round(surfaceDanger.cbh) + "米");
                    cbhIcon.setImageResource(BitmapUtils.getCbhIcon(surfaceDanger.cbh));
                } else {
                    cbhText.setText("--");
                }
                if (surfaceDanger.vs != -9999) {
                    // Below 1 the number goes through CoordinateParser.formatDecimal so its
                    // fraction is kept, and from 1 upward it is rounded, so 3.6 shows as "4千米".
                    // Either way the icon is picked from the raw number.
                    if (surfaceDanger.vs < 1) {
                        visibilityText.setText(CoordinateParser.formatDecimal(surfaceDanger.vs) + "千米");
                    } else {
                        visibilityText.setText(Math.round(surfaceDanger.vs) + "千米");
                    }
                    visibilityIcon.setImageResource(BitmapUtils.getVisibilityIcon(surfaceDanger.vs));
                } else {
                    visibilityText.setText("--");
                }
                if (surfaceDanger.ts != -9999) {
                    // ts is scaled by 100 before rounding: 0.456 becomes 45.6, which rounds to 46
                    // and shows as "46%".
                    tsText.setText(Math.round(surfaceDanger.ts * 100) + "%");
                    tsIcon.setImageResource(BitmapUtils.getTsIcon(surfaceDanger.ts));
                } else {
                    tsText.setText("--");
                }
            } else {
                // With no key 9999 entry, all three texts are dashed and their icons are left as
                // they were.
                tsText.setText("--");
                visibilityText.setText("--");
                cbhText.setText("--");
            }
        } else {
            tsText.setText("--");
            visibilityText.setText("--");
            cbhText.setText("--");
        }

        // Needs a non-empty hmDanger. When it is null or empty, the ice, cat and turb texts and
        // icons keep their previous state, because there is no else branch.
        if (spd != null && spd.hmDanger != null && spd.hmDanger.size() > 0) {
            HashMap<Integer, PointDangerData> dangerMap = spd.hmDanger;
            // All three start at -9999, so a missing key falls into the "--" branch below in the
            // same way as a stored -9999.
            double i200 = -9999;
            double t500 = -9999;
            double c200 = -9999;
            // Every key is visited, but only 200 and 500 are read: ice and turb from key 200 and
            // turb from key 500. The result is the same as two get calls.
            for (int key : dangerMap.keySet()) {
                PointDangerData levelDanger = dangerMap.get(key);
                if (key == 200) {
                    i200 = levelDanger.ice;
                    c200 = levelDanger.turb;
                }
                if (key == 500) {
                    t500 = levelDanger.turb;
                }
            }

            // turbValue shows the key 500 turbulence in "#0.00" form, for example 0.5 as "0.50".
            // LEVEL2 from turbulenceLevel picks turb3 and LEVEL1 picks turb2. Any other level, and
            // a missing value, picks turb1.
            if (t500 != -9999) {
                turbValue.setText(decimalFormat.format(t500));
                if (SeverityLevelUtils.turbulenceLevel(t500) == SeverityLevel.LEVEL2) {
                    turbIcon.setImageResource(R.drawable.icon_point_turb3);
                } else if (SeverityLevelUtils.turbulenceLevel(t500) == SeverityLevel.LEVEL1) {
                    turbIcon.setImageResource(R.drawable.icon_point_turb2);
                } else {
                    turbIcon.setImageResource(R.drawable.icon_point_turb1);
                }
            } else {
                turbValue.setText("--");
                turbIcon.setImageResource(R.drawable.icon_point_turb1);
            }

            // Ice uses the same scheme with the key 200 value, graded by
            // SeverityLevelUtils.iceLevel and shown with the ice drawables.
            if (i200 != -9999) {
                iceValue.setText(decimalFormat.format(i200));
                if (SeverityLevelUtils.iceLevel(i200) == SeverityLevel.LEVEL2) {
                    iceIcon.setImageResource(R.drawable.icon_point_ice3);
                } else if (SeverityLevelUtils.iceLevel(i200) == SeverityLevel.LEVEL1) {
                    iceIcon.setImageResource(R.drawable.icon_point_ice2);
                } else {
                    iceIcon.setImageResource(R.drawable.icon_point_ice1);
                }
            } else {
                iceValue.setText("--");
                iceIcon.setImageResource(R.drawable.icon_point_ice1);
            }

            // cat shows the key 200 turbulence, graded with turbulenceLevel in the same way as
            // turbValue but drawn with the cat drawables.
            if (c200 != -9999) {
                catValue.setText(decimalFormat.format(c200));
                if (SeverityLevelUtils.turbulenceLevel(c200) == SeverityLevel.LEVEL2) {
                    catIcon.setImageResource(R.drawable.icon_point_cat3);
                } else if (SeverityLevelUtils.turbulenceLevel(c200) == SeverityLevel.LEVEL1) {
                    catIcon.setImageResource(R.drawable.icon_point_cat2);
                } else {
                    catIcon.setImageResource(R.drawable.icon_point_cat1);
                }
            } else {
                catValue.setText("--");
                catIcon.setImageResource(R.drawable.icon_point_cat1);
            }
        }


        // Per-level rows: a level with no entry, or a field at -9999, shows "--". Ice and
        // turbulence go through formatDecimal, while vws is rounded to a whole number. When hmDanger
        // is empty, all rows keep their previous text.
        if (spd != null && spd.hmDanger != null && spd.hmDanger.size() > 0) {
            // Example: an entry with ice -9999, turb 0.3 and vws 12.6 shows "--" for ice, the
            // formatDecimal text of 0.3 for turb and "13" for vws.
            PointDangerData danger100 = spd.hmDanger.get(100);
            if (danger100 != null && danger100.ice != -9999.0) {
                iceAt100.setText(CoordinateParser.formatDecimal(danger100.ice) + "");
            } else {
                iceAt100.setText("--");
            }
            if (danger100 != null && danger100.turb != -9999.0) {
                turbAt100.setText(CoordinateParser.formatDecimal(danger100.turb) + "");
            } else {
                turbAt100.setText("--");
            }
            if (danger100 != null && danger100.vws != -9999.0) {
                vwsAt100.setText(Math.round(danger100.vws) + "");
            } else {
                vwsAt100.setText("--");
            }

            // Key 200 also feeds iceValue and catValue on the second page, so its ice and turb
            // appear twice: in "#0.00" form there and through formatDecimal here.
            PointDangerData danger200 = spd.hmDanger.get(200);
            if (danger200 != null && danger200.ice != -9999.0) {
                iceAt200.setText(CoordinateParser.formatDecimal(danger200.ice) + "");
            } else {
                iceAt200.setText("--");
            }
            if (danger200 != null && danger200.turb != -9999.0) {
                turbAt200.setText(CoordinateParser.formatDecimal(danger200.turb) + "");
            } else {
                turbAt200.setText("--");
            }
            if (danger200 != null && danger200.vws != -9999.0) {
                vwsAt200.setText(Math.round(danger200.vws) + "");
            } else {
                vwsAt200.setText("--");
            }

            PointDangerData danger300 = spd.hmDanger.get(300);
            if (danger300 != null && danger300.ice != -9999.0) {
                iceAt300.setText(CoordinateParser.formatDecimal(danger300.ice) + "");
            } else {
                iceAt300.setText("--");
            }
            if (danger300 != null && danger300.turb != -9999.0) {
                turbAt300.setText(CoordinateParser.formatDecimal(danger300.turb) + "");
            } else {
                turbAt300.setText("--");
            }
            if (danger300 != null && danger300.vws != -9999.0) {
                vwsAt300.setText(Math.round(danger300.vws) + "");
            } else {
                vwsAt300.setText("--");
            }

            PointDangerData danger400 = spd.hmDanger.get(400);
            if (danger400 != null && danger400.ice != -9999.0) {
                iceAt400.setText(CoordinateParser.formatDecimal(danger400.ice) + "");
            } else {
                iceAt400.setText("--");
            }
            if (danger400 != null && danger400.turb != -9999.0) {
                turbAt400.setText(CoordinateParser.formatDecimal(danger400.turb) + "");
            } else {
                turbAt400.setText("--");
            }
            if (danger400 != null && danger400.vws != -9999.0) {
                vwsAt400.setText(Math.round(danger400.vws) + "");
            } else {
                vwsAt400.setText("--");
            }

            // Key 500's turb also appears twice, here and in "#0.00" form in turbValue.
            PointDangerData danger500 = spd.hmDanger.get(500);
            if (danger500 != null && danger500.ice != -9999.0) {
                iceAt500.setText(CoordinateParser.formatDecimal(danger500.ice) + "");
            } else {
                iceAt500.setText("--");
            }
            if (danger500 != null && danger500.turb != -9999.0) {
                turbAt500.setText(CoordinateParser.formatDecimal(danger500.turb) + "");
            } else {
                turbAt500.setText("--");
            }
            if (danger500 != null && danger500.vws != -9999.0) {
                vwsAt500.setText(Math.round(danger500.vws) + "");
            } else {
                vwsAt500.setText("--");
            }

            PointDangerData danger600 = spd.hmDanger.get(600);
            if (danger600 != null && danger600.ice != -9999.0) {
                iceAt600.setText(CoordinateParser.formatDecimal(danger600.ice) + "");
            } else {
                iceAt600.setText("--");
            }
            if (danger600 != null && danger600.turb != -9999.0) {
                turbAt600.setText(CoordinateParser.formatDecimal(danger600.turb) + "");
            } else {
                turbAt600.setText("--");
            }
            if (danger600 != null && danger600.vws != -9999.0) {
                vwsAt600.setText(Math.round(danger600.vws) + "");
            } else {
                vwsAt600.setText("--");
            }

            // At keys 650 and 925, vws is written before turb. Each field is independent of the
            // others, so the order does not change what is shown.
            PointDangerData danger650 = spd.hmDanger.get(650);
            if (danger650 != null && danger650.ice != -9999.0) {
                iceAt650.setText(CoordinateParser.formatDecimal(danger650.ice) + "");
            } else {
                iceAt650.setText("--");
            }
            if (danger650 != null && danger650.vws != -9999.0) {
                vwsAt650.setText(Math.round(danger650.vws) + "");
            } else {
                vwsAt650.setText("--");
            }
            if (danger650 != null && danger650.turb != -9999.0) {
                turbAt650.setText(CoordinateParser.formatDecimal(danger650.turb) + "");
            } else {
                turbAt650.setText("--");
            }

            // From key 700 onward these views sit on highLowView. The source and the rules stay
            // the same.
            PointDangerData danger700 = spd.hmDanger.get(700);
            if (danger700 != null && danger700.ice != -9999.0) {
                iceAt700.setText(CoordinateParser.formatDecimal(danger700.ice) + "");
            } else {
                iceAt700.setText("--");
            }
            if (danger700 != null && danger700.turb != -9999.0) {
                turbAt700.setText(CoordinateParser.formatDecimal(danger700.turb) + "");
            } else {
                turbAt700.setText("--");
            }
            if (danger700 != null && danger700.vws != -9999.0) {
                vwsAt700.setText(Math.round(danger700.vws) + "");
            } else {
                vwsAt700.setText("--");
            }

            PointDangerData danger750 = spd.hmDanger.get(750);
            if (danger750 != null && danger750.ice != -9999.0) {
                iceAt750.setText(CoordinateParser.formatDecimal(danger750.ice) + "");
            } else {
                iceAt750.setText("--");
            }
            if (danger750 != null && danger750.turb != -9999.0) {
                turbAt750.setText(CoordinateParser.formatDecimal(danger750.turb) + "");
            } else {
                turbAt750.setText("--");
            }
            if (danger750 != null && danger750.vws != -9999.0) {
                vwsAt750.setText(Math.round(danger750.vws) + "");
            } else {
                vwsAt750.setText("--");
            }

            PointDangerData danger800 = spd.hmDanger.get(800);
            if (danger800 != null && danger800.ice != -9999.0) {
                iceAt800.setText(CoordinateParser.formatDecimal(danger800.ice) + "");
            } else {
                iceAt800.setText("--");
            }
            if (danger800 != null && danger800.turb != -9999.0) {
                turbAt800.setText(CoordinateParser.formatDecimal(danger800.turb) + "");
            } else {
                turbAt800.setText("--");
            }
            if (danger800 != null && danger800.vws != -9999.0) {
                vwsAt800.setText(Math.round(danger800.vws) + "");
            } else {
                vwsAt800.setText("--");
            }

            PointDangerData danger850 = spd.hmDanger.get(850);
            if (danger850 != null && danger850.ice != -9999.0) {
                iceAt850.setText(CoordinateParser.formatDecimal(danger850.ice) + "");
            } else {
                iceAt850.setText("--");
            }
            if (danger850 != null && danger850.turb != -9999.0) {
                turbAt850.setText(CoordinateParser.formatDecimal(danger850.turb) + "");
            } else {
                turbAt850.setText("--");
            }
            if (danger850 != null && danger850.vws != -9999.0) {
                vwsAt850.setText(Math.round(danger850.vws) + "");
            } else {
                vwsAt850.setText("--");
            }

            PointDangerData danger900 = spd.hmDanger.get(900);
            if (danger900 != null && danger900.ice != -9999.0) {
                iceAt900.setText(CoordinateParser.formatDecimal(danger900.ice) + "");
            } else {
                iceAt900.setText("--");
            }
            if (danger900 != null && danger900.turb != -9999.0) {
                turbAt900.setText(CoordinateParser.formatDecimal(danger900.turb) + "");
            } else {
                turbAt900.setText("--");
            }
            if (danger900 != null && danger900.vws != -9999.0) {
                vwsAt900.setText(Math.round(danger900.vws) + "");
            } else {
                vwsAt900.setText("--");
            }

            PointDangerData danger925 = spd.hmDanger.get(925);
            if (danger925 != null && danger925.ice != -9999.0) {
                iceAt925.setText(CoordinateParser.formatDecimal(danger925.ice) + "");
            } else {
                iceAt925.setText("--");
            }
            if (danger925 != null && danger925.vws != -9999.0) {
                vwsAt925.setText(Math.round(danger925.vws) + "");
            } else {
                vwsAt925.setText("--");
            }
            if (danger925 != null && danger925.turb != -9999.0) {
                turbAt925.setText(CoordinateParser.formatDecimal(danger925.turb) + "");
            } else {
                turbAt925.setText("--");
            }

            PointDangerData danger950 = spd.hmDanger.get(950);
            if (danger950 != null && danger950.ice != -9999.0) {
                iceAt950.setText(CoordinateParser.formatDecimal(danger950.ice) + "");
            } else {
                iceAt950.setText("--");
            }
            if (danger950 != null && danger950.turb != -9999.0) {
                turbAt950.setText(CoordinateParser.formatDecimal(danger950.turb) + "");
            } else {
                turbAt950.setText("--");
            }
            if (danger950 != null && danger950.vws != -9999.0) {
                vwsAt950.setText(Math.round(danger950.vws) + "");
            } else {
                vwsAt950.setText("--");
            }

            // Last hmDanger row. Once hmDanger has any entry, each of the fifteen keys is written,
            // so a key absent from the map shows "--" rather than a value left from an earlier
            // point.
            PointDangerData danger975 = spd.hmDanger.get(975);
            if (danger975 != null && danger975.ice != -9999.0) {
                iceAt975.setText(CoordinateParser.formatDecimal(danger975.ice) + "");
            } else {
                iceAt975.setText("--");
            }
            if (danger975 != null && danger975.turb != -9999.0) {
                turbAt975.setText(CoordinateParser.formatDecimal(danger975.turb) + "");
            } else {
                turbAt975.setText("--");
            }
            if (danger975 != null && danger975.vws != -9999.0) {
                vwsAt975.setText(Math.round(danger975.vws) + "");
            } else {
                vwsAt975.setText("--");
            }

        }

        // Model block. It needs a non-empty hmGFS, and when hmGFS is null or empty every view this
        // block owns keeps its previous content. Key 9999 fills the first-page values and the sun,
        // li, blh and cape texts, and keys 100 to 975 fill the level rows.
        if (spd != null && spd.hmGFS != null && spd.hmGFS.size() > 0) {
            PointGFSData singleGf = spd.hmGFS.get(9999);
            if (singleGf != null && singleGf.TT != -9999.0) {
                // Each value is rounded with Math.round and given a unit: TT 21.5 shows as "22℃",
                // CN 6.4 as "6成" and PR 1012.7 as "1013百帕".
                pointTemp.setText(Math.round(singleGf.TT) + "℃");
            } else {
                pointTemp.setText("--");
            }
            if (singleGf != null && singleGf.MXT != -9999.0) {
                pointMaxTemp.setText(Math.round(singleGf.MXT) + "℃");
            } else {
                pointMaxTemp.setText("--");
            }
            if (singleGf != null && singleGf.CN != -9999.0) {
                cloudCover.setText(Math.round(singleGf.CN) + "成");
            } else {
                cloudCover.setText("--");
            }
            if (singleGf != null && singleGf.CNL != -9999.0) {
                lowCloudCover.setText(Math.round(singleGf.CNL) + "成");
            } else {
                lowCloudCover.setText("--");
            }
            if (singleGf != null && singleGf.PR != -9999.0) {
                precipitation.setText(Math.round(singleGf.PR) + "百帕");
            } else {
                precipitation.setText("--");
            }
            if (singleGf != null && singleGf.RH != -9999.0) {
                pointHumidity.setText(Math.round(singleGf.RH) + "%");
            } else {
                pointHumidity.setText("--");
            }
            // Wind needs both components. A -9999 result from getWindSpeedValue shows as "--", and
            // any other result goes through getWindLevel to the number shown before "级".
            if (singleGf != null && singleGf.UU != -9999.0 && singleGf.VV != -9999.0) {
                double windSpeedBeaufort = WindUtils.getWindSpeedValue(singleGf.UU, singleGf.VV);
                if (windSpeedBeaufort != -9999.0) {
                    windSpeed.setText(WindUtils.getWindLevel(windSpeedBeaufort) + "级");
                } else {
                    windSpeed.setText("--");
                }
                // The components are passed as their string forms, so 3.0 becomes "3.0", and the
                // returned text is parsed as the rotation in degrees. Text that does not parse
                // throws a NumberFormatException out of fillPointInfo, and the views after this
                // point are not updated.
                windDirectionIcon.setRotation(Float.parseFloat(WindUtils.getWindDirectionText(singleGf.UU+"",singleGf.VV+"")));
            } else {
                windSpeed.setText("--");
                // A missing component sets the arrow back to 0 degrees. The level wind icons do
                // not work this way: they keep their last image.
                windDirectionIcon.setRotation(0);
            }
            if (singleGf != null && singleGf.RN != -9999.0) {
                // RN keeps its fraction through formatDecimal and is not rounded like the other
                // values.
                rainfall.setText(CoordinateParser.formatDecimal(singleGf.RN) + "毫米");
            } else {
                rainfall.setText("--");
            }

            // These four texts come from the same key 9999 entry but appear on the second page.
            // Only their texts change, and their icons are not touched.
            if (singleGf != null && singleGf.CAPE != -9999.0) {
                capeText.setText(Math.round(singleGf.CAPE) + "焦耳/千克");
            } else {
                capeText.setText("--");
            }
            if (singleGf != null && singleGf.LI != -9999.0) {
                liText.setText(Math.round(singleGf.LI) + "℃");
            } else {
                liText.setText("--");
            }
            if (singleGf != null && singleGf.SUN != -9999.0) {
                sunText.setText(Math.round(singleGf.SUN) + "秒");
            } else {
                sunText.setText("--");
            }
            if (singleGf != null && singleGf.HPBL != -9999.0) {
                blhText.setText(Math.round(singleGf.HPBL) + "米");
            } else {
                blhText.setText("--");
            }

            // Level rows. A missing value becomes an empty string here, while the hmDanger rows
            // and clearInfo use "--". setWindArrow is called only when both UU and VV are present;
            // otherwise the icon keeps its earlier arrow, or stays blank after clearInfo.
            PointGFSData gfs100 = spd.hmGFS.get(100);
            if (gfs100 != null && gfs100.HH != -9999.0) {
                // HH is rounded and shown with no unit suffix, so 16543.6 shows as "16544".
                heightAt100.setText(Math.round(gfs100.HH) + "");
            } else {
                heightAt100.setText("");
            }
            if (gfs100 != null && gfs100.RH != -9999.0) {
                humidityAt100.setText(Math.round(gfs100.RH) + "");
            } else {
                humidityAt100.setText("");
            }
            if (gfs100 != null && gfs100.TT != -9999.0) {
                tempAt100.setText(Math.round(gfs100.TT) + "");
            } else {
                tempAt100.setText("");
            }
            if (gfs100 != null && gfs100.UU != -9999.0 && gfs100.VV != -9999.0) {
                WindUtils.setWindArrow(windIconAt100, gfs100.UU, gfs100.VV);
            }
            PointGFSData gfs200 = spd.hmGFS.get(200);
            if (gfs200 != null && gfs200.HH != -9999.0) {
                heightAt200.setText(Math.round(gfs200.HH) + "");
            } else {
                heightAt200.setText("");
            }
            if (gfs200 != null && gfs200.RH != -9999.0) {
                humidityAt200.setText(Math.round(gfs200.RH) + "");
            } else {
                humidityAt200.setText("");
            }
            if (gfs200 != null && gfs200.TT != -9999.0) {
                tempAt200.setText(Math.round(gfs200.TT) + "");
            } else {
                tempAt200.setText("");
            }
            if (gfs200 != null && gfs200.UU != -9999.0 && gfs200.VV != -9999.0) {
                WindUtils.setWindArrow(windIconAt200, gfs200.UU, gfs200.VV);
            }
            PointGFSData gfs300 = spd.hmGFS.get(300);
            if (gfs300 != null && gfs300.HH != -9999.0) {
                heightAt300.setText(Math.round(gfs300.HH) + "");
            } else {
                heightAt300.setText("");
            }
            if (gfs300 != null && gfs300.RH != -9999.0) {
                humidityAt300.setText(Math.round(gfs300.RH) + "");
            } else {
                humidityAt300.setText("");
            }
            if (gfs300 != null && gfs300.TT != -9999.0) {
                tempAt300.setText(Math.round(gfs300.TT) + "");
            } else {
                tempAt300.setText("");
            }
            if (gfs300 != null && gfs300.UU != -9999.0 && gfs300.VV != -9999.0) {
                WindUtils.setWindArrow(windIconAt300, gfs300.UU, gfs300.VV);
            }
            PointGFSData gfs400 = spd.hmGFS.get(400);
            if (gfs400 != null && gfs400.HH != -9999.0) {
                heightAt400.setText(Math.round(gfs400.HH) + "");
            } else {
                heightAt400.setText("");
            }
            if (gfs400 != null && gfs400.RH != -9999.0) {
                humidityAt400.setText(Math.round(gfs400.RH) + "");
            } else {
                humidityAt400.setText("");
            }
            if (gfs400 != null && gfs400.TT != -9999.0) {
                tempAt400.setText(Math.round(gfs400.TT) + "");
            } else {
                tempAt400.setText("");
            }
            if (gfs400 != null && gfs400.UU != -9999.0 && gfs400.VV != -9999.0) {
                WindUtils.setWindArrow(windIconAt400, gfs400.UU, gfs400.VV);
            }
            PointGFSData gfs500 = spd.hmGFS.get(500);
            if (gfs500 != null && gfs500.HH != -9999.0) {
                heightAt500.setText(Math.round(gfs500.HH) + "");
            } else {
                heightAt500.setText("");
            }
            if (gfs500 != null && gfs500.RH != -9999.0) {
                humidityAt500.setText(Math.round(gfs500.RH) + "");
            } else {
                humidityAt500.setText("");
            }
            if (gfs500 != null && gfs500.TT != -9999.0) {
                tempAt500.setText(Math.round(gfs500.TT) + "");
            } else {
                tempAt500.setText("");
            }
            if (gfs500 != null && gfs500.UU != -9999.0 && gfs500.VV != -9999.0) {
                WindUtils.setWindArrow(windIconAt500, gfs500.UU, gfs500.VV);
            }
            PointGFSData gfs600 = spd.hmGFS.get(600);
            if (gfs600 != null && gfs600.HH != -9999.0) {
                heightAt600.setText(Math.round(gfs600.HH) + "");
            } else {
                heightAt600.setText("");
            }
            if (gfs600 != null && gfs600.RH != -9999.0) {
                humidityAt600.setText(Math.round(gfs600.RH) + "");
            } else {
                humidityAt600.setText("");
            }
            if (gfs600 != null && gfs600.TT != -9999.0) {
                tempAt600.setText(Math.round(gfs600.TT) + "");
            } else {
                tempAt600.setText("");
            }
            if (gfs600 != null && gfs600.UU != -9999.0 && gfs600.VV != -9999.0) {
                WindUtils.setWindArrow(windIconAt600, gfs600.UU, gfs600.VV);
            }
            PointGFSData gfs650 = spd.hmGFS.get(650);
            if (gfs650 != null && gfs650.HH != -9999.0) {
                heightAt650.setText(Math.round(gfs650.HH) + "");
            } else {
                heightAt650.setText("");
            }
            if (gfs650 != null && gfs650.RH != -9999.0) {
                humidityAt650.setText(Math.round(gfs650.RH) + "");
            } else {
                humidityAt650.setText("");
            }
            if (gfs650 != null && gfs650.TT != -9999.0) {
                tempAt650.setText(Math.round(gfs650.TT) + "");
            } else {
                tempAt650.setText("");
            }
            if (gfs650 != null && gfs650.UU != -9999.0 && gfs650.VV != -9999.0) {
                WindUtils.setWindArrow(windIconAt650, gfs650.UU, gfs650.VV);
            }

            // From key 700 onward the rows write into highLowView. The rules are the same as
            // above.
            PointGFSData gfs700 = spd.hmGFS.get(700);
            if (gfs700 != null && gfs700.HH != -9999.0) {
                heightAt700.setText(Math.round(gfs700.HH) + "");
            } else {
                heightAt700.setText("");
            }
            if (gfs700 != null && gfs700.RH != -9999.0) {
                humidityAt700.setText(Math.round(gfs700.RH) + "");
            } else {
                humidityAt700.setText("");
            }
            if (gfs700 != null && gfs700.TT != -9999.0) {
                tempAt700.setText(Math.round(gfs700.TT) + "");
            } else {
                tempAt700.setText("");
            }
            if (gfs700 != null && gfs700.UU != -9999.0 && gfs700.VV != -9999.0) {
                WindUtils.setWindArrow(windIconAt700, gfs700.UU, gfs700.VV);
            }

            PointGFSData gfs750 = spd.hmGFS.get(750);
            if (gfs750 != null && gfs750.HH != -9999.0) {
                heightAt750.setText(Math.round(gfs750.HH) + "");
            } else {
                heightAt750.setText("");
            }
            if (gfs750 != null && gfs750.RH != -9999.0) {
                humidityAt750.setText(Math.round(gfs750.RH) + "");
            } else {
                humidityAt750.setText("");
            }
            if (gfs750 != null && gfs750.TT != -9999.0) {
                tempAt750.setText(Math.round(gfs750.TT) + "");
            } else {
                tempAt750.setText("");
            }
            if (gfs750 != null && gfs750.UU != -9999.0 && gfs750.VV != -9999.0) {
                WindUtils.setWindArrow(windIconAt750, gfs750.UU, gfs750.VV);
            }

            PointGFSData gfs800 = spd.hmGFS.get(800);
            if (gfs800 != null && gfs800.HH != -9999.0) {
                heightAt800.setText(Math.round(gfs800.HH) + "");
            } else {
                heightAt800.setText("");
            }
            if (gfs800 != null && gfs800.RH != -9999.0) {
                humidityAt800.setText(Math.round(gfs800.RH) + "");
            } else {
                humidityAt800.setText("");
            }
            if (gfs800 != null && gfs800.TT != -9999.0) {
                tempAt800.setText(Math.round(gfs800.TT) + "");
            } else {
                tempAt800.setText("");
            }
            if (gfs800 != null && gfs800.UU != -9999.0 && gfs800.VV != -9999.0) {
                WindUtils.setWindArrow(windIconAt800, gfs800.UU, gfs800.VV);
            }
            PointGFSData gfs850 = spd.hmGFS.get(850);
            if (gfs850 != null && gfs850.HH != -9999.0) {
                heightAt850.setText(Math.round(gfs850.HH) + "");
            } else {
                heightAt850.setText("");
            }
            if (gfs850 != null && gfs850.RH != -9999.0) {
                humidityAt850.setText(Math.round(gfs850.RH) + "");
            } else {
                humidityAt850.setText("");
            }
            if (gfs850 != null && gfs850.TT != -9999.0) {
                tempAt850.setText(Math.round(gfs850.TT) + "");
            } else {
                tempAt850.setText("");
            }
            if (gfs850 != null && gfs850.UU != -9999.0 && gfs850.VV != -9999.0) {
                WindUtils.setWindArrow(windIconAt850, gfs850.UU, gfs850.VV);
            }

            PointGFSData gfs900 = spd.hmGFS.get(900);
            if (gfs900 != null && gfs900.HH != -9999.0) {
                heightAt900.setText(Math.round(gfs900.HH) + "");
            } else {
                heightAt900.setText("");
            }
            if (gfs900 != null && gfs900.RH != -9999.0) {
                humidityAt900.setText(Math.round(gfs900.RH) + "");
            } else {
                humidityAt900.setText("");
            }
            if (gfs900 != null && gfs900.TT != -9999.0) {
                tempAt900.setText(Math.round(gfs900.TT) + "");
            } else {
                tempAt900.setText("");
            }
            if (gfs900 != null && gfs900.UU != -9999.0 && gfs900.VV != -9999.0) {
                WindUtils.setWindArrow(windIconAt900, gfs900.UU, gfs900.VV);
            }

            PointGFSData gfs925 = spd.hmGFS.get(925);
            if (gfs925 != null && gfs925.HH != -9999.0) {
                heightAt925.setText(Math.round(gfs925.HH) + "");
            } else {
                heightAt925.setText("");
            }
            if (gfs925 != null && gfs925.RH != -9999.0) {
                humidityAt925.setText(Math.round(gfs925.RH) + "");
            } else {
                humidityAt925.setText("");
            }
            if (gfs925 != null && gfs925.TT != -9999.0) {
                tempAt925.setText(Math.round(gfs925.TT) + "");
            } else {
                tempAt925.setText("");
            }
            if (gfs925 != null && gfs925.UU != -9999.0 && gfs925.VV != -9999.0) {
                WindUtils.setWindArrow(windIconAt925, gfs925.UU, gfs925.VV);
            }

            PointGFSData gfs950 = spd.hmGFS.get(950);
            if (gfs950 != null && gfs950.HH != -9999.0) {
                heightAt950.setText(Math.round(gfs950.HH) + "");
            } else {
                heightAt950.setText("");
            }
            if (gfs950 != null && gfs950.RH != -9999.0) {
                humidityAt950.setText(Math.round(gfs950.RH) + "");
            } else {
                humidityAt950.setText("");
            }
            if (gfs950 != null && gfs950.TT != -9999.0) {
                tempAt950.setText(Math.round(gfs950.TT) + "");
            } else {
                tempAt950.setText("");
            }
            if (gfs950 != null && gfs950.UU != -9999.0 && gfs950.VV != -9999.0) {
                WindUtils.setWindArrow(windIconAt950, gfs950.UU, gfs950.VV);
            }

            // Last level row. A key outside these fifteen is never read, even when hmGFS holds
            // one.
            PointGFSData gfs975 = spd.hmGFS.get(975);
            if (gfs975 != null && gfs975.HH != -9999.0) {
                heightAt975.setText(Math.round(gfs975.HH) + "");
            } else {
                heightAt975.setText("");
            }
            if (gfs975 != null && gfs975.RH != -9999.0) {
                humidityAt975.setText(Math.round(gfs975.RH) + "");
            } else {
                humidityAt975.setText("");
            }
            if (gfs975 != null && gfs975.TT != -9999.0) {
                tempAt975.setText(Math.round(gfs975.TT) + "");
            } else {
                tempAt975.setText("");
            }
            if (gfs975 != null && gfs975.UU != -9999.0 && gfs975.VV != -9999.0) {
                WindUtils.setWindArrow(windIconAt975, gfs975.UU, gfs975.VV);
            }
        }

        // The pages were changed in place, so this call rebuilds nothing. getCount stays 4, and
        // PagerAdapter's default getItemPosition reports every page as unchanged.
        pageAdapter.notifyDataSetChanged();

        // The returned header view contains the pager. A caller that shows it in more than one
        // place reuses this single view.
        return infoView;
    }

    /** 清空界面上的值 **/
    public void clearInfo() {
        // Sets the header, hazard, first-page and level texts to "--" and the ice, cat, turb, cbh
        // and visibility icons to their first drawables, and tsIcon gets BitmapUtils.getTsIcon(0).
        // It leaves alone the satellite time and cloud-top texts, the vws texts,
        // windDirectionIcon, the sun, li, blh and cape icons, arrowDown and the current page.
        routePointNum.setText("----");
        // A cleared position shows dashed degrees, while fillPointInfo with no LatLng writes
        // spaces.
        lonLat.setText(" --°N --°E");
        iceValue.setText("--");
        catValue.setText("--");
        turbValue.setText("--");

        tsText.setText("--");
        cbhText.setText("--");
        visibilityText.setText("--");

        liText.setText("--");
        sunText.setText("--");
        blhText.setText("--");
        capeText.setText("--");

        iceIcon.setImageResource(R.drawable.icon_point_ice1);
        catIcon.setImageResource(R.drawable.icon_point_cat1);
        turbIcon.setImageResource(R.drawable.icon_point_turb1);

        // cbh and visibility get fixed drawables here, while fillPointInfo picks them through
        // BitmapUtils from the number.
        cbhIcon.setImageResource(R.drawable.icon_point_cb1);
        visibilityIcon.setImageResource(R.drawable.icon_point_vis1);
        tsIcon.setImageResource(BitmapUtils.getTsIcon(0));

        pointTemp.setText("--");
        pointMaxTemp.setText("--");
        cloudCover.setText("--");
        lowCloudCover.setText("--");
        precipitation.setText("--");
        pointHumidity.setText("--");
        windSpeed.setText("--");
        rainfall.setText("--");

        heightAt100.setText("--");
        tempAt100.setText("--");
        humidityAt100.setText("--");
        // setImageBitmap(null) removes the arrow image. The next fill sets it again only for
        // levels where both wind components are present.
        windIconAt100.setImageBitmap(null);
        iceAt100.setText("--");
        turbAt100.setText("--");
        heightAt200.setText("--");
        tempAt200.setText("--");
        humidityAt200.setText("--");
        windIconAt200.setImageBitmap(null);
        iceAt200.setText("--");
        turbAt200.setText("--");
        heightAt300.setText("--");
        tempAt300.setText("--");
        humidityAt300.setText("--");
        windIconAt300.setImageBitmap(null);
        iceAt300.setText("--");
        turbAt300.setText("--");
        heightAt400.setText("--");
        tempAt400.setText("--");
        humidityAt400.setText("--");
        windIconAt400.setImageBitmap(null);
        iceAt400.setText("--");
        turbAt400.setText("--");
        heightAt500.setText("--");
        tempAt500.setText("--");
        humidityAt500.setText("--");
        windIconAt500.setImageBitmap(null);
        iceAt500.setText("--");
        turbAt500.setText("--");
        heightAt600.setText("--");
        tempAt600.setText("--");
        humidityAt600.setText("--");
        windIconAt600.setImageBitmap(null);
        iceAt600.setText("--");
        turbAt600.setText("--");
        heightAt650.setText("--");
        tempAt650.setText("--");
        humidityAt650.setText("--");
        windIconAt650.setImageBitmap(null);
        iceAt650.setText("--");
        turbAt650.setText("--");

        // Same reset for the highLowView rows, keys 700 to 975.
        heightAt700.setText("--");
        tempAt700.setText("--");
        humidityAt700.setText("--");
        windIconAt700.setImageBitmap(null);
        iceAt700.setText("--");
        turbAt700.setText("--");
        heightAt750.setText("--");
        tempAt750.setText("--");
        humidityAt750.setText("--");
        windIconAt750.setImageBitmap(null);
        iceAt750.setText("--");
        turbAt750.setText("--");
        heightAt800.setText("--");
        tempAt800.setText("--");
        humidityAt800.setText("--");
        windIconAt800.setImageBitmap(null);
        iceAt800.setText("--");
        turbAt800.setText("--");
        heightAt850.setText("--");
        tempAt850.setText("--");
        humidityAt850.setText("--");
        windIconAt850.setImageBitmap(null);
        iceAt850.setText("--");
        turbAt850.setText("--");
        heightAt900.setText("--");
        tempAt900.setText("--");
        humidityAt900.setText("--");
        windIconAt900.setImageBitmap(null);
        iceAt900.setText("--");
        turbAt900.setText("--");
        heightAt925.setText("--");
        tempAt925.setText("--");
        humidityAt925.setText("--");
        windIconAt925.setImageBitmap(null);
        iceAt925.setText("--");
        turbAt925.setText("--");
        heightAt950.setText("--");
        tempAt950.setText("--");
        humidityAt950.setText("--");
        windIconAt950.setImageBitmap(null);
        iceAt950.setText("--");
        turbAt950.setText("--");
        heightAt975.setText("--");
        tempAt975.setText("--");
        humidityAt975.setText("--");
        windIconAt975.setImageBitmap(null);
        iceAt975.setText("--");
        turbAt975.setText("--");

    }

    // 保存卫星数据的时间，用于显示卫星数据时刻
    private HashMap<String, String> timeParts;
    /**
     * A new map is built on every call, so nothing from an earlier call is left behind. Only hour
     * and minute are read, by the next fillPointInfo that gets non-null satellite data, so this
     * call must come before that fill to affect it.
     */
    public void setTimeParts(String year, String month, String day, String hour, String minute) {
        timeParts = new HashMap<>();
        timeParts.put("year", year);
        timeParts.put("month", month);
        timeParts.put("day", day);
        timeParts.put("hour", hour);
        timeParts.put("minute", minute);
    }

    /**
     * False by default, so every fill returns to the first page until setPageLocked(true) is
     * called.
     */
    private boolean pageLocked;

    /**
     * Only stores the flag. It takes effect at the next fillPointInfo and does not move the pager
     * by itself.
     */
    public void setPageLocked(boolean b){
        pageLocked = b;
    }

    /** 处理卫星时序数据消息，弹出云顶图表 **/
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler is bound to the Looper of the thread that creates the panel,
            // so handleMessage runs on that thread. Only what 0 is handled, and its obj must be an
            // H8TimePointData or the cast throws a ClassCastException.
            switch (msg.what) {
                case 0:
                    // TreeMap iterates in ascending key order, so the time labels follow the
                    // string order of the keys.
                    TreeMap<String, Himawari8SPData> data = ((H8TimePointData) msg.obj).data;
                    data.size();

                    // A new chart view is inflated for every message. Nothing is reused from an
                    // earlier popup.
                    View view = View.inflate(context, R.layout.pop_h8_time_ch, null);
                    final LineChartTimeCHH8 chart = (LineChartTimeCHH8) view.findViewById(R.id.chartview);
                    // One ordered label list and three maps keyed by the same label string. The
                    // list fixes the x order, and the maps hold each label's height, temperature
                    // and phase.
                    List<String> timeLabels = new ArrayList<String>();
                    Map<String, Integer> CHHeightMap = new HashMap<>();
                    Map<String, Integer> CHTempMap = new HashMap<>();
                    Map<String, String> CPMap = new HashMap<>();

                    // The extremes start at opposite limits so that the first valid value sets
                    // both. If no entry has a value, they reach setRange unchanged, with the
                    // height max at -999999 and the min at 999999.
                    int max_CHHeight = -999999;
                    int min_CHHeight = 999999;
                    int max_CHTemp = -999999;
                    int min_CHTemp = 999999;

                    for (Map.Entry<String, Himawari8SPData> entry : data.entrySet()) {
                        String key = entry.getKey();
                        Himawari8SPData val = entry.getValue();
                        // A key shorter than six characters is skipped: it gets no label and no
                        // map entries. Characters 2 to 3 and 4 to 5 form the label, so key
                        // "201430" gives "14:30". Two keys with the same label add two labels but
                        // share one map slot, and the later value wins.
                        if (key.length() >= 6) {
                            String ltime = key.substring(2, 4) + ":" + key.substring(4, 6);
                            timeLabels.add(ltime);
                            // A null value still gets a label. The height map stores -999999 and
                            // the phase map stores null for it, but no temperature entry is added
                            // for that label.
                            if (val == null) {
                                CHHeightMap.put(ltime, -999999);
                                CPMap.put(ltime, null);
                                continue;
                            }
                            // 云顶高度
                            if (val.CH != -999999.0) {
                                // Same conversion as the panel: 2.5 becomes 2500. With values 2.5
                                // and 1.2, the max ends at 2500 and the min at 1200. Using <= and
                                // >= keeps both correct when values are equal.
                                int CH = (int) Math.round(val.CH * 1000);
                                if (max_CHHeight <= CH) {
                                    max_CHHeight = CH;
                                }
                                if (min_CHHeight >= CH) {
                                    min_CHHeight = CH;
                                }
                                CHHeightMap.put(ltime, CH);
                            } else {
                                CHHeightMap.put(ltime, -999999);
                            }

                            // 云顶温度
                            if (val.CT != -999999.0) {
                                // 273.15 is subtracted and the result rounded as in fillPointInfo:
                                // 230.0 gives -43.15, which rounds to -43. The temperature
                                // extremes are updated the same way as the height ones.
                                int CT = (int) Math.round(val.CT - 273.15);
                                if (max_CHTemp <= CT) {
                                    max_CHTemp = CT;
                                }
                                if (min_CHTemp >= CT) {
                                    min_CHTemp = CT;
                                }
                                CHTempMap.put(ltime, CT);
                            } else {
                                CHTempMap.put(ltime, -999999);
                            }

                            // 云相态
                            CPMap.put(ltime, CloudPhaseUtil.getPhaseName(val.CP));
                        }
                    }

                    // Labels and phases are set first, then the ranges, then the values. The
                    // drawing happens later, in the delayed post.
                    chart.setXLabels(timeLabels, CPMap);
                    chart.setRange(max_CHHeight, min_CHHeight, max_CHTemp, min_CHTemp);
                    chart.setValues(CHHeightMap, CHTempMap);

                    // A post on a view that is not yet attached waits until the view is attached.
                    // The delay counts from when the popup below shows the chart, so draw
                    // runs after the chart is in a window.
                    chart.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            chart.draw();
                        }
                    }, 200);
                    chart.setClickListener(new LineChartTimeCHH8.ClickListener() {
                        @Override
                        public void onCloseClick() {
                            if (popupWindow != null) {
                                popupWindow.dismiss();
                            }
                        }
                    });
                    // A new popup replaces the field on every message, and the earlier popup is
                    // dismissed first. The chart click dismisses whichever popup the field
                    // holds at click time. The size is 320 x 280 dp, converted to pixels.
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    popupWindow = new PopupWindow(view, ScreenUtils.dipToPx(context, 320.0F),
                            ScreenUtils.dipToPx(context, 280.0F));
                    // An empty ColorDrawable gives the popup a background, and together with
                    // setOutsideTouchable this lets a touch outside the popup dismiss it.
                    popupWindow.setBackgroundDrawable(new ColorDrawable());
                    popupWindow.setOutsideTouchable(true);
                    // The chart is shown centered with zero x and y offsets.
                    popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Serves the prebuilt page views, so the key object for each page is the view itself.
     */
    class InfoPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. The same instance is added again by instantiateItem, so the
            // fields bound to it stay valid.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // pageViews is filled only in initViews, so the count is 4.
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the stored view for this position and returns it as the page key. addView
            // throws if the view already has a parent, and destroyItem removing the view first
            // keeps that from happening.
            View v = pageViews.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // An identity check, because the page key is the view itself.
            return view == o;
        }
    }

}
