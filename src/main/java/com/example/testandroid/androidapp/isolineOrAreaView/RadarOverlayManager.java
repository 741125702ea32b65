/*
 * Loads a series of forecast image frames and shows one at a time, either as a SphereLayer on a
 * GlobeView or as a GroundOverlay on an AMap map. init stores the SeekBar and TextView and calls
 * requestInfo, whose callbacks only post messages. On MSG_DATA_READY the handler sizes the
 * SeekBar, picks the frame for the current time and calls showFrame. showFrame sets frameInfo,
 * writes the frame time and calls loadImage, which applies a cached bitmap at once or fetches one
 * and posts MSG_IMAGE_READY. The mode flag set by init or setMode decides which surface
 * applyBitmap draws on.
 */
package com.example.testandroid.androidapp.isolineOrAreaView;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.example.testandroid.androidapp.globe.GlobeView;
import com.example.testandroid.androidapp.globe.SphereLayer;
import com.example.testandroid.androidapp.data.RadarMapData;
import com.example.testandroid.androidapp.data.SingleRadarImageInfo;
import com.example.testandroid.androidapp.network.BitmapCallback;
import com.example.testandroid.androidapp.network.ForecastParser;
import com.example.testandroid.androidapp.network.HttpClient;
import com.example.testandroid.androidapp.network.ResponseCallback;
import com.example.testandroid.androidapp.utils.ToastUtils;
import com.example.testandroid.androidapp.utils.TimeMatchUtils;

import java.util.List;

/**
 * One shared instance: the data, layer and views it holds stay until they are replaced, and the
 * Context from the first getInstance call is kept.
 */
public class RadarOverlayManager {

    private GlobeView globeView; // 球体视图
    private RadarMapData radarMapData;// 雷达地图信息数据结构
    private static RadarOverlayManager instance;// 单例模式
    /**
     * Last bitmap handed to the globe layer; only updateLayer writes it.
     */
    private Bitmap currentBitmap = null;// 当前图片
    private SphereLayer imageLayer;

    private AMap map;//高德地图视图
    private GroundOverlay groundOverlay;//高德地图使用groundoverlay来显示图层

    /**
     * Frame being shown. showFrame sets it before calling loadImage, because loadImage,
     * updateLayer and drawOverlay all read its url and corner coordinates.
     */
    private SingleRadarImageInfo frameInfo;
    private SeekBar seekBar;//进度条
    private TextView timeText;//时间文字
    /**
     * false draws on the globe layer and true on the map overlay. init sets false only when it is
     * given a globe; setMode sets it directly.
     */
    private boolean isRemoteMode;//是否使用地图叠加模式
    private Context context;// 上下文
    /**
     * URL of the most recent image request. The handler drops any loaded image tagged with a
     * different URL.
     */
    private String imageUrl;// 记录加载的url

    private final int MSG_NO_DATA = 0;//无数据
    private final int MSG_DATA_READY = 1;//有数据
    private final int MSG_IMAGE_READY = 2;//图片加载成功

