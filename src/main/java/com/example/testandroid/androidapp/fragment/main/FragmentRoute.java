/*
 * Runs the route map screen: an AMap view whose buttons switch forecast, radar, satellite and
 * aviation-hazard layers, play them along a time seek bar, and open vertical profiles for a tapped
 * marker, a dragged two-point line, a set of searched points or a loaded route. Button clicks go
 * through one listener into small show and toggle methods that call OverlayManager.switchLayer or
 * switchGridLayer. The state array that comes back through onStatusArrayChanged is the only place
 * where layerStates, radarType, surfaceParameter, dangerType, mode and playInterval are written.
 * Requests started by gestures, marker clicks, activity results and tab changes parse their
 * responses in their callbacks and post numbered messages to messageHandler, which builds the
 * profile charts, cloud-product popups and typhoon or volcano lists. onCreateView has to run
 * before onActivityCreated, because the OverlayManager created there is bound to the seek bar, map
 * and layouts that initViews and initMap set up.
 */
package com.example.testandroid.androidapp.fragment.main;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.example.testandroid.androidapp.MyApplication;
import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.activity.AirportQueryActivity;
import com.example.testandroid.androidapp.activity.FaxmapActivity;
import com.example.testandroid.androidapp.activity.FragmentControlActivity;
import com.example.testandroid.androidapp.activity.RouteSerchActivity;
import com.example.testandroid.androidapp.activity.SignActivity;
import com.example.testandroid.androidapp.adapter.TyphoonAdapter;
import com.example.testandroid.androidapp.adapter.VolcanoAdapter;
import com.example.testandroid.androidapp.controller.AviationLayerType;
import com.example.testandroid.androidapp.controller.HandleDrawer;
import com.example.testandroid.androidapp.controller.MapLayerType;
import com.example.testandroid.androidapp.controller.MapToolController;
import com.example.testandroid.androidapp.controller.SelectionMode;
import com.example.testandroid.androidapp.controller.SurfaceLayerType;
import com.example.testandroid.androidapp.controller.SurfaceParameter;
import com.example.testandroid.androidapp.controller.WeatherMarker;
import com.example.testandroid.androidapp.controller.isoline.OverlayManager;
import com.example.testandroid.androidapp.data.AirportMessageDealData;
import com.example.testandroid.androidapp.data.DangerData;
import com.example.testandroid.androidapp.data.EventAirportMessage;
import com.example.testandroid.androidapp.data.EventAirportQueryReuslt;
import com.example.testandroid.androidapp.data.EventCloseRouteScrollView;
import com.example.testandroid.androidapp.data.EventH8SignStatus;
import com.example.testandroid.androidapp.data.EventPopClick;
import com.example.testandroid.androidapp.data.EventTyphoonAlert;
import com.example.testandroid.androidapp.data.GFSData;
import com.example.testandroid.androidapp.data.H8SpacePointData;
import com.example.testandroid.androidapp.data.H8TimePointData;
import com.example.testandroid.androidapp.data.Himawari8SPData;
import com.example.testandroid.androidapp.data.MultiPointProfile;
import com.example.testandroid.androidapp.data.PointDangerData;
import com.example.testandroid.androidapp.data.PointGFSData;
import com.example.testandroid.androidapp.data.ProfileForSpaceData;
import com.example.testandroid.androidapp.data.ProfileForTimeData;
import com.example.testandroid.androidapp.data.SearchPointInfo;
import com.example.testandroid.androidapp.data.SinglePointData;
import com.example.testandroid.androidapp.data.SinglePointProfile;
import com.example.testandroid.androidapp.data.Typhoon;
import com.example.testandroid.androidapp.data.VolcaData;
import com.example.testandroid.androidapp.fragment.ActivityFragment;
import com.example.testandroid.androidapp.isolineOrAreaView.MultiPointCrossSectionSpaceView;
import com.example.testandroid.androidapp.isolineOrAreaView.PlaceholderStub;
import com.example.testandroid.androidapp.isolineOrAreaView.PointCrossSectionTimeView;
import com.example.testandroid.androidapp.isolineOrAreaView.RouteCrossSectionView;
import com.example.testandroid.androidapp.network.ForecastParser;
import com.example.testandroid.androidapp.network.HttpClient;
import com.example.testandroid.androidapp.network.JsonParser2;
import com.example.testandroid.androidapp.network.ResponseCallback;
import com.example.testandroid.androidapp.route.DangerPopup;
import com.example.testandroid.androidapp.route.RouteHazards;
import com.example.testandroid.androidapp.route.RouteMarker;
import com.example.testandroid.androidapp.route.RouteOverlay;
import com.example.testandroid.androidapp.route.RouteWeatherLoader;
import com.example.testandroid.androidapp.route.TyphoonInfoPopup;
import com.example.testandroid.androidapp.route.TyphoonOverlay;
import com.example.testandroid.androidapp.route.VolcanoOverlay;
import com.example.testandroid.androidapp.utils.AirportDataHolder;
import com.example.testandroid.androidapp.utils.AnimationHelper;
import com.example.testandroid.androidapp.utils.BitmapUtils;
import com.example.testandroid.androidapp.utils.CloudPhaseUtil;
import com.example.testandroid.androidapp.utils.CoordinateUtils;
import com.example.testandroid.androidapp.utils.GfsChartPager;
import com.example.testandroid.androidapp.utils.LocationHelper;
import com.example.testandroid.androidapp.utils.NetworkUtils;
import com.example.testandroid.androidapp.utils.NumberUtils;
import com.example.testandroid.androidapp.utils.ScreenUtils;
import com.example.testandroid.androidapp.utils.ShareHelper;
import com.example.testandroid.androidapp.utils.SpUtils;
import com.example.testandroid.androidapp.utils.StorageUtils;
import com.example.testandroid.androidapp.utils.TimeFormatUtils;
import com.example.testandroid.androidapp.utils.ToastUtils;
import com.example.testandroid.androidapp.view.LevelButtonView;
import com.example.testandroid.androidapp.view.LineChartSpaceCHH8;
import com.example.testandroid.androidapp.view.LineChartTimeCHH8;
import com.example.testandroid.androidapp.view.RelativeLayoutChangeAlpha;
import com.example.testandroid.androidapp.view.StrongConvectionView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Route map screen. Map layers are switched through OverlayManager, and OverlayManager reports the
 * resulting state array back through onStatusArrayChanged, which then drives button icons, play
 * settings and menus. Profile charts are drawn inside csContainer. Network callbacks never touch
 * views directly; they send messages to messageHandler.
 */
