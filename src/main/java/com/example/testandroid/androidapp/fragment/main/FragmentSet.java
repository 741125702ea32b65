/*
 * Settings screen that wires rows for map style, cache clearing, feedback, help, sharing, about
 * and version updates. onCreateView inflates the layout, finds the rows and registers the fragment
 * as their click listener; onActivityCreated then fixes the cache folder path and starts a version
 * request. Background work never touches views directly: the network callback and the
 * cache-polling thread post messages to the handler, which updates the screen. The handler stores
 * the server's release notes in updateInfoText for showUpdateDialog, whose storage-permission
 * request comes back through onRequestPermissionsResult to start the APK download.
 */
package com.example.testandroid.androidapp.fragment.main;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.activity.AboutActivity;
import com.example.testandroid.androidapp.activity.FeedbackActivity;
import com.example.testandroid.androidapp.activity.HelpActivity;
import com.example.testandroid.androidapp.download.ApkDownloader;
import com.example.testandroid.androidapp.customeAmap.CustomMapStyle;
import com.example.testandroid.androidapp.data.UpdateInfo;
import com.example.testandroid.androidapp.fragment.ActivityFragment;
import com.example.testandroid.androidapp.network.HttpClient;
import com.example.testandroid.androidapp.network.JsonParser2;
import com.example.testandroid.androidapp.network.ResponseCallback;
import com.example.testandroid.androidapp.utils.AppMarketHelper;
import com.example.testandroid.androidapp.utils.AppUtils;
import com.example.testandroid.androidapp.utils.Constants;
import com.example.testandroid.androidapp.utils.FileUtils;
import com.example.testandroid.androidapp.view.NormalDialog;
import org.afinal.simplecache.ACache;

import java.io.File;

/**
 * 设置部分
 */
public class FragmentSet extends ActivityFragment implements View.OnClickListener {
    RelativeLayout clearCacheLayout;// 清缓存

    RelativeLayout feedbackLayout; // 反馈

    RelativeLayout faqLayout; // 帮助

    RelativeLayout recommendLayout; // 推荐应用

    RelativeLayout aboutLayout; // About 关于

    RelativeLayout updateLayout; // 版本更新

    TextView latestVersionText; // 最新版本

    TextView updateText; // 版本更新文字

    ImageView updateIcon; // 更新图标

    TextView cacheSizeText; // 缓存大小

    /**
     * Null until onActivityCreated sets it; both the displayed cache size and the post-clear
     * polling read this folder.
     */
    String cachePath;

    private RelativeLayout mapSettingLayout; // 地图模式
    private View rootView = null;

    private File cacheDir;

    /**
     * Holds the release notes only after a newer version is found; when null or empty, the update
     * dialog shows a default prompt instead.
     */
    private String updateInfoText;