    /**
     * Built with the no-argument Handler constructor, so messages run on the thread that created
     * the instance. The network callbacks post here and do not touch views themselves.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_NO_DATA:
                    ToastUtils.showToast(context,"暂无PM2.5未来趋势信息");
                    break;
                case MSG_DATA_READY:
                    // Example: 5 frames give a SeekBar range of 0 to 4, one step per frame.
                    int frameCount = radarMapData.data.size();
                    // 配置SeekBar
                    seekBar.setMax(frameCount - 1);
                    // Current time, in the same year-to-minute pattern that showFrame uses to
                    // parse frame dates.
                    String baseTime = org.joda.time.DateTime.now().toString("yyyyMMddHHmm");
                    int idx = -1;
                    // If the search throws, the exception is swallowed and idx still holds -1 from
                    // the last call (any other value would already have ended the loop), so the
                    // first frame is shown.
                    try {
                        // Checks the pairs (0,1), (1,2) and so on up to the last pair, and stops
                        // at the first index other than -1. With only one frame the loop never
                        // runs, and frame 0 is chosen.
                        List<SingleRadarImageInfo> dataList = radarMapData.data;
                        // 逐帧匹配当前时间所在的区间，匹配不到则为0
                        for (int i = 0; i < frameCount - 1; i++) {
                            idx = TimeMatchUtils.findFrameIndex(i, dataList.get(i).date, dataList.get(i + 1).date, baseTime);
                            if (idx != -1) {
                                break;
                            }
                        }
                    } catch (Exception e) {
                    }
                    // 取值判断
                    if (idx != -1) {
                        seekBar.setProgress(idx);
                        showFrame(idx);
                    } else {
                        seekBar.setProgress(0);
                        showFrame(0);
                    }

                    break;
                case MSG_IMAGE_READY:
                    Bitmap bitmap = (Bitmap)msg.obj;
                    // A bitmap that arrives after the user has moved to another frame no longer
                    // matches imageUrl and is discarded.
                    if (imageUrl.equals(msg.getData().getString("url"))) {
                        applyBitmap(bitmap);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    // 私有构造
    private RadarOverlayManager(Context context) {
        this.context = context;
    }

    // 获取单例
    public static RadarOverlayManager getInstance(Context context) {
        // Not synchronized; a Context passed in later calls is ignored.
        if (instance == null)
            instance = new RadarOverlayManager(context);
        return instance;
    }

    // 按模式显示图片
    private void applyBitmap(Bitmap bitmap) {
        if (!isRemoteMode) {
            updateLayer(bitmap);
        } else {
            drawOverlay(bitmap);
        }
    }

    /**
     * Removes any previous overlay first, so at most one ground overlay exists. The image is
     * stretched over the rectangle spanned by the frame's start and end corners.
     */
    private void drawOverlay(Bitmap bitmap) {
        if (groundOverlay != null) {// 先移除原来的图层
            groundOverlay.remove();
            groundOverlay = null;
        }
        //设置范围
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(new LatLng(frameInfo.slat, frameInfo.slng))
                .include(new LatLng(frameInfo.elat, frameInfo.elng))
                .build();
        //设置图片和位置并添加图层
        groundOverlay = map.addGroundOverlay(new GroundOverlayOptions()//在地图上添加GroundOverlay
                .anchor(0.5f, 0.5f)
                .transparency(0f)
                .image(BitmapDescriptorFactory.fromBitmap(bitmap))
                .positionFromBounds(bounds));
    }

