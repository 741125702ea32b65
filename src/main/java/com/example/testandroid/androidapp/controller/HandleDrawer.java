/*
 * Runs the weather-symbol drawing popup over an AMap map: it tracks which of the 20 symbols is
 * armed, builds the matching MapDrawTool through DrawToolFactory and stores finished tools in
 * drawings for later editing. The constructor inflates the popup, binds its views through
 * ButterKnife and fills a four-page ViewPager whose dots follow the current page. A symbol click
 * first sets the drawing parameters in onClick, then selectDrawerItem toggles that symbol: arming
 * it creates a fresh currentDrawing, and pressing it again moves that drawing into drawings.
 * addPoint and placePoint feed map points to currentDrawing, and the two removeDrawingOn methods
 * pass map markers to the stored tools. Alter mode, toggled by the alter icon, shows handles on
 * the stored drawings, and dismiss stores any open drawing and closes the popup.
 */
package com.example.testandroid.androidapp.controller;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.adapter.ViewPagerAdapter;
import com.example.testandroid.androidapp.customeAmap.DrawToolFactory;
import com.example.testandroid.androidapp.customeAmap.MapDrawTool;
import com.example.testandroid.androidapp.customeAmap.MarkerDrawTool;
import com.example.testandroid.androidapp.customeAmap.PolylineOverlay;
import com.example.testandroid.androidapp.utils.ScreenUtils;
import com.example.testandroid.androidapp.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 手绘气象图的控制类，封装了popupWindow、ViewPager、画笔和符号之间的逻辑控制
 */

