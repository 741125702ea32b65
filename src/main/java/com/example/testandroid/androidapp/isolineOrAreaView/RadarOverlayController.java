/*
 * Fetches a list of radar frames, then loads one frame's image from the disk cache or the network
 * and shows it either as a flat AMap ground overlay (remote mode) or as a textured layer on the
 * globe. init calls requestInfo, whose callback posts to the handler. The handler sizes the
 * SeekBar and calls showFrame on the last frame, and showFrame sets frameInfo and calls loadImage.
 * Downloaded images come back through the handler and are applied only if their URL still equals
 * imageUrl. One shared instance keeps the frame list, the current frame and the layer between
 * calls.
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
import com.example.testandroid.androidapp.data.RadarMapData;
import com.example.testandroid.androidapp.data.SingleRadarImageInfo;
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

public class RadarOverlayController {
    /**
     * Shared instance; it keeps the Context from the first getInstance call, and later contexts
     * are ignored.
     */
    private static RadarOverlayController instance;
    private AMap map;
    private GroundOverlay groundOverlay;
    private RadarMapData radarMapData;
    private SeekBar seekBar; // 只负责显示，不控制
    private TextView timeText;
    private Context context;
    private SingleRadarImageInfo frameInfo;
    private String imageUrl;
    /**
     * True sends bitmaps to the AMap overlay and false sends them to the globe layer; it stays
     * false until init or setMode changes it.
     */
    private boolean isRemoteMode;    // 是否远程模式
    /**
     * MSG_NO_DATA covers both a missing frame list and a failed image download, so both show the
     * same toast.
     */
    private final int MSG_NO_DATA = 0;
    private final int MSG_DATA_READY = 1;
    private final int MSG_IMAGE_READY = 2;
    private GlobeView layerManager;
    private Bitmap currentBitmap = null;
    private SphereLayer imageLayer;



    private RadarOverlayController(Context context){
        super();
        this.context = context;
    }

    public static RadarOverlayController getInstance(Context context) {
        if (instance == null) {
            instance = new RadarOverlayController(context);
        }
        return instance;
    }

    /**
     * The mode is read when the bitmap arrives, not when it was requested, so a setMode call made
     * in between sends it to the new target.
     */
    private void applyBitmap(Bitmap bitmap) {
        if (isRemoteMode) {
            drawOverlay(bitmap);
        } else {
            updateLayer(bitmap);
        }
    }




    /**
     * Replaces the previous overlay instead of stacking a new one; the bounds come from frameInfo,
     * so frameInfo must still be the frame this bitmap belongs to.
     */
    private void drawOverlay(Bitmap bitmap) {
        // 移除旧的 overlay
        if (groundOverlay != null) {
            groundOverlay.remove();
            groundOverlay = null;
        }
        // 构造地理范围
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(new LatLng(frameInfo.slat, frameInfo.slng))
                .include(new LatLng(frameInfo.elat, frameInfo.elng))
                .build();

        // 添加新的 GroundOverlay
        groundOverlay = map.addGroundOverlay(new GroundOverlayOptions()
                .anchor(0.5f,0.5f)
                .transparency(0f)
                .image(BitmapDescriptorFactory.fromBitmap(bitmap))
                .positionFromBounds(bounds));
    }


 /**
  * Built with no Looper argument, so it runs on the thread that constructs the controller; all
  * view updates and the imageUrl check happen there.
  */
 private Handler handler = new Handler() {
     @Override
     public void handleMessage(Message msg) {
         super.handleMessage(msg);
         switch (msg.what) {
             case MSG_NO_DATA:
                 ToastUtils.showToast(context, "暂无雷达图信息");
                 break;
             case MSG_DATA_READY:
                 // 更新 SeekBar UI
                 seekBar.setMax(radarMapData.data.size() - 1);
                 seekBar.setProgress(radarMapData.data.size() - 1);
                 // 调用 showFrame 显示最新一帧
                 showFrame(seekBar.getProgress());

                 break;
             case MSG_IMAGE_READY:
                 Bitmap bitmap = (Bitmap) msg.obj;
                 // Drops an image whose request URL no longer equals imageUrl, meaning another
                 // frame was shown before it arrived; the callback has already cached it.
                 if (imageUrl.equals(msg.getData().getString("url"))) {
                     applyBitmap(bitmap);
                 }
                 break;

             default:
                 break;
         }
     }
 };

    private void requestInfo() {
        HttpClient.request("http://weather1.example/radarmap/info", new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                Message msg = Message.obtain();
                msg.what = MSG_NO_DATA;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String json) {
                // A response counts only if it parses and status_code is 0. Anything else, or a
                // transport failure, ends in the no-data toast. radarMapData is assigned before
                // the message is sent, so the handler reads the new list.
                RadarMapData data = ForecastParser.getInstance().parseRadarMapData(json);
                Message msg = Message.obtain();
                if (data != null && data.status_code == 0) {
                    radarMapData = data;
                    msg.what = MSG_DATA_READY;
                } else {
                    msg.what = MSG_NO_DATA;
                }
                handler.sendMessage(msg);
            }
        });
    }



    /**
     * The first call builds the layer with this frame's bounds and mesh and registers it. Later
     * calls only swap the bitmap and name, and keep the first frame's bounds.
     */
    private void updateLayer(Bitmap bitmap) {
        currentBitmap = bitmap;
        if (imageLayer == null) {
            imageLayer = new SphereLayer(layerManager, context.getResources());
            imageLayer.setBounds((float) frameInfo.slat, (float) frameInfo.elat,
                    (float) frameInfo.slng, (float) frameInfo.elng);
            imageLayer.setBitmap(currentBitmap);
            String url = "http://weather1.example" + frameInfo.url;
            // 设置到 Layer 中，名字就是这个 url
            imageLayer.setName(url);
            imageLayer.buildMesh();
            layerManager.addLayer(imageLayer);
        } else {
            String url = "http://weather1.example" + frameInfo.url;
            imageLayer.setName(url);
            imageLayer.setBitmap(bitmap);
        }
    }


    /**
     * On a cache hit the bitmap is applied at once on the calling thread. On a miss a download
     * starts and its result comes back through the handler. The same string is both the cache key
     * and the request URL, and the suffix in remote mode keeps the two modes' images under
     * separate keys.
     */
    private void loadImage() {
        imageUrl = "http://weather1.example" + frameInfo.url;
        if (isRemoteMode) imageUrl += ".mkt";
        Bitmap bitmap = ACache.get(context).getAsBitmap(imageUrl);
        if (bitmap == null) {
            // Fixes this call's URL, because imageUrl changes if another frame is shown before the
            // download ends.
            final String requestUrl = imageUrl;
            HttpClient.loadBitmap(requestUrl, new BitmapCallback() {
                @Override
                public void onFailure(Exception e) {
                    handler.sendEmptyMessage(MSG_NO_DATA);
                }

                @Override
                public void onSuccess(Bitmap bitmap) {
                    Message msg = Message.obtain();
                    // A null bitmap sends nothing, so the user gets neither an image nor a toast.
                    if (bitmap != null) {
                        msg.what = MSG_IMAGE_READY;
                        msg.obj = bitmap;
                        msg.getData().putString("url", requestUrl);
                        // 缓存一天（秒）
                        ACache.get(context).put(requestUrl, bitmap, 86400);
                        handler.sendMessage(msg);
                    }
                }
            });
        } else {
             applyBitmap(bitmap);
        }
    }

    /**
     * Returns null until the globe path has built the layer, and again after removeLayer.
     */
    public SphereLayer getLayer() {
        if (imageLayer != null) {
            return imageLayer;
        }
        return null;
    }


    /**
     * Only the upper bound is checked, so progress must not be negative. The label is set right
     * after loadImage starts and follows frameInfo even when the image arrives later.
     */
    public void showFrame(int progress) {
        if (radarMapData == null || radarMapData.data.size() - 1 < (progress)) return;
        frameInfo = radarMapData.data.get(progress);
        loadImage();
        // 格式化时间下标（frameInfo.date 是 "yyyyMMddHHmm"）
        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyyMMddHHmm");
        DateTime ftIndex = DateTime.parse(frameInfo.date, formatter);
        // For example, a date with hour 15 and minute 30 shows 15时30分.
        timeText.setText(ftIndex.toString("HH") + "时" + ftIndex.toString("mm") + "分");
    }

    /**
     * 模式切换：
     *  - 3D 模式：globeView 不为 null 时使用 globeView 图层
     */
    public void init(GlobeView globeView, SeekBar seekBar, TextView timeText) {
        // Only a non-null globeView sets the mode, and it sets it to false; otherwise the previous
        // mode stays. Each call sends a new info request and reloads the frame list.
        if (globeView != null) {
            this.layerManager = globeView;
            this.isRemoteMode = false;
        }
        this.seekBar = seekBar;
        this.timeText = timeText;
        requestInfo();
    }

    /**
     * Switches target and views only: nothing is redrawn or requested, and the existing layer or
     * overlay stays where it is.
     */
    public void setMode(boolean remoteMode, SeekBar seekBar, TextView timeText) {
        this.isRemoteMode = remoteMode;
        this.seekBar = seekBar;
        this.timeText = timeText;
    }

    /**
     * Clearing the field makes the next updateLayer build a new layer with the current frame's
     * bounds.
     */
    public void removeLayer(){
        if (imageLayer != null) {
            layerManager.removeLayer(imageLayer);
            imageLayer = null;
        }
    }

    /**
     * Updates only the time label, without loading an image or changing frameInfo, and uses the
     * same bounds rule as showFrame.
     */
    public void showFrameTime(int progress) {
        if (radarMapData == null || radarMapData.data.size() - 1 < (progress)) return;
        // 格式化时间下标（date 是 "yyyyMMddHHmm"）
        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyyMMddHHmm");
        DateTime ftIndex = DateTime.parse(radarMapData.data.get(progress).date, formatter);
        timeText.setText(ftIndex.toString("HH") + "时" + ftIndex.toString("mm") + "分");
    }


}