    // 请求时效时主要设置SeekBar
    private void requestInfo() {
        // The callbacks parse the response and post a message; the handler reads radarMapData
        // afterwards.
        HttpClient.get("http://forecast.example/jppm2dot5fc/info", new ResponseCallback() {

            @Override
            public void onFailure(Exception e) {
                Message message = Message.obtain();
                message.what = MSG_NO_DATA;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(String data) {
                RadarMapData remoteData = ForecastParser.getInstance().parseRadarData(data);
                Message message = Message.obtain();
                // Only status_code 0 replaces radarMapData; on failure the previous data stays.
                if (remoteData != null && remoteData.status_code == 0) {
                    radarMapData = remoteData;
                    message.what = MSG_DATA_READY;
                } else {
                    message.what = MSG_NO_DATA;
                }
                handler.sendMessage(message);
            }
        });
    }

    /**
     * The first call creates the layer with the current frame's bounds and builds its mesh. Later
     * calls only swap the name and bitmap, so the bounds stay those of the first frame until
     * removeLayer clears the layer.
     */
    private void updateLayer(Bitmap p) {
        currentBitmap = p;
        if (imageLayer == null) {
            imageLayer = new SphereLayer(globeView, context.getResources());
            imageLayer.setBounds((float)frameInfo.slat, (float)frameInfo.elat, (float)frameInfo.slng, (float)frameInfo.elng);
            imageLayer.setBitmap(p);
            // 图层名
            imageLayer.setName("http://forecast.example" + frameInfo.url);
            imageLayer.buildMesh();
            globeView.addLayer(imageLayer);
        } else {
            imageLayer.setName("http://forecast.example" + frameInfo.url);
            imageLayer.setBitmap(p);
        }
    }

    // 先查缓存，无则从网络加载图片
    private void loadImage() {
        // Map-overlay mode asks for the ".mkt" resource, which also keeps its cache entry apart
        // from the globe image of the same frame.
        imageUrl = "http://forecast.example" + frameInfo.url;
        if (isRemoteMode)// 地图叠加模式 需要.mkt
            imageUrl = imageUrl + ".mkt";
        // A cache hit is applied at once on the calling thread, without going through the handler.
        Bitmap mem = org.afinal.simplecache.ACache.get(context).getAsBitmap(imageUrl);
        if (mem != null) {
            applyBitmap(mem);
            return;
        }
        // 默认走网络获取bitmap
        final String requestUrl = imageUrl;
        // requestUrl is captured as a final copy, so the callback tags its message with the URL it
        // actually fetched even if imageUrl changes meanwhile.
        HttpClient.loadBitmap(requestUrl, new BitmapCallback() {

            @Override
            public void onSuccess(Bitmap data) {
                Message message = Message.obtain();
                // A null bitmap sends nothing, so the previous image stays on screen.
                if (data != null) {
                    message.what = MSG_IMAGE_READY;
                    message.obj = data;
                    message.getData().putString("url", requestUrl);
                    // Stores the bitmap under its URL with a lifetime argument of 86400, so
                    // revisiting the frame hits the cache check above.
                    org.afinal.simplecache.ACache.get(context).put(requestUrl, data, 86400);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A failed image load shows the same no-data toast as a failed info request.
                handler.sendEmptyMessage(MSG_NO_DATA);
            }
        });
    }

    // 获取当前图层
    public SphereLayer getLayer() {
        return imageLayer;
    }

    // 加载并显示当前帧 数据
    public void showFrame(int index) {
        // Returns without effect when no data has arrived yet or the index is past the last frame.
        if (radarMapData == null || radarMapData.data.size() - 1 < index)
            return;
        frameInfo = radarMapData.data.get(index);
        loadImage();
        // 显示时间
        org.joda.time.format.DateTimeFormatter sourceFormat = org.joda.time.format.DateTimeFormat.forPattern("yyyyMMddHHmm");
        // Only the day and hour of the parsed frame date appear in the label.
        org.joda.time.DateTime time2 = org.joda.time.DateTime.parse(frameInfo.date, sourceFormat);
        timeText.setText(time2.toString("dd") + "日" + time2.toString("HH") + "时");
    }

    // 初始化 进度条
    public void init(GlobeView globe, SeekBar seekbar, TextView timeText) {
        // A null globe leaves globeView and the current mode unchanged, so a caller can pick the
        // map overlay through setMode.
        if (globe != null) {
            globeView = globe;
            isRemoteMode = false;
        }
        this.seekBar = seekbar;
        this.timeText = timeText;
        // Asynchronous: the first frame appears only after the info response reaches the handler.
        requestInfo();
    }

    /**
     * 显示模式配置
     */
    public void setMode(boolean isRemote, SeekBar seekBar, TextView timeText){
        // Only stores the mode and views; nothing is reloaded until the next showFrame.
        isRemoteMode = isRemote;
        this.seekBar = seekBar;
        this.timeText = timeText;
    }

    /**
     * Clearing the field makes the next updateLayer build a new layer with the bounds of the
     * current frame.
     */
    public void removeLayer() {
        if (imageLayer != null) {
            globeView.removeLayer(imageLayer);
            imageLayer = null;
        }
    }

    /**
     * Same range check and label format as showFrame, but it loads no image.
     */
    public void showFrameTime(int currentIndex) {
        if (radarMapData == null || radarMapData.data.size() - 1 < currentIndex)
            return;
        // 显示时间
        org.joda.time.format.DateTimeFormatter sourceFormat = org.joda.time.format.DateTimeFormat.forPattern("yyyyMMddHHmm");
        org.joda.time.DateTime time2 = org.joda.time.DateTime.parse(radarMapData.data.get(currentIndex).date, sourceFormat);
        timeText.setText(time2.toString("dd") + "日" + time2.toString("HH") + "时");
    }

}