public class HandleDrawer implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * ButterKnife fills these views from popupView during the constructor. They are
     * package-private because HandleDrawer_ViewBinding assigns them directly, so making them
     * private would stop the binding from compiling.
     */
    @BindView(R.id.iv_handle_alter)
    ImageView ivHandleAlter;
    @BindView(R.id.vp_handle)
    ViewPager vpHandle;
    @BindView(R.id.v_point_one)
    View vPointOne;
    @BindView(R.id.v_point_two)
    View vPointTwo;
    @BindView(R.id.v_point_three)
    View vPointThree;
    @BindView(R.id.v_point_four)
    View vPointFour;
    //屏幕上方的图标在屏幕中的位置
    private int[] anchorLocation = new int[2];
    //当前是否处于绘制状态
    private boolean drawing = false;

    /**
     * Map and context passed to every tool that DrawToolFactory creates.
     */
    private AMap aMap;
    private Context context;
    //手绘符号的图标
    private List<ImageView> symbolViews;
    /**
     * Plain icons, indexed the same way as symbolIconsFilled and symbolViews. selectedIndex picks
     * from all three, so a reorder must change all of them together.
     */
    private int[] symbolIcons = new int[]{
            R.drawable.drawer_cold_front,  // 0
            R.drawable.drawer_warm_front,  // 1
            R.drawable.drawer_quasi_staionary_front,  // 2
            R.drawable.drawer_rain,  // 3
            R.drawable.drawer_snow,  // 4
            R.drawable.drawer_sun,   // 5
            R.drawable.drawer_cloud,    // 6
            R.drawable.drawer_overcast,    // 7
            R.drawable.drawer_fog,    // 8
            R.drawable.drawer_ws,      // 9
            R.drawable.drawer_thunderstorm,   // 10
            R.drawable.drawer_haze,   // 11
            R.drawable.drawer_high,     // 12
            R.drawable.drawer_low,    // 13
            R.drawable.drawer_text,    // 14 总共有15个天气符号
            R.drawable.drawer_slot_line,  //15
            R.drawable.drawer_free_curve,    //16
            R.drawable.drawer_jet,   // 17
            R.drawable.drawer_change_arrow,   // 18
            R.drawable.drawer_thin_arrow, 	// 19
    };
    //选定之后的手绘符号图标
    private int[] symbolIconsFilled = new int[]{
            R.drawable.drawer_cold_front_fill,  // 0
            R.drawable.drawer_warm_front_fill,  // 1
            R.drawable.drawer_quasi_staionary_front_fill,  // 2
            R.drawable.drawer_rain_fill,  // 3
            R.drawable.drawer_snow_fill,  // 4
            R.drawable.drawer_sun_fill,   // 5
            R.drawable.drawer_cloud_fill,    // 6
            R.drawable.drawer_overcast_fill,    // 7
            R.drawable.drawer_fog_fill,    // 8
            R.drawable.drawer_ws_fill,      // 9
            R.drawable.drawer_thunderstorm_fill,   // 10
            R.drawable.drawer_haze_fill,   // 11
            R.drawable.drawer_high_fill,     // 12
            R.drawable.drawer_low_fill,    // 13
            R.drawable.drawer_text_fill,    // 14 总共有15个天气符号
            R.drawable.drawer_slot_line_fill,  //15
            R.drawable.drawer_free_curve_fill,    //16
            R.drawable.drawer_jet_fill,   // 17
            R.drawable.drawer_change_arrow_fill,   // 18
            R.drawable.drawer_thin_arrow_fill, 	// 19
    };
    //各手绘符号的选中状态，0为选中
    //state 初始值为1
    private int[] symbolStates = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
    //填充手绘符号图标的popupWindow中ViewPager的4个View
    private ArrayList<View> pageViews;
    //ViewPager翻页时的页码指示点
    private ArrayList<View> pointViews;
    //手绘符号popupWindow
    private PopupWindow popupWindow;
    //当前所绘制的图形
    private MapDrawTool currentDrawing;
    //所画的所有绘制图形。
    private ArrayList<MapDrawTool> drawings;
    //手绘符号popupWindow中的根布局
    private View popupView;
    /**
     * Code passed to DrawToolFactory.create and to setMarkerMode. onClick sets it for each symbol,
     * and it keeps its last value until another symbol sets a new one.
     */
    private int drawType = 0;
    //手绘符号选择标记
    private int selectedIndex = 0;
    //手绘符号点图标
    private int handleIcon = -1;
    //手绘符号的线宽
    private int lineWidth = 40;
    //手绘符号的颜色
    private int lineColor = Color.RED;
    //标记编辑模式，点击右上角的图标后，图标变色，进入手绘图的编辑模式
    private boolean alterMode = false;
    //手绘符号的popupWindow的锚定图标
    private ImageView anchorView;
    //绘制的手绘符号图标是否采用曲线
    private boolean curveEnabled;

    /**
     * ButterKnife.bind must run before initViews, because initViews uses vpHandle and the four
     * point views, which stay null until the binding assigns them.
     */
    public HandleDrawer(Context context, AMap aMap) {
        this.aMap = aMap;
        this.context = context;
        // Inflated once here and reused by every PopupWindow that showPopup creates.
        popupView = View.inflate(this.context, R.layout.pop_handle_view, null);
        ButterKnife.bind(this, popupView);
        initViews();
    }

    /**
     * Shows a toast chosen by selectedIndex, with one case for each index from 0 to 19. Any other
     * index shows nothing.
     */
    private void showHint() {
        switch (selectedIndex) {
            case 0:
                ToastUtils.showToast(context, "\u70b9\u51fb\u5730\u56fe\u7ed8\u5236\u51b7\u950b\uff08\u81f3\u5c11\u4e24\u70b9\uff09\uff0c\u957f\u6309\u5b8c\u6210\u7ed8\u5236");
                break;
            case 1:
                ToastUtils.showToast(context, "\u70b9\u51fb\u5730\u56fe\u7ed8\u5236\u6696\u950b\uff08\u81f3\u5c11\u4e24\u70b9\uff09\uff0c\u957f\u6309\u5b8c\u6210\u7ed8\u5236");
                break;
            case 2:
                ToastUtils.showToast(context, "\u70b9\u51fb\u5730\u56fe\u7ed8\u5236\u51c6\u9759\u6b62\u950b\uff08\u81f3\u5c11\u4e24\u70b9\uff09\uff0c\u957f\u6309\u5b8c\u6210\u7ed8\u5236");
                break;
            case 3:
                ToastUtils.showToast(context, "\u70b9\u51fb\u5730\u56fe\u7ed8\u5236\u96e8\u7b26\u53f7");
                break;
            case 4:
                ToastUtils.showToast(context, "\u70b9\u51fb\u5730\u56fe\u7ed8\u5236\u96ea\u7b26\u53f7");
                break;
            case 5:
                ToastUtils.showToast(context, "\u70b9\u51fb\u5730\u56fe\u7ed8\u5236\u6674\u7b26\u53f7");
                break;
            case 6:
                ToastUtils.showToast(context, "\u70b9\u51fb\u5730\u56fe\u7ed8\u5236\u591a\u4e91\u7b26\u53f7");
                break;
            case 7:
                ToastUtils.showToast(context, "\u70b9\u51fb\u5730\u56fe\u7ed8\u5236\u9634\u7b26\u53f7");
                break;
            case 8:
                ToastUtils.showToast(context, "\u70b9\u51fb\u5730\u56fe\u7ed8\u5236\u96fe\u7b26\u53f7");
                break;
            case 9:
                ToastUtils.showToast(context, "\u70b9\u51fb\u5730\u56fe\u7ed8\u5236\u5927\u98ce\u7b26\u53f7");
                break;
            case 10:
                ToastUtils.showToast(context, "\u70b9\u51fb\u5730\u56fe\u7ed8\u5236\u96f7\u66b4\u7b26\u53f7");
                break;
            case 11:
                ToastUtils.showToast(context, "\u70b9\u51fb\u5730\u56fe\u7ed8\u5236\u973e\u7b26\u53f7");
                break;
            case 12:
                ToastUtils.showToast(context, "\u70b9\u51fb\u5730\u56fe\u7ed8\u5236\u9ad8\u4e2d\u5fc3\u7b26\u53f7");
                break;
            case 13:
                ToastUtils.showToast(context, "\u70b9\u51fb\u5730\u56fe\u7ed8\u5236\u4f4e\u4e2d\u5fc3\u7b26\u53f7");
                break;
            case 14:
                ToastUtils.showToast(context, "\u70b9\u51fb\u5730\u56fe\u7ed8\u5236\u6587\u5b57");
                break;
            case 15:
                ToastUtils.showToast(context, "\u70b9\u51fb\u5730\u56fe\u7ed8\u5236\u69fd\u7ebf\uff08\u81f3\u5c11\u4e24\u70b9\uff09\uff0c\u957f\u6309\u5b8c\u6210\u7ed8\u5236");
                break;
            case 16:
                ToastUtils.showToast(context, "\u70b9\u51fb\u5730\u56fe\u7ed8\u5236\u81ea\u7531\u66f2\u7ebf\uff08\u81f3\u5c11\u4e24\u70b9\uff09\uff0c\u957f\u6309\u5b8c\u6210\u7ed8\u5236");
                break;
            case 17:
                ToastUtils.showToast(context, "\u70b9\u51fb\u5730\u56fe\u7ed8\u5236\u6025\u6d41\uff08\u81f3\u5c11\u4e24\u70b9\uff09\uff0c\u957f\u6309\u5b8c\u6210\u7ed8\u5236");
                break;
            case 18:
                ToastUtils.showToast(context, "\u70b9\u51fb\u5730\u56fe\u7ed8\u5236\u51c6\u6e10\u53d8\u7bad\u5934\uff08\u81f3\u5c11\u4e24\u70b9\uff09\uff0c\u957f\u6309\u5b8c\u6210\u7ed8\u5236");
                break;
            case 19:
                ToastUtils.showToast(context, "\u70b9\u51fb\u5730\u56fe\u7ed8\u5236\u7ec6\u7bad\u5934\uff08\u81f3\u5c11\u4e24\u70b9\uff09\uff0c\u957f\u6309\u5b8c\u6210\u7ed8\u5236");
                break;
        }
    }

    /**
     * Replaces currentDrawing without keeping the old tool, so callers that want the previous
     * shape store it in drawings before calling this.
     */
    private void createDrawing() {
        currentDrawing = DrawToolFactory.create(drawType, aMap, context);
    }

    /**
     * Before showing handles, this closes the armed symbol's drawing: it stores the drawing,
     * restores the plain icon and stops drawing. Without that step, taps meant for editing would
     * still add points to the open shape.
     */
    private void enterAlterMode() {
        if (symbolStates[selectedIndex] == 0 && currentDrawing != null) {
            symbolViews.get(selectedIndex).setImageResource(symbolIcons[selectedIndex]);
            drawings.add(currentDrawing);
            currentDrawing.hide();
            drawing = false;
            onDrawFinished();
        }
        // The armed flag is cleared even when no drawing existed, so the next click on that symbol
        // arms it again instead of disarming it.
        symbolStates[selectedIndex] = 1;
        for (MapDrawTool item : drawings) {
            item.hide();
            item.showHandles();
        }
        ivHandleAlter.setImageResource(R.drawable.alter_fill);
        alterMode = true;
        // With nothing stored there is nothing to delete, so exitAlterMode immediately undoes the
        // icon and flag set just above.
        if (drawings != null && drawings.size() > 0) {
            ToastUtils.showToast(context, "\u70b9\u51fb\u5220\u9664\u6309\u94ae\uff0c\u5220\u9664\u6307\u5b9a\u56fe\u5f62");
        } else {
            exitAlterMode();
        }
    }

    /**
     * Hides the markers of every stored drawing and returns the alter icon to its plain state.
     */
    private void exitAlterMode() {
        for (MapDrawTool item : drawings) {
            item.hideMarkers();
        }
        ivHandleAlter.setImageResource(R.drawable.alter);
        alterMode = false;
    }

    /**
     * Empty hook, called each time a drawing starts or a point is added while drawing.
     */
    private void onDrawStarted() {

    }

    /**
     * Empty hook, called wherever a drawing ends, including both calls inside dismiss.
     */
    private void onDrawFinished() {

    }

    /**
     * 填充ViewPager
     */
    private void initViews() {
        // Four page layouts, each holding five symbol icons, are looked up by id below.
        View pageView1 = View.inflate(context, R.layout.pop_handle_vp_list1, null);
        View pageView2 = View.inflate(context, R.layout.pop_handle_vp_list2, null);
        View pageView3 = View.inflate(context, R.layout.pop_handle_vp_list3, null);
        View pageView4 = View.inflate(context, R.layout.pop_handle_vp_list4, null);
        //第1页
        ImageView ivDrawerColdFront = (ImageView) pageView1.findViewById(R.id.iv_drawer_cold_front);
        ImageView ivDrawerWarmFront = (ImageView) pageView1.findViewById(R.id.iv_drawer_warm_front);
        ImageView ivDrawerQuasiStaionaryFront = (ImageView) pageView1.findViewById(R.id.iv_drawer_quasi_staionary_front);
        ImageView ivDrawerRain = (ImageView) pageView1.findViewById(R.id.iv_drawer_rain);
        ImageView ivDrawerSnow = (ImageView) pageView1.findViewById(R.id.iv_drawer_snow);
        //第2页
        ImageView ivDrawerSun = (ImageView) pageView2.findViewById(R.id.iv_drawer_sun);
        ImageView ivDrawerCloud = (ImageView) pageView2.findViewById(R.id.iv_drawer_cloud);
        ImageView ivDrawerOvercast = (ImageView) pageView2.findViewById(R.id.iv_drawer_overcast);
        ImageView ivDrawerFog = (ImageView) pageView2.findViewById(R.id.iv_drawer_fog);
        ImageView ivDrawerWs = (ImageView) pageView2.findViewById(R.id.iv_drawer_ws);
        //第3页
        ImageView ivDrawerThunderstorm = (ImageView) pageView3.findViewById(R.id.iv_drawer_thunderstorm);
        ImageView ivDrawerHaze = (ImageView) pageView3.findViewById(R.id.iv_drawer_haze);
        ImageView ivDrawerHigh = (ImageView) pageView3.findViewById(R.id.iv_drawer_high);
        ImageView ivDrawerLow = (ImageView) pageView3.findViewById(R.id.iv_drawer_low);
        ImageView ivDrawerText = (ImageView) pageView3.findViewById(R.id.iv_drawer_text);
        //第四页
        ImageView ivDrawerSlotLine = (ImageView) pageView4.findViewById(R.id.iv_drawer_slot_line);
        ImageView ivDrawerFreeCurve = (ImageView) pageView4.findViewById(R.id.iv_drawer_free_curve);
        ImageView ivDrawerJet = (ImageView) pageView4.findViewById(R.id.iv_drawer_jet);
        ImageView ivDrawerChangeArrow = (ImageView) pageView4.findViewById(R.id.iv_drawer_change_arrow);
        ImageView ivDrawerThinArrow = (ImageView) pageView4.findViewById(R.id.iv_drawer_thin_arrow);
        //序号与symbolIcons、symbolIconsFilled的下标一致
        symbolViews = new ArrayList<>();
        symbolViews.add(ivDrawerColdFront);         //0
        symbolViews.add(ivDrawerWarmFront);         //1
        symbolViews.add(ivDrawerQuasiStaionaryFront); //2
        symbolViews.add(ivDrawerRain);                //3
        symbolViews.add(ivDrawerSnow);                //4
        symbolViews.add(ivDrawerSun);                 //5
        symbolViews.add(ivDrawerCloud);               //6
        symbolViews.add(ivDrawerOvercast);            //7
        symbolViews.add(ivDrawerFog);                 //8
        symbolViews.add(ivDrawerWs);                  //9
        symbolViews.add(ivDrawerThunderstorm);        //10
        symbolViews.add(ivDrawerHaze);                //11
        symbolViews.add(ivDrawerHigh);                //12
        symbolViews.add(ivDrawerLow);                 //13
        symbolViews.add(ivDrawerText);                //14
        symbolViews.add(ivDrawerSlotLine);            //15
        symbolViews.add(ivDrawerFreeCurve);           //16
        symbolViews.add(ivDrawerJet);                 //17
        symbolViews.add(ivDrawerChangeArrow);         //18
        symbolViews.add(ivDrawerThinArrow);           //19

        // Gives every symbol its plain icon and routes its clicks to onClick, which depends on the
        // view id.
        for (int i = 0; i < symbolViews.size(); i++) {
            ImageView item = symbolViews.get(i);
            item.setImageResource(symbolIcons[i]);
            item.setOnClickListener(this);
        }

        // Created here, so drawings is non-null from construction onwards.
        drawings = new ArrayList<>();
        //绑定ViewPager
        pageViews = new ArrayList<>(4);
        pageViews.add(pageView1);
        pageViews.add(pageView2);
        pageViews.add(pageView3);
        pageViews.add(pageView4);
        // The adapter pages through the four layouts in the order they were added.
        ViewPagerAdapter adapter = new ViewPagerAdapter(pageViews);
        vpHandle.setAdapter(adapter);
        vpHandle.addOnPageChangeListener(this);
        // The dots are listed in page order so that onPageSelected can match a dot's index to the
        // page position.
        pointViews = new ArrayList<>(4);
        pointViews.add(vPointOne);
        pointViews.add(vPointTwo);
        pointViews.add(vPointThree);
        pointViews.add(vPointFour);
    }

    /**
     * 选定手绘符号。
     */
    private void selectDrawerItem() {
        // symbolStates uses 0 for armed and 1 for idle. For example, with cold front (0) drawing,
        // a tap on rain (3) finds index 0 as active, stores its drawing, resets its icon and
        // state, fills the rain icon and creates a new tool. The flip at the end then sets
        // symbolStates[3] to 0. A second tap on rain takes this branch, stores the rain drawing
        // and flips the state back to 1.
        if (symbolStates[selectedIndex] == 0) {
            if (currentDrawing != null) {
                symbolViews.get(selectedIndex).setImageResource(symbolIcons[selectedIndex]);
                drawings.add(currentDrawing);
                currentDrawing.hide();
                // Clearing drawing makes addPoint ignore further map taps until another symbol is
                // armed.
                drawing = false;
                onDrawFinished();
            }
        } else {
            //同一时间只能选中一个手绘符号，先结束之前选中的符号的绘制。
            int activeIndex = findOtherActiveSymbol();
            // The previous symbol's drawing is stored before createDrawing overwrites
            // currentDrawing below.
            if (activeIndex != -1) {
                if (currentDrawing != null) {
                    symbolViews.get(activeIndex).setImageResource(symbolIcons[activeIndex]);
                    symbolStates[activeIndex] = 1;
                    drawings.add(currentDrawing);
                    currentDrawing.hide();
                }
            }
            //再锁定此次点击对应的标注。
            exitAlterMode();
            symbolViews.get(selectedIndex).setImageResource(symbolIconsFilled[selectedIndex]);
            drawing = true;
            onDrawStarted();
            //再创建新的绘制
            createDrawing();
            showHint();
        }
        // The flip runs after either branch: an armed symbol becomes idle and an idle one becomes
        // armed.
        symbolStates[selectedIndex] = (symbolStates[selectedIndex] == 0) ? 1 : 0;
    }

    /**
     * 查找除当前选中项外仍处于选中状态的手绘符号
     *
     * @return 该符号的下标，没有则返回-1
     */
    private int findOtherActiveSymbol() {
        // Scans all states and returns the first armed index other than selectedIndex, or -1 when
        // there is none.
        for (int i = 0; i < symbolStates.length; i++) {
            if (i == selectedIndex) {
                continue;
            }
            if (symbolStates[i] == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 显示可供用户选择的手绘符号图标
     */
    public void showPopup() {
        // anchorView is null until setAnchorView succeeds, so the popup is not shown before an
        // anchor is known.
        if (anchorLocation == null || anchorView == null) {
            return;
        }
        // A new PopupWindow is built on every call, 275 dp wide, with its height taken from the
        // fragment_route_title_height dimension.
        popupWindow = new PopupWindow(popupView, ScreenUtils.dipToPx(context, 275.0F),
                (int) context.getResources().getDimension(R.dimen.fragment_route_title_height)
        );
        // Measuring with 0 specs means UNSPECIFIED, which makes getMeasuredWidth available before
        // the view is shown. That width sets the x position, so the popup's right edge sits 10 dp
        // to the left of the anchor. For example, with the anchor at x 1000, a measured width of
        // 800 and 10 dp equal to 30 px, x is 1000 - 800 - 30 = 170.
        popupView.measure(0, 0);

        popupWindow.setAnimationStyle(R.style.pop_handle_animation_style);
        //popupWindow显示在anchorView的左侧，Y坐标为状态栏的高度
        popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT,
                anchorLocation[0] - popupView.getMeasuredWidth() - ScreenUtils.dipToPx(context, 10.0F),
                ScreenUtils.getStatusBarHeight(context));
    }

    /**
     * 设置手绘标注的popupWindow需要锚定的图标
     *
     * @param topRight 锚定的图标
     */
    public void setAnchorView(ImageView topRight) {
        // The screen position is read once, at call time, and showPopup uses that stored copy. A
        // null anchor leaves the previous anchor and position unchanged.
        if (topRight != null) {
            this.anchorView = topRight;
            topRight.getLocationOnScreen(anchorLocation);
        }
    }

    /**
     * Only acts while a symbol is armed. All current settings are pushed into the tool before each
     * tap, so the tool always draws with the values from the latest onClick.
     */
    public void addPoint(LatLng latLng) {
        if (drawing) {
            onDrawStarted();
            if (currentDrawing != null) {
                currentDrawing.setSelectedIndex(selectedIndex);
                currentDrawing.setMode(selectedIndex);
                currentDrawing.setColor(lineColor);
                currentDrawing.setLineWidth(lineWidth);
                currentDrawing.setMarkerMode(drawType);
                // The curve flag and line icon apply only to polylines, which draw the icon as the
                // line texture (held in selectedIndex); marker tools take it as their handle
                // resource.
                if (currentDrawing instanceof PolylineOverlay) {
                    currentDrawing.setEnabled(curveEnabled);
                    currentDrawing.setSelectedIndex(handleIcon);
                } else if (currentDrawing instanceof MarkerDrawTool) {
                    currentDrawing.setHandleResource(handleIcon);
                }
                currentDrawing.onTapPoint(latLng);
            }
        }
    }

    /**
     * 标注被点击时交给各已绘制的图形处理，
     * 处理后不再含有标注的图形从列表中移除。
     *
     * @param marker 被点击的标注
     */
    public void removeDrawingOnTap(Marker marker) {
        // Iterator.remove lets a tool be dropped in the middle of the loop without a
        // ConcurrentModificationException. A tool is removed only if it accepted the marker and
        // has no handles left. Every tool is offered the marker, so more than one tool can react
        // to it.
        if (drawings != null) {
            Iterator<MapDrawTool> iterator = drawings.iterator();
            while (iterator.hasNext()) {
                MapDrawTool item = iterator.next();
                if (item != null) {
                    if (item.removeHandleMarker(marker)) {
                        if (item.getHandleCount() == 0) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * 切换编辑模式，编辑模式下显示之前绘制的所有手绘图形上的标注，供用户删除
     */
    @OnClick(R.id.iv_handle_alter)
    public void alterLayer() {
        // Bound to the alter icon through the @OnClick annotation, which HandleDrawer_ViewBinding
        // wires with a debouncing listener.
        if (alterMode) {
            exitAlterMode();
        } else {
            enterAlterMode();
        }
    }

    public void dismiss() {
        //当前有正在绘制的图形
        if (drawing && currentDrawing != null) {
            symbolViews.get(selectedIndex).setImageResource(symbolIcons[selectedIndex]);
            drawings.add(currentDrawing);
            currentDrawing.hide();
            drawing = false;
            onDrawFinished();
        }
        exitAlterMode();
        if (currentDrawing != null) {
            // Clearing currentDrawing means a later placePoint finishes and stores nothing; it
            // only creates a new tool.
            currentDrawing = null;
        }
        if (popupWindow != null) {
            // Nulling the window after dismissing it means the next showPopup builds a fresh one.
            popupWindow.dismiss();
            popupWindow = null;
        }
        onDrawFinished();
    }

    /**
     * Unlike addPoint, this does not check the drawing flag. It finishes the current tool at
     * latLng, stores it, and at once creates a new tool of the same drawType, so the next taps
     * start a separate shape.
     */
    public void placePoint(LatLng latLng) {
        if (currentDrawing != null) {
            currentDrawing.onFinish(latLng);
        }
        if (currentDrawing != null) {
            drawings.add(currentDrawing);
        }
        createDrawing();
    }

    /**
     * 标注交给各已绘制的图形处理，
     * 处理后不再含有顶点的图形从列表中移除。
     *
     * @param marker 对应的标注
     */
    public void removeDrawingOnDrag(Marker marker) {
        // Same pattern as removeDrawingOnTap, but for vertex markers: a tool leaves the list once
        // its vertex count reaches 0.
        if (drawings != null) {
            Iterator<MapDrawTool> iterator = drawings.iterator();
            while (iterator.hasNext()) {
                MapDrawTool item = iterator.next();
                if (item != null) {
                    if (item.removeVertexMarker(marker)) {
                        if (item.getVertexCount() == 0) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Required by ViewPager.OnPageChangeListener but not used.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Fills the dot at position and draws every other dot as an outline, so exactly one dot shows
     * as current.
     */
    @Override
    public void onPageSelected(int position) {
        if (pointViews != null) {
            for (int i = 0; i < pointViews.size(); i++) {
                View item = pointViews.get(i);
                if (i == position) {
                    item.setBackgroundResource(R.drawable.fill_circle);
                } else {
                    item.setBackgroundResource(R.drawable.stroke_circle_city);
                }
            }
        }
    }

    /**
     * Required by ViewPager.OnPageChangeListener but not used.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // Each case overwrites only the fields it names; the rest keep the values from earlier
        // clicks. For example, choosing slot line sets lineColor to 0xff944201, and choosing cold
        // front next leaves lineColor at 0xff944201. The text case sets no handleIcon, so the last
        // icon chosen stays in place.
        switch (v.getId()) {
            case R.id.iv_drawer_cold_front:
                handleIcon = R.drawable.handle_cold_front;
                drawType = 1;
                curveEnabled = true;
                lineWidth = 40;
                selectedIndex = 0;
                break;
            case R.id.iv_drawer_warm_front:
                handleIcon = R.drawable.handle_warm_front;
                drawType = 1;
                curveEnabled = true;
                lineWidth = 40;
                selectedIndex = 1;
                break;
            case R.id.iv_drawer_quasi_staionary_front:
                handleIcon = R.drawable.handle_quasi_stationary_front;
                drawType = 1;
                curveEnabled = true;
                lineWidth = 40;
                selectedIndex = 2;
                break;
            case R.id.iv_drawer_rain:
                handleIcon = R.drawable.handle_rain;
                drawType = 5;
                selectedIndex = 3;
                break;
            case R.id.iv_drawer_snow:
                selectedIndex = 4;
                handleIcon = R.drawable.handle_snow;
                drawType = 5;
                break;
            case R.id.iv_drawer_sun:
                selectedIndex = 5;
                handleIcon = R.drawable.handle_sun;
                drawType = 5;
                break;
            case R.id.iv_drawer_cloud:
                selectedIndex = 6;
                handleIcon = R.drawable.handle_cloud;
                drawType = 5;
                break;
            case R.id.iv_drawer_overcast:
                selectedIndex = 7;
                handleIcon = R.drawable.handle_overcast;
                drawType = 5;
                break;
            case R.id.iv_drawer_fog:
                selectedIndex = 8;
                handleIcon = R.drawable.handle_fog;
                drawType = 5;
                break;
            case R.id.iv_drawer_ws:
                selectedIndex = 9;
                handleIcon = R.drawable.handle_ws;
                drawType = 5;
                break;
            case R.id.iv_drawer_thunderstorm:
                selectedIndex = 10;
                handleIcon = R.drawable.handle_thunderstorm;
                drawType = 5;
                break;
            case R.id.iv_drawer_haze:
                selectedIndex = 11;
                handleIcon = R.drawable.handle_haze;
                drawType = 5;
                break;
            case R.id.iv_drawer_high:
                selectedIndex = 12;
                handleIcon = R.drawable.handle_high;
                drawType = 5;
                break;
            case R.id.iv_drawer_low:
                selectedIndex = 13;
                handleIcon = R.drawable.handle_low;
                drawType = 5;
                break;
            case R.id.iv_drawer_text:
                selectedIndex = 14;
                drawType = 6;
                selectedIndex = 14;
                break;
            case R.id.iv_drawer_slot_line:
                selectedIndex = 15;
                drawType = 1;
                curveEnabled = false;
                lineColor = 0xff944201;
                lineWidth = 10;
                break;
            case R.id.iv_drawer_free_curve:
                selectedIndex = 16;
                drawType = 1;
                curveEnabled = false;
                lineColor = 0xff47494C;
                lineWidth = 6;
                break;
            case R.id.iv_drawer_jet:
                selectedIndex = 17;
                drawType = 7;
                lineWidth = 20;
                lineColor = 0xffB7B7B7;
                selectedIndex = 17;
                break;
            case R.id.iv_drawer_change_arrow:
                selectedIndex = 18;
                drawType = 7;
                lineWidth = 20;
                lineColor = 0xffB7B7B7;
                selectedIndex = 18;
                break;
            case R.id.iv_drawer_thin_arrow:
                selectedIndex = 19;
                drawType = 7;
                lineWidth = 6;
                lineColor = 0xff000000;
                selectedIndex = 19;
                break;
        }
        // Runs after the fields are set, so createDrawing and showHint see the new drawType and
        // selectedIndex.
        selectDrawerItem();
    }
}