    /**
     * The handler is created while the fragment is being built, so its callback runs on that
     * thread's looper and can touch views. Message 1 reports a finished cache clear; message 2
     * carries the UpdateInfo from the version request.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The size text is blanked rather than set to the "0B" the poller saw.
                    cacheSizeText.setText("");
                    Toast.makeText(activity, " 缓存已清除！ ", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    UpdateInfo updateInfo = (UpdateInfo) msg.obj;
                    if (updateInfo != null) {
                        try {
                            String localVersionCode = updateInfo.latestversion;
                            if (localVersionCode != null && !"".equals(localVersionCode)) {
                                // A part-by-part numeric comparison against the installed version
                                // name; a positive result, as with "1.10" against "1.9", counts as newer.
                                int result = compareVersions(localVersionCode, AppUtils.getVersionName(getActivity()));
                                // A result of zero or below, meaning the same or an older version,
                                // takes the "up to date" branch.
                                if (result > 0) {
                                    updateInfoText = updateInfo.latestverisoninfo;
                                    updateText.setText("版本更新");
                                    updateIcon.setVisibility(View.VISIBLE);
                                    latestVersionText.setVisibility(View.VISIBLE);
                                    latestVersionText.setText(localVersionCode);
                                    updateLayout.setClickable(false);
                                    // Only once a newer version is known does tapping the row open
                                    // the update dialog.
                                    updateLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showUpdateDialog();
                                        }
                                    });
                                } else {
                                    updateLayout.setClickable(false);
                                    updateText.setText("已是最新版本");
                                    updateIcon.setVisibility(View.GONE);
                                    latestVersionText.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while reading the installed version or comparing the
                            // two is shown to the user as already up to date.
                            updateLayout.setClickable(false);
                            updateText.setText("已是最新版本");
                            updateIcon.setVisibility(View.GONE);
                            latestVersionText.setVisibility(View.GONE);
                        }
                    }


                    break;
            }
            // Returning false lets the Handler go on to its own handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    /**
     * Splits both strings on dots and pads the shorter one with "0" parts, so "2.0" and "2.0.0"
     * compare equal. Each pair of parts is compared as integers where both parse; otherwise it is
     * compared as text, so "1.a" against "1.b" gives a negative result. The first unequal pair
     * decides the result.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            // Trimming lets a part such as " 3" still parse as a number.
            String x = i < pa.length ? pa[i].trim() : "0";
            String y = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                c = Integer.valueOf(x).compareTo(Integer.valueOf(y));
            } catch (NumberFormatException e) {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private void loadLatestVersion() {
        // The parsed result goes to the handler rather than to views here, so the screen is
        // updated only on the handler's thread.
        HttpClient.request("http://api.weather.example/security/getlatestversion", new ResponseCallback() {
            @Override
            public void onSuccess(String jsonStr) {
                UpdateInfo updateInfo = JsonParser2.parseUpdateInfo(jsonStr);
                // An unparseable response is dropped, and the update row keeps its layout state.
                if (updateInfo != null) {
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = updateInfo;
                    handler.sendMessage(msg);
                }
            }

            // Failures are ignored, and the update row stays as laid out.
            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    // 清除缓存
    private void showClearCacheDialog() {
        AlertDialog.Builder builder
                = new AlertDialog.Builder(activity);
        builder.setMessage("是否要清除缓存?")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // 清除数据缓存
                        ACache.get(getActivity()).clear();
                        // 清除Glide缓存
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Glide requires its disk cache to be cleared off the main thread,
                                // hence the separate thread.
                                Glide.get((Context) getActivity()).clearDiskCache();
                            }
                        }).start();

                        // 等待缓存目录清空后通知界面
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Checks the ACache folder size over and over until it reads
                                // exactly "0B", then posts message 1 once and ends. The toast
                                // therefore waits until the folder is actually empty.
                                boolean flag = true;
                                while (flag) {
                                    String cacheSize = FileUtils.getFolderSize(cachePath);
                                    if ("0B".equals(cacheSize)) {
                                        handler.sendEmptyMessage(1);
                                        flag = false;
                                    }

                                }

                            }
                        }).start();
                    }
                })
                .setNegativeButton("否", null);
        builder.show();
    }

    // 应用的推荐
    private void shareApp() {
        // Plain-text share; the chooser lets the user pick the target app each time.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "晴空天气，专注于专业领域个性化气象服务，下载链接 http://www.weather.example/app/");
        // Starts the chooser as a new task.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(shareIntent, "分享到"));

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The ACache folder under the app cache directory is the folder whose size is shown and
        // polled.
        cachePath = activity.getCacheDir() + "/ACache";
        cacheDir = new File(cachePath);
        // Creates the folder when it is missing so size lookups have a folder to measure.
        if (!cacheDir.exists() && !cacheDir.isDirectory()) {
            cacheDir.mkdir();
        }
        // Runs after onCreateView, so the update views exist by the time the handler's reply
        // arrives.
        loadLatestVersion();

    }

    @Override
    public void onClick(View v) {
        // The update row also sends taps here but matches no case. It acts only after the handler
        // gives it its own listener.
        switch (v.getId()) {
            case R.id.rl_map_setting:
                new CustomMapStyle(getActivity(), v).show();
                break;
            case R.id.rl_clearCache:
                showClearCacheDialog();
                break;
            case R.id.rl_feedback:
                startActivity(new Intent(activity, FeedbackActivity.class));
                break;
            case R.id.rl_FAQ:
                startActivity(new Intent(activity, HelpActivity.class));
                break;
            case R.id.rl_recommend:
                shareApp();
                break;
            case R.id.rl_about:
                startActivity(new Intent(activity, AboutActivity.class));
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_set, container, false);
        clearCacheLayout = (RelativeLayout) rootView.findViewById(R.id.rl_clearCache);
        faqLayout = (RelativeLayout) rootView.findViewById(R.id.rl_FAQ);
        recommendLayout = (RelativeLayout) rootView.findViewById(R.id.rl_recommend);
        aboutLayout = (RelativeLayout) rootView.findViewById(R.id.rl_about);
        feedbackLayout = (RelativeLayout) rootView.findViewById(R.id.rl_feedback);
        cacheSizeText = (TextView) rootView.findViewById(R.id.tv_cache_size);

        updateLayout = (RelativeLayout) rootView.findViewById(R.id.rl_update);
        latestVersionText = (TextView) rootView.findViewById(R.id.tv_latest_version);
        updateText = (TextView) rootView.findViewById(R.id.tv_update);
        updateIcon = (ImageView) rootView.findViewById(R.id.iv_update);

        mapSettingLayout = (RelativeLayout) rootView.findViewById(R.id.rl_map_setting);


        // 注册点击事件
        clearCacheLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        faqLayout.setOnClickListener(this);
        recommendLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        mapSettingLayout.setOnClickListener(this);


        return rootView;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs only when a show or hide changes visibility, not on first display. The size is
        // re-measured each time the fragment is shown again.
        if (!hidden) {
            String cacheSize = FileUtils.getFolderSize(cachePath);
            cacheSizeText.setText(cacheSize);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Request code 3 matches the storage request made in showUpdateDialog.
        if (requestCode == 3) {
            // An interrupted request delivers empty results; only an explicit grant starts the
            // download.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ApkDownloader.download(getActivity(), Constants.APK_DOWNLOAD_URL, getResources().getString(R.string.app_name));
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }


    /**
     * Uses updateInfoText set by the handler, so the dialog shows the server's notes from the last
     * check that found a newer version.
     */
    public void showUpdateDialog() {
        NormalDialog.Builder builder = new NormalDialog.Builder(getActivity());
        builder.setTitle("更新提示");
        if (updateInfoText == null || "".equals(updateInfoText)) {
            builder.setMessage("已有新版本，是否更新？");
        } else {
            builder.setMessage(updateInfoText);
        }
        builder.setPositiveButton("前往商店更新", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int idx) {

                dialog.dismiss();
                AppMarketHelper appMarketHelper = new AppMarketHelper();
                // Opens the store page for this app's own package name; without a store the
                // package is downloaded once storage may be written.
                String packageName = AppUtils.getPackageName(getActivity());
                if (appMarketHelper.hasMarket(getActivity(), packageName)) {
                    appMarketHelper.openMarketDetail(getActivity(), packageName);
                } else {
                    // Nothing downloads here; the download starts in onRequestPermissionsResult
                    // once the user grants the permission.
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int idx) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

}
