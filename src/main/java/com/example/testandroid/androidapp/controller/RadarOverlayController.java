/*
 * Plays a time series of forecast image frames, one at a time, as a single ground overlay on an
 * AMap map. fetchRadarInfo downloads the frame list, and messageHandler stores it with its first
 * and last dates and tells the FrameListener. Callers then pick a frame with seekTo, stepForward
 * or stepBackward. Each of these loads the frame image from ACache or the network, and the handler
 * places it over the frame's bounds and writes the frame time into the title view. frameIndex and
 * currentFrame are shared by these methods and by hasPrevious and hasNext.
 */
package com.example.testandroid.androidapp.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.example.testandroid.androidapp.data.EventH8SignStatus;
import com.example.testandroid.androidapp.data.EventHttpErrorById;
import com.example.testandroid.androidapp.data.RadarMapData;
import com.example.testandroid.androidapp.data.SingleRadarImageInfo;
import com.example.testandroid.androidapp.network.BitmapCallback;
import com.example.testandroid.androidapp.network.ForecastParser;
import com.example.testandroid.androidapp.network.HttpClient;
import com.example.testandroid.androidapp.network.ResponseCallback;
import com.example.testandroid.androidapp.utils.TimeFormatUtils;
import com.example.testandroid.androidapp.utils.ToastUtils;

import java.util.List;

import org.afinal.simplecache.ACache;
import org.joda.time.DateTime;
import org.joda.time.Minutes;
import org.greenrobot.eventbus.EventBus;

public class RadarOverlayController {

    private AMap map = null;
    private Context context;


    /**
     * Stored by setSignStatus, which also broadcasts the value over EventBus.
     */
    private int signStatus = -1;
    private GroundOverlay overlay = null;
    private String emptyText = "";
    private String emptyLabel = "";
    private String emptyHint = "";
    private TextView titleView;
    private LinearLayout container;
    private int frameIntervalMinutes = 30;
    private String indicatorName;
    /**
     * The one overlay used for every frame; it is created for the first image and afterwards only
     * moved and given a new image.
     */
    private GroundOverlay radarOverlay;

    private boolean loading;
    /**
     * Frames in list order; seekTo's interval search expects their dates in ascending order.
     */
    private List<SingleRadarImageInfo> frames;
    FrameListener listener;
    private SingleRadarImageInfo currentFrame;
    /**
     * Dates of the first and last frame, set when the list arrives; seekTo returns at once while
     * either is null.
     */
    private String startTime;
    private String endTime;
    DateTime currentTime;

