/*
 * Fetches a list of satellite cloud frames, then loads one frame's image from the disk cache or
 * the network and shows it either as a flat AMap ground overlay (remote mode) or as a layer on the
 * globe. init picks the target and calls requestInfo. Its callback stores the list and posts to
 * the handler, which sizes the SeekBar and calls showFrame on the last frame. showFrame sets
 * frameInfo, calls loadImage and writes the time label. Downloads come back through the handler
 * and are applied only if their URL still equals imageUrl. One shared instance holds the list, the
 * current frame and the layer.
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
import com.example.testandroid.androidapp.data.SatelliteCloudMapData;
import com.example.testandroid.androidapp.globe.GlobeView;
import com.example.testandroid.androidapp.globe.SphereLayer;
import com.example.testandroid.androidapp.network.BitmapCallback;
import com.example.testandroid.androidapp.network.ForecastParser;
import com.example.testandroid.androidapp.network.HttpClient;
import com.example.testandroid.androidapp.network.ResponseCallback;
import com.example.testandroid.androidapp.utils.ToastUtils;
import org.afinal.simplecache.ACache;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class SatelliteCloudOverlayController {
    /**
     * Shared instance; the Context from the first getInstance call is kept, and later contexts are
     * ignored.
     */
    private static SatelliteCloudOverlayController instance;
    private AMap map;
    private GroundOverlay groundOverlay;
    private SatelliteCloudMapData satelliteData;
    private SeekBar seekBar; // 只负责显示，不控制
    private TextView timeText;
    private Context context;
    private String imageUrl;
    /**
     * Chooses the target in applyBitmap: true means the AMap overlay, false means the globe layer.
     */
    private boolean isRemoteMode;    // 是否远程模式
    /**
     * MSG_NO_DATA is sent both for a missing frame list and for a failed image download.
     */
    private final int MSG_NO_DATA = 0;
    private final int MSG_DATA_READY = 1;
    private final int MSG_IMAGE_READY = 2;
    private GlobeView layerManager;
    private SatelliteCloudMapData.DataBean frameInfo;
    private SphereLayer imageLayer;


    private SatelliteCloudOverlayController(Context context){
        super();
        this.context = context;
    }

    public static SatelliteCloudOverlayController getInstance(Context context) {
        if (instance == null) {
            instance = new SatelliteCloudOverlayController(context);
        }
        return instance;
    }


    /**
     * The mode is read when the bitmap is applied, so a setMode call made after the request sends
     * the image to the new target.
     */
    private void applyBitmap(Bitmap bitmap) {
        if (isRemoteMode) {
            drawOverlay(bitmap);
        } else {
            updateLayer(bitmap);
        }
    }

    /**
     * Removes the previous overlay first, so only one is ever on the map; the bounds come from the
     * current frameInfo.
     */
    private void drawOverlay(Bitmap bitmap) {
        // 移除旧的 overlay
        if (groundOverlay != null) {
            groundOverlay.remove();
            groundOverlay = null;
        }
        // 构造地理范围
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(new LatLng(frameInfo.getSlat(), frameInfo.getSlng()))
                .include(new LatLng(frameInfo.getElat(), frameInfo.getElng()))
                .build();

        // 添加新的 GroundOverlay
        groundOverlay = map.addGroundOverlay(new GroundOverlayOptions()
                .anchor(0.5f,0.5f)
                .transparency(0f)
                .image(BitmapDescriptorFactory.fromBitmap(bitmap))
                .positionFromBounds(bounds));
    }


    /**
     * Has no Looper argument, so it runs on the thread that created the controller; view updates
     * and the URL match happen there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_NO_DATA:
                    ToastUtils.showToast(context, "暂无云图信息");
                    break;
                case MSG_DATA_READY:
                    // 更新 SeekBar UI
                    seekBar.setMax(satelliteData.getData().size() - 1);
                    seekBar.setProgress(satelliteData.getData().size() - 1);
                    // 调用 showFrame 显示最新一帧
                    showFrame(seekBar.getProgress());
                    break;
                case MSG_IMAGE_READY:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    String readyUrl = msg.getData().getString("url");
                    // A stale reply for a frame already left behind fails this check and is
                    // dropped. A message with no url never matches.
                    if (readyUrl != null && readyUrl.equals(imageUrl)) {
                        applyBitmap(bitmap);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private void requestInfo() {
        HttpClient.request("http://weather1.example/cloudmap/info", new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                Message msg = Message.obtain();
                msg.what = MSG_NO_DATA;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String json) {
                SatelliteCloudMapData data = ForecastParser.getInstance().parseSatelliteCloudMapData(json);
                Message msg = Message.obtain();
                // status_code is compared as a string here, so only the text "0" counts as
                // success. satelliteData is set before the message is sent, so the handler reads
                // the new list.
                if (data != null && "0".equals(data.getStatus_code())) {
                    msg.what = MSG_DATA_READY;
                    SatelliteCloudOverlayController.this.satelliteData = data;
                } else {
                    msg.what = MSG_NO_DATA;
                }
                handler.sendMessage(msg);
            }
        });
    }


    /**
     * Only the first call sets bounds and builds the mesh; later calls swap the bitmap and name
     * and keep the first frame's bounds.
     */
    private void updateLayer(Bitmap bitmap) {
        if (imageLayer == null) {
            imageLayer = new SphereLayer(layerManager, context.getResources());
            imageLayer.setBounds((float) frameInfo.getSlat(), (float) frameInfo.getElat(),
                    (float) frameInfo.getSlng(), (float) frameInfo.getElng());
            imageLayer.setBitmap(bitmap);
            imageLayer.buildMesh();
            String url = "http://weather1.example" + frameInfo.getUrl();
            // 设置到 Layer 中，名字就是这个 url
            imageLayer.setName(url);
            layerManager.addLayer(imageLayer);
        } else {
            String url = "http://weather1.example" + frameInfo.getUrl();
            imageLayer.setName(url);
            imageLayer.setBitmap(bitmap);
        }
    }

    /**
     * A cache hit applies the bitmap at once; a miss downloads it and replies through the handler.
     * The URL is both the cache key and the request.
     */
    private void loadImage() {
        imageUrl = "http://weather1.example" +frameInfo.getUrl();
        // Fixes this request's URL, because imageUrl moves on if another frame is shown during the
        // download.
        final String url = imageUrl;
        Bitmap bitmap = ACache.get(context).getAsBitmap(imageUrl);
        if (bitmap == null) {
            HttpClient.loadBitmap(imageUrl, new BitmapCallback() {
                @Override
                public void onFailure(Exception e) {
                    Message msg = Message.obtain();
                    msg.what = MSG_NO_DATA;
                    handler.sendMessage(msg);
                }

                @Override
                public void onSuccess(Bitmap bitmap) {
                    Message msg = Message.obtain();
                    // A null bitmap sends no message at all, not even the no-data toast.
                    if (bitmap != null) {
                        msg.what = MSG_IMAGE_READY;
                        msg.obj = bitmap;
                        msg.getData().putString("url", url);
                        // 缓存一天（秒）
                        ACache.get(context).put(url, bitmap, 86400);
                        handler.sendMessage(msg);
                    }
                }
            });
        } else {
            applyBitmap(bitmap);
        }
    }

    public void removeLayer(){
        if (imageLayer != null) {
            layerManager.removeLayer(imageLayer);
            imageLayer = null;
        }
    }
    /**
     * Returns null before the globe layer is first built and after removeLayer.
     */
    public SphereLayer getLayer() {
        if (imageLayer != null) {
            return imageLayer;
        }
        return null;
    }


    /**
     * Only the upper bound is checked, so a negative progress reaches get. The list element is
     * cast to DataBean.
     */
    public void showFrame(int progress) {
        if (satelliteData == null || satelliteData.getData().size() - 1 < progress) return;
        frameInfo = (SatelliteCloudMapData.DataBean) satelliteData.getData().get(progress);
        loadImage();
        // 格式化时间下标（frameInfo.date 是 "yyyyMMddHHmm"）
        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyyMMddHHmm");
        DateTime ftIndex = DateTime.parse(frameInfo.getDate(), formatter);
        // For example, hour 09 and minute 45 in the date show 09时45分.
        timeText.setText(ftIndex.toString("HH") + "时" + ftIndex.toString("mm") + "分");
    }



    /**
     * 模式切换：
     *  - 平面模式：map 不为 null 时使用 AMap 叠加层
     *  - 3D 模式：globeView 不为 null 时使用 globeView 图层（两者都传时以 3D 为准）
     */
    public void init(AMap map, GlobeView globeView, SeekBar seekBar, TextView timeText) {
        // If both views are passed, the globe check runs second and wins, so the mode ends up
        // false; if neither is passed, the mode is unchanged.
        if (map != null) {
            this.map = map;
            this.isRemoteMode = true;
        }
        if (globeView != null) {
            this.layerManager = globeView;
            this.isRemoteMode = false;
        }
        this.seekBar = seekBar;
        this.timeText = timeText;
        // Each init sends a new info request, which replaces the frame list and resets the
        // SeekBar.
        requestInfo();
    }

    /**
     * Changes only the target and views; nothing is redrawn until the next bitmap is applied.
     */
    public void setMode(boolean remoteMode, SeekBar seekBar, TextView timeText) {
        this.isRemoteMode = remoteMode;
        this.seekBar = seekBar;
        this.timeText = timeText;
    }

    /**
     * Updates only the label, without loading an image or touching frameInfo.
     */
    public void showFrameTime(int progress) {
        if (satelliteData == null || satelliteData.getData().size() - 1 < progress) return;
        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyyMMddHHmm");
        DateTime ftIndex = DateTime.parse(((SatelliteCloudMapData.DataBean) satelliteData.getData().get(progress)).getDate(), formatter);
        timeText.setText(ftIndex.toString("HH") + "时" + ftIndex.toString("mm") + "分");
    }


}
