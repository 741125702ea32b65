/*
 * Hosts the four fragments declared in the layout and switches among them with four image buttons,
 * while driving the session's server traffic. On creation it reports a launch with a stored or
 * device-derived id. The first report's status code can trigger a latest-version lookup and then
 * an update dialog, and each report also requests a user key. Every network callback hands its
 * result to the single handler by message code, so view and preference work runs on the main
 * thread. A self-repeating handler message polls typhoon issue times every two minutes; onStop
 * halts it and onRestart resumes it. When any typhoon is newer than the locally stored time, the
 * alert icon is raised through EventBus.
 */
package com.example.testandroid.androidapp.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.customeAmap.CustomMapStyle;
import com.example.testandroid.androidapp.download.ApkDownloader;
import com.example.testandroid.androidapp.data.ApkUpdateData;
import com.example.testandroid.androidapp.data.EventTyphoonAlert;
import com.example.testandroid.androidapp.data.StationTransmit;
import com.example.testandroid.androidapp.data.UpdateInfo;
import com.example.testandroid.androidapp.data.UserInfo;
import com.example.testandroid.androidapp.fragment.main.FragmentCity;
import com.example.testandroid.androidapp.fragment.main.FragmentRoute;
import com.example.testandroid.androidapp.network.HttpClient;
import com.example.testandroid.androidapp.network.JsonParser2;
import com.example.testandroid.androidapp.network.ResponseCallback;
import com.example.testandroid.androidapp.utils.AppMarketHelper;
import com.example.testandroid.androidapp.utils.AppUtils;
import com.example.testandroid.androidapp.utils.Constants;
import com.example.testandroid.androidapp.utils.DeviceUtils;
import com.example.testandroid.androidapp.utils.SpUtils;
import com.example.testandroid.androidapp.utils.TimeFormatUtils;
import com.example.testandroid.androidapp.utils.ToastUtils;
import com.example.testandroid.androidapp.view.NormalDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentControlActivity extends FragmentActivity {
    private FragmentManager fragmentManager;
    /**
     * Filled in onCreate from the layout in the fixed order city, forecast, route, set.
     * TabClickListener and the modelStyle choice index into it by those positions, so the order
     * must not change.
     */
    private Fragment[] fragments;
    /**
     * Rebuilt on every tab click and in onCreate. Each transaction is committed once, right after
     * the target fragment is shown.
     */
    private FragmentTransaction transaction;
    private ImageButton cityButton, forecastButton, routeButton, setButton;
    /**
     * Lets only the first successful client-info response be parsed as update data, so later
     * launch or terminate reports never rerun the version check.
     */
    private boolean firstReport = true;

    private StationTransmit stationTransmit = new StationTransmit();

    /**
     * Read from preferences in onCreate; 0 starts on the city tab, and any other value starts on
     * the route tab.
     */
    private int modelStyle = 0;
    /**
     * Stored map style, passed to the route fragment before it is first shown.
     */
    private int mapStyle = 0;
    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always falls outside the two-second window.
     */
    private long lastBackPressTime;

    String deviceId;

    /**
     * Text from the latest-version response. The update dialog shows it when it is non-empty and
     * shows a default message otherwise.
     */
    private String latestVersionInfo; //最新版本信息
    /**
     * 台风发报时刻列表
     */
    Map<String, String> typhoonTimes;

    /**
     * 触摸事件监听器
     */
    public interface TouchListener {
        /**
         * Called for every touch the activity receives, before normal dispatch; dispatchTouchEvent
         * ignores the return value.
         */
        public boolean dispatchTouch(MotionEvent event);
    }

    /**
     * 触摸事件监听器列表
     */
    private ArrayList<TouchListener> touchListeners = new ArrayList<TouchListener>(10);

    private ImageView alertIcon;

    /**
     * Set from the launching intent and cleared once the map-style chooser has been shown.
     */
    private boolean showMapStyle = false;

    private RelativeLayout rootLayout;

    public StationTransmit getStationTransmit() {
        return stationTransmit;
    }

    /**
     * Runs on the looper of the thread that built the activity, so network callbacks post here
     * before touching views or preferences. Codes: 1 compares typhoon times, 2 polls them, 3
     * checks version status, 5 saves the user key, 6 reports auth failure, 7 decides on the update
     * dialog. Returning false also lets Handler.handleMessage run, which does nothing here.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Keys are typhoon ids and values are their issue times from the server. The
                    // loop stops at the first typhoon that is unknown locally or was issued later
                    // than its stored time.
                    Iterator<String> iterator = typhoonTimes.keySet().iterator();
                    // Stays false when no typhoon is new, and the posted false hides the alert
                    // icon through onEvent.
                    boolean hasNewTyphoon = false;
                    while (iterator.hasNext()) {
                        String id = iterator.next();
                        String time = SpUtils.getString(FragmentControlActivity.this, id, "");
                        if ("".equals(time)) {
                            //需要显示的台风在本地没有保存记录
                            hasNewTyphoon = true;
                            break;
                        } else {
                            String utcTime = typhoonTimes.get(id);
                            // String comparison is lexicographic, so it orders times correctly
                            // only while both sides share the same fixed-width digit format; for
                            // example, a server value ending 1200 beats a stored one ending 0600
                            // with the same prefix.
                            if (utcTime.compareTo(time) > 0) {
                                //网络请求的台风发报时间大于本地存储的时间
                                hasNewTyphoon = true;
                                break;
                            }
                        }
                    }
                    //显示台风预警
                    EventBus.getDefault().post(new EventTyphoonAlert(hasNewTyphoon));
                    break;
                case 2:
                    loadTyphoonTimes();
                    // Re-arms itself every 120000 ms (two minutes). onStop removes pending code-2
                    // messages, and onRestart starts the loop again.
                    handler.sendEmptyMessageDelayed(2, 60 * 2 * 1000);
                    break;
                case 3:
                    //界面端更新
                    ApkUpdateData data = (ApkUpdateData) msg.obj;
                    if (data != null) {
                        // Only a few status codes lead to a latest-version request;
                        // checkLatestVersion decides which.
                        int code = data.getStatus_code();
                        checkLatestVersion(code);
                    }
                    break;
                case 5:
                    //将用户key保存本地
                    UserInfo userInfo = (UserInfo) msg.obj;
                    String userKey = userInfo.getData().getKey();
                    SpUtils.putString(FragmentControlActivity.this, "userKey", userKey);
                    break;
                case 6:
                    //用户认证失败
                    ToastUtils.showToast(FragmentControlActivity.this, "用户认证失败");
                    break;
                case 7:
                    UpdateInfo updateInfo = (UpdateInfo) msg.obj;
                    if (updateInfo != null) {
                        // If either time string fails to parse, control lands in the empty catch
                        // and no dialog is shown for that response.
                        try {

                            latestVersionInfo = updateInfo.latestverisoninfo;

                            // update_time holds the moment the user last cancelled the update
                            // dialog, in yyyyMMddHHmm form; empty means it was never cancelled.
                            String timeInCache = SpUtils.getString(FragmentControlActivity.this, "update_time", "");
                            if ("".equals(timeInCache)) {
                                //本地没有取消记录，直接弹窗
                                showUpdateDialog();
                            } else {
                                DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyyMMddHHmm");
                                String nowTime = TimeFormatUtils.currentTimeString();
                                org.joda.time.DateTime forecastTime = org.joda.time.DateTime.parse(nowTime, formatter);
                                org.joda.time.DateTime timeInCacheInst = org.joda.time.DateTime.parse(timeInCache, formatter);
                                // Reshows only when the cancel time plus two days is strictly
                                // before now. After a cancel at time T, the dialog stays hidden
                                // until more than 48 hours later, at minute precision given the
                                // pattern.
                                if (timeInCacheInst.plusDays(2).compareTo(forecastTime) < 0) {
                                    //距上次取消已超过间隔，再次弹窗
                                    showUpdateDialog();
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * 根据状态码检查最新版本
     */
    private void checkLatestVersion(int code) {
        // Codes 1001, 1002, 1101 and 1102 trigger the lookup; any other code ends the check here.
        switch (code) {
            case 1001:
            case 1002:
            case 1101:
            case 1102:
                String url = "http://api.example/security/getlatestversion";
                HttpClient.get(url, new ResponseCallback() {
                    @Override
                    public void onSuccess(String res) {
                        // Parsed on the callback's thread and handed to the handler as code 7. A
                        // null parse result or a failed request shows nothing.
                        UpdateInfo updateInfo = JsonParser2.parseUpdateInfo(res);
                        if (updateInfo != null) {
                            Message msg = Message.obtain();
                            msg.what = 7;
                            msg.obj = updateInfo;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }
                });
                break;
        }
    }

    //请求用户key
    private void requestUserKey(String id, String lat, String lng) {
        String url = "https://api.example/security/getkey";
        // lat and lng are added only when both are non-empty, so a half-known location is sent as
        // none.
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("pid", id);
        requestParams.put("version", AppUtils.getVersionName(this));
        requestParams.put("type", "Android");
        if (!"".equals(lat) && !"".equals(lng)) {
            requestParams.put("lat", lat);
            requestParams.put("lng", lng);
        }
        HttpClient.post(url, requestParams, new ResponseCallback() {
            @Override
            public void onSuccess(String res) {
                UserInfo userInfo = JsonParser2.parseUserInfo(res);
                if (userInfo != null) {
                    // Status 0 means a key came back, which is stored via code 5. Any other
                    // status, or an unparsable body, shows the failure toast via code 6. A network
                    // failure stays silent.
                    if (userInfo.getStatus_code() == 0) {
                        Message msg = Message.obtain();
                        msg.what = 5;
                        msg.obj = userInfo;
                        handler.sendMessage(msg);
                    } else {
                        //认证失败..
                        handler.sendEmptyMessage(6);
                    }
                } else {
                    //认证失败...
                    handler.sendEmptyMessage(6);
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        cityButton = (ImageButton) findViewById(R.id.ib_main_city);
        forecastButton = (ImageButton) findViewById(R.id.ib_main_forecast);
        routeButton = (ImageButton) findViewById(R.id.ib_main_route);
        setButton = (ImageButton) findViewById(R.id.ib_main_set);
        alertIcon = (ImageView) findViewById(R.id.iv_alert);
        TabClickListener tabClickListener = new TabClickListener();
        cityButton.setOnClickListener(tabClickListener);
        forecastButton.setOnClickListener(tabClickListener);
        routeButton.setOnClickListener(tabClickListener);
        setButton.setOnClickListener(tabClickListener);

        // Disables the button of the tab that onCreate shows first, so the current tab cannot be
        // re-selected. This relies on modelStyle being loaded before initViews runs.
        if (modelStyle == 0) {
            //禁用cityButton
            cityButton.setEnabled(false);
        } else {
            routeButton.setEnabled(false);
        }
    }

    /**
     * Re-enables all four tabs before a click disables the newly selected one.
     */
    private void enableButtons() {
        cityButton.setEnabled(true);
        forecastButton.setEnabled(true);
        routeButton.setEnabled(true);
        setButton.setEnabled(true);
    }

    private void loadTyphoonTimes() {
        String url = "http://api.example/typhtime";
        HttpClient.get(url, new ResponseCallback() {
            @Override
            public void onSuccess(String res) {
                // typhoonTimes is replaced by each response, including a null result. Code 1 is
                // sent only for a non-empty map; otherwise the alert icon keeps its last state.
                typhoonTimes = JsonParser2.parseTyphoonTimes(res);
                if (typhoonTimes != null && typhoonTimes.size() > 0) {
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * Each click re-enables every tab, hides all four fragments and both maps, then shows only the
     * chosen fragment. It turns on the map for the city or route tab and disables the chosen
     * button.
     */
    private class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            enableButtons();
            // Hides all four fragments before the switch shows one, so exactly one fragment is
            // visible after commit.
            transaction = fragmentManager.beginTransaction().hide(fragments[0]).hide(fragments[1]).hide(fragments[2]).hide(fragments[3]);
            //非地图界面隐藏地图
            toggleCityFragment(false);
            toggleRouteFragment(false);
            toggleSetFragment(false);
            switch (v.getId()) {
                case R.id.ib_main_city:
                    transaction.show(fragments[0]).commit();
                    //处理视图
                    toggleSetFragment(false);
                    toggleRouteFragment(false);
                    toggleCityFragment(true);
                    cityButton.setEnabled(false);
                    break;
                case R.id.ib_main_forecast:
                    transaction.show(fragments[1]).commit();
                    forecastButton.setEnabled(false);
                    break;
                case R.id.ib_main_route:
                    transaction.show(fragments[2]).commit();
                    //处理视图
                    toggleSetFragment(false);
                    toggleCityFragment(false);
                    toggleRouteFragment(true);
                    routeButton.setEnabled(false);
                    break;
                case R.id.ib_main_set:
                    transaction.show(fragments[3]).commit();
                    //处理视图
                    setButton.setEnabled(false);
                    break;
            }
        }
    }

    /**
     * Looks the fragment up by id on every call and casts it, so the layout's city fragment must
     * be a FragmentCity.
     */
    public void toggleCityFragment(boolean isToShow) {
        FragmentCity fragmentCity = (FragmentCity) fragmentManager.findFragmentById(R.id.fragement_city);
        fragmentCity.setMapVisible(isToShow);
    }

    /**
     * Null until the first typhoon-times response arrives.
     */
    public Map<String, String> getTyphoonTimes() {
        return typhoonTimes;
    }

    /**
     * Same lookup as toggleCityFragment; the layout's route fragment must be a FragmentRoute.
     */
    public void toggleRouteFragment(boolean isToShow) {
        FragmentRoute fragmentRoute = (FragmentRoute) fragmentManager.findFragmentById(R.id.fragement_route);
        fragmentRoute.setMapVisible(isToShow);
    }

    public void toggleSetFragment(boolean isToShow) {
    }


    /**
     * Obtains a device id and reports a launch with it. On Android 6.0 and later it needs
     * READ_PHONE_STATE first; if that is not granted yet, it asks with request code 12 and stops
     * here.
     */
    private void initDeviceLogin() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //申请phone_state权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 12);
                // onRequestPermissionsResult reports the id once the user has answered
                return;
            } else {
                //权限已获取
                deviceId = DeviceUtils.getDeviceId(this);
            }
            // An empty device id falls back to the fallback id. The launch is reported only when
            // one of the two yields text.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = DeviceUtils.getFallbackId(this);
            }
            if (!TextUtils.isEmpty(deviceId)) {
                //第一次使用将当前设备id保存本地
                reportClientInfo(deviceId, "lanch");
            }
        } else {
            deviceId = DeviceUtils.getDeviceId(this);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = DeviceUtils.getFallbackId(this);
            }
            if (!TextUtils.isEmpty(deviceId)) {
                reportClientInfo(deviceId, "lanch");
            }
        }
    }

    /**
     * Stores pid as userId first, so later onCreate calls take the stored-id path instead of
     * initDeviceLogin. The location is sent only when both stored coordinates exist, and every
     * call ends by requesting a user key with the same pid and location.
     */
    public void reportClientInfo(String pid, String operatetype) {
        SpUtils.putString(this, "userId", pid);
        String lat = SpUtils.getString(this, "lat", "");
        String lng = SpUtils.getString(this, "lng", "");
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("pid", pid);
        requestParams.put("type", "Android");
        requestParams.put("version", AppUtils.getVersionName(this));
        requestParams.put("operatetype", operatetype);
        if (!"".equals(lat) && !"".equals(lng)) {
            //有经纬度
            requestParams.put("lat", lat);
            requestParams.put("lng", lng);
        }
        String requestUrl = "https://api.example/security/clientinfo";

        HttpClient.post(requestUrl, requestParams, new ResponseCallback() {
            @Override
            public void onSuccess(String res) {
                // Only the first success in this activity instance is parsed. The update data may
                // be null, and code 3 ignores a null.
                if (firstReport) {
                    ApkUpdateData data = JsonParser2.parseApkUpdateData(res);
                    Message msg = Message.obtain();
                    msg.what = 3;
                    msg.obj = data;
                    handler.sendMessage(msg);
                    firstReport = false;
                }
            }

            @Override
            public void onFailure(Exception e) {
            }
        });

        requestUserKey(pid, lat, lng);
    }

    /**
     * 显示更新提示
     */
    public void showUpdateDialog() {
        // The positive button prefers an app market page for this package. Without a market it
        // asks for WRITE_EXTERNAL_STORAGE with request code 4, and onRequestPermissionsResult
        // starts the APK download once that is granted.
        NormalDialog.Builder builder = new NormalDialog.Builder(FragmentControlActivity.this);
        //设置对话框的标题
        builder.setTitle("更新提示");
        if (latestVersionInfo != null && !"".equals(latestVersionInfo)) {
            builder.setMessage(latestVersionInfo);
        } else {
            builder.setMessage("已有新版本，是否更新？");
        }
        //设置确定按钮
        builder.setPositiveButton("前往商店更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Sets isShowGuide to true; GuideActivity sets it back to false when the guide is
                // left.
                SpUtils.putBoolean(FragmentControlActivity.this, "isShowGuide", true);
                AppMarketHelper helper = new AppMarketHelper();
                String packageName = AppUtils.getPackageName(FragmentControlActivity.this);
                if (helper.hasMarket(FragmentControlActivity.this, packageName)) {
                    helper.openMarketDetail(FragmentControlActivity.this, packageName);
                } else {
                    ActivityCompat.requestPermissions(FragmentControlActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
                }
            }
        });
        //设置取消按钮
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            // Cancelling stamps update_time, which message code 7 uses to hold the dialog back for
            // two days.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //将当前时间保存本地
                SpUtils.putString(FragmentControlActivity.this, "update_time", TimeFormatUtils.currentTimeString());
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every listener sees the event before the views do, and nothing a listener returns stops
        // normal dispatch.
        for (TouchListener l : touchListeners) {
            l.dispatchTouch(event);
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        long delt = 2000;
        // Example: a press at t shows the hint and records t. A second press at t + 1500 ms
        // finishes the activity, while one at t + 2500 ms shows the hint again. Each hint press
        // also sends a terminate report with the stored userId, which may be empty.
        if ((currentTime - lastBackPressTime) > delt) {
            ToastUtils.showToast(this, "再次点击返回键退出应用");
            lastBackPressTime = System.currentTimeMillis();
            String pid = SpUtils.getString(this, "userId", "");
            reportClientInfo(pid, "terminate");
        } else {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature to be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        rootLayout = (RelativeLayout) findViewById(R.id.activity_main);
        Intent intent = getIntent();
        if (intent != null) {
            // GuideActivity passes true here, so the map-style chooser opens once the window gains
            // focus.
            showMapStyle = intent.getBooleanExtra("showMapStyle", false);
        }
        //获取存储的modelStyle值
        modelStyle = SpUtils.getInt(this, "modelStyle", 0);
        //获取存储的mapStyle值
        mapStyle = SpUtils.getInt(this, "mapStyle", 0);
        // initViews reads modelStyle, so it must run after that value is loaded above.
        initViews();
        // Registered before the first typhoon poll, so the alert event from code 1 can reach
        // onEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        fragmentManager = getSupportFragmentManager();
        fragments = new Fragment[4];
        fragments[0] = fragmentManager.findFragmentById(R.id.fragement_city);
        fragments[1] = fragmentManager.findFragmentById(R.id.fragement_forecast);
        fragments[2] = fragmentManager.findFragmentById(R.id.fragement_route);
        fragments[3] = fragmentManager.findFragmentById(R.id.fragement_set);
        // Hides every fragment, then shows city or route as modelStyle picks, matching the button
        // that initViews disabled.
        transaction = fragmentManager.beginTransaction().hide(fragments[0]).hide(fragments[1]).hide(fragments[2]).hide(fragments[3]);
        ((FragmentRoute) fragments[2]).setMapStyle(mapStyle);
        if (modelStyle == 0) {
            transaction.show(fragments[0]).commit();
        } else {
            transaction.show(fragments[2]).commit();
        }
        // Starts the two-minute typhoon poll right away.
        handler.sendEmptyMessage(2);

        //获取当前用户id
        String pid = SpUtils.getString(this, "userId", "");
        // A stored userId skips the device-id lookup; reportClientInfo stores one on first run.
        if (!"".equals(pid)) {
            //上报本次上线标识
            reportClientInfo(pid, "lanch");
        } else {
            initDeviceLogin();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the icon can be changed even when the event was posted from
     * another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventTyphoonAlert event) {
        if (event.getBooleanMsg()) {
            alertIcon.setVisibility(View.VISIBLE);
        } else {
            alertIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 12 comes from initDeviceLogin: a grant reads the device id, a denial or empty
        // result uses the fallback id, and the launch is reported in every case. Code 4 comes from
        // the update dialog and downloads the APK only when granted.
        if (requestCode == 12) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                deviceId = DeviceUtils.getDeviceId(this);
            } else {
                deviceId = DeviceUtils.getFallbackId(this);
            }
            reportClientInfo(deviceId, "lanch");
        } else if (requestCode == 4) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ApkDownloader.download(this, Constants.DOWNLOAD_URL, getResources().getString(R.string.app_name));
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the pending poll so no new typhoon requests start while stopped, though a request
        // already in flight may still deliver code 1.
        if (handler != null)
            handler.removeMessages(2);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop ended the typhoon poll; it goes on when the shell is back
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Waits for window focus and shows the chooser at most once per launch that asked for it.
        if (hasFocus && showMapStyle) {
            //弹出地图样式选择框
            CustomMapStyle customMapStyle = new CustomMapStyle(this, rootLayout);
            customMapStyle.show();
            showMapStyle = false;
        }
    }
}