public class FragmentRoute extends ActivityFragment implements
        RadioGroup.OnCheckedChangeListener, AMap.OnCameraChangeListener,
        OverlayManager.StatusListener {
    ImageView barbButton;
    /**
     * Visible only while state 32 is open, as set near the end of onStatusArrayChanged.
     * toggleMapType and setMapStyle swap its background between a light icon on the normal map and
     * a dark icon on satellite imagery.
     */
    Button airportQueryButton;
    /**
     * Latitude and longitude strings, under the keys lat and lng, of the last single-point time
     * profile, whether it came from an info-window click or an airport event. When the
     * rb_h8_profile tab is chosen with profileSource 1, the same map is sent again as the
     * cloud-product request parameters, and handler case 100 reads it back for the chart title.
     */
    HashMap<String, String> timeProfileArgs;
    /**
     * Built only on the ACTION_UP of a two-point drag. lat holds the long-press latitude and the
     * release latitude joined by a comma, and lng holds the two longitudes the same way. It is
     * sent again as the cloud-product request parameters when profileSource is 2.
     */
    HashMap<String, String> spaceProfileArgs;
    /**
     * 当前选择模式
     */
    SelectionMode mode;
    /**
     * Null until the first onStatusArrayChanged call, so every read is guarded. Indexes match the
     * ids passed to switchLayer and switchGridLayer: 0–8 grid fields, 10–14 radar and satellite,
     * 15–16 wind barbs, 21–30 aviation hazards, 31–36 point and text layers.
     */
    int[] layerStates;     // 图层状态，0 表示已打开
    /**
     * Set by onRangeChanged. When only radar-type layers are open, playback starts at
     * progressStart and stops at progressEnd. A progressEnd of 0 disables that early stop.
     */
    int progressStart, progressEnd;     // 时间推移按钮 开始 结束
    /**
     * Current profile tab, written by onCheckedChanged: 1 for rb_rh_profile, 2 for
     * rb_turb_profile, 3 for rb_ice_profile, 4 for rb_h8_profile, 5 for rb_vertical_wind_shear.
     * Chart views receive it through setType. Only the value 4 lets handler cases 100 and 101 and
     * onHiddenChanged show the cloud-product popups.
     */
    int profileType;
    /**
     * Raw map snapshot from takeScreenshot. It is kept in a field so that, when storage permission
     * has to be asked first, onRequestPermissionsResult can still call saveScreenshot on it.
     * saveScreenshot replaces it with the composited image.
     */
    Bitmap screenshotBitmap;
    private View rootView;
    private Context appContext;
    /**
     * Title strip text. It shows a prompt after clearRoute, the shortened start and end names once
     * a route loads, a searched point's name or coordinates, or a fixed label after a multi-point
     * search.
     */
    private TextView routeResultView;
    private ImageView controlMainButton;
    /**
     * Time axis for playback. resetTimeAxis sets its max to 1199 and its progress to 60, each play
     * tick adds one, and the same instance is handed to OverlayManager in onActivityCreated.
     */
    private SeekBar timeSeekBar;
    private ImageView legendButton;
    private RelativeLayout titleLayout;
    /**
     * Loading indicator. onStatusArrayChanged shows it when the radar or satellite states change,
     * and onFlagChanged or handler case 23 hides it.
     */
    private FrameLayout progressContainer;
    private RelativeLayout listContainer;
    private ScrollView hpaScrollView;
    /**
     * Start name from the route-search result; together with endCityName it labels the route strip
     * and titles the route cross-section.
     */
    private String startCityName;
    private ImageView volcanoButton;
    private ListView volcanoListView;
    /**
     * Derived only in onStatusArrayChanged from states 10 to 14, taking the first open one in the
     * order 11, 12, 13, 14, 10, and null when none is open. It picks the play interval, decides
     * whether playback jumps to progressStart, and decides whether the single-radar list stays
     * visible.
     */
    private MapLayerType radarType;             // 雷达
    /**
     * First open hazard layer among states 21 to 30, in that order, or null; derived only in
     * onStatusArrayChanged. Because only the first one is kept, a hazard's show method sees its
     * own type here only when no lower-numbered hazard is also open.
     */
    private AviationLayerType dangerType;           // 危险天气
    private ImageView handleDrawerButton;
    private ImageView twoPointButton;
    /**
     * True while a long-press drag draws a two-point line. toggleTwoPoint sets it, and
     * clearTwoPoint, point mode turning on in onStatusArrayChanged, and clearRoute all end it.
     */
    private boolean twoPointMode;
    private ScrollView csScrollView;
    private TextView csTitleText;
    /**
     * Horizontal scroller that hosts the profile chart being shown: the time, space, route or
     * convection view. Each builder removes older children before adding its own, and
     * onCheckedChanged swaps the first child when the tab changes.
     */
    private HorizontalScrollView csContainer;
    private SinglePointData singlePointData;
    /**
     * Obtained from mapView in initMap, so mapView.onCreate in onCreateView has to run first. It
     * is also handed to OverlayManager in onActivityCreated.
     */
    private AMap aMap;
    /**
     * The marker fields here remember which marker last had its info window built or tapped.
     * onMapClick hides each one's window. onInfoWindowClick treats a click on the typhoon,
     * profile, route, airport or info marker, or on OverlayManager's point marker, as a
     * time-profile request; volcanoMarker is not in that set.
     */
    private Marker pointMarker;
    private Marker routeMarker;
    private Marker typhoonMarker;
    private Marker profileMarker;
    private Marker volcanoMarker;
    private Marker airportMarker;
    private ImageView typhoonAlertIcon;
    /**
     * True while the time axis advances by itself. Show methods pass it to OverlayManager, may
     * clear it when their layer opens, and then report the final value through setPlaying. Handler
     * case 1 stops rescheduling as soon as it reads false.
     */
    private boolean playing;
    /**
     * Tracks the route cross-section panel. toggleCrossSection flips it at its end, and the
     * chart's own close listener flips it too, so after a close from either side the next button
     * tap opens the panel again.
     */
    private boolean crossSectionOpen;
    /**
     * Flipped at the end of toggleTyphoon. Opening typhoons closes volcanoes first and
     * toggleVolcano does the reverse, so the two toggles never leave both features open at once.
     */
    private boolean typhoonOpen;
    /**
     * Set true when the hide animation of controlScroll starts and false when it ends; togglePanel
     * ignores taps while it is true. The show animation never sets it, so taps during showing are
     * not blocked.
     */
    private boolean menuAnimating;
    /**
     * Filled by loadTyphoon, from the cache or the network callback, before message 3 is sent.
     * Handler case 3, the typhoon list taps and the marker-click search all read it.
     */
    private Typhoon typhoonData;
    private String endCityName;
    /**
     * Assigned in initViews and again in onCreateView right before mapView.onCreate. The lifecycle
     * overrides at the end of the class forward their calls to it.
     */
    private MapView mapView;
    private LinearLayout routeButton;
    private TextView changeMapText;
    private TextView clearRouteText;
    private TextView dateText;
    private ImageView playButton;
    private HorizontalScrollView controlScroll;
    private RelativeLayout hpaLayout;
    private ImageView catButton;
    private ImageView cbButton;
    private ImageView iceButton;
    private ImageView turbButton;
    private ImageView tsButton;
    private ImageView wsiButton;
    private ImageView vsButton;
    private ImageView cthButton;
    private ImageView cbhButton;
    private ImageView vwsButton;
    private ImageView isolineHHButton;
    private ImageView isolineTTButton;
    private ImageView isolineRHButton;
    private ImageView isolineWindButton;
    /**
     * 二维剖面图
     */
    private ImageView crossSectionButton;
    private ImageView typhoonButton;
    private ListView typhoonListView;
    /**
     * 等值线覆盖物
     */
    OverlayManager overlayManager;
    /**
     * Created at the end of initMap with this fragment as its callback. startLocation runs
     * directly below API 23, or after ACCESS_FINE_LOCATION is granted through request code 0.
     */
    private LocationHelper locationHelper;
    private ImageView singleRadarButton;
    private ListView singleRadarListView;
    private ImageView airportDangerButton;
    private RadioGroup profileGroup;
    private RadioButton rhProfileButton;
    private RadioButton turbProfileButton;
    private RadioButton iceProfileButton;
    private ImageView isolineTextButton;
    /**
     * Route cross-section chart. It is created when toggleCrossSection opens with route data and
     * released by its own close listener or by the close branch of the toggle.
     */
    private RouteCrossSectionView routeCrossSectionView;
    private Button screenshotButton;
    private Button timeLeftButton;
    private Button timeRightButton;
    private Marker infoMarker;
    private WeatherMarker pointInfoHelper;
    private ImageView faxmapButton;
    private RelativeLayout routeRootLayout;
    private ImageView liveInfoButton;
    private ImageView aqiButton;
    private ImageView ecmwfButton;
    private RelativeLayoutChangeAlpha buttonUpLayout;
    private RelativeLayoutChangeAlpha buttonDownLayout;
    private RelativeLayoutChangeAlpha buttonRightLayout;
    private ImageView fogButton;
    /**
     * Created on the first openDrawer. While drawerOpen is true, map clicks add points to it, long
     * clicks place points, and marker taps and info-window clicks remove drawings.
     */
    private HandleDrawer handleDrawer;
    private ImageView drawerIcon;
    /**
     * Draws typhoon tracks. It is built in initMap and fed by handler case 3; its info items are
     * matched by id and exact coordinates in the info-window adapter.
     */
    private TyphoonOverlay typhoonRouteManager;
    private TyphoonAdapter typhoonAdapter;
    private boolean volcanoOpen;
    /**
     * Parsed volcano list set by loadVolcano's callback; handler case 4 checks status_code and
     * size before using it.
     */
    private VolcaData volcanoData;
    private VolcanoOverlay volcanoOverlay;
    private VolcanoAdapter volcanoAdapter;
    private ImageView pointQueryButton;
    /**
     * Created by the first case-2 message with the point from message.obj; later messages call
     * update on the same instance.
     */
    private DangerPopup dangerPopup;
    private RouteHazards routeHazards;
    private ImageView radarButton;
    private ImageView satelliteButton;
    private ImageView radarDistributionButton;
    private ImageView seaLevelPrButton;
    private ImageView seaLevelTtButton;
    private ImageView seaLevelRnButton;
    private ImageView rn12Button;
    private ImageView rn24Button;
    /**
     * Last settled zoom level, pushed to OverlayManager after every camera move.
     */
    private float mapZoom;
    private LinearLayout buttonDesLayout;
    public PointCrossSectionTimeView pointProfileView;
    public MultiPointCrossSectionSpaceView multiProfileView;
    /**
     * Built together with every time, space and route profile, but attached to csContainer only
     * when the rb_sc_profile tab is checked.
     */
    public StrongConvectionView convectionView;
    /**
     * Markers for the points of the last space profile. Handler case 22 removes the previous one
     * before drawing a new one, and clearTwoPoint removes it and clears the field.
     */
    private RouteOverlay multiPointOverlay;
    /**
     * Parsed time profile. It is written in the network callback before message 21 is queued, so
     * case 21 can read its first time string and pass it to the chart and the pager.
     */
    private ProfileForTimeData timeProfileData;
    private ImageView barb10Button;
    private ImageView rightArrowIcon;
    /**
     * 当前图层状态
     */
    SurfaceParameter surfaceParameter;          // 等值线
    /**
     * Created on the first location fix once the map exists, and moved on later fixes. clearRoute
     * removes it, so the next fix creates it again.
     */
    private Marker locationMarker;
    /**
     * Last location fix; showPointInterpretation centres the map on it and queries it when point
     * mode opens.
     */
    private LatLng locationLatLng;
    private ImageView himawari8Button;
    private LinearLayout gfsLayout;
    private ImageView legendImage;
    private ImageView tlogpImage;
    private ImageView tlogpLeftButton;
    private ImageView tlogpRightButton;
    private LinearLayout tlogpLayout;                    // tlogp仅显示该地点位置的气象要素信息
    private LinearLayout profileUnitLayout;
    private MapToolController drawingHelper;
    /**
     * Cloud-product popups from handler cases 101 and 100. They stay referenced after
     * onHiddenChanged dismisses them, so showing the fragment again can bring them back while
     * profileType is 4. dismissPopups dismisses and clears both.
     */
    private PopupWindow spacePopup;
    private PopupWindow timePopup;
    /**
     * Mirrors the last onHiddenChanged value. onConfigurationChanged hides the activity's main
     * layout in landscape only while this is false, and handler case 1 resets the play icon only
     * while it is true.
     */
    private boolean hidden;
    SurfaceLayerType surfaceLayerType;
    @BindView(R.id.level_200)
    LevelButtonView level200;
    @BindView(R.id.level_300)
    LevelButtonView level300;
    @BindView(R.id.level_500)
    LevelButtonView level500;
    @BindView(R.id.level_600)
    LevelButtonView level600;
    @BindView(R.id.level_700)
    LevelButtonView level700;
    @BindView(R.id.level_800)
    LevelButtonView level800;
    @BindView(R.id.level_850)
    LevelButtonView level850;
    @BindView(R.id.level_900)
    LevelButtonView level900;
    @BindView(R.id.level_925)
    LevelButtonView level925;
    /**
     * These five lists are index-aligned with the matching fill and plain icon arrays and with
     * fixed offsets into the state array: isolineButtons start at state 0, radarButtons at 10,
     * barbButtons at 15, dangerButtons at 21 and textButtons at 31. initViews fills them, and
     * reordering a list, an icon array or an offset breaks the icon updates in
     * onStatusArrayChanged.
     */
    List<ImageView> isolineButtons;
    List<ImageView> radarButtons;
    List<ImageView> dangerButtons;
    List<ImageView> textButtons;
    List<ImageView> barbButtons;
    /**
     * Shown or hidden at the end of onStatusArrayChanged, depending on whether any playable layer
     * or hazard other than CB is open.
     */
    LinearLayout routeMenuLayout;
    RelativeLayoutChangeAlpha menuLayout;
    /**
     * Set by the long-click listener and cleared on every ACTION_UP. The touch listener uses it to
     * tell a drag that began with a long press, which draws lines, from ordinary panning.
     */
    boolean longPressed;
    /**
     * Loads and draws weather along a searched route. It is created on a RESULT_OK route result
     * and cleared and nulled by clearRoute. toggleCrossSection, and the rb_h8_profile tab with
     * profileSource 3, take their data from it.
     */
    private RouteWeatherLoader weatherLoader = null;
    /**
     * Thin rubber-band line redrawn on each move of a two-point drag; the thick final line goes to
     * twoPointLine on release.
     */
    private Polyline tempLine = null;  // 辅助Line
    /**
     * Delay in milliseconds between play ticks. onStatusArrayChanged reassigns it whenever the
     * layer mix changes.
     */
    private int playInterval = 200;
    /**
     * Icons for an open layer, state 0; the plain arrays further down are used for state 1. Index
     * i belongs to state i and to isolineButtons.get(i).
     */
    int[] isolineFillIcons = {R.drawable.area_hh_fill,
            R.drawable.area_tt_fill,
            R.drawable.area_rh_fill,
            R.drawable.area_wind_fill,
            R.drawable.sea_level_pr_fill,
            R.drawable.line_2m_tt_fill,
            R.drawable.area_rn_fill,
            R.drawable.area_rn12_fill,
            R.drawable.area_rn24_fill};
    /**
     * Index i belongs to state 10 + i. Positions 0 and 3 pair with radarDistributionButton and
     * singleRadarButton, which is why the same single-radar icon appears twice.
     */
    int[] radarFillIcons = {R.drawable.single_radar_fill,
            R.drawable.radar_fill,
            R.drawable.satellite_cloud_fill,
            R.drawable.single_radar_fill,
            R.drawable.h8_fill};
    /**
     * Index i belongs to state 21 + i, in the button order CAT, ICE, CB, TURB, TS, WSI, VS, CTH,
     * CBH, VWS.
     */
    int[] dangerFillIcons = {R.drawable.area_catdanger_fill,
            R.drawable.area_icedanger_fill,
            R.drawable.cbdanger_fill,
            R.drawable.area_turbdanger_fill,
            R.drawable.area_ts_fill,
            R.drawable.area_wsi_fill,
            R.drawable.area_vs_fill,
            R.drawable.area_cth_fill,
            R.drawable.area_cbh_fill,
            R.drawable.area_vws_fill};
    /**
     * Index i belongs to state 31 + i: point query, airport danger, isoline text, live info, aqi
     * and fog buttons.
     */
    int[] textFillIcons = {R.drawable.area_onclick2,
            R.drawable.airport_msg_fill,
            R.drawable.show_line_text_fill,
            R.drawable.live_info_fill,
            R.drawable.aqi_live_fill,
            R.drawable.aqi_fcst_fill};
    /**
     * Index 0 is state 15 for barb10Button, index 1 is state 16 for barbButton.
     */
    int[] barbFillIcons = {R.drawable.area_wind_mark_10_fill,
            R.drawable.area_wind_mark_fill};
    // 等值线 菜单
    int[] isolineIcons = {R.drawable.area_hh,
            R.drawable.area_tt,
            R.drawable.area_rh,
            R.drawable.area_wind,
            R.drawable.sea_level_pr,
            R.drawable.line_2m_tt,
            R.drawable.area_rn,
            R.drawable.area_rn12,
            R.drawable.area_rn24};
    int[] radarIcons = {R.drawable.single_radar,
            R.drawable.radar,
            R.drawable.satellite_cloud,
            R.drawable.single_radar,
            R.drawable.h8};
    int[] dangerIcons = {R.drawable.area_catdanger,
            R.drawable.area_icedanger,
            R.drawable.cbdanger,
            R.drawable.area_turbdanger,
            R.drawable.area_ts,
            R.drawable.area_wsi,
            R.drawable.area_vs,
            R.drawable.area_cth,
            R.drawable.area_cbh,
            R.drawable.area_vws};
    int[] textIcons = {R.drawable.area_onclick1,
            R.drawable.airport_msg,
            R.drawable.show_line_text,
            R.drawable.live_info,
            R.drawable.aqi_live,
            R.drawable.aqi_fcst};
    int[] barbIcons = {R.drawable.area_wind_mark_10,
            R.drawable.area_wind_mark};
    /**
     * Level code sent with every layer switch that depends on level; hazard layers 25 to 29 send
     * 9999 instead. The default matches level500, which onCreateView marks as selected.
     */
    String levelCode = "0500";
    /**
     * Example: a location at 30° N is shown with the camera centred on 36° N, so the point sits
     * below the centre of the map.
     */
    int latOffset = 6;      // 移动地图中心时的纬度偏移
    private boolean isolineRunning = false;
    // 剖面图来源：1 单点时间剖面，2 两点空间剖面，3 航线剖面
    private int profileSource = -1;
    /**
     * Title prefix of both cloud-product charts. Case 100 appends coordinates, and case 101
     * appends a day, hour and minute, in parentheses when they are available.
     */
    private String h8ProductName = "\u8475\u82b18-\u4e8c\u7ea7\u4ea7\u54c1";
    /**
     * Set by onConfigurationChanged. saveScreenshot places the legend at the top-left corner in
     * landscape and 120 px lower in portrait.
     */
    private boolean landscape = false;
    /**
     * Start of a two-point drag, set by the long-click listener and cleared on ACTION_UP; a move
     * draws the rubber band only while it is non-null.
     */
    LatLng longPressPoint = null;       // 长点击点位
    /**
     * Final two-point line drawn on release. Handler case 22 removes it once the profile arrives
     * and draws multiPointOverlay in its place.
     */
    Polyline twoPointLine = null;
    private PlaceholderStub isolineSettings = null;
    /**
     * Single dispatcher for every view registered in initListeners. Each case either changes
     * something on the screen directly or calls a show or toggle method, most of which ask
     * OverlayManager to switch a layer.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.clearRoute:
                    clearRoute();
                    break;
                case R.id.ll_route:         // 打开航线规划页面
                    {
                        // Request code 1 comes back through onActivityResult: RESULT_OK loads a
                        // route, and result code 12 carries searched points.
                        Intent intent = new Intent(getActivity(), RouteSerchActivity.class);
                        startActivityForResult(intent, 1);
                        break;
                    }
                case R.id.iv_drawer:
                    toggleDrawer();
                    break;
                case R.id.change_map:
                    toggleMapType();
                    break;
                case R.id.btn_airport_query:
                    // The query screen opens only when OverlayManager already holds airport
                    // messages; they travel through AirportDataHolder rather than in the intent.
                    if (overlayManager != null) {
                        List<AirportMessageDealData> messages = overlayManager.getAirportMessages();
                        if (messages != null) {
                            Intent intent = new Intent(getActivity(), AirportQueryActivity.class);
                            AirportDataHolder.setMessages(messages);
                            getActivity().startActivity(intent);
                        }
                    }
                    break;
                // Both time-step buttons stop playback first and then let OverlayManager move one
                // time step.
                case R.id.btn_time_left:
                    previousTime();
                    break;
                case R.id.btn_screen_shot:
                    takeScreenshot();
                    break;
                case R.id.btn_time_right:
                    nextTime();
                    break;
                case R.id.controlMain:
                    togglePanel();
                    break;
                case R.id.iv_dangerous_airport:
                    showAirportDanger();
                    break;
                case R.id.iv_aqi_level:
                    showAqi();
                    break;
                case R.id.iv_live_info:
                    showLiveInfo();
                    break;
                case R.id.areaOnClick:
                    showPointInterpretation();
                    break;
                case R.id.iv_TwoPoint:      // 双点查询
                    toggleTwoPoint();
                    break;
                case R.id.iv_faxmap:
                    {
                        ToastUtils.showRepeatedToast(getActivity(), "\u65e5\u672c\u6570\u503c\u9884\u62a5\u4f20\u771f\u56fe");
                        // Both chart buttons open FaxmapActivity and tell it which set to show
                        // through the data extra, faxmap or ecmwfmap.
                        Intent intent = new Intent(getActivity(), FaxmapActivity.class);
                        intent.putExtra("data", "faxmap");
                        startActivity(intent);
                        break;
                    }
                case R.id.iv_ecmwfmap:
                    {
                        ToastUtils.showRepeatedToast(getActivity(), "\u6b27\u6d32\u4e2d\u5fc3\u6570\u503c\u9884\u62a5\u56fe");
                        Intent intent = new Intent(getActivity(), FaxmapActivity.class);
                        intent.putExtra("data", "ecmwfmap");
                        startActivity(intent);
                        break;
                    }
                case R.id.iv_radar:
                    showRadar();
                    break;
                case R.id.iv_single_radar:
                    showSingleRadar();
                    break;
                case R.id.iv_satellite_cloud:
                    showSatellite();
                    break;
                case R.id.areaTYPH:
                    toggleTyphoon();
                    break;
                case R.id.iv_show_isoline_text:  // 温度场/高度场 数据显示
                    toggleIsolineText();
                    break;
                case R.id.iv_sea_level_pr:          // 海平面气压场
                    showSeaLevelPressure();
                    break;
                case R.id.iv_sea_level_tt:          // 2m温度场
                    showSeaLevelTemp();
                    break;
                case R.id.iv_sea_level_rn:          // 6h总降水量
                    showRain06();
                    break;
                case R.id.isolineHH:
                    showHH();
                    break;
                case R.id.isolineTT:
                    showTT();
                    break;
                case R.id.isolineRH:
                    showRhIsoline();
                    break;
                case R.id.isolineWIND:
                    showWS();
                    break;
                case R.id.iv_barb_10:
                    showBarb10();
                    break;
                case R.id.iv_barb:
                    showBarb();
                    break;
                case R.id.areaCB:
                    showCB();
                    break;
                case R.id.areaTURB:
                    showTurbulence();
                    break;
                case R.id.areaCAT:
                    showCat();
                    break;
                case R.id.areaICE:
                    showIcing();
                    break;
                case R.id.areaCS:
                    toggleCrossSection();
                    break;
                case R.id.areaVOLCANO:
                    toggleVolcano();
                    break;
                case R.id.areaLegend:
                    showLegend();
                    break;
                case R.id.playTime:
                    togglePlay();
                    break;
                case R.id.level_200:
                    // Every level button stores its code before selectLevel, because selectLevel
                    // forwards levelCode to OverlayManager.setLevel.
                    levelCode = "0200";
                    selectLevel(level200);
                    break;
                case R.id.level_300:
                    levelCode = "0300";
                    selectLevel(level300);
                    break;
                case R.id.level_500:
                    levelCode = "0500";
                    selectLevel(level500);
                    break;
                case R.id.level_600:
                    levelCode = "0600";
                    selectLevel(level600);
                    break;
                case R.id.level_700:
                    levelCode = "0700";
                    selectLevel(level700);
                    break;
                case R.id.level_800:
                    levelCode = "0800";
                    selectLevel(level800);
                    break;
                case R.id.level_850:
                    levelCode = "0850";
                    selectLevel(level850);
                    break;
                case R.id.level_900:
                    levelCode = "0900";
                    selectLevel(level900);
                    break;
                case R.id.level_925:
                    levelCode = "0925";
                    selectLevel(level925);
                    break;
                case R.id.iv_rn12:
                    showRain12();
                    break;
                case R.id.iv_rn24:
                    showRain24();
                    break;
                case R.id.iv_radar_distribution:
                    showRadarDistribution();
                    break;
                case R.id.iv_himawari8:
                    showHimawari();
                    break;
                case R.id.iv_fog:
                    showAirQuality();
                    break;
                // iv_drawer and iv_handle_drawer both toggle the same drawer.
                case R.id.iv_handle_drawer:
                    toggleDrawer();
                    break;
                case R.id.areaVS:
                    showVisibility();
                    break;
                case R.id.areaTS:
                    showThunderstorm();
                    break;
                case R.id.areaWSI:
                    showWsi();
                    break;
                case R.id.areaVWS:
                    showVerticalWindShear();
                    break;
                case R.id.areaCTH:
                    showCloudTop();
                    break;
                case R.id.areaCBH:
                    showCloudBase();
                    break;
                default:
                    break;
            }
        }
    };
    private boolean drawingMode = false;
    /**
     * Hold the same numbers as handler cases 2 to 5; the handler itself matches the literal
     * values.
     */
    private final int msgDangerPopup;
    private final int msgTyphoonLoaded;
    private final int msgVolcanoLoaded;
    private final int msgRequestFailed;
    /**
     * Created in the constructor with the no-argument Handler, so its messages run on the looper
     * of the thread that constructs the fragment. Network callbacks reach the views only through
     * the messages they post here.
     */
    private Handler messageHandler;
    /**
     * True until the fragment is first shown with a network available; onHiddenChanged then opens
     * the airport layer, state 32, after one second and clears this flag.
     */
    private boolean firstShow;
    /**
     * Zero makes the next radar play jump to progressStart first. togglePlay increments it on each
     * start, and a change in states 11 to 13 or a play flag from onFlagChanged resets it.
     */
    int playCount;      // 自动播放计数
    /**
     * States 11, 12 and 13 from the previous onStatusArrayChanged call, used to detect a change in
     * the radar or satellite layers.
     */
    int[] lastLayerStates;
    private boolean drawerOpen;
    private boolean autoPlay;
    private boolean extraFlag;
    /**
     * Last chart tab chosen among rb_rh_profile, rb_turb_profile, rb_ice_profile and
     * rb_vertical_wind_shear. Handler case 104 checks it again, so a failed cloud-product request
     * leaves the group on a chart tab.
     */
    int checkedProfileId;                    // 记录已选 剖面图id

    /**
     * Numbers the handler messages and sets the initial playback bookkeeping. No view exists yet,
     * so nothing here touches a view; the handler only does so when its messages run later.
     */
    public FragmentRoute() {
        msgDangerPopup = 2;
        msgTyphoonLoaded = 3;
        msgVolcanoLoaded = 4;
        msgRequestFailed = 5;
        // 1: 时间轴播放；21/22: 时间/空间剖面图；100/101: 葵花8云产品
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                // Message codes: 1 play tick, 2 danger popup, 3 and 4 typhoon and volcano lists, 5
                // request failure, 21 and 22 time and space profiles, 23 hide loading, 24 no-data
                // toast, 100 and 101 cloud-product charts, 104 no cloud product, 123 restore map
                // gestures.
                switch (message.what) {
                    // Play tick. Each tick moves the seek bar one step and queues the next after
                    // playInterval ms, so at 200 ms the bar advances five steps a second. The loop
                    // ends when playing is false, when radar-only playback reaches progressEnd, or
                    // at the end of the bar.
                    case 1:
                        {
                            // A tick queued before playing was cleared lands here and drops any
                            // further queued ticks. The icon is reset only while hidden, which
                            // covers onHiddenChanged clearing playing without touching the icon.
                            if (!playing) {
                                if (hidden) {
                                    playButton.setImageResource(R.drawable.icon_play);
                                }
                                messageHandler.removeMessages(1);
                                break;
                            }
                            // Stops radar-only playback at the end of the range from
                            // onRangeChanged: radarType set, no surfaceParameter or dangerType,
                            // states 2 and 6 closed, and a nonzero progressEnd. Example: with the
                            // range 300 to 420, ticks stop once the bar reads 420 instead of
                            // running on to 1199.
                            if (radarType != null && surfaceParameter == null
                                    && dangerType == null && layerStates != null
                                    && layerStates[2] != 0 && layerStates != null
                                    && layerStates[6] != 0 && progressEnd != 0
                                    && timeSeekBar.getProgress() == progressEnd) {
                                playing = false;
                                messageHandler.removeMessages(1);
                                playButton.setImageResource(R.drawable.icon_play);
                                break;
                            }
                            // 1199 is the max set by resetTimeAxis; reaching it stops playback and
                            // rewinds the bar to 0.
                            if (timeSeekBar.getProgress() == 1199) {
                                playing = false;
                                messageHandler.removeMessages(1);
                                playButton.setImageResource(R.drawable.icon_play);
                                timeSeekBar.setProgress(0);
                                break;
                            }
                            timeSeekBar.incrementProgressBy(1);
                            messageHandler.sendEmptyMessageDelayed(1, playInterval);
                            break;
                        }
                    // Danger popup for the LatLng in message.obj. It needs routeHazards and
                    // singlePointData; the first message creates the popup and later ones update
                    // it.
                    case 2:
                        try {
                            if (routeHazards != null && singlePointData != null) {
                                LatLng point = (LatLng) message.obj;
                                if (dangerPopup == null) {
                                    dangerPopup = new DangerPopup(appContext,
                                            mapView, routeHazards, singlePointData, point,
                                            "");
                                    break;
                                }
                                dangerPopup.update(routeHazards, singlePointData, point, "");
                            }
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    // Typhoon list, sent after loadTyphoon stores typhoonData from the cache or
                    // the network. toggleTyphoon has already set typhoonOpen when this runs, so
                    // the invalid-data branch below calls toggleTyphoon to close the feature again
                    // and reset its button.
                    case 3:
                        try {
                            if (typhoonData != null && typhoonData.status_code == 0
                                    && typhoonData.data != null && typhoonData.data.size() > 0) {
                                typhoonListView.setVisibility(View.VISIBLE);
                                typhoonAdapter = new TyphoonAdapter(getActivity(), typhoonData,
                                        ((FragmentControlActivity) getActivity()).getTyphoonTimes());
                                typhoonListView.setAdapter(typhoonAdapter);
                                ViewGroup.LayoutParams layoutParams = typhoonListView.getLayoutParams();
                                typhoonListView.setLayoutParams(layoutParams);
                                typhoonRouteManager.setData(typhoonData);
                                overlayManager.setShownListId(R.id.lv_route_typhoon);
                                // Walks the storms from last to first and draws each one that is
                                // not finished, flipping its isShow so the adapter's checkbox
                                // matches what is drawn.
                                for (int i = typhoonData.data.size() - 1; i >= 0; i--) {
                                    if (!typhoonData.data.get(i).isfinished) {
                                        typhoonRouteManager.showTyphoon(i);
                                        typhoonData.data.get(i).isShow = !typhoonData.data.get(i).isShow;
                                        typhoonAdapter.notifyDataSetChanged();
                                    }
                                }
                                break;
                            }
                            // No usable data: OverlayManager is told that no list is shown, the
                            // typhoon feature closes, and a toast reports it.
                            overlayManager.setShownListId(-1);
                            toggleTyphoon();
                            ToastUtils.showToast(getActivity(), "\u65e0\u53f0\u98ce\u4fe1\u606f");
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    // Volcano list. Valid data shows the list; invalid data closes the volcano
                    // feature the same way case 3 does for typhoons, since toggleVolcano set
                    // volcanoOpen before the reply arrived.
                    case 4:
                        try {
                            if (volcanoData != null && volcanoData.status_code == 0
                                    && volcanoData.data != null && volcanoData.data.size() > 0) {
                                volcanoListView.setVisibility(View.VISIBLE);
                                volcanoAdapter = new VolcanoAdapter(getActivity(), volcanoData);
                                volcanoListView.setAdapter(volcanoAdapter);
                                ViewGroup.LayoutParams layoutParams = volcanoListView.getLayoutParams();
                                // One entry wraps its content; more than one fixes the list at 74
                                // dp, so it scrolls instead of growing.
                                if (volcanoData.data.size() == 1) {
                                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                } else {
                                    layoutParams.height = ScreenUtils.dipToPx(getActivity(), 74.0F);
                                }
                                volcanoListView.setLayoutParams(layoutParams);
                                overlayManager.setShownListId(R.id.lv_route_volcano);
                                break;
                            }
                            overlayManager.setShownListId(-1);
                            toggleVolcano();
                            ToastUtils.showToast(getActivity(), "\u65e0\u706b\u5c71\u7070\u4fe1\u606f");
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    // Sent by loadTyphoon and loadVolcano on network failure. It closes whichever
                    // of the two features is open, so its button returns to the plain icon.
                    case 5:
                        ToastUtils.showToast(getActivity(),
                                "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
                        if (volcanoOpen) {
                            toggleVolcano();
                        }
                        if (typhoonOpen) {
                            toggleTyphoon();
                        }
                        break;
                    // Time profile for the marker in message.obj; timeProfileData was stored by
                    // the callback before the message was sent. This clears the chart area, slides
                    // the panel in if it was hidden, builds the chart, the sounding pager and the
                    // convection view, and then selects the rb_rh_profile tab.
                    case 21:
                        try {
                            if (pointProfileView != null && pointProfileView.getParent() != null) {
                                csContainer.removeView(pointProfileView);
                                pointProfileView.release();
                                pointProfileView = null;
                            }
                            if (csContainer.getChildCount() > 0) {
                                int childCount = csContainer.getChildCount();
                                for (int i = 0; i < childCount; i++) {
                                    csContainer.removeView(csContainer.getChildAt(i));
                                }
                            }
                            if (csContainer.getChildCount() > 0) {
                                int childCount = csContainer.getChildCount();
                                for (int i = 0; i < childCount; i++) {
                                    csContainer.removeView(csContainer.getChildAt(i));
                                }
                            }
                            // The slide-down animation runs only when the panel was gone, so a new
                            // profile replacing an open one appears without animating.
                            if (csScrollView.getVisibility() == View.GONE) {
                                TranslateAnimation animation = AnimationHelper.getSlideDownAnimation();
                                csScrollView.startAnimation(animation);
                                csScrollView.setVisibility(View.VISIBLE);
                            }
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            pointProfileView = new PointCrossSectionTimeView(getActivity());
                            Marker marker = (Marker) message.obj;
                            String firstTime = timeProfileData.times.get(0);
                            if (marker != null) {
                                // Airport markers get their title from OverlayManager. Other
                                // markers get formatted coordinates, then characters 6–7 of the
                                // first time as the day and everything from index 8 as the hour,
                                // so a yyyyMMddHH string yields its dd and HH parts. A null marker
                                // leaves the old title in place.
                                if (marker.equals(airportMarker)) {
                                    overlayManager.setAirportProfileTitle(csTitleText);
                                } else {
                                    csTitleText.setText(CoordinateUtils.formatLatLng(marker.getPosition().latitude,
                                            marker.getPosition().longitude) + " " + firstTime.substring(6, 8) + "\u65e5"
                                            + firstTime.substring(8) + "\u65f6\u672a\u676524\u5c0f\u65f6\u5256\u9762\u56fe");
                                }
                            }
                            // The sounding pager is built on the same tlogp image and arrow views
                            // each time and gets the full time profile.
                            GfsChartPager.create(getActivity(), tlogpImage, tlogpLeftButton,
                                    tlogpRightButton).setTimeData(timeProfileData).showCurrent();
                            pointProfileView.setData(timeProfileData);
                            csContainer.addView(pointProfileView, params);
                            pointProfileView.setCallbackListener(new PointCrossSectionTimeView.CallbackListener() {
                                @Override
                                public void onShowArrow(boolean show) {
                                    if (show) {
                                        rightArrowIcon.setVisibility(View.VISIBLE);
                                    } else {
                                        rightArrowIcon.setVisibility(View.GONE);
                                    }
                                }
                            });
                            // The convection view is prepared here from the profile's times and
                            // days plus dangerDatas, but it is attached only when the
                            // rb_sc_profile tab is chosen.
                            convectionView = new StrongConvectionView(getActivity());
                            SinglePointProfile profile = new SinglePointProfile(timeProfileData);
                            convectionView.setData(profile.getTime(), profile.getDay(),
                                    timeProfileData.dangerDatas);
                            // Selecting rb_rh_profile runs onCheckedChanged when the checked tab
                            // changes, which sets profileType to 1 and shows the chart and unit
                            // layouts.
                            profileGroup.check(R.id.rb_rh_profile);
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    // Space profile from a two-point drag or a multi-point search; message.obj is
                    // the parsed ProfileForSpaceData. The old overlay and the final drag line are
                    // removed first, so only the new profile's points remain drawn.
                    case 22:
                        try {
                            if (multiProfileView != null && multiProfileView.getParent() != null) {
                                csContainer.removeView(multiProfileView);
                                multiProfileView.release();
                                multiProfileView = null;
                            }
                            if (csContainer.getChildCount() > 0) {
                                int childCount = csContainer.getChildCount();
                                for (int i = 0; i < childCount; i++) {
                                    csContainer.removeView(csContainer.getChildAt(i));
                                }
                            }
                            if (csScrollView.getVisibility() == View.GONE) {
                                TranslateAnimation animation = AnimationHelper.getSlideDownAnimation();
                                csScrollView.startAnimation(animation);
                                csScrollView.setVisibility(View.VISIBLE);
                            }
                            if (multiPointOverlay != null) {
                                multiPointOverlay.remove();
                            }
                            if (twoPointLine != null) {
                                twoPointLine.remove();
                                twoPointLine = null;
                            }
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            multiProfileView = new MultiPointCrossSectionSpaceView(getActivity());
                            ProfileForSpaceData spaceData = (ProfileForSpaceData) message.obj;
                            multiProfileView.setData(spaceData);
                            multiProfileView.setCallbackListener(new MultiPointCrossSectionSpaceView.CallbackListener() {
                                @Override
                                public void onShowArrow(boolean show) {
                                    if (show) {
                                        rightArrowIcon.setVisibility(View.VISIBLE);
                                    } else {
                                        rightArrowIcon.setVisibility(View.GONE);
                                    }
                                }
                            });
                            convectionView = new StrongConvectionView(getActivity());
                            MultiPointProfile profile = new MultiPointProfile(spaceData);
                            convectionView.setData(profile.getlngs(), profile.getlats(), spaceData.dangerDatas);
                            String time = spaceData.time;
                            // The pager receives the first ten characters of the time, the base
                            // time up to its hour.
                            GfsChartPager.create(getActivity(), tlogpImage, tlogpLeftButton,
                                    tlogpRightButton).setSpaceData(spaceData, time.substring(0, 10)).showCurrent();
                            csContainer.addView(multiProfileView, params);
                            // The route overlay marks every profile point on the map; its markers
                            // are what the info-window adapter matches to set profileMarker.
                            multiPointOverlay = new RouteOverlay(getActivity(), mapView,
                                    spaceData.latlngs);
                            multiPointOverlay.show();
                            // Each latlngs entry is a "lat,lng" string split at its first comma,
                            // so "30.5,114.2" gives 30.5 and 114.2. Only the first and last
                            // entries feed the title.
                            String first = spaceData.latlngs.get(0);
                            double startLat = Double.parseDouble(first.substring(0, first.indexOf(",")));
                            double startLng = Double.parseDouble(first.substring(first.indexOf(",") + 1));
                            String last = spaceData.latlngs.get(spaceData.latlngs.size() - 1);
                            double endLat = Double.parseDouble(last.substring(0, last.indexOf(",")));
                            double endLng = Double.parseDouble(last.substring(last.indexOf(",") + 1));
                            // The time holds a yyyyMMddHHmm base in its first 12 characters and
                            // the forecast hours after index 12. The title shows the day and hour
                            // of base plus hours, so a base hour of 18 with 9 forecast hours shows
                            // hour 03 of the next day.
                            String fullTime = spaceData.time;
                            String baseTime = fullTime.substring(0, 12);
                            int forecastHours = Integer.parseInt(fullTime.substring(13));
                            org.joda.time.DateTime dateTime = org.joda.time.DateTime.parse(baseTime, org.joda.time.format.DateTimeFormat.forPattern("yyyyMMddHHmm")).plusHours(forecastHours);
                            csTitleText.setText(CoordinateUtils.formatLatLng(startLat, startLng) + "-"
                                    + CoordinateUtils.formatLatLng(endLat, endLng) + " " + dateTime.toString("dd") + "\u65e5" + dateTime.toString("HH")
                                    + "\u65f6\u5256\u9762\u56fe");
                            profileGroup.check(R.id.rb_rh_profile);
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    // Hides the loading indicator if it is still up.
                    case 23:
                        if (progressContainer.getVisibility() == View.VISIBLE) {
                            progressContainer.setVisibility(View.GONE);
                        }
                        break;
                    // No-data toast. Every profile request sends it when its call fails or its
                    // response parses to null.
                    case 24:
                        ToastUtils.showToast(getActivity(), "\u6682\u65f6\u6ca1\u6709\u6570\u636e");
                        break;
                    // Cloud-product time chart. The TreeMap yields keys in sorted order, and each
                    // key of at least six characters becomes a label from characters 2–3 and 4–5,
                    // so "121530" gives "15:30". Missing readings are stored as -999999, and the
                    // popup is shown only if profileType is still 4.
                    case 100:
                        try {
                            TreeMap<String, Himawari8SPData> data = ((H8TimePointData) message.obj).data;
                            data.size();
                            View view = View.inflate(activity,
                                    R.layout.pop_h8_time_ch, null);
                            final LineChartTimeCHH8 chart = (LineChartTimeCHH8) view.findViewById(R.id.chartview);
                            List<String> labels = new ArrayList<>();
                            Map<String, Integer> heights = new HashMap<>();
                            Map<String, Integer> temps = new HashMap<>();
                            Map<String, String> phases = new HashMap<>();
                            Set<Map.Entry<String, Himawari8SPData>> entries = data.entrySet();
                            int maxHeight = -999999;
                            int minHeight = 999999;
                            int maxTemp = -999999;
                            int minTemp = 999999;
                            for (Map.Entry<String, Himawari8SPData> entry : entries) {
                                String key = entry.getKey();
                                Himawari8SPData value = entry.getValue();
                                if (key.length() >= 6) {
                                    String label = key.substring(2, 4) + ":" + key.substring(4, 6);
                                    labels.add(label);
                                    if (value != null) {
                                        // Height is scaled by 1000 and rounded, so a CH of 2.35
                                        // becomes 2350. The max and min start at opposite
                                        // extremes, so the first valid value sets both; with no
                                        // valid value they stay at -999999 and 999999.
                                        if (value.CH != -999999.0) {
                                            int height = (int) Math.round(value.CH * 1000.0);
                                            if (maxHeight <= height) {
                                                maxHeight = height;
                                            }
                                            if (minHeight >= height) {
                                                minHeight = height;
                                            }
                                            heights.put(label, height);
                                        } else {
                                            heights.put(label, -999999);
                                        }
                                        if (value.CT != -999999.0) {
                                            // Temperature goes from kelvin to Celsius and is
                                            // rounded: a CT of 250.0 gives -23.15, stored as -23.
                                            int temp = (int) Math.round(value.CT - 273.15);
                                            if (maxTemp <= temp) {
                                                maxTemp = temp;
                                            }
                                            minTemp = minTemp < temp ? minTemp : temp;
                                            temps.put(label, temp);
                                        } else {
                                            temps.put(label, -999999);
                                        }
                                        phases.put(label, CloudPhaseUtil.getPhaseName(value.CP));
                                    } else {
                                        heights.put(label, -999999);
                                        phases.put(label, null);
                                    }
                                }
                            }
                            // The title includes the request's coordinates only when both are
                            // present and numeric; otherwise the product name stands alone.
                            if (timeProfileArgs != null) {
                                String lat = timeProfileArgs.get("lat");
                                String lng = timeProfileArgs.get("lng");
                                if (lat != null && lng != null && NumberUtils.isNumeric(lat) && NumberUtils.isNumeric(lng)) {
                                    chart.setTitle(h8ProductName + "(" + CoordinateUtils.formatLat(Double.parseDouble(lat)) + ","
                                            + CoordinateUtils.formatLng(Double.parseDouble(lng)) + ")");
                                } else {
                                    chart.setTitle(h8ProductName);
                                }
                            } else {
                                chart.setTitle(h8ProductName);
                            }
                            chart.setXLabels(labels, phases);
                            chart.setRange(maxHeight, minHeight, maxTemp, minTemp);
                            chart.setValues(heights, temps);
                            // The delayed draw runs after handleMessage returns, so the popup
                            // below has already been created, and shown when profileType is 4, by
                            // the time the chart draws.
                            chart.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    chart.draw();
                                }
                            }, 200L);
                            // Closing dismisses the popup, posts EventCloseRouteScrollView so the
                            // profile panel slides away, and clears the field so dismissPopups and
                            // onHiddenChanged skip it.
                            chart.setClickListener(new LineChartTimeCHH8.ClickListener() {
                                @Override
                                public void onCloseClick() {
                                    if (timePopup != null) {
                                        timePopup.dismiss();
                                        EventBus.getDefault().post(new EventCloseRouteScrollView());
                                        timePopup = null;
                                    }
                                }
                            });
                            timePopup = new PopupWindow(view, ScreenUtils.dipToPx(activity, 320.0F),
                                    ScreenUtils.dipToPx(activity, 280.0F));
                            // If the user left the cloud-product tab while the request ran, the
                            // popup is built but not shown; onHiddenChanged can show it later if
                            // the tab is back on 4.
                            if (profileType == 4) {
                                timePopup.showAtLocation(view, Gravity.CENTER, 0, 0);
                            }
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    // Cloud-product space chart. message.obj comes from the network when
                    // profileSource is 2, or from weatherLoader.getH8Data() when it is 3. Points
                    // whose "lat,lng" string doesn't split into two numeric parts get no label and
                    // no value.
                    case 101:
                        try {
                            H8SpacePointData spaceData = (H8SpacePointData) message.obj;
                            if (spaceData != null && spaceData.data != null) {
                                H8SpacePointData.DataBean data = spaceData.data;
                                if (data.latlngs != null && data.latlngs.size() != 0 && data.profiledatas != null
                                        && data.profiledatas.size() != 0 && data.profiledatas != null
                                        && data.profiledatas.size() != 0 && data.profiledatas != null
                                        && data.profiledatas.size() != 0) {
                                    int size = data.latlngs.size();
                                    data.profiledatas.size();
                                    View view = View.inflate(activity,
                                            R.layout.pop_h8_space_ch, null);
                                    final LineChartSpaceCHH8 chart = (LineChartSpaceCHH8) view.findViewById(R.id.chartview);
                                    List<String> latLabels = new ArrayList<>();
                                    List<String> lngLabels = new ArrayList<>();
                                    Map<String, Integer> heights = new HashMap<>();
                                    Map<String, Integer> temps = new HashMap<>();
                                    Map<String, String> phases = new HashMap<>();
                                    int maxHeight = -999999;
                                    int minHeight = 999999;
                                    int maxTemp = -999999;
                                    int minTemp = 999999;
                                    // Each point contributes a latitude label and a longitude
                                    // label for the x axis, and its height, temperature and phase
                                    // are stored under the latitude label.
                                    for (int i = 0; i < size; i++) {
                                        String[] parts = data.latlngs.get(i).split(",");
                                        if (parts.length >= 2 && NumberUtils.isNumeric(parts[0])) {
                                            String latLabel = CoordinateUtils.formatLat(Double.parseDouble(parts[0]));
                                            if (NumberUtils.isNumeric(parts[1])) {
                                                String lngLabel = CoordinateUtils.formatLng(Double.parseDouble(parts[1]));
                                                latLabels.add(latLabel);
                                                lngLabels.add(lngLabel);
                                                H8SpacePointData.DataBean.ProfiledatasBean bean = data.profiledatas.get(i);
                                                if (bean != null) {
                                                    if (bean.CH != -999999.0) {
                                                        // Same scaling as case 100: CH is multiplied by 1000
                                                        // and rounded, and CT has 273.15 subtracted and is
                                                        // rounded, with -999999 standing for a missing
                                                        // value.
                                                        int height = (int) Math.round(bean.CH * 1000.0);
                                                        if (maxHeight <= height) {
                                                            maxHeight = height;
                                                        }
                                                        if (minHeight >= height) {
                                                            minHeight = height;
                                                        }
                                                        heights.put(latLabel, height);
                                                    } else {
                                                        heights.put(latLabel, -999999);
                                                    }
                                                    if (bean.CT != -999999.0) {
                                                        int temp = (int) Math.round(bean.CT - 273.15);
                                                        if (maxTemp <= temp) {
                                                            maxTemp = temp;
                                                        }
                                                        if (minTemp >= temp) {
                                                            minTemp = temp;
                                                        }
                                                        temps.put(latLabel, temp);
                                                    } else {
                                                        temps.put(latLabel, -999999);
                                                    }
                                                    phases.put(latLabel, CloudPhaseUtil.getPhaseName(bean.CP));
                                                } else {
                                                    heights.put(latLabel, -999999);
                                                    phases.put(latLabel, null);
                                                }
                                            }
                                        }
                                    }
                                    String time = spaceData.time;
                                    // A 12-character time is read as yyyyMMddHHmm and shown as
                                    // day, hour and minute; any other length leaves only the
                                    // product name.
                                    if (time.length() == 12) {
                                        org.joda.time.DateTime dateTime = TimeFormatUtils.parseTime(time);
                                        chart.setTitle(h8ProductName + "(" + dateTime.toString("dd") + "\u65e5" + dateTime.toString("HH")
                                                + "\u65f6" + dateTime.toString("mm") + "\u5206)");
                                    } else {
                                        chart.setTitle(h8ProductName);
                                    }
                                    chart.setXLabels(latLabels, lngLabels, phases);
                                    chart.setRange(maxHeight, minHeight, maxTemp, minTemp);
                                    chart.setValues(heights, temps);
                                    chart.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            chart.draw();
                                        }
                                    }, 200L);
                                    // Closing this popup hides the profile panel directly, while
                                    // the time chart's close control posts an event to do the
                                    // same.
                                    chart.setClickListener(new LineChartSpaceCHH8.ClickListener() {
                                        @Override
                                        public void onCloseClick() {
                                            if (spacePopup != null) {
                                                spacePopup.dismiss();
                                                csScrollView.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                                    spacePopup = new PopupWindow(view, ScreenUtils.dipToPx(activity, 320.0F),
                                            ScreenUtils.dipToPx(activity, 280.0F));
                                    if (profileType == 4) {
                                        spacePopup.showAtLocation(view, Gravity.CENTER, 0, 0);
                                    }
                                }
                            }
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    // No cloud product: the group returns to the last chart tab in
                    // checkedProfileId and a toast reports it.
                    case 104:
                        if (profileGroup != null) {
                            profileGroup.check(checkedProfileId);
                        }
                        ToastUtils.showToast(getActivity(), "\u6682\u65f6\u6ca1\u6709\u4e91\u4ea7\u54c1\u4fe1\u606f");
                        break;
                    // Sent 500 ms after onCameraChangeFinish turns every gesture off while wind
                    // barbs are open. Only scroll and zoom come back; tilt and rotate stay off as
                    // initMap set them.
                    case 123:
                        aMap.getUiSettings().setScrollGesturesEnabled(true);
                        aMap.getUiSettings().setZoomGesturesEnabled(true);
                        break;
                    default:
                        break;
                }
            }
        };
        firstShow = true;
        playCount = 0;
        // -1 never equals a 0/1 state, so the first onStatusArrayChanged always counts as a radar
        // change.
        lastLayerStates = new int[]{-1, -1, -1};
        drawerOpen = false;
        autoPlay = false;
        extraFlag = false;
        // The rb_rh_profile tab is the fallback case 104 returns to before any other chart tab has
        // been chosen.
        checkedProfileId = R.id.rb_rh_profile;
    }

    /**
     * Pattern shared by the hazard show methods: switch the layer, then, if dangerType now names
     * this layer, show a toast and stop playback, and finally report playing. dangerType holds
     * only the first open hazard in state order, so with CAT (state 21) also open, TRUB never
     * matches here and playback keeps running.
     */
    private void showTurbulence() {
        overlayManager.switchLayer(24, TimeFormatUtils.currentTimeString(), levelCode, playing);
        if (dangerType == AviationLayerType.TRUB) {
            ToastUtils.showRepeatedToast(getActivity(), "\u7a7a\u4e2d\u98a0\u7c38\u5f3a\u5ea6\u9884\u62a5");
            playButton.setImageResource(R.drawable.icon_play);
            playing = false;
        }
        overlayManager.setPlaying(playing);
    }

    /**
     * State 21. CAT comes first in the dangerType order, so this check matches whenever CAT is
     * open.
     */
    private void showCat() {
        overlayManager.switchLayer(21, TimeFormatUtils.currentTimeString(), levelCode, playing);
        if (dangerType == AviationLayerType.CAT) {
            ToastUtils.showRepeatedToast(getActivity(), "\u7a7a\u4e2d\u98a0\u7c38\u5f3a\u5ea6\u9884\u62a5");
            playButton.setImageResource(R.drawable.icon_play);
            playing = false;
        }
        overlayManager.setPlaying(playing);
    }

    /**
     * State 22, sent with levelCode like the other level-dependent hazards.
     */
    private void showIcing() {
        overlayManager.switchLayer(22, TimeFormatUtils.currentTimeString(), levelCode, playing);
        if (dangerType == AviationLayerType.ICE) {
            ToastUtils.showRepeatedToast(getActivity(), "\u7a7a\u4e2d\u79ef\u51b0\u5f3a\u5ea6\u9884\u62a5");
            playButton.setImageResource(R.drawable.icon_play);
            playing = false;
        }
        overlayManager.setPlaying(playing);
    }

    private void showThunderstorm() {
        // States 25 to 29 send the fixed code 9999 instead of levelCode, so the selected level is
        // not part of their request.
        overlayManager.switchLayer(25, TimeFormatUtils.currentTimeString(), "9999", playing);
        if (dangerType == AviationLayerType.TS) {
            ToastUtils.showRepeatedToast(getActivity(), "\u5730\u9762\u96f7\u66b4\u53d1\u751f\u9884\u62a5");
            playButton.setImageResource(R.drawable.icon_play);
            playing = false;
        }
        overlayManager.setPlaying(playing);
    }

    private void showWsi() {
        overlayManager.switchLayer(26, TimeFormatUtils.currentTimeString(), "9999", playing);
        if (dangerType == AviationLayerType.WSI) {
            ToastUtils.showRepeatedToast(getActivity(), "\u4e0b\u51fb\u66b4\u6d41\u6307\u6570\u9884\u62a5");
            playButton.setImageResource(R.drawable.icon_play);
            playing = false;
        }
        overlayManager.setPlaying(playing);
    }

    private void showVisibility() {
        overlayManager.switchLayer(27, TimeFormatUtils.currentTimeString(), "9999", playing);
        if (dangerType == AviationLayerType.VS) {
            ToastUtils.showRepeatedToast(getActivity(), "\u5730\u9762\u80fd\u89c1\u5ea6\u9884\u62a5");
            playButton.setImageResource(R.drawable.icon_play);
            playing = false;
        }
        overlayManager.setPlaying(playing);
    }

    private void showCloudTop() {
        overlayManager.switchLayer(28, TimeFormatUtils.currentTimeString(), "9999", playing);
        if (dangerType == AviationLayerType.CTH) {
            ToastUtils.showRepeatedToast(getActivity(), "\u4e91\u9876\u9ad8\u5ea6\u9884\u62a5");
            playButton.setImageResource(R.drawable.icon_play);
            playing = false;
        }
        overlayManager.setPlaying(playing);
    }

    private void showCloudBase() {
        overlayManager.switchLayer(29, TimeFormatUtils.currentTimeString(), "9999", playing);
        if (dangerType == AviationLayerType.CBH) {
            ToastUtils.showRepeatedToast(getActivity(), "\u4e91\u5e95\u9ad8\u5ea6\u9884\u62a5");
            playButton.setImageResource(R.drawable.icon_play);
            playing = false;
        }
        overlayManager.setPlaying(playing);
    }

    private void showVerticalWindShear() {
        // State 30, sent with levelCode like states 21, 22, 23 and 24.
        overlayManager.switchLayer(30, TimeFormatUtils.currentTimeString(), levelCode, playing);
        if (dangerType == AviationLayerType.VWS) {
            ToastUtils.showRepeatedToast(getActivity(), "\u7a7a\u4e2d\u5782\u76f4\u98ce\u5207\u53d8\u6307\u6570\u9884\u62a5");
            playButton.setImageResource(R.drawable.icon_play);
            playing = false;
        }
        overlayManager.setPlaying(playing);
    }

    /**
     * Opening needs weatherLoader with latitudes, longitudes and point data. It records
     * profileSource 3, clears earlier charts, builds the route chart and a convection view from
     * per-point hazard and GFS maps, and selects the rb_rh_profile tab. Without route data it
     * shows a toast, resets the icon and returns before the final flip, so crossSectionOpen stays
     * false.
     */
    private void toggleCrossSection() {
        if (!crossSectionOpen) {
            crossSectionButton.setBackgroundResource(R.drawable.area_symbolwind_fill);
            if (weatherLoader != null && weatherLoader.getLats() != null && weatherLoader.getLngs() != null
                    && weatherLoader.getPointDatas() != null) {
                ToastUtils.showRepeatedToast(getActivity(), "\u56fa\u5b9a\u822a\u7ebf\u7a7a\u4e2d\u4fe1\u606f\u5256\u9762\u56fe");
                profileSource = 3;
                if (pointProfileView != null && pointProfileView.getParent() != null) {
                    csContainer.removeView(pointProfileView);
                    pointProfileView.release();
                    pointProfileView = null;
                }
                if (routeCrossSectionView != null) {
                    csContainer.removeView(routeCrossSectionView);
                    routeCrossSectionView.release();
                    routeCrossSectionView = null;
                }
                if (csContainer.getChildCount() > 0) {
                    int childCount = csContainer.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        csContainer.removeView(csContainer.getChildAt(i));
                    }
                }
                if (csScrollView.getVisibility() == View.GONE) {
                    TranslateAnimation animation = AnimationHelper.getSlideDownAnimation();
                    csScrollView.startAnimation(animation);
                    csScrollView.setVisibility(View.VISIBLE);
                }
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Without both names a fixed title is used; the names are set only by a RESULT_OK
                // route result.
                if (startCityName != null && endCityName != null) {
                    csTitleText.setText(startCityName + "-" + endCityName + "\u822a\u7ebf\u7a7a\u95f4\u5256\u9762\u56fe");
                } else {
                    csTitleText.setText("\u5317\u4eac-\u4e0a\u6d77\u822a\u7ebf\u7a7a\u95f4\u5256\u9762\u56fe");
                }
                routeCrossSectionView = new RouteCrossSectionView(getActivity());
                routeCrossSectionView.setData(weatherLoader.getLats(), weatherLoader.getLngs(), weatherLoader.getPointDatas());
                convectionView = new StrongConvectionView(getActivity());
                ArrayList<SinglePointData> pointDatas = weatherLoader.getPointDatas();
                int size = weatherLoader.getPointDatas().size();
                List<DangerData> dangerDatas = new ArrayList<>(size);
                List<GFSData> gfsDatas = new ArrayList<>(size);
                // Wraps each point's hmDanger and hmGFS maps in DangerData and GFSData shells, so
                // the convection view and the pager receive the same types they get for the other
                // profile kinds.
                for (int i = 0; i < size; i++) {
                    HashMap<Integer, PointDangerData> hmDanger = pointDatas.get(i).hmDanger;
                    DangerData dangerData = new DangerData();
                    DangerData.Danger danger = new DangerData.Danger();
                    danger.info = hmDanger;
                    dangerData.danger = danger;
                    dangerDatas.add(dangerData);
                    HashMap<Integer, PointGFSData> hmGFS = pointDatas.get(i).hmGFS;
                    GFSData gfsData = new GFSData();
                    GFSData.GFS gfs = new GFSData.GFS();
                    gfs.info = hmGFS;
                    gfsData.gfs = gfs;
                    gfsDatas.add(gfsData);
                }
                // The pager gets the first ten characters of the first point's time.
                String time = pointDatas.get(0).time;
                GfsChartPager.create(getActivity(), tlogpImage, tlogpLeftButton, tlogpRightButton)
                        .setRouteData(gfsDatas, time.substring(0, 10)).showCurrent();
                convectionView.setData(weatherLoader.getLngs(), weatherLoader.getLats(), dangerDatas);
                csContainer.addView(routeCrossSectionView, params);
                // The chart's close control resets the icon, hides the panel through the event,
                // releases the chart and flips crossSectionOpen, keeping the flag in step with the
                // button.
                routeCrossSectionView.setOnCloseViewListener(new RouteCrossSectionView.OnCloseViewListener() {
                    @Override
                    public void onClose() {
                        crossSectionButton.setBackgroundResource(R.drawable.area_symbolwind);
                        EventBus.getDefault().post(new EventCloseRouteScrollView());
                        routeCrossSectionView.release();
                        crossSectionOpen = !crossSectionOpen;
                    }
                });
                profileGroup.check(R.id.rb_rh_profile);
            } else {
                // The toast uses the application instance; the fill icon set at the top of this
                // branch is reverted.
                Toast.makeText(MyApplication.getInstance(), "\u6570\u636e\u4e3a\u7a7a,\u8bf7\u5148\u6dfb\u52a0\u822a\u7ebf", Toast.LENGTH_SHORT)
                        .show();
                crossSectionButton.setBackgroundResource(R.drawable.area_symbolwind);
                return;
            }
        } else {
            // Closing hides the panel through the event and releases the chart; the flip below
            // then marks the feature closed.
            EventBus.getDefault().post(new EventCloseRouteScrollView());
            if (routeCrossSectionView != null) {
                routeCrossSectionView.release();
                routeCrossSectionView = null;
            }
            crossSectionButton.setBackgroundResource(R.drawable.area_symbolwind);
        }
        // Runs after a successful open and after a close; the no-route branch returns early.
        crossSectionOpen = !crossSectionOpen;
    }

    /**
     * Closing hides the list and clears the overlays. Opening closes typhoons first and starts
     * loadVolcano; handler case 4 then shows the list or undoes this open. The flip happens before
     * the reply arrives, which is what cases 4 and 5 rely on.
     */
    private void toggleVolcano() {
        if (volcanoOpen) {
            volcanoButton.setBackgroundResource(R.drawable.area_symbolvolcano);
            volcanoListView.setVisibility(View.GONE);
            volcanoOverlay.clearOverlays();
        } else {
            ToastUtils.showRepeatedToast(getActivity(), "\u5317\u534a\u7403\u706b\u5c71\u7070\u53d1\u751f\u5b9e\u51b5");
            if (typhoonOpen) {
                toggleTyphoon();
            }
            volcanoButton.setBackgroundResource(R.drawable.area_symbolvolcano_fill);
            loadVolcano();
        }
        volcanoOpen = !volcanoOpen;
    }

    private void showLegend() {
        ToastUtils.showRepeatedToast(getActivity(), "\u6c14\u8c61\u8981\u7d20\u56fe\u4f8b");
        startActivity(new Intent(getActivity(), SignActivity.class));
    }

    /**
     * Switches state 31. When point mode ends up on, playback stops and, with a known location,
     * the map zooms to 4.4, centres latOffset degrees north of it and queries that location.
     */
    public void showPointInterpretation() {
        overlayManager.switchLayer(31, TimeFormatUtils.currentTimeString(), levelCode, playing);
        if (SelectionMode.POINT == mode) {
            ToastUtils.showRepeatedToast(getActivity(), "\u4efb\u610f\u70b9\u89e3\u91ca\u9884\u62a5\u4ea7\u54c1");
            playButton.setImageResource(R.drawable.icon_play);
            playing = false;
            if (locationLatLng != null) {
                aMap.moveCamera(CameraUpdateFactory.zoomTo(4.4F));
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(locationLatLng.latitude + latOffset, locationLatLng.longitude)));
                overlayManager.queryPoint(locationLatLng);
            }
        }
        overlayManager.setPlaying(playing);
    }

    // 清除画线
    public void clearRoute() {
        routeResultView.setText("\u8bf7\u9009\u62e9\u822a\u7ebf\u6216\u4f4d\u7f6e");
        aMap.clear();
        if (volcanoOpen) {
            toggleVolcano();
        }
        if (typhoonOpen) {
            toggleTyphoon();
        }
        if (twoPointMode) {
            toggleTwoPoint();
        }
        dismissPopups();
        closeDrawer();
        clearDrawingTool();
        if (crossSectionOpen) {
            toggleCrossSection();
        }
        if (weatherLoader != null) {
            weatherLoader.clear();
            weatherLoader = null;
        }
        if (locationMarker != null) {
            locationMarker.remove();
            locationMarker = null;
        }
        if (csScrollView.getVisibility() == View.VISIBLE) {
            TranslateAnimation animation = AnimationHelper.getSlideUpAnimation();
            csScrollView.startAnimation(animation);
            csScrollView.setVisibility(View.GONE);
        }
        overlayManager.clearAll();
        airportQueryButton.setVisibility(View.GONE);
        EventBus.getDefault().post(new EventH8SignStatus(-1));
    }

    /**
     * Stops playback and puts the axis back to a maximum of 1199 at position 60 with a blank date;
     * onStatusArrayChanged calls it when no playable layer remains open.
     */
    private void resetTimeAxis() {
        playing = false;
        playButton.setImageResource(R.drawable.icon_play);
        messageHandler.removeMessages(1);
        timeSeekBar.setMax(1199);
        timeSeekBar.setProgress(60);
        dateText.setText("--\u65e5--\u65f6");
    }

    public void showSeaLevelPressure() {
        // Grid layer 4. switchGridLayer takes one more argument than switchLayer, 1 here; the rain
        // layers for states 7 and 8 pass 0.
        overlayManager.switchGridLayer(4, TimeFormatUtils.currentTimeString(), levelCode, playing, 1);
        if (surfaceParameter == SurfaceParameter.PR) {
            ToastUtils.showRepeatedToast(getActivity(), "\u6d77\u5e73\u9762\u6c14\u538b\u573a\u9884\u62a5");
            playButton.setImageResource(R.drawable.icon_play);
            playing = false;
        }
        overlayManager.setPlaying(playing);
    }

    public void showSeaLevelTemp() {
        overlayManager.switchGridLayer(5, TimeFormatUtils.currentTimeString(), levelCode, playing, 1);
        if (surfaceParameter == SurfaceParameter.TT_GROUND) {
            ToastUtils.showRepeatedToast(getActivity(), "2\u7c73\u6e29\u5ea6\u573a\u9884\u62a5");
            playButton.setImageResource(R.drawable.icon_play);
            playing = false;
        }
        overlayManager.setPlaying(playing);
    }

    public void showRain06() {
        // States 2, 6, 7, 8, 15 and 16 have no surfaceParameter value, so their methods check
        // layerStates directly, guarded because it is null before the first status call.
        overlayManager.switchGridLayer(6, TimeFormatUtils.currentTimeString(), levelCode, playing, 1);
        if (layerStates != null && layerStates[6] == 0) {
            ToastUtils.showRepeatedToast(getActivity(), "\u5730\u9762\u964d\u6c34\u91cf\u9884\u62a5");
            playButton.setImageResource(R.drawable.icon_play);
            playing = false;
        }
        overlayManager.setPlaying(playing);
    }

    public void showRain12() {
        // State 7, the first grid layer here that passes 0 as the last argument; state 8 below
        // does the same.
        overlayManager.switchGridLayer(7, TimeFormatUtils.currentTimeString(), levelCode, playing, 0);
        if (layerStates != null && layerStates[7] == 0) {
            ToastUtils.showRepeatedToast(getActivity(), "\u6c14\u8c61\u7ad9 6\u5c0f\u65f6\u964d\u6c34\u91cf\u5b9e\u51b5\u503c\u5206\u5e03");
            playButton.setImageResource(R.drawable.icon_play);
            playing = false;
        }
        overlayManager.setPlaying(playing);
    }

    public void showRain24() {
        overlayManager.switchGridLayer(8, TimeFormatUtils.currentTimeString(), levelCode, playing, 0);
        if (layerStates != null && layerStates[8] == 0) {
            ToastUtils.showRepeatedToast(getActivity(), "\u6c14\u8c61\u7ad924\u5c0f\u65f6\u964d\u6c34\u91cf\u5b9e\u51b5\u503c\u5206\u5e03");
            playButton.setImageResource(R.drawable.icon_play);
            playing = false;
        }
        overlayManager.setPlaying(playing);
    }

    public void showRhIsoline() {
        overlayManager.switchGridLayer(2, TimeFormatUtils.currentTimeString(), levelCode, playing, 1);
        if (layerStates != null && layerStates[2] == 0) {
            ToastUtils.showRepeatedToast(getActivity(), "\u7a7a\u4e2d\u76f8\u5bf9\u6e7f\u5ea6\u573a\u9884\u62a5");
            playButton.setImageResource(R.drawable.icon_play);
            playing = false;
        }
        overlayManager.setPlaying(playing);
    }

    public void showBarb() {
        // Wind barbs use grid state 16, and barb10 below uses 15; while either is open,
        // onStatusArrayChanged raises the play interval and onCameraChangeFinish locks gestures
        // briefly after each move.
        overlayManager.switchGridLayer(16, TimeFormatUtils.currentTimeString(), levelCode, playing, 1);
        if (layerStates != null && layerStates[16] == 0) {
            ToastUtils.showRepeatedToast(getActivity(), "\u7a7a\u4e2d\u98ce\u573a\u9884\u62a5");
            playButton.setImageResource(R.drawable.icon_play);
            playing = false;
        }
        overlayManager.setPlaying(playing);
    }

    public void showBarb10() {
        overlayManager.switchGridLayer(15, TimeFormatUtils.currentTimeString(), levelCode, playing, 1);
        if (layerStates != null && layerStates[15] == 0) {
            ToastUtils.showRepeatedToast(getActivity(), "10\u7c73\u98ce\u573a\u9884\u62a5");
            playButton.setImageResource(R.drawable.icon_play);
            playing = false;
        }
        overlayManager.setPlaying(playing);
    }

    private void clearLevelSelection() {
        // Clears all nine level buttons, so selectLevel can then mark exactly one.
        level200.setSelectedChange(false);
        level300.setSelectedChange(false);
        level500.setSelectedChange(false);
        level600.setSelectedChange(false);
        level700.setSelectedChange(false);
        level800.setSelectedChange(false);
        level850.setSelectedChange(false);
        level900.setSelectedChange(false);
        level925.setSelectedChange(false);
    }

    /**
     * drawer open/close
     */
    public void toggleDrawer() {
        if (drawerOpen) {
            closeDrawer();
        } else {
            openDrawer();
        }
    }

    private void openDrawer() {
        // Creates the drawer on first use, then ends point mode and two-point mode, so map taps
        // and long presses go only to the drawer.
        if (handleDrawer == null) {
            handleDrawer = new HandleDrawer(activity, aMap);
        }
        clearPointQuery();
        clearTwoPoint();
        handleDrawer.setAnchorView(drawerIcon);
        handleDrawer.showPopup();
        drawerIcon.setImageResource(R.drawable.drawer_fill);
        drawerOpen = true;
    }

    private void selectLevel(LevelButtonView current) {
        // Stops playback before changing level, so OverlayManager.setLevel always receives playing
        // as false here, then marks the tapped button.
        if (playing) {
            playButton.setImageResource(R.drawable.icon_play);
            messageHandler.removeMessages(1);
            playing = false;
            overlayManager.setPlaying(playing);
        }
        clearLevelSelection();
        current.setSelectedChange(true);
        if (overlayManager != null) {
            overlayManager.setLevel(levelCode, playing);
        }
    }

    private void closeDrawer() {
        // Does nothing until the drawer has been created once.
        if (handleDrawer != null) {
            handleDrawer.dismiss();
            drawerIcon.setImageResource(R.drawable.drawer);
            drawerOpen = false;
        }
    }

    private void clearPointQuery() {
        // Calls switchLayer for state 31 only while point mode is on, with a null time and playing
        // false.
        if (mode == SelectionMode.POINT) {
            overlayManager.switchLayer(31, null, levelCode, false);
        }
    }

    public void clearTwoPoint() {
        // Removes both drag lines, the space chart and its overlay, hides the panel, restores the
        // button and dismisses the popups; openDrawer calls it as well as toggleTwoPoint.
        if (tempLine != null) {
            tempLine.remove();
            tempLine = null;
        }
        if (twoPointLine != null) {
            twoPointLine.remove();
            twoPointLine = null;
        }
        if (multiProfileView != null && multiProfileView.getParent() != null) {
            multiProfileView.release();
            csContainer.removeView(multiProfileView);
            multiProfileView = null;
        }
        if (multiPointOverlay != null) {
            multiPointOverlay.remove();
            multiPointOverlay = null;
        }
        if (csScrollView.getVisibility() == View.VISIBLE) {
            TranslateAnimation animation = AnimationHelper.getSlideUpAnimation();
            csScrollView.startAnimation(animation);
            csScrollView.setVisibility(View.GONE);
        }
        twoPointButton.setBackgroundResource(R.drawable.two_point);
        twoPointMode = false;
        dismissPopups();
    }

    /**
     * 获取定位权限
     */
    private void getLocationPermission() {
        // Below API 23 permissions are granted at install, so location starts directly; otherwise
        // request code 0 is answered in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
            } else {
                locationHelper.startLocation();
            }
        } else {
            locationHelper.startLocation();
        }
    }

    private void saveScreenshot() {
        // Composites the snapshot: watermark at the bottom left, button description panel at the
        // top right, and the legend if it is visible, then writes a PNG into the app's external
        // screenshot folder and offers it for sharing.
        if (screenshotBitmap != null) {
            org.joda.time.DateTime now = org.joda.time.DateTime.now();
            Bitmap watermark = BitmapFactory.decodeResource(getResources(),
                    R.drawable.water_mask);
            if (watermark != null) {
                // The watermark's x offset is half its own height and its top sits one watermark
                // height above the bottom, so a 60 px tall mark on a 1920 px tall shot is drawn at
                // x 30, y 1860.
                screenshotBitmap = BitmapUtils.addWatermark(screenshotBitmap, watermark, watermark.getHeight() / 2,
                        screenshotBitmap.getHeight() - watermark.getHeight(), 255);
            }
            Bitmap buttonsBitmap = BitmapUtils.fromView(buttonDesLayout);
            if (buttonsBitmap != null) {
                // Right-aligned at the top: a 300 px wide panel on a 1080 px wide shot is drawn at
                // x 780, y 0.
                screenshotBitmap = BitmapUtils.overlay(screenshotBitmap, buttonsBitmap,
                        screenshotBitmap.getWidth() - buttonsBitmap.getWidth(), 0, 255);
            }
            if (legendImage != null && legendImage.getVisibility() == View.VISIBLE) {
                Bitmap legendBitmap = BitmapUtils.fromView(legendImage);
                if (legendBitmap != null) {
                    if (landscape) {
                        screenshotBitmap = BitmapUtils.overlay(screenshotBitmap, legendBitmap, 0, 0, 255);
                    } else {
                        screenshotBitmap = BitmapUtils.overlay(screenshotBitmap, legendBitmap, 0, 120, 255);
                    }
                }
            }
            try {
                if (!StorageUtils.isExternalStorageMounted()) {
                    Log.d("FragmentRoute", "shareImage: sd \u5361\u4e0d\u53ef\u7528");
                } else {
                    // The file name carries a yyyyMMddHHmmss timestamp inside the app's external
                    // files directory for screenshot.
                    String path = getActivity().getExternalFilesDir("screenshot") + "/screenshot_" + now.toString("yyyyMMddHHmmss")
                            + ".png";
                    FileOutputStream stream = new FileOutputStream(path);
                    // PNG is lossless, so Android ignores the quality value 50.
                    boolean compressed = screenshotBitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
                    try {
                        stream.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    StringBuffer buffer = new StringBuffer();
                    // Sharing starts only when compression reported success; either way a toast
                    // reports the result.
                    if (compressed) {
                        buffer.append("\u622a\u5c4f\u6210\u529f ");
                        new ShareHelper().shareImage(getActivity(), path);
                    } else {
                        buffer.append("\u622a\u5c4f\u5931\u8d25 ");
                    }
                    ToastUtils.showToast(getActivity(), buffer.toString());
                }
            } catch (IOException e) {}
        }
    }

    private void previousTime() {
        // Stepping back a time stops playback first, so the queued tick can't move the bar past
        // the step just taken.
        playing = false;
        playButton.setImageResource(R.drawable.icon_play);
        overlayManager.setPlaying(playing);
        messageHandler.removeMessages(1);
        overlayManager.previousTime();
    }

    private void nextTime() {
        playing = false;
        playButton.setImageResource(R.drawable.icon_play);
        overlayManager.setPlaying(playing);
        messageHandler.removeMessages(1);
        overlayManager.nextTime();
    }

    private void dismissPopups() {
        // Dismisses and forgets both cloud-product popups.
        if (timePopup != null) {
            timePopup.dismiss();
            timePopup = null;
        }
        if (spacePopup != null) {
            spacePopup.dismiss();
            spacePopup = null;
        }
    }

    private void initMap() {
        // Sets up the map: fixed zoom and centre, tilt and rotate off, the click, touch, marker,
        // long-click, info-window and drag listeners, the typhoon and volcano overlays, and
        // location. onCreateView calls it after mapView.onCreate and before initListeners.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        // Initial view: zoom 4.4 centred on 35° N, 110° E; the same zoom is reused whenever the
        // code recentres on a point.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(4.4F));
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(35.0, 110.0)));
        aMap.setOnCameraChangeListener(this);
        aMap.getUiSettings().setLogoBottomMargin(-200);
        aMap.getUiSettings().setLogoLeftMargin(-200);
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            // A tap feeds the drawer when it is open, queries the point in point mode, and hides
            // the info window of any of the six remembered markers.
            @Override
            public void onMapClick(LatLng point) {
                if (drawerOpen && handleDrawer != null) {
                    handleDrawer.addPoint(point);
                }
                if (mode == SelectionMode.POINT) {
                    overlayManager.queryPoint(point);
                }
                if (pointMarker != null && pointMarker.isInfoWindowShown()) {
                    pointMarker.hideInfoWindow();
                }
                if (airportMarker != null && airportMarker.isInfoWindowShown()) {
                    airportMarker.hideInfoWindow();
                }
                if (typhoonMarker != null && typhoonMarker.isInfoWindowShown()) {
                    typhoonMarker.hideInfoWindow();
                }
                if (profileMarker != null && profileMarker.isInfoWindowShown()) {
                    profileMarker.hideInfoWindow();
                }
                if (routeMarker != null && routeMarker.isInfoWindowShown()) {
                    routeMarker.hideInfoWindow();
                }
                if (volcanoMarker != null && volcanoMarker.isInfoWindowShown()) {
                    volcanoMarker.hideInfoWindow();
                }
            }
        });
        // Taken once and reused by the touch listener to turn screen coordinates into LatLng
        // values.
        final Projection projection = aMap.getProjection();
        // Touch listener for long-press drags. The long-click listener has already disabled scroll
        // and zoom and stored longPressPoint, so moves draw instead of panning; ACTION_UP ends the
        // drag and always turns the gestures back on.
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            LatLng touchPoint = null;
            PolylineOptions lineOptions = null;
            int lastX = 0;
            int lastY = 0;
            int moveX = 0;
            int moveY = 0;
            int upX = 0;
            int upY = 0;
            int distanceX = 0;
            int distanceY = 0;

            @Override
            public void onTouch(MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // With the drawer open after a long press, a release does nothing but the
                        // reset below. In drawing mode the release goes to drawingHelper; in
                        // two-point mode it finishes the line.
                        if (!drawerOpen || !longPressed) {
                            if (drawingMode && longPressed) {
                                if (drawingHelper != null) {
                                    drawingHelper.onTouchUp(event);
                                }
                            } else {
                                upX = (int) event.getX();
                                upY = (int) event.getY();
                                if (twoPointMode && longPressed) {
                                    // Final line from the long-press point to the release point,
                                    // width 10; it replaces the rubber band and any earlier line.
                                    touchPoint = projection.fromScreenLocation(new Point(upX, upY));
                                    lineOptions = new PolylineOptions().add(longPressPoint).add(touchPoint).color(-11832330)
                                            .width(10.0F);
                                    if (tempLine != null) {
                                        tempLine.remove();
                                        tempLine = null;
                                    }
                                    if (twoPointLine != null) {
                                        twoPointLine.remove();
                                        twoPointLine = null;
                                    }
                                    twoPointLine = aMap.addPolyline(lineOptions);
                                    ToastUtils.showToast(getActivity(),
                                            "\u6b63\u5728\u52a0\u8f7d\u5256\u9762\u56fe\u6570\u636e\uff0c\u8bf7\u7a0d\u540e...");
                                    // The start and end coordinates are joined with commas and
                                    // requested as a space profile; success posts message 22, and
                                    // failure or a null parse posts 24. profileSource 2 lets the
                                    // cloud-product tab reuse spaceProfileArgs later.
                                    spaceProfileArgs = new HashMap<>();
                                    spaceProfileArgs.put("lat", longPressPoint.latitude + "," + touchPoint.latitude);
                                    spaceProfileArgs.put("lng", longPressPoint.longitude + "," + touchPoint.longitude);
                                    HttpClient.request("http://forecast.example/gfs/spaceprofiledata",
                                            spaceProfileArgs, new ResponseCallback() {
                                        @Override
                                        public void onFailure(Exception e) {
                                            messageHandler.sendEmptyMessage(24);
                                            Log.i("FragmentCity:::",
                                                    "\u65f6\u95f4\u5256\u9762\u56fe\u83b7\u53d6\u89e3\u6790\u6570\u636e\u5931\u8d25!!!");
                                        }

                                        @Override
                                        public void onSuccess(String response) {
                                            ProfileForSpaceData data = JsonParser2.parseSpaceProfile(response);
                                            if (data != null) {
                                                Message message = Message.obtain();
                                                message.what = 22;
                                                message.obj = data;
                                                messageHandler.sendMessage(message);
                                            } else {
                                                messageHandler.sendEmptyMessage(24);
                                            }
                                        }
                                    });
                                    profileSource = 2;
                                }
                            }
                        }
                        // Reset on every release, whatever the mode, so the next gesture starts
                        // fresh and the map pans again.
                        longPressPoint = null;
                        longPressed = false;
                        aMap.getUiSettings().setScrollGesturesEnabled(true);
                        aMap.getUiSettings().setZoomGesturesEnabled(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (drawerOpen && longPressed) {
                            break;
                        }
                        if (drawingMode && longPressed) {
                            moveX = (int) event.getX();
                            moveY = (int) event.getY();
                            distanceX = Math.abs(moveX - lastX);
                            distanceY = Math.abs(moveY - lastY);
                            // Only moves of more than 15 px in combined x and y since the last
                            // forwarded point reach drawingHelper: 8 px right and 9 px down gives
                            // 17, which passes.
                            if (distanceX + distanceY > 15) {
                                if (drawingHelper != null) {
                                    drawingHelper.onTouchMove(event);
                                }
                                lastX = moveX;
                                lastY = moveY;
                            }
                            break;
                        }
                        moveX = (int) event.getX();
                        moveY = (int) event.getY();
                        distanceX = Math.abs(moveX - lastX);
                        distanceY = Math.abs(moveY - lastY);
                        // Rubber band: each move replaces the thin line from the long-press point
                        // to the finger.
                        if (twoPointMode && longPressPoint != null && longPressed) {
                            touchPoint = projection.fromScreenLocation(new Point(moveX, moveY));
                            lineOptions = new PolylineOptions().add(longPressPoint).add(touchPoint).color(-11832330).width(5.0F);
                            if (tempLine != null) {
                                tempLine.remove();
                                tempLine = null;
                            }
                            tempLine = aMap.addPolyline(lineOptions);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        typhoonRouteManager = new TyphoonOverlay(getActivity(), mapView);
        volcanoOverlay = new VolcanoOverlay(getActivity(), aMap);
        // Marker taps go to the first handler that claims them: the airport layer when state 32 is
        // open and OverlayManager accepts the marker, radar stations when state 10 is open, then
        // AQI markers when state 35 is open. Anything left shows its info window, after titles
        // containing a colon are matched against typhoon track points.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (drawerOpen && handleDrawer != null) {
                    handleDrawer.removeDrawingOnTap(marker);
                }
                if (layerStates != null && layerStates[32] == 0 && overlayManager.handleAirportMarkerClick(marker)) {
                    airportMarker = marker;
                } else if (layerStates != null && layerStates[10] == 0) {
                    overlayManager.handleRadarStationClick(marker);
                    marker.hideInfoWindow();
                } else if (layerStates == null || layerStates[35] != 0
                        || overlayManager.handleAqiMarkerClick(marker) == null) {
                    // A colon in the title marks a candidate typhoon point. Its exact coordinates
                    // are compared with each storm's centre points, and a match draws the radius
                    // through showRadius.
                    if (marker.getTitle() != null && marker.getTitle().indexOf(":") != -1) {
                        double latitude = marker.getPosition().latitude;
                        double longitude = marker.getPosition().longitude;
                        if (typhoonData != null && typhoonData.data != null
                                && typhoonData.data.size() > 0 && typhoonRouteManager != null
                                && typhoonRouteManager.getInfoItems() != null) {
                            typhoonRouteManager.getInfoItems();
                            int size = typhoonData.data.size();
                            for (int i = 0; i < size; i++) {
                                List<Typhoon.Data.Points> points = typhoonData.data.get(i).points;
                                if (points != null) {
                                    int pointCount = points.size();
                                    boolean found = false;
                                    for (int index = 0; index < pointCount; index++) {
                                        Typhoon.Data.Points point = points.get(index);
                                        if (point != null && point.centerInfo != null) {
                                            double lat = point.centerInfo.lat;
                                            double lng = point.centerInfo.lng;
                                            if (latitude == lat && longitude == lng) {
                                                typhoonRouteManager.showRadius(latitude, longitude, point);
                                                // The search stops early only when the match belongs
                                                // to an entry whose ccc equals this literal.
                                                // Otherwise later entries are searched too, and
                                                // showRadius can run more than once.
                                                if (typhoonData.data.get(i).ccc.equals("\u4e2d\u56fd")) {
                                                    found = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    if (found) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    marker.showInfoWindow();
                }
                // Returning true tells AMap that this listener handled the tap.
                return true;
            }
        });
        // Starts a drag gesture: scroll and zoom stay off until ACTION_UP, the point is stored for
        // the two-point line, and the drawer or drawing helper receives the point when active.
        aMap.setOnMapLongClickListener(new AMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng point) {
                aMap.getUiSettings().setScrollGesturesEnabled(false);
                aMap.getUiSettings().setZoomGesturesEnabled(false);
                longPressPoint = point;
                longPressed = true;
                if (drawerOpen && handleDrawer != null) {
                    handleDrawer.placePoint(point);
                }
                if (drawingMode && drawingHelper != null) {
                    drawingHelper.onLongPress(point);
                }
            }
        });
        // getInfoContents returns null, leaving the whole window to getInfoWindow, which checks
        // route markers, space-profile markers, OverlayManager's point and airport markers, the
        // info marker, typhoon points and the volcano marker, in that order. Whichever matches is
        // stored in its field so clicks and map taps can find it later.
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }

            @Override
            public View getInfoWindow(Marker marker) {
                // Route markers come in pairs per point, a danger marker and a route marker; the
                // first flag of createMarkerView tells them apart.
                if (weatherLoader != null && weatherLoader.markers != null && weatherLoader.markers.size() > 0) {
                    for (int i = 0; i < weatherLoader.markers.size(); i++) {
                        RouteMarker item = weatherLoader.markers.get(i);
                        if (marker.equals(item.getDangerMarker())) {
                            routeMarker = marker;
                            return item.createMarkerView(true, item.getLatLng());
                        }
                        if (marker.equals(item.getRouteMarker())) {
                            routeMarker = marker;
                            return item.createMarkerView(false, item.getLatLng());
                        }
                    }
                }
                if (multiPointOverlay != null && multiPointOverlay.overlays != null
                        && multiPointOverlay.overlays.size() > 0) {
                    for (int i = 0; i < multiPointOverlay.overlays.size(); i++) {
                        RouteMarker item = multiPointOverlay.overlays.get(i);
                        if (marker.equals(item.getDangerMarker())) {
                            profileMarker = marker;
                            return item.createMarkerView(true, item.getLatLng());
                        }
                        if (marker.equals(item.getRouteMarker())) {
                            profileMarker = marker;
                            return item.createMarkerView(false, item.getLatLng());
                        }
                    }
                }
                View view;
                if (marker.equals(overlayManager.getPointMarker())) {
                    pointMarker = marker;
                    view = overlayManager.getPointInfoWindow();
                } else if (marker.equals(overlayManager.getAirportMarker())) {
                    airportMarker = marker;
                    view = overlayManager.getAirportInfoWindow();
                } else if (infoMarker != null && pointInfoHelper != null
                        && marker.equals(infoMarker)) {
                    view = pointInfoHelper.getMarkerView();
                } else {
                    if (typhoonRouteManager != null && typhoonRouteManager.getInfoItems() != null) {
                        List<TyphoonOverlay.TyphoonInfo> infos = typhoonRouteManager.getInfoItems();
                        double latitude = marker.getPosition().latitude;
                        double longitude = marker.getPosition().longitude;
                        for (int i = 0; i < infos.size(); i++) {
                            TyphoonOverlay.TyphoonInfo info = infos.get(i);
                            // A typhoon point must match both the id (its marker title) and the exact coordinates.
                            if (marker.getTitle() != null && marker.getTitle().equals(info.id)
                                    && latitude == info.lat && longitude == info.lng) {
                                typhoonMarker = marker;
                                return new TyphoonInfoPopup(getActivity(), info).createView();
                            }
                        }
                    } else {
                        // With no typhoon items the remembered typhoon marker is cleared, so
                        // info-window clicks no longer treat it as a profile request.
                        typhoonMarker = null;
                    }
                    // Markers that no branch recognises get a null view from both adapter methods.
                    if (volcanoOverlay != null && marker.equals(volcanoOverlay.getMarker())) {
                        volcanoMarker = volcanoOverlay.getMarker();
                        view = volcanoOverlay.getInfoWindowView();
                    } else {
                        view = null;
                    }
                }
                return view;
            }
        });
        // Info-window clicks: with the drawer open they remove a drawing; for markers outside the
        // remembered set they close the window; otherwise they request a time profile at the
        // marker, storing timeProfileArgs and profileSource 1 for a later cloud-product request.
        aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(final Marker clickedMarker) {
                if (drawerOpen && handleDrawer != null) {
                    handleDrawer.removeDrawingOnDrag(clickedMarker);
                } else if (!clickedMarker.equals(overlayManager.getPointMarker()) && !clickedMarker.equals(typhoonMarker)
                        && !clickedMarker.equals(profileMarker) && !clickedMarker.equals(routeMarker)
                        && !clickedMarker.equals(airportMarker) && !clickedMarker.equals(infoMarker)) {
                    clickedMarker.hideInfoWindow();
                } else {
                    ToastUtils.showToast(getActivity(),
                            "\u6b63\u5728\u52a0\u8f7d\u5256\u9762\u56fe\u6570\u636e\uff0c\u8bf7\u7a0d\u540e...");
                    timeProfileArgs = new HashMap<>();
                    timeProfileArgs.put("lat", "" + clickedMarker.getPosition().latitude);
                    timeProfileArgs.put("lng", "" + clickedMarker.getPosition().longitude);
                    profileSource = 1;
                    HttpClient.request("http://forecast.example/gfs/timeprofiledata",
                            timeProfileArgs, new ResponseCallback() {
                        @Override
                        public void onFailure(Exception e) {
                            messageHandler.sendEmptyMessage(24);
                            Log.i("FragmentCity:::",
                                    "\u65f6\u95f4\u5256\u9762\u56fe\u83b7\u53d6\u89e3\u6790\u6570\u636e\u5931\u8d25!!!");
                        }

                        @Override
                        public void onSuccess(String response) {
                            // timeProfileData is stored before the message is queued so case 21
                            // finds it; the marker itself travels in message.obj.
                            timeProfileData = JsonParser2.parseTimeProfile(response);
                            if (timeProfileData != null) {
                                Message message = Message.obtain();
                                message.what = 21;
                                message.obj = clickedMarker;
                                messageHandler.sendMessage(message);
                            } else {
                                messageHandler.sendEmptyMessage(24);
                            }
                        }
                    });
                }
            }
        });
        aMap.setOnMarkerDragListener(new AMap.OnMarkerDragListener() {
            // Dragging the point marker queries weather again while it moves, no more than once
            // per 300 ms and only after the summed change in absolute latitude and longitude
            // exceeds 0.2°, plus once on release.
            LatLng lastPosition = null;
            long lastDragTime = System.currentTimeMillis();

            @Override
            public void onMarkerDrag(Marker marker) {
                LatLng position = marker.getPosition();
                double lastLat = Math.abs(lastPosition.latitude);
                double lastLng = Math.abs(lastPosition.longitude);
                double lat = Math.abs(position.latitude);
                double lng = Math.abs(position.longitude);
                // 拖动超过一定距离且间隔超过 300ms 才重新查询
                if (Math.abs(lastLat - lat) + Math.abs(lastLng - lng) > 0.2 && System.currentTimeMillis() - lastDragTime > 300L) {
                    // Example: moving 0.15° in latitude and 0.1° in longitude sums to 0.25°, which
                    // queries if more than 300 ms have passed since the last query.
                    overlayManager.queryPoint(marker.getPosition());
                    lastDragTime = System.currentTimeMillis();
                    lastPosition = position;
                }
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                overlayManager.queryPoint(marker.getPosition());
            }

            @Override
            public void onMarkerDragStart(Marker marker) {
                // Dragging stops playback first and records the start position the throttle
                // measures from.
                playing = false;
                overlayManager.setPlaying(playing);
                playButton.setImageResource(R.drawable.icon_play);
                messageHandler.removeMessages(1);
                lastPosition = marker.getPosition();
            }
        });
        locationHelper = new LocationHelper(getActivity(), this);
        getLocationPermission();
    }

    /**
     * Looks up every view. The five button lists are filled in the same order as the icon arrays
     * and state offsets used by onStatusArrayChanged; the capacities passed to ArrayList are only
     * initial sizes.
     */
    private void initViews() {
        airportQueryButton = (Button) rootView.findViewById(R.id.btn_airport_query);
        tlogpImage = (ImageView) rootView.findViewById(R.id.iv_tlogp);
        tlogpLeftButton = (ImageView) rootView.findViewById(R.id.iv_tlogp_left);
        tlogpRightButton = (ImageView) rootView.findViewById(R.id.iv_tlogp_right);
        tlogpLayout = (LinearLayout) rootView.findViewById(R.id.ll_tlogp);
        profileUnitLayout = (LinearLayout) rootView.findViewById(R.id.ll_profile_unit);
        legendImage = (ImageView) rootView.findViewById(R.id.iv_h8_sign);
        routeRootLayout = (RelativeLayout) rootView.findViewById(R.id.rl_route_root);
        titleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_title);
        menuLayout = (RelativeLayoutChangeAlpha) rootView.findViewById(R.id.rl_menu);
        gfsLayout = (LinearLayout) rootView.findViewById(R.id.ll_gfs);
        drawerIcon = (ImageView) rootView.findViewById(R.id.iv_drawer);
        rightArrowIcon = (ImageView) rootView.findViewById(R.id.iv_right_arrow);
        routeButton = (LinearLayout) rootView.findViewById(R.id.ll_route);
        routeResultView = (TextView) rootView.findViewById(R.id.routeresult);
        changeMapText = (TextView) rootView.findViewById(R.id.change_map);
        clearRouteText = (TextView) rootView.findViewById(R.id.clearRoute);
        mapView = (MapView) rootView.findViewById(R.id.mapView);
        controlMainButton = (ImageView) rootView.findViewById(R.id.controlMain);
        hpaLayout = (RelativeLayout) rootView.findViewById(R.id.rl_route_hpa);
        buttonUpLayout = (RelativeLayoutChangeAlpha) rootView.findViewById(R.id.rl_button_up);
        buttonDownLayout = (RelativeLayoutChangeAlpha) rootView.findViewById(R.id.rl_button_down);
        buttonRightLayout = (RelativeLayoutChangeAlpha) rootView.findViewById(R.id.rl_button_right);
        controlScroll = (HorizontalScrollView) rootView.findViewById(R.id.underControl);
        listContainer = (RelativeLayout) rootView.findViewById(R.id.rl_list_container);
        hpaScrollView = (ScrollView) rootView.findViewById(R.id.sv_hpa);
        playButton = (ImageView) rootView.findViewById(R.id.playTime);
        timeSeekBar = (SeekBar) rootView.findViewById(R.id.VTIseekBar);
        dateText = (TextView) rootView.findViewById(R.id.animation_date);
        routeMenuLayout = (LinearLayout) rootView.findViewById(R.id.route_menu_ll);
        typhoonAlertIcon = (ImageView) rootView.findViewById(R.id.iv_typhoon_alert);
        twoPointButton = (ImageView) rootView.findViewById(R.id.iv_TwoPoint);
        progressContainer = (FrameLayout) rootView.findViewById(R.id.fl_pb_container);
        profileGroup = (RadioGroup) rootView.findViewById(R.id.rg_profile);
        rhProfileButton = (RadioButton) rootView.findViewById(R.id.rb_rh_profile);
        turbProfileButton = (RadioButton) rootView.findViewById(R.id.rb_turb_profile);
        iceProfileButton = (RadioButton) rootView.findViewById(R.id.rb_ice_profile);
        profileGroup.setOnCheckedChangeListener(this);
        barb10Button = (ImageView) rootView.findViewById(R.id.iv_barb_10);
        barbButton = (ImageView) rootView.findViewById(R.id.iv_barb);
        radarButton = (ImageView) rootView.findViewById(R.id.iv_radar);
        radarDistributionButton = (ImageView) rootView.findViewById(R.id.iv_radar_distribution);
        singleRadarButton = (ImageView) rootView.findViewById(R.id.iv_single_radar);
        satelliteButton = (ImageView) rootView.findViewById(R.id.iv_satellite_cloud);
        seaLevelPrButton = (ImageView) rootView.findViewById(R.id.iv_sea_level_pr);
        seaLevelTtButton = (ImageView) rootView.findViewById(R.id.iv_sea_level_tt);
        seaLevelRnButton = (ImageView) rootView.findViewById(R.id.iv_sea_level_rn);
        isolineTextButton = (ImageView) rootView.findViewById(R.id.iv_show_isoline_text);
        rn12Button = (ImageView) rootView.findViewById(R.id.iv_rn12);
        rn24Button = (ImageView) rootView.findViewById(R.id.iv_rn24);
        faxmapButton = (ImageView) rootView.findViewById(R.id.iv_faxmap);
        ecmwfButton = (ImageView) rootView.findViewById(R.id.iv_ecmwfmap);
        liveInfoButton = (ImageView) rootView.findViewById(R.id.iv_live_info);
        aqiButton = (ImageView) rootView.findViewById(R.id.iv_aqi_level);
        fogButton = (ImageView) rootView.findViewById(R.id.iv_fog);
        himawari8Button = (ImageView) rootView.findViewById(R.id.iv_himawari8);
        typhoonButton = (ImageView) rootView.findViewById(R.id.areaTYPH);
        isolineHHButton = (ImageView) rootView.findViewById(R.id.isolineHH);
        isolineTTButton = (ImageView) rootView.findViewById(R.id.isolineTT);
        isolineRHButton = (ImageView) rootView.findViewById(R.id.isolineRH);
        isolineWindButton = (ImageView) rootView.findViewById(R.id.isolineWIND);
        cbButton = (ImageView) rootView.findViewById(R.id.areaCB);
        turbButton = (ImageView) rootView.findViewById(R.id.areaTURB);
        catButton = (ImageView) rootView.findViewById(R.id.areaCAT);
        iceButton = (ImageView) rootView.findViewById(R.id.areaICE);
        tsButton = (ImageView) rootView.findViewById(R.id.areaTS);
        wsiButton = (ImageView) rootView.findViewById(R.id.areaWSI);
        vsButton = (ImageView) rootView.findViewById(R.id.areaVS);
        cthButton = (ImageView) rootView.findViewById(R.id.areaCTH);
        cbhButton = (ImageView) rootView.findViewById(R.id.areaCBH);
        vwsButton = (ImageView) rootView.findViewById(R.id.areaVWS);
        crossSectionButton = (ImageView) rootView.findViewById(R.id.areaCS);
        volcanoButton = (ImageView) rootView.findViewById(R.id.areaVOLCANO);
        legendButton = (ImageView) rootView.findViewById(R.id.areaLegend);
        pointQueryButton = (ImageView) rootView.findViewById(R.id.areaOnClick);
        airportDangerButton = (ImageView) rootView.findViewById(R.id.iv_dangerous_airport);
        typhoonListView = (ListView) rootView.findViewById(R.id.lv_route_typhoon);
        volcanoListView = (ListView) rootView.findViewById(R.id.lv_route_volcano);
        singleRadarListView = (ListView) rootView.findViewById(R.id.lv_single_radar);
        handleDrawerButton = (ImageView) rootView.findViewById(R.id.iv_handle_drawer);
        isolineButtons = new ArrayList<>(11);
        isolineButtons.add(isolineHHButton);
        isolineButtons.add(isolineTTButton);
        isolineButtons.add(isolineRHButton);
        isolineButtons.add(isolineWindButton);
        isolineButtons.add(seaLevelPrButton);
        isolineButtons.add(seaLevelTtButton);
        isolineButtons.add(seaLevelRnButton);
        isolineButtons.add(rn12Button);
        isolineButtons.add(rn24Button);
        radarButtons = new ArrayList<>(10);
        radarButtons.add(radarDistributionButton);
        radarButtons.add(radarButton);
        radarButtons.add(satelliteButton);
        radarButtons.add(singleRadarButton);
        radarButtons.add(himawari8Button);
        dangerButtons = new ArrayList<>(10);
        dangerButtons.add(catButton);
        dangerButtons.add(iceButton);
        dangerButtons.add(cbButton);
        dangerButtons.add(turbButton);
        dangerButtons.add(tsButton);
        dangerButtons.add(wsiButton);
        dangerButtons.add(vsButton);
        dangerButtons.add(cthButton);
        dangerButtons.add(cbhButton);
        dangerButtons.add(vwsButton);
        barbButtons = new ArrayList<>(10);
        barbButtons.add(barb10Button);
        barbButtons.add(barbButton);
        textButtons = new ArrayList<>(6);
        textButtons.add(pointQueryButton);
        textButtons.add(airportDangerButton);
        textButtons.add(isolineTextButton);
        textButtons.add(liveInfoButton);
        textButtons.add(aqiButton);
        textButtons.add(fogButton);
        buttonDesLayout = (LinearLayout) rootView.findViewById(R.id.ll_button_des);
        csScrollView = (ScrollView) rootView.findViewById(R.id.ll_cs);
        csTitleText = (TextView) rootView.findViewById(R.id.tv_cs_title);
        csContainer = (HorizontalScrollView) rootView.findViewById(R.id.hsv_cs);
        // The profile panel and the button description start hidden.
        csScrollView.setVisibility(View.GONE);
        buttonDesLayout.setVisibility(View.GONE);
        screenshotButton = (Button) rootView.findViewById(R.id.btn_screen_shot);
        timeLeftButton = (Button) rootView.findViewById(R.id.btn_time_left);
        timeRightButton = (Button) rootView.findViewById(R.id.btn_time_right);
    }

    private void initListeners() {
        // Registers the shared click listener on every button, plus item listeners for the typhoon
        // and volcano lists; the views have to exist, so it runs after initViews and initMap.
        airportQueryButton.setOnClickListener(clickListener);
        screenshotButton.setOnClickListener(clickListener);
        timeLeftButton.setOnClickListener(clickListener);
        timeRightButton.setOnClickListener(clickListener);
        level200.setOnClickListener(clickListener);
        level300.setOnClickListener(clickListener);
        level500.setOnClickListener(clickListener);
        level600.setOnClickListener(clickListener);
        level700.setOnClickListener(clickListener);
        level800.setOnClickListener(clickListener);
        level850.setOnClickListener(clickListener);
        level900.setOnClickListener(clickListener);
        level925.setOnClickListener(clickListener);
        clearRouteText.setOnClickListener(clickListener);
        routeButton.setOnClickListener(clickListener);
        changeMapText.setOnClickListener(clickListener);
        drawerIcon.setOnClickListener(clickListener);
        controlMainButton.setOnClickListener(clickListener);
        isolineHHButton.setOnClickListener(clickListener);
        isolineTTButton.setOnClickListener(clickListener);
        isolineRHButton.setOnClickListener(clickListener);
        isolineWindButton.setOnClickListener(clickListener);
        radarButton.setOnClickListener(clickListener);
        radarDistributionButton.setOnClickListener(clickListener);
        singleRadarButton.setOnClickListener(clickListener);
        satelliteButton.setOnClickListener(clickListener);
        seaLevelPrButton.setOnClickListener(clickListener);
        seaLevelTtButton.setOnClickListener(clickListener);
        seaLevelRnButton.setOnClickListener(clickListener);
        rn12Button.setOnClickListener(clickListener);
        rn24Button.setOnClickListener(clickListener);
        barbButton.setOnClickListener(clickListener);
        barb10Button.setOnClickListener(clickListener);
        twoPointButton.setOnClickListener(clickListener);
        airportDangerButton.setOnClickListener(clickListener);
        isolineTextButton.setOnClickListener(clickListener);
        faxmapButton.setOnClickListener(clickListener);
        ecmwfButton.setOnClickListener(clickListener);
        liveInfoButton.setOnClickListener(clickListener);
        aqiButton.setOnClickListener(clickListener);
        fogButton.setOnClickListener(clickListener);
        handleDrawerButton.setOnClickListener(clickListener);
        himawari8Button.setOnClickListener(clickListener);
        cbButton.setOnClickListener(clickListener);
        turbButton.setOnClickListener(clickListener);
        catButton.setOnClickListener(clickListener);
        iceButton.setOnClickListener(clickListener);
        tsButton.setOnClickListener(clickListener);
        wsiButton.setOnClickListener(clickListener);
        vsButton.setOnClickListener(clickListener);
        cthButton.setOnClickListener(clickListener);
        cbhButton.setOnClickListener(clickListener);
        vwsButton.setOnClickListener(clickListener);
        crossSectionButton = (ImageView) rootView.findViewById(R.id.areaCS);
        crossSectionButton.setOnClickListener(clickListener);
        typhoonButton.setOnClickListener(clickListener);
        typhoonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Typhoon row tap. With isShow true it calls showTyphoon, records the current time
                // as the read time under the storm's id, and rescans every storm to post
                // EventTyphoonAlert; otherwise it clears that track. isShow is flipped either way.
                boolean show = true;
                CheckBox box = (CheckBox) itemView.findViewById(R.id.cb_typhoon);
                if (typhoonData.data.get(position).isShow) {
                    typhoonRouteManager.showTyphoon(position);
                    String typhoonId = typhoonData.data.get(position).id;
                    SpUtils.putString(getActivity(), typhoonId, TimeFormatUtils.currentTimeString());
                    Iterator<Typhoon.Data> iterator = typhoonData.data.iterator();
                    // 检查是否还有未查看的台风更新
                    while (true) {
                        boolean hasUpdate;
                        // A storm counts as updated when it has no read time and is unfinished, or
                        // when the activity's update time for its id is not earlier than its read
                        // time. The strings compare lexicographically, so with equal-length stamps
                        // an update "1200" against a read "1300" is earlier and skipped. The first
                        // match posts true; none posts false.
                        if (iterator.hasNext()) {
                            Typhoon.Data data = iterator.next();
                            String dataId = data.id;
                            String readTime = SpUtils.getString(getActivity(), dataId, "");
                            if ("".equals(readTime) && !data.isfinished) {
                                hasUpdate = true;
                            } else {
                                Map<String, String> updateTimes = ((FragmentControlActivity) getActivity())
                                        .getTyphoonTimes();
                                if (updateTimes == null || updateTimes.size() <= 0) {
                                    continue;
                                }
                                String updateTime = ((FragmentControlActivity) getActivity()).getTyphoonTimes()
                                        .get(dataId);
                                if (updateTime == null || updateTime.compareTo(readTime) < 0) {
                                    continue;
                                }
                                hasUpdate = true;
                            }
                        } else {
                            hasUpdate = false;
                        }
                        EventBus.getDefault().post(new EventTyphoonAlert(hasUpdate));
                        break;
                    }
                } else {
                    typhoonRouteManager.clearTyphoon(position);
                }
                // show is always true, so this line negates isShow.
                typhoonData.data.get(position).isShow = typhoonData.data.get(position).isShow ? false : show;
                typhoonAdapter.notifyDataSetChanged();
            }
        });
        volcanoButton.setOnClickListener(clickListener);
        volcanoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // A volcano row tap draws that volcano and opens its marker's info window if it is
                // not already open.
                ToastUtils.showToast(getActivity(),
                        "\u6b63\u5728\u52a0\u8f7d" + volcanoData.data.get(position).id + "\u7684\u6570\u636e");
                volcanoOverlay.showVolcano(volcanoData.data.get(position));
                if (volcanoOverlay.getMarker() != null && !volcanoOverlay.getMarker().isInfoWindowShown()) {
                    volcanoOverlay.getMarker().showInfoWindow();
                }
            }
        });
        legendButton.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
        pointQueryButton.setOnClickListener(clickListener);
    }

    private void showHimawari() {
        // Registers the action button and switches state 14 without any toast or playback change.
        overlayManager.setActionButton(himawari8Button);
        overlayManager.switchLayer(14, TimeFormatUtils.currentTimeString(), levelCode, playing);
        if (layerStates != null && layerStates[14] == 0) {}
    }

    private void clearDrawingTool() {
        // Acts only when a drawing helper exists; it resets drawing mode and the drawer icon.
        if (drawingHelper != null) {
            drawingHelper.clear();
            drawingHelper = null;
            drawingMode = false;
            drawerIcon.setImageResource(R.drawable.drawer);
        }
    }

    private void showAirQuality() {
        // State 36. When it opens, playback stops, and onStatusArrayChanged picks a 42 ms interval
        // if no radar, satellite, barb or hazard layer decides it first.
        overlayManager.switchLayer(36, TimeFormatUtils.currentTimeString(), levelCode, playing);
        if (layerStates != null && layerStates[36] == 0) {
            ToastUtils.showRepeatedToast(getActivity(), "\u7a7a\u6c14\u8d28\u91cf\u8d8b\u52bf\u9884\u62a5\u56fe");
            playButton.setImageResource(R.drawable.icon_play);
            playing = false;
        }
        overlayManager.setPlaying(playing);
    }

    private void showAqi() {
        // State 35. While it is open, AQI markers get click priority in onMarkerClick; playback is
        // left alone.
        overlayManager.switchLayer(35, TimeFormatUtils.currentTimeString(), levelCode, playing);
        if (layerStates != null && layerStates[35] == 0) {
            ToastUtils.showRepeatedToast(getActivity(), "\u56fd\u5185\u57ce\u5e02\u7a7a\u6c14\u8d28\u91cf\u8be6\u7ec6\u4fe1\u606f");
        }
    }

    void showLiveInfo() {
        // State 34 with liveInfoButton registered as the action button; playback is left alone.
        overlayManager.setActionButton(liveInfoButton);
        overlayManager.switchLayer(34, TimeFormatUtils.currentTimeString(), levelCode, playing);
        if (layerStates != null && layerStates[34] == 0) {
            ToastUtils.showToast(getActivity(), "\u6b63\u5728\u67e5\u8be2\u5b9e\u51b5\u6807\u6ce8\u4fe1\u606f");
        }
    }

    private void showSingleRadar() {
        // State 13. The list view is handed over, and OverlayManager is told which of the typhoon
        // or volcano lists is visible, if either is.
        overlayManager.switchLayer(13, TimeFormatUtils.currentTimeString(), levelCode, playing);
        overlayManager.setSingleRadarListView(singleRadarListView);
        if (typhoonListView.getVisibility() == View.VISIBLE) {
            overlayManager.setShownListId(R.id.lv_route_typhoon);
        } else if (volcanoListView.getVisibility() == View.VISIBLE) {
            overlayManager.setShownListId(R.id.lv_route_volcano);
        }
        if (radarType == MapLayerType.SINGLE_RADAR) {
            ToastUtils.showRepeatedToast(getActivity(), "\u6b63\u5728\u52a0\u8f7d\u5355\u70b9\u96f7\u8fbe\u56fe");
            playButton.setImageResource(R.drawable.icon_play);
            playing = false;
        }
        overlayManager.setPlaying(playing);
    }

    private void toggleTwoPoint() {
        // Turning two-point mode on leaves point mode and closes the drawer, since all three react
        // to the same map gestures.
        if (twoPointMode) {
            clearTwoPoint();
        } else {
            ToastUtils.showRepeatedToast(getActivity(),
                    "\u957f\u6309\u5730\u56fe\u62d6\u62fd\uff0c\u5f62\u6210\u4efb\u610f\u4e24\u70b9\u7a7a\u95f4\u5256\u9762\u56fe");
            if (mode == SelectionMode.POINT) {
                overlayManager.switchLayer(31, null, levelCode, false);
            }
            closeDrawer();
            twoPointButton.setBackgroundResource(R.drawable.two_point_fill);
            twoPointMode = true;
        }
    }

    public void toggleMapType() {
        // Toggles between satellite and normal maps and swaps the airport query icon to match each
        // background.
        if (aMap.getMapType() == AMap.MAP_TYPE_SATELLITE) {
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
            airportQueryButton.setBackgroundResource(R.drawable.icon_airport_query_light);
        } else {
            aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
            airportQueryButton.setBackgroundResource(R.drawable.icon_airport_query_dark);
        }
    }

    public void togglePanel() {
        // Slides the control panel, menu row, level scroller, title and upper buttons in or out.
        // While hpaScrollView slides, legendImage's left margin follows the animated value, so the
        // legend moves with it. When the upper buttons finish, buttonDesLayout is re-anchored
        // below rl_button_up when shown, or at the top of the parent when hidden.
        if (!menuAnimating) {
            if (controlScroll.getVisibility() == View.GONE) {
                controlScroll.setVisibility(View.VISIBLE);
                AnimationHelper.animateTranslationY(controlScroll, controlScroll.getHeight(), 0.0F);
                AnimationHelper.animateTranslationY(routeMenuLayout, routeMenuLayout.getHeight() + controlMainButton.getHeight(), 0.0F);
                AnimationHelper.animateTranslationX(hpaScrollView, -hpaScrollView.getWidth(), 0.0F)
                        .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) legendImage.getLayoutParams();
                        layoutParams.leftMargin = (int) (float) animator.getAnimatedValue();
                        legendImage.setLayoutParams(layoutParams);
                    }
                });
                AnimationHelper.animateTranslationY(titleLayout, -titleLayout.getHeight(), 0.0F);
                AnimationHelper.animateTranslationY(buttonUpLayout, -buttonUpLayout.getHeight() - titleLayout.getHeight(), 0.0F)
                        .addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) buttonDesLayout.getLayoutParams();
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                        layoutParams.addRule(RelativeLayout.BELOW, R.id.rl_button_up);
                        buttonDesLayout.setLayoutParams(layoutParams);
                    }
                });
                controlMainButton.setImageResource(R.drawable.icon_hidebuttons);
                listContainer.setVisibility(View.VISIBLE);
            } else {
                listContainer.setVisibility(View.GONE);
                AnimationHelper.animateTranslationY(controlScroll, 0.0F, controlScroll.getHeight())
                        .addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        menuAnimating = false;
                        controlScroll.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                        menuAnimating = true;
                    }
                });
                AnimationHelper.animateTranslationY(routeMenuLayout, 0.0F, routeMenuLayout.getHeight() + controlMainButton.getHeight());
                AnimationHelper.animateTranslationX(hpaScrollView, 0.0F, -hpaScrollView.getWidth())
                        .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) legendImage.getLayoutParams();
                        layoutParams.leftMargin = (int) (float) animator.getAnimatedValue();
                        legendImage.setLayoutParams(layoutParams);
                    }
                });
                AnimationHelper.animateTranslationY(titleLayout, 0.0F, -titleLayout.getHeight());
                AnimationHelper.animateTranslationY(buttonUpLayout, 0.0F, -buttonUpLayout.getHeight() - titleLayout.getHeight())
                        .addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) buttonDesLayout.getLayoutParams();
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        layoutParams.addRule(RelativeLayout.BELOW, 0);
                        buttonDesLayout.setLayoutParams(layoutParams);
                    }
                });
                controlMainButton.setImageResource(R.drawable.icon_showbuttons);
            }
        }
    }

    private void togglePlay() {
        // Refuses to play when states 2, 6, 15, 16 and 36 are closed and no surfaceParameter,
        // radarType, mode, dangerType or surfaceLayerType is set. Otherwise it flips playing.
        // Radar playback waits playInterval before its first tick; other playback ticks at once.
        if (layerStates != null && layerStates[2] != 0 && layerStates != null && layerStates[6] != 0
                && layerStates != null && layerStates[15] != 0 && layerStates != null && layerStates[16] != 0
                && layerStates != null && layerStates[36] != 0 && surfaceParameter == null && radarType == null
                && mode == null && dangerType == null && surfaceLayerType == null) {
            ToastUtils.showToast(getActivity(), "\u8bf7\u5148\u9009\u62e9\u8981\u64ad\u653e\u7684\u5185\u5bb9");
        } else {
            playing = !playing;
            if (playing) {
                playButton.setImageResource(R.drawable.icon_pause);
                if (radarType != null) {
                    // The first start after a reset jumps to progressStart; later starts resume
                    // where the bar is. In radar-only mode a bar parked at progressEnd rewinds to
                    // progressStart, so with the range 300 to 420 a second play starts again at
                    // 300.
                    if (playCount == 0) {
                        timeSeekBar.setProgress(progressStart);
                        messageHandler.sendEmptyMessageDelayed(1, playInterval);
                    } else {
                        messageHandler.sendEmptyMessageDelayed(1, playInterval);
                    }
                    if (dangerType == null && surfaceParameter == null && surfaceLayerType == null
                            && timeSeekBar.getProgress() == progressEnd) {
                        timeSeekBar.setProgress(progressStart);
                    }
                } else {
                    messageHandler.sendEmptyMessage(1);
                }
                playCount++;
            } else {
                playButton.setImageResource(R.drawable.icon_play);
                messageHandler.removeMessages(1);
            }
            // OverlayManager learns the new state whether playback started or stopped.
            overlayManager.setPlaying(playing);
        }
    }

    private void toggleTyphoon() {
        // Closing removes the time chart, hides the panel, the list and the tracks. Opening closes
        // volcanoes first and starts loadTyphoon, whose reply arrives as message 3 or 5 after the
        // flip below.
        if (typhoonOpen) {
            if (pointProfileView != null && pointProfileView.getParent() != null) {
                csContainer.removeView(pointProfileView);
                pointProfileView.release();
                pointProfileView = null;
            }
            if (csScrollView.getVisibility() == View.VISIBLE) {
                TranslateAnimation animation = AnimationHelper.getSlideUpAnimation();
                csScrollView.startAnimation(animation);
                csScrollView.setVisibility(View.GONE);
            }
            typhoonListView.setVisibility(View.GONE);
            typhoonButton.setBackgroundResource(R.drawable.area_typh);
            typhoonRouteManager.clear();
        } else {
            ToastUtils.showRepeatedToast(getActivity(),
                    "\u4e00\u5e74\u5185\u897f\u5317\u592a\u5e73\u6d0b\u53f0\u98ce\u5b9e\u65f6\u8def\u5f84\u53ca\u9884\u62a5");
            if (volcanoOpen) {
                toggleVolcano();
            }
            typhoonButton.setBackgroundResource(R.drawable.area_typh_fill);
            loadTyphoon();
        }
        typhoonOpen = !typhoonOpen;
    }

    public void showHH() {
        // Grid state 0. Like the TT and WS methods below, it checks surfaceParameter, which
        // favours state 4 over state 0, so with sea-level pressure also open the toast and play
        // stop are skipped.
        overlayManager.switchGridLayer(0, TimeFormatUtils.currentTimeString(), levelCode, playing, 1);
        if (surfaceParameter == SurfaceParameter.HH) {
            ToastUtils.showRepeatedToast(getActivity(), "\u7a7a\u4e2d\u4f4d\u52bf\u9ad8\u5ea6\u573a\u9884\u62a5");
            playButton.setImageResource(R.drawable.icon_play);
            playing = false;
        }
        overlayManager.setPlaying(playing);
    }

    void toggleIsolineText() {
        // With no surfaceParameter, state 33 can only be switched off: when open it is switched,
        // when closed a toast asks for an isoline first. With an isoline shown it toggles, and
        // stops playback when the text layer ends up open.
        if (surfaceParameter == null) {
            if (layerStates != null && layerStates[33] == 0) {
                overlayManager.switchLayer(33, TimeFormatUtils.currentTimeString(), levelCode, playing);
            } else if (layerStates != null && layerStates[33] == 1) {
                ToastUtils.showToast(getActivity(), "\u8bf7\u5148\u9009\u62e9\u6240\u8981\u663e\u793a\u7684\u7b49\u503c\u7ebf");
            }
        } else {
            overlayManager.switchLayer(33, TimeFormatUtils.currentTimeString(), levelCode, playing);
            if (layerStates != null && layerStates[33] == 0) {
                ToastUtils.showToast(getActivity(), "\u663e\u793a\u7b49\u503c\u7ebf\u6570\u503c");
                playButton.setImageResource(R.drawable.icon_play);
                playing = false;
            }
        }
        overlayManager.setPlaying(playing);
    }

    public void showTT() {
        overlayManager.switchGridLayer(1, TimeFormatUtils.currentTimeString(), levelCode, playing, 1);
        if (surfaceParameter == SurfaceParameter.TT) {
            ToastUtils.showRepeatedToast(getActivity(), "\u7a7a\u4e2d\u6e29\u5ea6\u573a\u9884\u62a5");
            playButton.setImageResource(R.drawable.icon_play);
            playing = false;
        }
        overlayManager.setPlaying(playing);
    }

    public void showWS() {
        overlayManager.switchGridLayer(3, TimeFormatUtils.currentTimeString(), levelCode, playing, 1);
        if (surfaceParameter == SurfaceParameter.WS) {
            ToastUtils.showRepeatedToast(getActivity(), "\u7a7a\u4e2d\u98ce\u901f\u503c\u9884\u62a5");
            playButton.setImageResource(R.drawable.icon_play);
            playing = false;
        }
        overlayManager.setPlaying(playing);
    }

    private void showRadar() {
        // State 11. In radarType's priority order it comes first, so this check matches whenever
        // the radar layer is open.
        overlayManager.switchLayer(11, TimeFormatUtils.currentTimeString(), levelCode, playing);
        if (radarType == MapLayerType.RADAR) {
            ToastUtils.showRepeatedToast(getActivity(), "\u56fd\u5185\u96f7\u8fbe\u53cd\u5c04\u7387\u62fc\u56fe");
            playButton.setImageResource(R.drawable.icon_play);
            playing = false;
        }
        overlayManager.setPlaying(playing);
    }

    private void showRadarDistribution() {
        // State 10, last in radarType's priority order, so this check matches only when no other
        // radar or satellite layer is open.
        overlayManager.switchLayer(10, TimeFormatUtils.currentTimeString(), levelCode, playing);
        if (radarType == MapLayerType.RADAR_DISTRIBUTION) {
            ToastUtils.showRepeatedToast(getActivity(), "\u5355\u7ad9\u96f7\u8fbe\u53cd\u5c04\u7387\u56fe\u50cf");
            playButton.setImageResource(R.drawable.icon_play);
            playing = false;
        }
        overlayManager.setPlaying(playing);
    }

    private void showSatellite() {
        // State 12; when it becomes radarType the next status change shows the loading indicator
        // until onFlagChanged hides it.
        overlayManager.switchLayer(12, TimeFormatUtils.currentTimeString(), levelCode, playing);
        if (radarType == MapLayerType.SATEllITE_COULD) {
            ToastUtils.showRepeatedToast(getActivity(), "FY-2E\u536b\u661f\u4e91\u56fe\u7ea2\u5916\u901a\u9053\u56fe\u50cf");
            playButton.setImageResource(R.drawable.icon_play);
            playing = false;
        }
        overlayManager.setPlaying(playing);
    }

    public void showCB() {
        overlayManager.switchLayer(23, TimeFormatUtils.currentTimeString(), levelCode, playing);
        if (dangerType == AviationLayerType.CB) {
            ToastUtils.showRepeatedToast(getActivity(), "\u6b63\u5728\u52a0\u8f7d\u79ef\u96e8\u4e91");
            playButton.setImageResource(R.drawable.icon_play);
            playing = false;
        }
        overlayManager.setPlaying(playing);
    }

    // 加载台风数据，优先使用缓存
    public void loadTyphoon() {
        // Uses a cached response when one exists; otherwise it requests with daynum 365 and
        // isshowfinish true. Both paths leave the result in typhoonData and send message 3, and a
        // network failure sends 5.
        new org.joda.time.DateTime().getDayOfYear();
        String cached = org.afinal.simplecache.ACache.get(appContext).getAsString("http://forecast.example/typhdata?daynum=365&isshowfinish=true");
        if (cached != null) {
            typhoonData = new ForecastParser().parseTyphoon(cached);
            Message message = Message.obtain();
            message.what = 3;
            messageHandler.sendMessage(message);
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("daynum", "365");
            params.put("isshowfinish", "true");
            HttpClient.request("http://forecast.example/typhdata", params,
                    new ResponseCallback() {
                @Override
                public void onFailure(Exception e) {
                    Message message = Message.obtain();
                    message.what = 5;
                    messageHandler.sendMessage(message);
                }

                @Override
                public void onSuccess(String response) {
                    ForecastParser parser = new ForecastParser();
                    typhoonData = parser.parseTyphoon(response);
                    // Only a response with valid data is cached, with a lifetime argument of
                    // 10800, so an empty or failed answer is fetched again next time.
                    if (typhoonData != null && typhoonData.status_code == 0
                            && typhoonData.data != null && typhoonData.data.size() > 0) {
                        org.afinal.simplecache.ACache.get(appContext)
                                .put("http://forecast.example/typhdata?daynum=365&isshowfinish=true", response, 10800);
                    }
                    Message message = Message.obtain();
                    message.what = 3;
                    messageHandler.sendMessage(message);
                }
            });
        }
    }

    @Override
    public void onLocationUpdated(double lat, double lng, boolean save) {
        // Stores each fix. It creates the location marker once, if the map exists, from a
        // fifth-size icon (a 200×200 image becomes 40×40, anchored at its centre), or moves it,
        // and saves lat and lng to preferences when save is set.
        super.onLocationUpdated(lat, lng, save);
        locationLatLng = new LatLng(lat, lng);
        if (locationMarker == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(),
                    R.drawable.loaction);
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 5, bitmap.getHeight() / 5, true);
            MarkerOptions options = new MarkerOptions().position(locationLatLng).icon(BitmapDescriptorFactory.fromBitmap(scaled))
                    .anchor(0.5F, 0.5F);
            if (aMap != null) {
                locationMarker = aMap.addMarker(options);
            }
        } else {
            locationMarker.setPosition(locationLatLng);
        }
        if (save) {
            SpUtils.putString(getActivity(), "lat", "" + lat);
            SpUtils.putString(getActivity(), "lng", "" + lng);
        }
    }

    public void setMapStyle(int type) {
        // Type 0 selects satellite and any other value the normal map; before the map exists it
        // does nothing.
        if (aMap != null) {
            if (type == 0) {
                aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                airportQueryButton.setBackgroundResource(R.drawable.icon_airport_query_dark);
            } else {
                aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                airportQueryButton.setBackgroundResource(R.drawable.icon_airport_query_light);
            }
        }
    }

    @Override
    public void onRangeChanged(int start, int end) {
        // Stores the range used by radar-only playback; an end of 0 turns off the early stop in
        // handler case 1.
        progressStart = start;
        progressEnd = end;
    }

    @Override
    public void onFlagChanged(boolean play) {
        // Hides the loading indicator. A play flag restarts playback from progressStart by zeroing
        // playCount; togglePlay flips playing, so this starts playback only when it was stopped.
        if (progressContainer.getVisibility() == View.VISIBLE) {
            progressContainer.setVisibility(View.GONE);
        }
        autoPlay = false;
        if (play) {
            autoPlay = true;
            playCount = 0;
            togglePlay();
        }
    }

    @Override
    public void onStatusArrayChanged(int[] states) {
        // Applies a new state array, where 0 means open and 1 closed. It updates every button
        // icon, derives radarType, surfaceParameter, dangerType and mode, stops conflicting modes,
        // picks the play interval, resets the time axis when nothing is open, and shows or hides
        // the menu row and hpaLayout.
        layerStates = states;
        // State values other than 0 and 1 leave a button's icon unchanged.
        for (int i = 0; i < isolineButtons.size(); i++) {
            int state = states[i];
            if (state == 0) {
                isolineButtons.get(i).setBackgroundResource(isolineFillIcons[i]);
            } else if (state == 1) {
                isolineButtons.get(i).setBackgroundResource(isolineIcons[i]);
            }
        }
        for (int i = 0; i < radarButtons.size(); i++) {
            int state = states[i + 10];
            if (state == 0) {
                radarButtons.get(i).setBackgroundResource(radarFillIcons[i]);
            } else if (state == 1) {
                radarButtons.get(i).setBackgroundResource(radarIcons[i]);
            }
        }
        for (int i = 0; i < dangerButtons.size(); i++) {
            int state = states[i + 21];
            if (state == 0) {
                dangerButtons.get(i).setBackgroundResource(dangerFillIcons[i]);
            } else if (state == 1) {
                dangerButtons.get(i).setBackgroundResource(dangerIcons[i]);
            }
        }
        for (int i = 0; i < barbButtons.size(); i++) {
            int state = states[i + 15];
            if (state == 0) {
                barbButtons.get(i).setBackgroundResource(barbFillIcons[i]);
            } else if (state == 1) {
                barbButtons.get(i).setBackgroundResource(barbIcons[i]);
            }
        }
        for (int i = 0; i < textButtons.size(); i++) {
            int state = states[i + 31];
            if (state == 0) {
                textButtons.get(i).setBackgroundResource(textFillIcons[i]);
            } else if (state == 1) {
                textButtons.get(i).setBackgroundResource(textIcons[i]);
            }
        }
        // The airport query button follows state 32, so it appears only while airport markers are
        // on the map.
        if (states[32] == 0) {
            airportQueryButton.setVisibility(View.VISIBLE);
        } else {
            airportQueryButton.setVisibility(View.GONE);
        }
        // Priority order 11, 12, 13, 14, 10: with states 10 and 12 both open, radarType is the
        // satellite layer.
        if (states[11] == 0) {
            radarType = MapLayerType.RADAR;
        } else if (states[12] == 0) {
            radarType = MapLayerType.SATEllITE_COULD;
        } else if (states[13] == 0) {
            radarType = MapLayerType.SINGLE_RADAR;
        } else if (states[14] == 0) {
            radarType = MapLayerType.HIMAWARI8;
        } else if (states[10] == 0) {
            radarType = MapLayerType.RADAR_DISTRIBUTION;
        } else {
            radarType = null;
        }
        if (radarType != MapLayerType.SINGLE_RADAR) {
            singleRadarListView.setVisibility(View.GONE);
        }
        // A change in states 11, 12 or 13 restarts radar playback bookkeeping; the first call
        // always counts because lastLayerStates starts at -1. Opening radar or satellite shows the
        // loading indicator until onFlagChanged hides it.
        if (lastLayerStates[0] != states[11] || lastLayerStates[1] != states[12] || lastLayerStates[2] != states[13]) {
            playCount = 0;
            lastLayerStates[0] = states[11];
            lastLayerStates[1] = states[12];
            lastLayerStates[2] = states[13];
            if (radarType == MapLayerType.SATEllITE_COULD
                    || radarType == MapLayerType.RADAR) {
                progressContainer.setVisibility(View.VISIBLE);
            }
        }
        // Priority 4, 0, 1, 3, 5. States 2 and 6 to 8 never set surfaceParameter, so their methods
        // check layerStates instead.
        if (states[4] == 0) {
            surfaceParameter = SurfaceParameter.PR;
        } else if (states[0] == 0) {
            surfaceParameter = SurfaceParameter.HH;
        } else if (states[1] == 0) {
            surfaceParameter = SurfaceParameter.TT;
        } else if (states[3] == 0) {
            surfaceParameter = SurfaceParameter.WS;
        } else if (states[5] == 0) {
            surfaceParameter = SurfaceParameter.TT_GROUND;
        } else {
            surfaceParameter = null;
        }
        if (states[21] == 0) {
            dangerType = AviationLayerType.CAT;
        } else if (states[22] == 0) {
            dangerType = AviationLayerType.ICE;
        } else if (states[23] == 0) {
            dangerType = AviationLayerType.CB;
        } else if (states[24] == 0) {
            dangerType = AviationLayerType.TRUB;
        } else if (states[25] == 0) {
            dangerType = AviationLayerType.TS;
        } else if (states[26] == 0) {
            dangerType = AviationLayerType.WSI;
        } else if (states[27] == 0) {
            dangerType = AviationLayerType.VS;
        } else if (states[28] == 0) {
            dangerType = AviationLayerType.CTH;
        } else if (states[29] == 0) {
            dangerType = AviationLayerType.CBH;
        } else if (states[30] == 0) {
            dangerType = AviationLayerType.VWS;
        } else {
            dangerType = null;
        }
        // Point mode is exactly state 31 being open.
        if (states[31] == 0) {
            mode = SelectionMode.POINT;
        } else {
            mode = null;
        }
        // Point mode excludes two-point mode and the drawer. Leaving it drops the time chart,
        // slides the panel away if the chart was attached, and dismisses popups.
        if (mode == SelectionMode.POINT) {
            if (twoPointMode) {
                toggleTwoPoint();
            }
            closeDrawer();
        } else {
            if (pointProfileView != null && pointProfileView.getParent() != null) {
                pointProfileView.release();
                csContainer.removeView(pointProfileView);
                pointProfileView = null;
                if (csScrollView.getVisibility() == View.VISIBLE) {
                    TranslateAnimation animation = AnimationHelper.getSlideUpAnimation();
                    csScrollView.startAnimation(animation);
                    csScrollView.setVisibility(View.GONE);
                }
            }
            dismissPopups();
        }
        // 按图层类型设置播放间隔
        if (radarType != MapLayerType.RADAR
                && radarType != MapLayerType.RADAR_DISTRIBUTION
                && radarType != MapLayerType.SINGLE_RADAR) {
            // Interval table in ms: 600 for radar, radar distribution or single radar; 504 when a
            // wind barb (15 or 16) is open; otherwise 396 for Himawari, 120 for satellite or any
            // hazard, 42 with state 36 open and 60 for the rest. Example: satellite alone ticks
            // every 120 ms, and adding a barb slows it to 504 ms.
            if (states[15] != 0 && states[16] != 0) {
                if (radarType == MapLayerType.HIMAWARI8) {
                    playInterval = 396;
                } else if (radarType != MapLayerType.SATEllITE_COULD && dangerType == null) {
                    if (states[36] == 0) {
                        playInterval = 42;
                    } else {
                        playInterval = 60;
                    }
                } else {
                    playInterval = 120;
                }
            } else {
                playInterval = 504;
            }
        } else {
            playInterval = 600;
        }
        // Nothing playable is open, so the time axis is reset and playback stopped.
        if (states[6] != 0 && states[2] != 0 && states[16] != 0 && states[15] != 0 && surfaceParameter == null
                && radarType == null && mode == null && dangerType == null && states[36] != 0) {
            resetTimeAxis();
        }
        // The menu row hides only when nothing playable is open and dangerType is null or CB; any
        // other hazard keeps it visible.
        if (states[6] != 0 && states[2] != 0 && states[16] != 0 && states[15] != 0 && states[36] != 0
                && surfaceParameter == null && radarType == null && mode == null
                && dangerType != AviationLayerType.TRUB && dangerType != AviationLayerType.CAT
                && dangerType != AviationLayerType.ICE && dangerType != AviationLayerType.TS
                && dangerType != AviationLayerType.VS && dangerType != AviationLayerType.CBH
                && dangerType != AviationLayerType.CTH && dangerType != AviationLayerType.WSI
                && dangerType != AviationLayerType.VWS) {
            if (routeMenuLayout.getVisibility() == View.VISIBLE) {
                routeMenuLayout.setVisibility(View.GONE);
            }
        } else if (routeMenuLayout.getVisibility() == View.GONE) {
            routeMenuLayout.setVisibility(View.VISIBLE);
        }
        // hpaLayout stays visible while a level-dependent selection is active: state 2, state 16,
        // surfaceParameter HH, TT or WS, or dangerType ICE, TRUB, CAT or VWS, which are the hazard
        // layers sending levelCode apart from CB. A further clause on the state array also has to
        // hold before it hides.
        if (states[2] != 0 && states[16] != 0 && surfaceParameter != SurfaceParameter.RH
                && surfaceParameter != SurfaceParameter.HH
                && surfaceParameter != SurfaceParameter.TT
                && surfaceParameter != SurfaceParameter.WS
                && surfaceParameter != SurfaceParameter.RH && dangerType != AviationLayerType.ICE
                && dangerType != AviationLayerType.TRUB
                && dangerType != AviationLayerType.CAT && (states == null || states[34] != 0 || states[39] != 0)
                && dangerType != AviationLayerType.VWS) {
            if (hpaLayout.getVisibility() == View.VISIBLE) {
                hpaLayout.setVisibility(View.GONE);
            }
        } else if (hpaLayout.getVisibility() == View.GONE) {
            hpaLayout.setVisibility(View.VISIBLE);
        }
    }

    public void loadVolcano() {
        // Requests the volcano list. Success stores the parse, valid or not, and sends message 4,
        // which does the checking; failure sends 5.
        HttpClient.requestUrl("http://forecast.example/volcadata",
                new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                Message message = Message.obtain();
                message.what = 5;
                messageHandler.sendMessage(message);
            }

            @Override
            public void onSuccess(String response) {
                ForecastParser parser = new ForecastParser();
                volcanoData = parser.parseVolcano(response);
                Message message = Message.obtain();
                message.what = 4;
                messageHandler.sendMessage(message);
            }
        });
    }

    public void setMapVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the map's layout space.
        if (visible) {
            mapView.setVisibility(View.VISIBLE);
        } else {
            mapView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示机场危险天气
     */
    public void showAirportDanger() {
        // State 32. When it opens, the airport query button appears through onStatusArrayChanged
        // and airport markers get click priority.
        overlayManager.switchLayer(32, TimeFormatUtils.currentTimeString(), levelCode, playing);
        if (layerStates != null && layerStates[32] == 0) {
            ToastUtils.showRepeatedToast(getActivity(), "\u6c11\u822a\u673a\u573a\u5b9e\u51b5\u53ca24\u5c0f\u65f6\u9884\u62a5");
        }
    }

    public void takeScreenshot() {
        // Asks AMap for a snapshot. The two-argument callback keeps a non-null bitmap and saves
        // it, asking first for storage permission on API 23 and up with request code 1.
        ToastUtils.showToast(getActivity(), "\u6b63\u5728\u622a\u5c4f\uff0c\u8bf7\u7a0d\u540e");
        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {}

            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {
                if (bitmap != null) {
                    screenshotBitmap = bitmap;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    1);
                        } else {
                            saveScreenshot();
                        }
                    } else {
                        saveScreenshot();
                    }
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        // OverlayManager is created here, after onCreateView has built the views and map it binds
        // to; registering this fragment as status listener is what makes onStatusArrayChanged run.
        super.onActivityCreated(bundle);
        overlayManager = new OverlayManager(activity);
        overlayManager.setProgressContainer(progressContainer);
        overlayManager.bindViews(timeSeekBar, aMap, dateText, buttonDesLayout, routeRootLayout, progressContainer);
        overlayManager.setStatusListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Route-search results. RESULT_OK carries start and end names and a path: the screen is
        // cleared, the route is loaded, and its label is set once loading succeeds. Result code 12
        // carries searched points: a single point is centred and queried in point mode, several
        // points request a space profile.
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    startCityName = intent.getStringExtra("startCityName");
                    endCityName = intent.getStringExtra("endCityName");
                    clearRoute();
                    String webPath = intent.getStringExtra("webpath");
                    if (weatherLoader == null) {
                        weatherLoader = new RouteWeatherLoader(getActivity(), mapView);
                    }
                    weatherLoader.load(webPath);
                    weatherLoader.setOnLoadListener(new RouteWeatherLoader.OnLoadListener() {
                        @Override
                        public void onLoaded(boolean success) {
                            if (success) {
                                String start = startCityName;
                                // Names longer than four characters are cut to four plus an
                                // ellipsis, so "ABCDEF" shows as "ABCD...".
                                String startLabel = start.length() > 4 ? start.substring(0, 4) + "..." : start;
                                String end = endCityName;
                                String endLabel = end.length() > 4 ? end.substring(0, 4) + "..." : end;
                                routeResultView.setText(startLabel + "-" + endLabel);
                            }
                        }
                    });
                    getLocationPermission();
                    break;
                }
                if (resultCode == 12) {
                    List points = (List) intent.getSerializableExtra("data");
                    StringBuilder latBuilder = new StringBuilder("");
                    StringBuilder lngBuilder = new StringBuilder("");
                    int count = 0;
                    // Only non-null entries are counted, so a list holding one real point among
                    // nulls still takes the single-point path.
                    for (int i = 0; i < points.size(); i++) {
                        if ((SearchPointInfo.DataBean) points.get(i) != null) {
                            count++;
                        }
                    }
                    if (count == 1) {
                        // -9999 marks "not found". The single non-null point is taken, the camera
                        // centres latOffset degrees north of it, point mode is switched on if
                        // OverlayManager asks for it, and the point is queried.
                        double lat = -9999.0;
                        double lng = -9999.0;
                        SearchPointInfo.DataBean bean = null;
                        for (int i = 0; i < points.size(); i++) {
                            SearchPointInfo.DataBean item = (SearchPointInfo.DataBean) points.get(i);
                            if (item != null) {
                                lat = item.getLat();
                                lng = item.getLng();
                                bean = item;
                            }
                        }
                        if (lat != -9999.0 && lng != -9999.0) {
                            aMap.moveCamera(CameraUpdateFactory.zoomTo(4.4F));
                            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(latOffset + lat, lng)));
                            if (overlayManager != null) {
                                if (overlayManager.shouldTogglePointQuery()) {
                                    overlayManager.switchLayer(31, TimeFormatUtils.currentTimeString(), levelCode, playing);
                                }
                                overlayManager.queryPoint(new LatLng(lat, lng));
                            }
                            if (bean.getName() != null) {
                                routeResultView.setText(bean.getName());
                            } else {
                                routeResultView.setText(CoordinateUtils.formatLatLng(bean.getLat(), bean.getLng()));
                            }
                        }
                        break;
                    }
                    if (count > 1) {
                        // Each point's latitude and longitude are appended with a trailing comma,
                        // so two points give lists of the form "a,b," and "c,d,". The camera jumps
                        // to the first point, and the reply arrives as message 22 or 24.
                        boolean first = true;
                        for (int i = 0; i < points.size(); i++) {
                            SearchPointInfo.DataBean bean = (SearchPointInfo.DataBean) points.get(i);
                            if (bean != null) {
                                latBuilder.append(bean.getLat() + ",");
                                lngBuilder.append(bean.getLng() + ",");
                                if (first) {
                                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(bean.getLat(),
                                            bean.getLng()), 4.4F));
                                    first = false;
                                }
                            }
                        }
                        routeResultView.setText("\u591a\u70b9\u6570\u636e\u67e5\u8be2");
                        String url = "http://forecast.example/gfs/spaceprofiledata?lat=" + latBuilder + " &lng="
                                + lngBuilder;
                        HashMap<String, String> params = new HashMap<>();
                        params.put("lat", latBuilder.toString());
                        params.put("lng", lngBuilder.toString());
                        HttpClient.request("http://forecast.example/gfs/spaceprofiledata",
                                params, new ResponseCallback() {
                            @Override
                            public void onFailure(Exception e) {
                                messageHandler.sendEmptyMessage(24);
                                Log.i("FragmentCity:::",
                                        "\u65f6\u95f4\u5256\u9762\u56fe\u83b7\u53d6\u89e3\u6790\u6570\u636e\u5931\u8d25!!!");
                            }

                            @Override
                            public void onSuccess(String response) {
                                ProfileForSpaceData data = JsonParser2.parseSpaceProfile(response);
                                if (data != null) {
                                    Message message = Message.obtain();
                                    message.what = 22;
                                    message.obj = data;
                                    messageHandler.sendMessage(message);
                                } else {
                                    messageHandler.sendEmptyMessage(24);
                                }
                            }
                        });
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCameraChange(CameraPosition position) {}

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        // While wind barbs (15 or 16) are open, a finished camera move stops playback and locks
        // every gesture; message 123 unlocks scroll and zoom 500 ms later.
        mapZoom = position.zoom;
        overlayManager.setZoom(mapZoom);
        if (layerStates != null && (layerStates[15] == 0 || layerStates[16] == 0)) {
            playButton.setImageResource(R.drawable.icon_play);
            playing = false;
            aMap.getUiSettings().setAllGesturesEnabled(false);
            messageHandler.sendEmptyMessageDelayed(123, 500L);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Tab change. rb_h8_profile requests cloud data for the current profileSource;
        // rb_sc_profile swaps the chart for the convection view; rb_tlogp shows the sounding
        // pager; the four chart tabs set profileType, record checkedProfileId and put the matching
        // chart back into csContainer.
        String title = csTitleText.getText().toString();
        switch (checkedId) {
            case R.id.rb_h8_profile:
                tlogpLayout.setVisibility(View.GONE);
                profileType = 4;
                gfsLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.rb_sc_profile:
                dismissPopups();
                // The title swaps one fixed word for another, and the chart tabs swap it back, so
                // the coordinates and time in the title survive tab changes.
                csTitleText.setText(title.replace("\u5256\u9762\u56fe", "\u5f3a\u5bf9\u6d41"));
                tlogpLayout.setVisibility(View.GONE);
                csTitleText.setText(title.replace("\u5256\u9762\u56fe", "\u5f3a\u5bf9\u6d41"));
                dismissPopups();
                profileUnitLayout.setVisibility(View.GONE);
                gfsLayout.setVisibility(View.VISIBLE);
                if (multiProfileView != null) {
                    multiProfileView.setVisibility(View.GONE);
                }
                if (pointProfileView != null) {
                    pointProfileView.setVisibility(View.GONE);
                }
                if (routeCrossSectionView != null) {
                    routeCrossSectionView.setVisibility(View.GONE);
                }
                if (csContainer.getChildCount() > 0) {
                    int childCount = csContainer.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        csContainer.removeView(csContainer.getChildAt(i));
                    }
                }
                if (convectionView != null) {
                    csContainer.addView(convectionView);
                }
                break;
            case R.id.rb_vertical_wind_shear:
                tlogpLayout.setVisibility(View.GONE);
                csTitleText.setText(title.replace("\u5f3a\u5bf9\u6d41", "\u5256\u9762\u56fe"));
                profileType = 5;
                gfsLayout.setVisibility(View.VISIBLE);
                profileUnitLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_tlogp:
                dismissPopups();
                gfsLayout.setVisibility(View.GONE);
                tlogpLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_rh_profile:
                tlogpLayout.setVisibility(View.GONE);
                profileType = 1;
                gfsLayout.setVisibility(View.VISIBLE);
                profileUnitLayout.setVisibility(View.VISIBLE);
                csTitleText.setText(title.replace("\u5f3a\u5bf9\u6d41", "\u5256\u9762\u56fe"));
                break;
            case R.id.rb_turb_profile:
                tlogpLayout.setVisibility(View.GONE);
                profileType = 2;
                gfsLayout.setVisibility(View.VISIBLE);
                profileUnitLayout.setVisibility(View.VISIBLE);
                csTitleText.setText(title.replace("\u5f3a\u5bf9\u6d41", "\u5256\u9762\u56fe"));
                break;
            case R.id.rb_ice_profile:
                tlogpLayout.setVisibility(View.GONE);
                profileType = 3;
                gfsLayout.setVisibility(View.VISIBLE);
                profileUnitLayout.setVisibility(View.VISIBLE);
                csTitleText.setText(title.replace("\u5f3a\u5bf9\u6d41", "\u5256\u9762\u56fe"));
                break;
            default:
                break;
        }
        if (checkedId != R.id.rb_rh_profile
                && checkedId != R.id.rb_turb_profile
                && checkedId != R.id.rb_ice_profile
                && checkedId != R.id.rb_vertical_wind_shear) {
            // The cloud-product request follows the last profile: 1 resends timeProfileArgs and
            // answers with 100, 2 resends spaceProfileArgs and answers with 101, 3 takes
            // weatherLoader's data directly; any other value, a failure or a null parse sends 104.
            if (checkedId == R.id.rb_h8_profile) {
                dismissPopups();
                if (profileSource == 1) {
                    if (timeProfileArgs != null) {
                        HttpClient.request("http://forecast.example/himawari8l2/pointtimedata",
                                timeProfileArgs, new ResponseCallback() {
                            @Override
                            public void onFailure(Exception e) {
                                messageHandler.sendEmptyMessage(104);
                            }

                            @Override
                            public void onSuccess(String response) {
                                H8TimePointData data = JsonParser2.parseH8TimePoint(response);
                                if (data != null) {
                                    Message message = Message.obtain();
                                    message.obj = data;
                                    message.what = 100;
                                    messageHandler.sendMessage(message);
                                } else {
                                    messageHandler.sendEmptyMessage(104);
                                }
                            }
                        });
                    }
                } else if (profileSource == 2) {
                    if (spaceProfileArgs != null) {
                        HttpClient.request("http://forecast.example/himawari8l2/pointspacedata",
                                spaceProfileArgs, new ResponseCallback() {
                            @Override
                            public void onFailure(Exception e) {
                                messageHandler.sendEmptyMessage(104);
                            }

                            @Override
                            public void onSuccess(String response) {
                                H8SpacePointData data = JsonParser2.parseH8SpacePointData(response);
                                if (data != null) {
                                    Message message = Message.obtain();
                                    message.obj = data;
                                    message.what = 101;
                                    messageHandler.sendMessage(message);
                                } else {
                                    messageHandler.sendEmptyMessage(104);
                                }
                            }
                        });
                    }
                } else if (profileSource == 3) {
                    if (weatherLoader != null && weatherLoader.getH8Data() != null) {
                        Message message = Message.obtain();
                        message.obj = weatherLoader.getH8Data();
                        message.what = 101;
                        messageHandler.sendMessage(message);
                    } else {
                        messageHandler.sendEmptyMessage(104);
                    }
                } else {
                    messageHandler.sendEmptyMessage(104);
                }
            }
        } else {
            // Each existing chart gets the new type and, if csContainer's first child is some
            // other view such as the convection view, replaces it.
            checkedProfileId = checkedId;
            if (routeCrossSectionView != null) {
                routeCrossSectionView.setType(profileType);
                if (csContainer.getChildCount() > 0) {
                    View child = csContainer.getChildAt(0);
                    if (!(child instanceof RouteCrossSectionView)) {
                        csContainer.removeView(child);
                        csContainer.addView(routeCrossSectionView);
                        routeCrossSectionView.setVisibility(View.VISIBLE);
                    }
                }
            }
            if (pointProfileView != null) {
                pointProfileView.setType(profileType);
                if (csContainer.getChildCount() > 0) {
                    View child = csContainer.getChildAt(0);
                    if (!(child instanceof PointCrossSectionTimeView)) {
                        csContainer.removeView(child);
                        csContainer.addView(pointProfileView);
                        pointProfileView.setVisibility(View.VISIBLE);
                    }
                }
            }
            if (multiProfileView != null) {
                multiProfileView.setType(profileType);
                if (csContainer.getChildCount() > 0) {
                    View child = csContainer.getChildAt(0);
                    if (!(child instanceof MultiPointCrossSectionSpaceView)) {
                        csContainer.removeView(child);
                        csContainer.addView(multiProfileView);
                        multiProfileView.setVisibility(View.VISIBLE);
                    }
                }
            }
            dismissPopups();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Landscape hides the activity's main layout unless this fragment is hidden and sets
        // landscape for saveScreenshot; portrait shows the layout again.
        super.onConfigurationChanged(configuration);
        LinearLayout mainLayout = (LinearLayout) ((FragmentControlActivity) getActivity())
                .findViewById(R.id.ll_main);
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mainLayout != null && !hidden) {
                mainLayout.setVisibility(View.GONE);
            }
            landscape = true;
        } else {
            if (mainLayout != null) {
                mainLayout.setVisibility(View.VISIBLE);
            }
            landscape = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: ButterKnife binds the level buttons before initViews and initListeners
        // use them, mapView.onCreate runs before initMap takes its map, and the control scroller
        // is moved 25 dp to the right after 100 ms.
        if (appContext == null) {
            appContext = getActivity().getApplicationContext();
        }
        rootView = inflater.inflate(R.layout.fragment_route, container, false);
        ButterKnife.bind(this, rootView);
        initViews();
        EventBus.getDefault().register(this);
        level500.setSelectedChange(true);
        levelCode = "0500";
        mapView = (MapView) rootView.findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        initMap();
        initListeners();
        controlScroll.postDelayed(new Runnable() {
            @Override
            public void run() {
                controlScroll.scrollTo(ScreenUtils.dipToPx(getActivity(), 25.0F), 0);
            }
        }, 100L);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Forwards destruction to the map and OverlayManager, drops pending play ticks,
        // unregisters from EventBus and releases the three button layouts.
        super.onDestroy();
        mapView.onDestroy();
        if (overlayManager != null) {
            overlayManager.destroy();
        }
        if (messageHandler != null) {
            messageHandler.removeMessages(1);
        }
        EventBus.getDefault().unregister(this);
        if (buttonDownLayout != null) {
            buttonDownLayout.release();
        }
        if (buttonUpLayout != null) {
            buttonUpLayout.release();
        }
        if (buttonRightLayout != null) {
            buttonRightLayout.release();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventTyphoonAlert alert) {
        // Shows the typhoon alert badge when an update is unread; the typhoon list scan posts this
        // event.
        if (typhoonAlertIcon != null) {
            if (alert.getBooleanMsg()) {
                typhoonAlertIcon.setVisibility(View.VISIBLE);
            } else {
                typhoonAlertIcon.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAirport(EventAirportMessage message) {
        // An airport event requests a time profile for its marker the same way an info-window
        // click does, remembering it as airportMarker so case 21 titles the chart through
        // OverlayManager.
        Marker marker = message.getMarker();
        if (marker != null) {
            airportMarker = marker;
            timeProfileArgs = new HashMap<>();
            timeProfileArgs.put("lat", "" + marker.getPosition().latitude);
            timeProfileArgs.put("lng", "" + marker.getPosition().longitude);
            profileSource = 1;
            HttpClient.request("http://forecast.example/gfs/timeprofiledata", timeProfileArgs,
                    new ResponseCallback() {
                @Override
                public void onFailure(Exception e) {
                    messageHandler.sendEmptyMessage(24);
                    Log.i("FragmentCity:::",
                            "\u65f6\u95f4\u5256\u9762\u56fe\u83b7\u53d6\u89e3\u6790\u6570\u636e\u5931\u8d25!!!");
                }

                @Override
                public void onSuccess(String response) {
                    timeProfileData = JsonParser2.parseTimeProfile(response);
                    if (timeProfileData != null) {
                        Message message = Message.obtain();
                        message.what = 21;
                        message.obj = airportMarker;
                        messageHandler.sendMessage(message);
                    } else {
                        messageHandler.sendEmptyMessage(24);
                    }
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAirportQueryResult(EventAirportQueryReuslt reuslt) {
        // The result must split into exactly two space-separated parts, and the second is passed
        // on as the airport code, so "Name ABC" selects ABC.
        String result = reuslt.getResult();
        if (result != null) {
            String[] parts = result.split(" ");
            if (parts.length == 2) {
                String code = parts[1];
                if (overlayManager != null) {
                    overlayManager.selectAirport(code);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventEventCloseRouteScrollView(EventCloseRouteScrollView view) {
        // Slides the profile panel up; the chart close controls post this event.
        if (csScrollView.getVisibility() == View.VISIBLE) {
            TranslateAnimation animation = AnimationHelper.getSlideUpAnimation();
            csScrollView.startAnimation(animation);
            csScrollView.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPopClick(EventPopClick click) {
        if (click.getIsClick()) {}
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSignShow(EventH8SignStatus status) {
        // Maps a layer or product type to its colour legend: -1 and unknown types hide it, others
        // show it and load the image. The signature built from the current time gives each load a
        // new cache key, so Glide fetches the legend again instead of reusing a cached copy.
        int type = status.getType();
        String url = null;
        switch (type) {
            case -1:
                legendImage.setVisibility(View.GONE);
                break;
            case 0:
                legendImage.setVisibility(View.VISIBLE);
                url = "http://forecast.example/images/colorlegend/legend_himawari8l2_clth.png";
                break;
            case 1:
                legendImage.setVisibility(View.VISIBLE);
                url = "http://forecast.example/images/colorlegend/legend_himawari8l2_cltype.png";
                break;
            case 2:
                legendImage.setVisibility(View.VISIBLE);
                url = "http://forecast.example/images/colorlegend/legend_gfs_rh.png";
                break;
            case 6:
                legendImage.setVisibility(View.VISIBLE);
                url = "http://forecast.example/images/colorlegend/legend_gfs_rn06.png";
                break;
            case 7:
                legendImage.setVisibility(View.VISIBLE);
                url = "http://forecast.example/images/colorlegend/legend_real_rn06.png";
                break;
            case 8:
                legendImage.setVisibility(View.VISIBLE);
                url = "http://forecast.example/images/colorlegend/legend_real_rn24.png";
                break;
            case 10:
            case 11:
            case 13:
                legendImage.setVisibility(View.VISIBLE);
                url = "http://forecast.example/images/colorlegend/legend_radar.png";
                break;
            case 21:
                legendImage.setVisibility(View.VISIBLE);
                url = "http://forecast.example/images/colorlegend/legend_jsyb_turb.png";
                break;
            case 22:
                legendImage.setVisibility(View.VISIBLE);
                url = "http://forecast.example/images/colorlegend/legend_jsyb_ice.png";
                break;
            case 25:
                legendImage.setVisibility(View.VISIBLE);
                url = "http://forecast.example/images/colorlegend/legend_jsyb_ts.png";
                break;
            case 26:
                legendImage.setVisibility(View.VISIBLE);
                url = "http://forecast.example/images/colorlegend/legend_jsyb_wsi.png";
                break;
            case 27:
                legendImage.setVisibility(View.VISIBLE);
                url = "http://forecast.example/images/colorlegend/legend_jsyb_vis.png";
                break;
            case 28:
                legendImage.setVisibility(View.VISIBLE);
                url = "http://forecast.example/images/colorlegend/legend_jsyb_cth.png";
                break;
            case 29:
                legendImage.setVisibility(View.VISIBLE);
                url = "http://forecast.example/images/colorlegend/legend_jsyb_ctb.png";
                break;
            case 30:
                legendImage.setVisibility(View.VISIBLE);
                url = "http://forecast.example/images/colorlegend/legend_jsyb_vws.png";
                break;
            case 36:
                legendImage.setVisibility(View.VISIBLE);
                url = "http://forecast.example/images/colorlegend/legend_jp_pm25.png";
                break;
            case 99:
                legendImage.setVisibility(View.VISIBLE);
                url = "http://forecast.example/images/colorlegend/legend_himawari8l2_cltt.png";
                break;
            default:
                legendImage.setVisibility(View.GONE);
                break;
        }
        try {
            if (url != null && getActivity() != null) {
                Glide.with(getActivity()).load(url).signature(new StringSignature("" + System.currentTimeMillis())).into(legendImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            legendImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding stops playback, ends drawing mode, closes the drawer, and dismisses the time
        // popup, or the space popup when there is no time popup. Showing restarts location, opens
        // the airport layer once after one second on the first show with a network, and shows a
        // kept cloud-product popup again when the cloud tab is selected.
        this.hidden = hidden;
        if (hidden) {
            playing = false;
            clearDrawingTool();
            closeDrawer();
            if (timePopup != null) {
                timePopup.dismiss();
            } else if (spacePopup != null) {
                spacePopup.dismiss();
            }
        } else {
            getLocationPermission();
            if (NetworkUtils.isNetworkAvailable(getActivity()) && firstShow) {
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        overlayManager.switchLayer(32, TimeFormatUtils.currentTimeString(), levelCode, playing);
                        firstShow = false;
                    }
                }, 1000L);
            }
            if (profileType == 4) {
                if (timePopup != null && routeRootLayout != null) {
                    timePopup.showAtLocation(routeRootLayout, Gravity.CENTER, 0, 0);
                } else if (spacePopup != null && routeRootLayout != null) {
                    spacePopup.showAtLocation(routeRootLayout, Gravity.CENTER, 0, 0);
                }
            }
        }
    }

    @Override
    public void onPause() {
        // The MapView receives each lifecycle call from this fragment; onPause, onResume,
        // onSaveInstanceState and onDestroy all forward theirs.
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 0 is the location request from getLocationPermission and code 1 the storage request
        // from the snapshot callback; a denied storage request only shows a toast.
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationHelper.startLocation();
                }
                break;
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveScreenshot();
                    break;
                }
                ToastUtils.showToast(getActivity(),
                        "\u6b64\u529f\u80fd\u9700\u8981\u5b58\u50a8\u6743\u9650\uff0c\u8bf7\u5728\u8bbe\u7f6e\u754c\u9762\u5f00\u542f\u76f8\u5173\u6743\u9650");
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
}