    /**
     * what 0 reports a failed or unparsable info request, 1 delivers the parsed frame list, and 3
     * delivers a frame bitmap.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 0: {
                    if (!loading) {
                        ToastUtils.showToast(context, "暂时没有" + indicatorName + "未来趋势数据");
                    }
                    if (titleView != null && indicatorName != null) {
                        titleView.setText("                             " + indicatorName);
                    }
                    EventBus.getDefault().post(new EventHttpErrorById(-1));
                }
                break;
                case 1://请求成功
                    RadarMapData data = (RadarMapData) message.obj;
                    frames = data.data;

                    if (frames != null && frames.size() > 0) {
                        startTime = frames.get(0).date;
                        endTime = frames.get(frames.size() - 1).date;
                    }
                    // The listener is told even when the list is empty; seekTo then finds no
                    // frames and returns.
                    if (listener != null) {
                        listener.onFramesReady(true);
                    }
                    break;
                case 3:
                    Bitmap bitmap = (Bitmap) message.obj;
                    // Bounds come from currentFrame at the moment the message is handled, and the
                    // image is dropped if release has already cleared the map.
                    if (map != null && currentFrame != null) {
                        LatLng southWest = new LatLng(currentFrame.slat, currentFrame.slng);
                        LatLng northEast = new LatLng(currentFrame.elat, currentFrame.elng);
                        LatLngBounds bounds = new LatLngBounds.Builder().include(northEast).include(southWest).build();
                        if (radarOverlay == null) {
                            GroundOverlayOptions options = new GroundOverlayOptions()
                                    .positionFromBounds(bounds)
                                    .image(BitmapDescriptorFactory.fromBitmap(bitmap));
                            if (map != null) {
                                radarOverlay = map.addGroundOverlay(options);
                            }
                        } else {
                            radarOverlay.setPositionFromBounds(bounds);
                            radarOverlay.setImage(BitmapDescriptorFactory.fromBitmap(bitmap));
                        }
                        if (titleView != null) {
                            String date = currentFrame.date;
                            // Dates are yyyyMMddHHmm strings, so characters 6-7 are the day, 8-9
                            // the hour and from 10 on the minutes.
                            titleView.setText(date.substring(6, 8) + "日" + date.substring(8, 10) + "时" + date.substring(10) + "分   " + indicatorName);
                        }
                    }
                    break;
            }
            return false;
        }
    });

    public RadarOverlayController(Context context, AMap map, LinearLayout infoWindowContainer) {
        this.context = context;
        this.map = map;

        this.container = infoWindowContainer;
        titleView = new TextView(this.context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.RIGHT);
        if (infoWindowContainer.getVisibility() == View.GONE) {
            infoWindowContainer.setVisibility(View.VISIBLE);
        }

        this.container.addView(titleView);

        indicatorName = "PM2.5";
    }

    /**
     * Looks the image up in ACache by its URL first; a miss downloads it and caches it for
     * 60*60*24 seconds, one day. Both paths hand the bitmap to messageHandler as what 3, and a
     * failed or null download shows nothing.
     */
    private void loadFrameImage(final String url) {
        Bitmap cacheBitmap = ACache.get(context).getAsBitmap(url);
        if (cacheBitmap != null) {
            Message message = Message.obtain();
            message.what = 3;
            message.obj = cacheBitmap;
            messageHandler.sendMessage(message);
        } else {
            HttpClient.loadBitmap(url, new BitmapCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (bitmap != null) {
                        ACache.get(context).put(url, bitmap, 60 * 60 * 24);
                        Message message = Message.obtain();
                        message.what = 3;
                        message.obj = bitmap;
                        messageHandler.sendMessage(message);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                }
            });
        }
    }

    /**
     * Removes both overlays, drops the map so later bitmaps are not drawn, detaches the title view
     * and hides the container once it has no children.
     */
    public void release() {

        if (overlay != null) {
            overlay.remove();
            overlay = null;
        }

        if (radarOverlay != null) {
            radarOverlay.remove();
            radarOverlay = null;
        }

        if (map != null) {
            map = null;
        }

        if (titleView != null && titleView.getParent() != null) {
            container.removeView(titleView);
        }

        if (container.getChildCount() == 0) {
            container.setVisibility(View.GONE);
        }
    }


    public void setSignStatus(int status) {
        signStatus = status;
        EventBus.getDefault().post(new EventH8SignStatus(status));
    }

    public void setListener(FrameListener listener) {
        this.listener = listener;
    }


    public void setTimeSource(DateTime mCurrentTime) {
        currentTime = mCurrentTime;
    }

    public interface FrameListener {
        void onFramesReady(boolean succeed);
    }


    /**
     * Steps to the previous frame while frameIndex stays at 0 or above, loads its image and moves
     * the seek bar.
     */
    public void stepBackward(DateTime mCurrentTime, SeekBar timeSeek) {
        frameIndex--;

        if (frameIndex >= 0) {
            if (mCurrentTime != null) {
                if (startTime.compareTo(mCurrentTime.toString("yyyyMMddHHmm")) < 0) {
                    return;
                }
            }
            currentFrame = frames.get(frameIndex);

            loadFrameImage("http://weather.example" + currentFrame.url + ".mkt.png");

            // Seek progress is the minutes between the times divided by 6; 60 minutes give progress 10.
            int b = Minutes.minutesBetween(mCurrentTime,
                    TimeFormatUtils.parseTime(currentFrame.date)).getMinutes() / 6;
            timeSeek.setProgress(b);
        }
    }

    /**
     * strict looks for an exact date match. Otherwise the date falls in [frame i, frame i+1).
     * inclusive repeats the interval search after a failed strict match. Dates at or past endTime
     * go to the last frame, and dates before startTime go to the first.
     */
    public void seekTo(DateTime mCurrentTime, boolean strict, boolean inclusive) {
        if (startTime == null || endTime == null) {
            return;
        }
        if (frames == null || frames.size() == 0) {
            return;
        }
        // Fixed-width yyyyMMddHHmm strings sort in time order, so compareTo stands in for a time
        // comparison. With frames stamped ...1200 and ...1230, a time stamped ...1215 falls
        // between them and selects the ...1200 frame.
        String date = mCurrentTime.toString("yyyyMMddHHmm");
        int size = frames.size();

        if (strict) {
            for (int i = 0; i < size; i++) {
                if (date.equals(frames.get(i).date)) {
                    currentFrame = frames.get(i);
                    frameIndex = i;
                    loadFrameImage("http://weather.example" + frames.get(i).url + ".mkt.png");
                    return;
                }
            }
        } else {
            //落在第i帧与第i+1帧之间，前包括后不包括。
            for (int i = 0; i < size - 1; i++) {
                if (date.compareTo(frames.get(i).date) >= 0 &&
                        date.compareTo(frames.get(i + 1).date) < 0) {
                    currentFrame = frames.get(i);
                    frameIndex = i;
                    loadFrameImage("http://weather.example" + frames.get(i).url + ".mkt.png");
                    return;
                }
            }
        }

        if (inclusive) {
            for (int i = 0; i < size - 1; i++) {
                if (date.compareTo(frames.get(i).date) >= 0 &&
                        date.compareTo(frames.get(i + 1).date) < 0) {
                    currentFrame = frames.get(i);
                    frameIndex = i;
                    loadFrameImage("http://weather.example" + frames.get(i).url + ".mkt.png");
                    return;
                }
            }
        }

        // Reached only when no search above matched. Times at or after the last frame take the
        // last one, times before the first take the first, and any other time leaves the current
        // frame unchanged.
        if (date.compareTo(endTime) >= 0) {
            currentFrame = frames.get(size - 1);
            frameIndex = size - 1;
            loadFrameImage("http://weather.example" + frames.get(size - 1).url + ".mkt.png");
        } else if (date.compareTo(startTime) < 0) {
            currentFrame = frames.get(0);
            frameIndex = 0;
            loadFrameImage("http://weather.example" + frames.get(0).url + ".mkt.png");
        }
    }

    /**
     * Requests the frame list and reports through messageHandler: what 1 with the parsed data, or
     * what 0 on failure or an unparsable reply.
     */
    public void fetchRadarInfo(boolean frameType) {
        HttpClient.request("http://weather.example/jppm2dot5fc/info", new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                Message message = Message.obtain();
                message.what = 0;
                messageHandler.sendMessage(message);
            }

            @Override
            public void onSuccess(String contentText) {
                RadarMapData data = ForecastParser.getInstance().parseRadarMapData(contentText);
                Message message = Message.obtain();
                if (data != null) {
                    message.obj = data;
                    message.what = 1;
                } else {
                    message.what = 0;
                }
                messageHandler.sendMessage(message);
            }
        });
    }

    /**
     * Index of currentFrame in frames. It is -1 until a frame is chosen, so once a non-empty list
     * exists hasNext is true and stepForward goes to frame 0.
     */
    int frameIndex = -1;

    public boolean hasPrevious() {
        return ((frames != null) && (frames.size() > 0) && frameIndex > 0);
    }

    public boolean hasNext() {

        return ((frames != null) && (frames.size() > 0) && (frameIndex < frames.size() - 1));
    }


    /**
     * Moves to the next frame while one remains, loads its image and sets the seek bar as
     * stepBackward does; a frame 90 minutes after mCurrentTime gives progress 15.
     */
    public void stepForward(DateTime mCurrentTime, SeekBar timeSeek) {
        frameIndex++;

        if (frameIndex <= frames.size() - 1) {
            currentFrame = frames.get(frameIndex);
            loadFrameImage("http://weather.example" + currentFrame.url + ".mkt.png");

            int b = Minutes.minutesBetween(mCurrentTime,
                    TimeFormatUtils.parseTime(currentFrame.date)).getMinutes() / 6;
            timeSeek.setProgress(b);
        }
    }
}
