/*
 * Shows weather imagery on an AMap map for several products: whole-area radar and cloud frames,
 * per-station radar frames, a map of radar station markers, and satellite imagery drawn either as
 * tiles or as single product maps, chosen by type and dataMode. Public calls such as refresh,
 * loadLatest, selectStation and selectMarker start HTTP requests or ACache lookups, and their
 * callbacks post Messages to one Handler. handleMessage switches on msg.what to store the parsed
 * data, move the shared frame index and draw bitmaps as ground overlays. seekTo, stepForward and
 * stepBackward then pick frames from in-memory bitmap maps keyed by frame date, and a TextView
 * label and FrameListener callbacks report progress.
 */
package com.example.testandroid.androidapp.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.data.EventH8SignStatus;
import com.example.testandroid.androidapp.data.EventHttpErrorById;
import com.example.testandroid.androidapp.data.H8ImageData;
import com.example.testandroid.androidapp.data.MutliRadarImageInfo;
import com.example.testandroid.androidapp.data.RadarDistributionData;
import com.example.testandroid.androidapp.data.RadarMapData;
import com.example.testandroid.androidapp.data.SingleRadarData;
import com.example.testandroid.androidapp.data.SingleRadarImageInfo;
import com.example.testandroid.androidapp.network.BitmapCallback;
import com.example.testandroid.androidapp.network.ForecastParser;
import com.example.testandroid.androidapp.network.HttpClient;
import com.example.testandroid.androidapp.network.JsonParser2;
import com.example.testandroid.androidapp.network.ResponseCallback;
import com.example.testandroid.androidapp.utils.ScreenUtils;
import com.example.testandroid.androidapp.utils.SpUtils;
import com.example.testandroid.androidapp.utils.TimeFormatUtils;
import com.example.testandroid.androidapp.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Minutes;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.greenrobot.eventbus.EventBus;
import org.afinal.simplecache.ACache;

/**
 * Each field matters only for some types: radarMapData for 11, 12 and dataMode 2 under 14;
 * stationData for 10; names, groupImages, positions, radii and stationImages for 13; himawariBeans
 * and the tile overlays for 14 with dataMode 1. setType must be called before refresh, because
 * resolveUrl and every branch below read type.
 */
public class ImageDrawer {
    /**
     * Screen x and y of anchorView, filled by setAnchorView; showPopup uses them to place the
     * satellite product popup just above the anchor.
     */
    int[] location = new int[2];
    private Context context;
    private AMap map;
    private RadarMapData radarMapData;
    private SingleRadarData stationData;

    private String productKey;
    private String apiUrl;
    private int frameCount;

    private int selectedIndex;
    private String markerSnippet;
    private Marker selectedMarker;
    private String currentUrl;

    private H8ImageData.DataBean himawariBean;
    private List<SingleRadarImageInfo> stationImages;
    private SingleRadarImageInfo selectedImage;

    private List<RadarDistributionData.DataBean> distributionBeans;
    private List<String> names;

    /**
     * In-memory frame bitmaps for radar, cloud, product-map and distribution-station frames. The
     * key is the frame's date string, not its URL, so the date given to the Message in 25 and 30
     * is also the lookup key. selectMarker empties it, and clearOverlays and destroy set it to
     * null; refresh creates it again.
     */
    Map<String, Bitmap> bitmapCache;

    private SingleRadarImageInfo currentImage;
    /**
     * Bitmaps for the type 13 station that is selected, keyed by frame date. loadStationImage
     * fills it, and case 13 compares its size with stationImages to detect that every frame has
     * arrived; selectStation clears it first so that count starts again for the new station.
     */
    Map<String, Bitmap> stationBitmaps;
    private View popView;
    private boolean enabled = true;
    /**
     * Markers made from distributionBeans, in the same order. Case 24 searches them by title, and
     * selectMarker only accepts a marker found in this list. clearOverlays removes them from the
     * map and sets the list to null.
     */
    List<Marker> markers;

    private PopupWindow popupWindow;
    private int grayColor;
    private int whiteColor;
    ImageView anchorView;

    /**
     * One ground overlay per satellite tile, at index row * col + column. drawHimawariTiles pads
     * the list with null so that case 102 can set() any index, and case 102 reuses an overlay when
     * one exists at that index.
     */
    private List<GroundOverlay> overlays;

    /**
     * Circle around the focused radar station. It is created once, and later stations only move
     * its center, so the radius of the first station drawn stays in place until clearOverlays
     * removes it.
     */
    Circle radiusCircle;

    /**
     * Satellite beans whose tile files have already been requested, keyed by date.
     * prefetchHimawariBean uses it so that each date is fetched only once.
     */
    private HashMap<String, H8ImageData.DataBean> beanByDate;
    private List<H8ImageData.DataBean> himawariBeans;

    /**
     * Parallel lists built by case 10, one entry per station with the same index in names,
     * groupImages, positions and radii. selectStation reads all of them by the index the user
     * picks.
     */
    private List<List<SingleRadarImageInfo>> groupImages;
    private List<String> positions;
    private List<Integer> radii;

    /**
     * Station or product name shown after the time in label. resolveUrl, itemClick, selectMarker
     * and case 24 change it, and appendRadarSuffix may add a suffix to it once.
     */
    String title = null;
    private FrameListener listener;

    /**
     * Playback cursor for the chained loads in cases 1, 3, 14 and 15. A value of -1 stops the
     * chain, because case 3 and case 15 return without loading a next frame when they see it.
     */
    private int frameIndex = -1;

    private String latitude;
    private String longitude;

    LinearLayout container;
    private FrameLayout frame;
    TextView label;

    /**
     * Product code set through setType. It stays -1 until then, and resolveUrl returns null for
     * -1.
     */
    private int type = -1;

    /**
     * Set by resolveUrl for type 13. It is true when a saved latitude and longitude exist, and
     * refresh then sends them to the nearest-station endpoint.
     */
    private boolean nearest = false;

    /**
     * These three tabs are bound only when refresh runs ButterKnife.bind for type 14, so they stay
     * null before that and selectTab would then fail.
     */
    @BindView(R.id.tv_clth)
    TextView tvClth;
    @BindView(R.id.tv_cltt)
    TextView tvCltt;
    @BindView(R.id.tv_cltype)
    TextView tvCltype;


    /**
     * The single ground overlay shared by radar, cloud, product-map and station frames.
     * showOverlay and showDistributionOverlay move it and swap its image instead of adding a new
     * overlay for each frame.
     */
    private GroundOverlay mapOverlay;
    /**
     * Direction flag set by seekTo, loadLatest, setBackward and seekHimawariFrame. It changes how
     * case 1 and case 3 chain loads, whether case 102 prefetches neighbouring beans, and whether
     * the seek methods fall back to the earlier bracketing frame.
     */
    private boolean backward;
    /**
     * A Handler built without a Looper uses the Looper of the thread that creates it. Every
     * network and cache callback posts here, so the map and view changes below run on that thread.
     * Cases 25 and 30 also drop results whose arg1 no longer matches index.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Failure path for the type 13 station-list requests from refresh. It shows a
                // toast for the current type, clears loading through the listener, puts only the
                // title back in the label and posts EventHttpErrorById with the type.
                case 0:
                    if (type == 11) {
                        ToastUtils.showToast(context, "暂无雷达图信息");
                        if (listener != null) {
                            listener.onLoadingChanged(false);
                        }
                    } else if (type == 12) {
                        ToastUtils.showToast(context, "暂无卫星云图信息");
                        if (listener != null) {
                            listener.onLoadingChanged(false);
                        }
                    } else if (type == 13) {
                        ToastUtils.showToast(context, "暂无单站雷达信息");
                        if (listener != null) {
                            listener.onLoadingChanged(false);
                        }
                    }

                    if (label != null && title != null) {
                        label.setText("                             " + title);
                    }

                    EventBus.getDefault().post(new EventHttpErrorById(type));
                    break;
                // Starts a playback pass over radarMapData. The backward branch moves frameIndex
                // forward one frame at a time through loadFrame. The other branch loads only the
                // newest frame.
                case 1:
                    if (radarMapData != null && radarMapData.data != null) {

                        frameCount = radarMapData.data.size();

                        if (backward) {
                            frameIndex++;

                            // Past the last frame the pass ends: the listener gets
                            // onLoadingChanged(true) and no further load is issued.
                            if (frameIndex >= frameCount) {
                                if (listener != null) {
                                    listener.onLoadingChanged(true);
                                }
                                return;
                            }

                            SingleRadarImageInfo imageInfo = radarMapData.data.get(frameIndex);
                            loadFrame(imageInfo.date, imageInfo.url);
                        } else {
                            // Setting frameIndex to -1 here makes case 3 stop after this single
                            // load.
                            frameIndex = -1;
                            loadFrame(radarMapData.data.get(frameCount - 1).date, radarMapData.data.get(frameCount - 1).url);
                        }

                    }
                    break;
                // Shows a bitmap carried in msg.obj on the shared overlay, through showOverlay.
                case 2:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    showOverlay(bitmap);
                    break;
                // Reached when loadFrame has put a bitmap for the date in msg.obj into
                // bitmapCache. In forward mode it reports the time range, sets index when the date
                // is the newest frame, and sends 4. In backward mode, once every frame is cached,
                // it hides the loading frame and reports onLoadingChanged(true) only once.
                case 3:
                    String date = (String) msg.obj;

                    if (backward == false) {
                        if (radarMapData != null && radarMapData.data != null
                                && radarMapData.data.size() > 0) {
                            if (listener != null) {
                                listener.onTimeRange(radarMapData.data.get(radarMapData.data.size() - 1).date,
                                        radarMapData.data.get(0).date);
                            }
                            int size = radarMapData.data.size();
                            SingleRadarImageInfo imageInfo = radarMapData.data.get(size - 1);
                            if (date.equals(imageInfo.date)) {
                                index = size - 1;
                            }
                        }

                        // Forward mode has nothing more to prefetch, so 4 sets loading false.
                        handler.sendEmptyMessage(4);
                    } else {
                        if (bitmapCache != null && bitmapCache.size() == radarMapData.data.size()) {
                            frame.setVisibility(View.GONE);
                            if (listener != null && finished == false) {
                                listener.onLoadingChanged(true);
                                finished = true;
                                return;
                            }
                        }
                    }

                    // When frameIndex is still a real position, this advances it and fetches the
                    // next frame, so loadFrame and case 3 call each other until the last index has
                    // been loaded.
                    if (frameIndex == -1) {
                        return;
                    } else {
                        frameIndex++;
                    }

                    if (frameIndex <= frameCount - 1) {
                        SingleRadarImageInfo imageInfo = radarMapData.data.get(frameIndex);
                        loadFrame(imageInfo.date, imageInfo.url);
                    }

                    break;
                // Reports onLoadingChanged(false). Case 3, case 13 and the 10-second delay set in
                // case 13 send it.
                case 4:
                    if (listener != null) {
                        listener.onLoadingChanged(false);
                    }
                    break;
                // Builds the per-station lists from the station-list response. An empty data list
                // leaves the previous names in place, so the listener may receive the old list or
                // null.
                case 10:
                    SingleRadarData data = (SingleRadarData) msg.obj;
                    List<MutliRadarImageInfo> infoList = data.data;
                    if (infoList.size() > 0) {
                        names = new ArrayList<>(infoList.size());
                        groupImages = new ArrayList<>(infoList.size());
                        positions = new ArrayList<>(infoList.size());
                        radii = new ArrayList<>(infoList.size());
                        for (MutliRadarImageInfo imageInfo : infoList) {
                            names.add(imageInfo.cname);
                            groupImages.add(imageInfo.imagesdata);
                            positions.add(imageInfo.latlng);
                            // -9999 marks a missing radius, and 460 is used instead. selectStation
                            // multiplies the value by 1000 before drawing the circle, so 460
                            // becomes 460000.
                            if (imageInfo.radius != -9999) {
                                radii.add(imageInfo.radius);
                            } else {
                                radii.add(460);
                            }
                        }
                    }

                    if (listener != null) {
                        listener.onNamesLoaded(names);
                    }
                    // Posts status code 13 after the names are delivered, the same number as the
                    // type that triggers this path.
                    EventBus.getDefault().post(new EventH8SignStatus(13));
                    break;
                // Reached when loadStationImage has stored a station bitmap. When it is the newest
                // frame (last in stationImages) it reports the time range and moves index there.
                // When stationBitmaps holds as many entries as stationImages, loading is reported
                // done.
                case 13:
                    String millis = (String) msg.obj;
                    int size = stationImages.size();
                    if (millis.equals(stationImages.get(size - 1).date)) {
                        if (listener != null) {
                            listener.onTimeRange(stationImages.get(size - 1).date, stationImages.get(0).date);
                        }
                        index = size - 1;
                    }

                    if (stationBitmaps != null && stationBitmaps.size() == stationImages.size()) {
                        if (listener != null) {
                            listener.onLoadingChanged(false);
                        }
                    }
                    // Sends 4 ten seconds later in any case, so loading is cleared even if some
                    // frames never arrive.
                    handler.sendEmptyMessageDelayed(4, 10 * 1000);
                    break;
                // Chains loadStationFrame over radarMapData by frameIndex. When it runs past the
                // end it repeats the last step call with the saved seekTime and seekBar.
                case 14:
                    if (radarMapData != null && radarMapData.data != null) {
                        frameIndex++;

                        if (frameIndex >= frameCount) {
                            if (listener != null) {
                                if (seeking) {
                                    stepBackward(seekTime, seekBar);
                                } else {
                                    stepForward(seekTime, seekBar);
                                }
                            }
                        } else {
                            SingleRadarImageInfo imageInfo = radarMapData.data.get(frameIndex);
                            loadStationFrame(imageInfo.date, imageInfo.url);
                        }
                    }
                    break;
                // Reply from loadStationFrame, and the station version of case 3. When every
                // radarMapData frame is in bitmapCache, it hides the loading frame once, then
                // repeats the last step; otherwise it advances frameIndex and loads the next
                // frame.
                case 15:
                    if (bitmapCache != null && bitmapCache.size() == radarMapData.data.size()) {
                        frame.setVisibility(View.GONE);
                        if (listener != null && finished == false) {
                            finished = true;
                            if (seeking) {
                                stepBackward(seekTime, seekBar);
                            } else {
                                stepForward(seekTime, seekBar);
                            }
                            return;
                        }
                    }

                    if (frameIndex == -1) {
                        return;
                    } else {
                        frameIndex++;
                    }

                    if (frameIndex <= frameCount - 1) {
                        SingleRadarImageInfo imageInfo = radarMapData.data.get(frameIndex);
                        loadStationFrame(imageInfo.date, imageInfo.url);
                    }
                    break;
                // Re-shows the frame for currentTime, so setCurrentTime must have been called
                // before 20 is sent.
                case 20:
                    seekRadarFrame();
                    break;
                // Reached after a radarMapData response has been parsed and stored. It first posts
                // a status event: each of the three product keys maps to its own code, and types
                // 11 and 12 post their own type number.
                case 21:

                    if (productKey != null) {
                        if ("clth".equals(productKey)) {
                            EventBus.getDefault().post(new EventH8SignStatus(0));
                        } else if ("cltt".equals(productKey)) {
                            EventBus.getDefault().post(new EventH8SignStatus(99));
                        } else if ("cltype".equals(productKey)) {
                            EventBus.getDefault().post(new EventH8SignStatus(1));
                        }
                    } else if (type == 11 || type == 12) {
                        EventBus.getDefault().post(new EventH8SignStatus(type));
                    }

                    if (radarMapData != null && radarMapData.data != null) {
                        List<SingleRadarImageInfo> list = radarMapData.data;
                        if (radarMapData.data.size() == 0) {
                            return;
                        }

                        // Shows the newest frame first, at index frameCount - 1, and then warms
                        // the two oldest. Only the newest load can be displayed by case 25,
                        // because index equals frameCount - 1. With 10 frames, index is 9 and
                        // frames 9, 0 and 1 are requested.
                        frameCount = radarMapData.data.size();
                        index = frameCount - 1;
                        preloadFrame(index);
                        preloadFrame(0);
                        preloadFrame(1);

                        if (listener != null) {
                            listener.onTimeRange(list.get(frameCount - 1).date, list.get(0).date);
                        }
                    }
                    break;
                // Parsing failed or returned nothing. It shows a toast naming the title and hides
                // the loading frame if it is visible.
                case 22:
                    ToastUtils.showToast(context, "暂无" + title + "信息");
                    if (frame.getVisibility() == View.VISIBLE) {
                        frame.setVisibility(View.GONE);
                    }
                    break;
                // Distribution response parsed. It stores the beans, places their markers (which
                // also starts the nearest-station request) and posts status 10.
                case 23:
                    RadarDistributionData distributionData = (RadarDistributionData) msg.obj;
                    distributionBeans = distributionData.data;
                    addDistributionMarkers();

                    EventBus.getDefault().post(new EventH8SignStatus(10));
                    break;
                // Station frame list for type 10, from fetchNearestStation or selectMarker. It
                // loads frames frameCount - 1, 0 and 1 through loadStationFrameAt, reports the
                // time range, then centers the camera on the station and draws or moves the radius
                // circle.
                case 24:
                    stationData = (SingleRadarData) msg.obj;

                    if (stationData != null && stationData.data != null
                            && stationData.data.size() != 0 && stationData.data.get(0) != null
                            && stationData.data.get(0).imagesdata != null) {
                        List<SingleRadarImageInfo> stationImage = stationData.data.get(0).imagesdata;
                        frameCount = stationImage.size();
                        index = frameCount - 1;
                        loadStationFrameAt(index);
                        loadStationFrameAt(0);
                        loadStationFrameAt(1);

                        if (listener != null) {
                            listener.onTimeRange(stationImage.get(frameCount - 1).date, stationImage.get(0).date);
                        }

                        // With no marker tapped, the station is found by matching a marker title
                        // against the response's cname. This search only runs when a location has
                        // been saved, and it stops at the first match.
                        if (selectedMarker == null) {
                            title = stationData.data.get(0).cname;

                            int radius = stationData.data.get(0).radius;

                            // The radius is multiplied by 1000 before it goes to CircleOptions;
                            // 230 becomes 230000.
                            radius *= 1000;

                            if (!TextUtils.isEmpty(latitude)
                                    && !TextUtils.isEmpty(longitude) && markers != null) {
                                for (Marker marker : markers) {
                                    String curTitle = marker.getTitle();
                                    if (curTitle != null) {
                                        if (curTitle.equals(title)) {
                                            if (map != null) {
                                                // Moves to the station at zoom 6.4 with no tilt or
                                                // bearing, animated over 1000 ms with no callback.
                                                map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(marker.getPosition(), 6.4F, 0.0F, 0.0F)), 1000L, null);

                                                if (radiusCircle == null) {
                                                    CircleOptions options = new CircleOptions().center(marker.getPosition()).radius(radius)
                                                            .strokeColor(Color.CYAN).strokeWidth(4);
                                                    radiusCircle = map.addCircle(options);
                                                } else {
                                                    radiusCircle.setCenter(marker.getPosition());
                                                }
                                            }

                                            break;
                                        }
                                    }
                                }
                            }
                        } else {
                            int radius = stationData.data.get(0).radius;

                            radius *= 1000;
                            if (map != null) {
                                map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(selectedMarker.getPosition(), 6.4F, 0.0F, 0.0F)), 1000L, null);

                                if (radiusCircle == null) {
                                    CircleOptions options = new CircleOptions().center(selectedMarker.getPosition()).radius(radius)
                                            .strokeColor(Color.CYAN).strokeWidth(4);
                                    radiusCircle = map.addCircle(options);
                                } else {
                                    radiusCircle.setCenter(selectedMarker.getPosition());
                                }
                            }
                        }
                    }
                    break;
                // Displays a radarMapData frame loaded by preloadFrame, seekFrame or a step.
                // msg.obj is the frame date, used as the bitmapCache key, and arg1 is the
                // requested index. A reply whose index is no longer current is dropped here, but
                // its bitmap stays cached.
                case 25:
                    String url = (String) msg.obj;
                    int theIndex = msg.arg1;
                    if (index != theIndex) {
                        return;
                    }
                    currentImage = radarMapData.data.get(index);

                    if (bitmapCache != null && bitmapCache.size() > 0) {

                        Bitmap cacheBitmap = bitmapCache.get(url);
                        if (cacheBitmap != null) {
                            // When the newest frame is shown, 26 hides the loading frame.
                            if (index == frameCount - 1) {
                                handler.sendEmptyMessage(26);
                            }

                            showDistributionOverlay(cacheBitmap);

                            if (label != null) {
                                if (url != null && url.length() > 10) {
                                    if (type != 11 && type != 12 && type != 14) {
                                        appendRadarSuffix();
                                    }
                                    // The date is yyyyMMddHHmm, so characters 6-7 give the day,
                                    // 8-9 the hour and 10 onward the minute. These go in front of
                                    // the title with the day, hour and minute unit characters.
                                    label.setText(url.substring(6, 8) + "日"
                                            + url.substring(8, 10) + "时" + url.substring(10) + "分"
                                            + "   " + title);
                                }
                            }
                        }
                    }
                    break;
                // Hides the loading frame. It is sent directly and also delayed by 4 seconds from
                // refresh, itemClick and selectMarker, as a timeout.
                case 26:
                    if (frame.getVisibility() == View.VISIBLE) {
                        frame.setVisibility(View.GONE);
                    }
                    break;
                // Same as case 25, but for the type 10 station frames under
                // stationData.data.get(0).imagesdata.
                case 30:
                    String datetime = (String) msg.obj;
                    int includeIndex = msg.arg1;
                    if (index != includeIndex) {
                        return;
                    }

                    currentImage = stationData.data.get(0).imagesdata.get(includeIndex);

                    if (bitmapCache != null && bitmapCache.size() > 0) {
                        Bitmap cacheBitmap2 = bitmapCache.get(datetime);
                        if (cacheBitmap2 != null) {
                            if (index == frameCount - 1) {
                                handler.sendEmptyMessage(26);
                            }

                            showDistributionOverlay(cacheBitmap2);

                            if (label != null) {
                                if (datetime != null && datetime.length() > 10) {
                                    if (type != 11 && type != 12 && type != 14) {
                                        appendRadarSuffix();
                                    }
                                    label.setText(datetime.substring(6, 8) + "日"
                                            + datetime.substring(8, 10) + "时" + datetime.substring(10) + "分"
                                            + "   " + title);
                                }
                            }
                        }
                    }
                    break;
                // Request failure or empty result for radar, cloud, distribution or product data.
                // It shows a toast naming the title and posts EventHttpErrorById with the current
                // type.
                case 100:
                    ToastUtils.showToast(context, "暂无" + title + "信息");
                    EventBus.getDefault().post(new EventHttpErrorById(type));
                    break;
                // Tiled satellite list parsed (dataMode 1). It sets index to the newest bean,
                // reports the time range, draws that bean's tiles, records it in beanByDate and
                // prefetches the tiles of beans 0 and 1.
                case 101:
                    H8ImageData data1 = (H8ImageData) msg.obj;
                    himawariBeans = data1.data;
                    index = himawariBeans.size() - 1;

                    beanByDate = new HashMap<>(himawariBeans.size());

                    himawariBean = data1.data.get(himawariBeans.size() - 1);

                    String latest = himawariBeans.get(himawariBeans.size() - 1).date;
                    String earlier = himawariBeans.get(0).date;
                    if (listener != null) {
                        listener.onTimeRange(latest, earlier);
                    }

                    drawHimawariTiles(himawariBean);
                    beanByDate.put(himawariBean.date, himawariBean);

                    prefetchHimawariBean(0);
                    prefetchHimawariBean(1);

                    break;
                // Places one satellite tile. arg1 is the row, arg2 the column, and obj the bitmap,
                // which may be the blank placeholder.
                case 102:
                    int row = msg.arg1;
                    int col = msg.arg2;

                    Bitmap tileBitmap = (Bitmap) msg.obj;

                    if (himawariBean != null) {
                        // Tiles are counted from the north edge. With slat 0, elat 60 and 3 rows,
                        // diffLat is 20, so row 0 spans 40 to 60 and row 2 spans 0 to 20. Columns
                        // grow east from slng in the same way.
                        double diffLat = (himawariBean.elat - himawariBean.slat) / himawariBean.row;
                        double diffLng = (himawariBean.elng - himawariBean.slng) / himawariBean.col;

                        double southLat = himawariBean.elat - diffLat * (row + 1);
                        double westLng = himawariBean.slng + diffLng * col;

                        double northLat = himawariBean.elat - diffLat * row;
                        double eastLng = himawariBean.slng + diffLng * (col + 1);

                        LatLng southWest = new LatLng(southLat, westLng);
                        LatLng northEast = new LatLng(northLat, eastLng);

                        LatLngBounds bounds = new LatLngBounds.Builder().include(northEast).include(southWest).build();

                        if (map != null && tileBitmap != null) {
                            // The same flattened index as drawHimawariTiles and dataBean.files.
                            // With 4 columns, row 1 column 2 becomes 6.
                            int index = row * himawariBean.col + col;
                            if (overlays != null) {
                                if (overlays.get(index) != null) {
                                    GroundOverlay overlay = overlays.get(index);
                                    overlay.setPositionFromBounds(bounds);
                                    overlay.setImage(BitmapDescriptorFactory.fromBitmap(tileBitmap));
                                } else {
                                    GroundOverlayOptions options = new GroundOverlayOptions()
                                            .positionFromBounds(bounds)
                                            .image(BitmapDescriptorFactory.fromBitmap(tileBitmap));
                                    GroundOverlay groundOverlay = map.addGroundOverlay(options);
                                    overlays.set(index, groundOverlay);
                                }

                            }
                        }

                        // In backward mode each placed tile also prefetches the beans on either
                        // side of index.
                        if (backward) {
                            prefetchAdjacentBeans();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set when the complete set of frames has been cached, so that cases 3 and 15 act on it only
     * once.
     */
    private boolean finished = false;
    /**
     * Current frame position in whichever list the type uses. The handler, the seek methods, the
     * step methods, hasPrevious and hasNext all share it.
     */
    int index = -1;
    /**
     * Decides whether cases 14 and 15 call stepBackward or stepForward when they finish. Both step
     * methods store true here.
     */
    private boolean seeking = true;
    /**
     * The arguments of the last step call, kept so that cases 14 and 15 can repeat that call.
     */
    private DateTime seekTime = null;
    private SeekBar seekBar = null;
    /**
     * Target time for case 20, set by setCurrentTime and seekTo.
     */
    DateTime currentTime;

    /**
     * Builds the white, right-aligned time label and adds it to container, making container
     * visible first if it was gone. destroy removes the label again and hides container when it
     * has no children left.
     */
    public ImageDrawer(Context context, AMap map, LinearLayout container, FrameLayout frame) {
        this.context = context;
        this.map = map;
        this.container = container;
        this.frame = frame;
        label = new TextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.RIGHT);

        if (container.getVisibility() == View.GONE) {
            container.setVisibility(View.VISIBLE);
        }
        this.container.addView(label);

        bitmapCache = new HashMap<>();
        stationBitmaps = new HashMap<>();
    }

    /**
     * Fits the bitmap to a lat/lng box and draws it on mapOverlay. The box comes from currentImage
     * for types 11, 12 and 14, and from selectedImage for type 13. For any other type it stays at
     * 0,0 to 0,0.
     */
    private void showOverlay(Bitmap bitmap) {
        LatLngBounds bounds = null;
        double minLat = 0.0;
        double minLng = 0.0;
        double maxLat = 0.0;
        double maxLng = 0.0;

        if (type == 11 || type == 12 || type == 14) {
            minLat = currentImage.slat;
            minLng = currentImage.slng;

            maxLat = currentImage.elat;
            maxLng = currentImage.elng;
        } else if (type == 13) {
            minLat = selectedImage.slat;
            minLng = selectedImage.slng;

            maxLat = selectedImage.elat;
            maxLng = selectedImage.elng;
        }

        bounds = new LatLngBounds.Builder().include(new LatLng(minLat, minLng)).include(new LatLng(maxLat, maxLng)).build();

        if (map != null) {
            if (mapOverlay != null) {
                mapOverlay.setPositionFromBounds(bounds);
                mapOverlay.setImage(BitmapDescriptorFactory.fromBitmap(bitmap));
            } else {
                GroundOverlayOptions options = new GroundOverlayOptions()
                        .anchor(0.5f, 0.5f).transparency(0.0f)
                        .image(BitmapDescriptorFactory.fromBitmap(bitmap))
                        .zIndex(0f)
                        .positionFromBounds(bounds);
                mapOverlay = map.addGroundOverlay(options);
            }
        }
    }

    /**
     * Resets all three tabs to the normal colors, then swaps the colors on the chosen one. A null
     * view leaves every tab unchanged.
     */
    private void highlightTab(TextView textView) {
        if (textView != null) {
            resetTabColors();
            textView.setBackgroundColor(whiteColor);
            textView.setTextColor(grayColor);
        }
    }

    private void setTabColors(TextView textView, int bgColor, int textColor) {
        if (textView != null) {
            textView.setBackgroundColor(bgColor);
            textView.setTextColor(textColor);
        }
    }

    /**
     * Requests every tile of one satellite bean and updates the label from the bean's date. The
     * tiles are placed later by case 102, as each bitmap arrives.
     */
    private void drawHimawariTiles(H8ImageData.DataBean dataBean) {
        int size = dataBean.col * dataBean.row;
        if (bitmaps != null) {
            bitmaps.clear();
        }
        // Pads overlays with null up to row * col entries so that case 102 can call set at any
        // tile index. The list only grows, so a bean with fewer tiles keeps the extra slots.
        if (overlays == null) {
            overlays = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                overlays.add(i, null);
            }
        } else {
            int overlaySize = overlays.size();
            if (overlaySize < size) {
                for (int i = overlaySize; i < size; i++) {
                    overlays.add(i, null);
                }
            }
        }

        for (int i = 0; i < dataBean.row; i++) {
            for (int j = 0; j < dataBean.col; j++) {
                Map<Integer, String> files = dataBean.files;
                int index = i * dataBean.col + j;
                // files is keyed by the flattened tile index. An index missing from it gets a
                // blank placeholder bitmap posted right away, so the overlay kept for that slot is
                // overwritten rather than left showing an earlier bean.
                if (files.containsKey(index)) {
                    String imageFile = files.get(index);
                    if (imageFile != null) {
                        String url = "http://maps.example" + dataBean.url + imageFile;
                        loadTileAt(i, j, url);
                    }
                } else {
                    Message msg = Message.obtain();
                    msg.arg1 = i;
                    msg.arg2 = j;

                    Bitmap blank = BitmapFactory.decodeResource(context.getResources(), R.drawable.blank);
                    msg.obj = blank;
                    msg.what = 102;
                    handler.sendMessage(msg);
                }
            }
        }

        // formatter is only created in refresh for type 14, so this parse needs refresh to have
        // run first.
        DateTime forecastTime = DateTime.parse(dataBean.date, formatter);
        if (label != null && title != null) {
            if (type != 11 && type != 12 && type != 14) {
                appendRadarSuffix();
            }
            label.setText(forecastTime.toString("dd") + "日"
                    + forecastTime.toString("HH") + "时" + forecastTime.toString("mm") + "分"
                    + " " + title);
        }
    }

    /**
     * Stores a satellite tile in ACache ahead of time without drawing it. On a cache hit it posts
     * what 103, which the handler's default branch ignores.
     */
    private void loadTile(final String url) {
        Bitmap cacheBitmap = ACache.get(context).getAsBitmap(url);

        if (cacheBitmap == null) {
            HttpClient.loadBitmap(url, new BitmapCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (bitmap != null) {
                        ACache.get(context).put(url, bitmap);
                    }
                }

                @Override
                public void onFailure(Exception e) {

                }
            });
        } else {
            Message msg = Message.obtain();
            msg.obj = url;
            msg.what = 103;
            handler.sendMessage(msg);
        }
    }

    /**
     * Loads one radar frame for playback. It checks ACache by the full URL, downloads on a miss
     * and keeps the result for 10800 seconds (three hours), stores it in bitmapCache under the
     * date, and posts 3 either way so case 3 can chain. A failed download posts nothing, so the
     * chain stops there.
     */
    private void loadFrame(final String date, String snippet) {
        final String url = "http://maps.example" + snippet + ".mkt";

        Bitmap cacheBitmap = ACache.get(context).getAsBitmap(url);
        if (cacheBitmap == null) {
            HttpClient.loadBitmap(url, new BitmapCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (bitmap != null) {
                        if (bitmapCache != null) {
                            bitmapCache.put(date, bitmap);
                        }

                        ACache.get(context).put(url, bitmap, 10800);

                        Message msg = Message.obtain();
                        msg.obj = date;
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void onFailure(Exception e) {

                }
            });
        } else {
            if (bitmapCache != null) {
                bitmapCache.put(date, cacheBitmap);
            }

            Message msg = Message.obtain();
            msg.obj = date;
            msg.what = 3;
            handler.sendMessage(msg);
        }
    }

    /**
     * Same box fitting and overlay reuse as showOverlay, except that type 10 also takes its box
     * from currentImage. Cases 25 and 30 draw through this method.
     */
    private void showDistributionOverlay(Bitmap bitmap) {
        LatLngBounds bounds = null;
        double minLat = 0.0;
        double minLng = 0.0;
        double maxLat = 0.0;
        double maxLng = 0.0;

        if (type == 11 || type == 12 || type == 14 || type == 10) {
            minLat = currentImage.slat;
            minLng = currentImage.slng;

            maxLat = currentImage.elat;
            maxLng = currentImage.elng;
        } else if (type == 13) {
            minLat = selectedImage.slat;
            minLng = selectedImage.slng;

            maxLat = selectedImage.elat;
            maxLng = selectedImage.elng;
        }

        bounds = new LatLngBounds.Builder().include(new LatLng(minLat, minLng)).include(new LatLng(maxLat, maxLng)).build();

        if (map != null) {
            if (mapOverlay != null) {
                mapOverlay.setPositionFromBounds(bounds);
                mapOverlay.setImage(BitmapDescriptorFactory.fromBitmap(bitmap));
            } else {
                GroundOverlayOptions options = new GroundOverlayOptions()
                        .anchor(0.5f, 0.5f).transparency(0.0f)
                        .image(BitmapDescriptorFactory.fromBitmap(bitmap))
                        .zIndex(0f)
                        .positionFromBounds(bounds);
                mapOverlay = map.addGroundOverlay(options);
            }

        }
    }

    /**
     * Enables all three tabs and disables the chosen one, so the product already showing cannot be
     * picked again.
     */
    private void selectTab(TextView textView) {
        tvCltype.setEnabled(true);
        tvCltt.setEnabled(true);
        tvClth.setEnabled(true);
        textView.setEnabled(false);
    }

    /**
     * Counterpart of loadFrame for cases 14 and 15. It has the same caching and keying and posts
     * 15 instead of 3.
     */
    private void loadStationFrame(final String date, String snippet) {
        final String url = "http://maps.example" + snippet + ".mkt";

        Bitmap cacheBitmap = ACache.get(context).getAsBitmap(url);
        if (cacheBitmap == null) {
            HttpClient.loadBitmap(url, new BitmapCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (bitmap != null) {

                        if (bitmapCache != null) {
                            bitmapCache.put(date, bitmap);
                        }

                        ACache.get(context).put(url, bitmap, 10800);

                        Message msg = Message.obtain();
                        msg.obj = date;
                        msg.what = 15;
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void onFailure(Exception e) {

                }
            });
        } else {
            if (bitmapCache != null) {
                bitmapCache.put(date, cacheBitmap);
            }

            Message msg = Message.obtain();
            msg.obj = date;
            msg.what = 15;
            handler.sendMessage(msg);
        }
    }

    /**
     * Seeks the type 10 station frames to the frame nearest time. A cached frame is shown through
     * case 30 and a missing one is loaded first, then the next two frames are prefetched.
     */
    private void seekStationFrame(DateTime time, boolean backward) {
        if (stationData == null || stationData.data == null || stationData.data.get(0) == null) {
            return;
        }

        if (stationData.data.get(0).imagesdata.size() == 0) {
            return;
        }

        // The time becomes a number such as yyyyMMddHHmm, and the distance is the plain numeric
        // difference. So ...1230 to ...1224 is 6, but ...1230 to ...1154 is 76, not 36. The start
        // value 9999 means only frames within that numeric distance can match; otherwise index
        // stays -1 and nothing changes. On a tie the earlier position wins.
        long datetime = Long.parseLong(time.toString("yyyyMMddHHmm"));

        List<SingleRadarImageInfo> list = stationData.data.get(0).imagesdata;
        long minTime = 9999L;
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            SingleRadarImageInfo imageInfo = list.get(i);
            String theTime = imageInfo.date;

            long theTimeStamp = Long.parseLong(theTime);

            long abs = Math.abs(datetime - theTimeStamp);

            if (abs < minTime) {
                minTime = abs;
                index = i;
            }
        }

        if (index != -1) {
            this.index = index;

            String url = stationData.data.get(0).imagesdata.get(index).date;

            Bitmap anyBitmap = bitmapCache.get(url);
            if (anyBitmap != null) {
                Message msg = Message.obtain();
                msg.obj = url;
                msg.arg1 = index;
                msg.what = 30;
                handler.sendMessage(msg);
            } else {
                loadStationFrameAt(index);
            }

            // Prefetching never displays anything, so only the bitmap for the chosen index gets a
            // 30 reply.
            prefetchStationFrame(index + 1);
            prefetchStationFrame(index + 2);
        }
    }

    /**
     * Loads one radarMapData frame and posts 25 with its date and index, from cache or network.
     * Indexes outside the list are ignored. When dataMode is 2 the URL gets the .mkt.png ending,
     * otherwise .mkt.
     */
    private void preloadFrame(int index) {
        if (radarMapData == null || radarMapData.data == null || radarMapData.data.size() <= 0) {
            return;
        }

        if (index >= radarMapData.data.size() || index < 0) {
            return;
        }

        SingleRadarImageInfo imageInfo = radarMapData.data.get(index);
        String dir = imageInfo.url;
        final String date = imageInfo.date;
        String url = null;

        if (dataMode == 2) {
            url = "http://maps.example" + imageInfo.url + ".mkt.png";
        } else {
            url = "http://maps.example" + imageInfo.url + ".mkt";
        }

        Bitmap anyBitmap = ACache.get(context).getAsBitmap(url);

        if (anyBitmap == null) {
            final String finalUrl = url;
            final int theIndex = index;
            HttpClient.loadBitmap(url, new BitmapCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (bitmap != null) {
                        if (bitmapCache != null) {
                            bitmapCache.put(date, bitmap);
                        }

                        ACache.get(context).put(finalUrl, bitmap, 10800);

                        Message msg = Message.obtain();
                        msg.obj = date;
                        msg.arg1 = theIndex;
                        msg.what = 25;
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // On failure 26 hides the loading frame, so a frame that fails to download
                    // does not leave the loading view up.
                    handler.sendEmptyMessage(26);
                }
            });
        } else {
            if (bitmapCache != null) {
                bitmapCache.put(date, anyBitmap);
            }

            Message msg = Message.obtain();
            msg.obj = date;
            msg.arg1 = index;
            msg.what = 25;
            handler.sendMessage(msg);
        }
    }

    /**
     * Loads one type 13 station frame into stationBitmaps and posts 13. The URL is the snippet
     * with no extension added, and the result is kept in ACache for 10800 seconds.
     */
    private void loadStationImage(String date, String snippet) {
        final String url = "http://maps.example" + snippet;
        final String theDate = date;

        Bitmap cacheBitmap = ACache.get(context).getAsBitmap(url);
        if (cacheBitmap == null) {
            HttpClient.loadBitmap(url, new BitmapCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (bitmap != null) {
                        if (stationBitmaps != null) {
                            stationBitmaps.put(theDate, bitmap);
                        }

                        ACache.get(context).put(url, bitmap, 10800);

                        Message msg = Message.obtain();
                        msg.obj = theDate;
                        msg.what = 13;
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void onFailure(Exception e) {

                }
            });
        } else {
            if (stationBitmaps != null) {
                stationBitmaps.put(theDate, cacheBitmap);
            }

            Message msg = Message.obtain();
            msg.obj = date;
            msg.what = 13;
            handler.sendMessage(msg);
        }
    }

    /**
     * Seeks radarMapData to the nearest frame using the same numeric distance as seekStationFrame.
     * It posts 25 for a cached frame or calls preloadFrame for a missing one, then prefetches
     * index + 1 and index + 2.
     */
    private void seekFrame(DateTime time, boolean backward) {
        if (radarMapData == null || radarMapData.data == null) {
            return;
        }

        if (radarMapData.data.size() == 0) {
            return;
        }

        long datetime = Long.parseLong(time.toString("yyyyMMddHHmm"));

        List<SingleRadarImageInfo> list = radarMapData.data;
        long minTime = 9999L;
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            SingleRadarImageInfo imageInfo = list.get(i);
            String theTime = imageInfo.date;

            long theTimeStamp = Long.parseLong(theTime);

            long abs = Math.abs(datetime - theTimeStamp);

            if (abs < minTime) {
                minTime = abs;
                index = i;
            }
        }

        if (index != -1) {
            this.index = index;

            String url = radarMapData.data.get(index).date;

            Bitmap anyBitmap = bitmapCache.get(url);
            if (anyBitmap != null) {
                Message msg = Message.obtain();
                msg.obj = url;
                msg.arg1 = index;
                msg.what = 25;
                handler.sendMessage(msg);
            } else {
                preloadFrame(index);
            }

            prefetchFrame(index + 1);
            prefetchFrame(index + 2);
        }
    }

    /**
     * Like preloadFrame but sends no message, so the frame goes into bitmapCache and ACache
     * without being shown.
     */
    private void prefetchFrame(int index) {
        if (radarMapData == null || radarMapData.data == null || radarMapData.data.size() <= 0) {
            return;
        }

        if (index >= radarMapData.data.size() || index < 0) {
            return;
        }

        SingleRadarImageInfo imageInfo = radarMapData.data.get(index);
        String dir = imageInfo.url;
        final String date = imageInfo.date;
        String url = null;

        if (dataMode == 2) {
            url = "http://maps.example" + imageInfo.url + ".mkt.png";
        } else {
            url = "http://maps.example" + imageInfo.url + ".mkt";
        }

        Bitmap anyBitmap = ACache.get(context).getAsBitmap(url);

        if (anyBitmap == null) {
            final String finalUrl = url;
            HttpClient.loadBitmap(url, new BitmapCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (bitmap != null) {
                        if (bitmapCache != null) {
                            bitmapCache.put(date, bitmap);
                        }

                        ACache.get(context).put(finalUrl, bitmap, 10800);
                    }
                }

                @Override
                public void onFailure(Exception e) {

                }
            });
        } else {
            if (bitmapCache != null) {
                bitmapCache.put(date, anyBitmap);
            }
        }
    }

    /**
     * Fetches the product list for one channel. With dataMode 2 the parsed RadarMapData is stored
     * and 21 or 22 is sent. With dataMode 1 the bean list is parsed and 101 or 100 is sent. Any
     * other dataMode sends msg with its default what of 0.
     */
    private void fetchRadarMap(final String cacheKey, final String channel) {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("channel", channel);

        HttpClient.requestWithParams(apiUrl, requestParams,
                new ResponseCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        handler.sendEmptyMessage(100);
                    }

                    @Override
                    public void onSuccess(String content) {
                        Message msg = Message.obtain();

                        if (dataMode == 2) {
                            RadarMapData radarMapData = ForecastParser.getInstance().parseRadarMapData(content);

                            Message innerMsg = Message.obtain();
                            if (radarMapData != null) {
                                ImageDrawer.this.radarMapData = radarMapData;
                                innerMsg.what = 21;
                            } else {
                                innerMsg.what = 22;
                            }
                            handler.sendMessage(innerMsg);
                        } else if (dataMode == 1) {
                            H8ImageData data = JsonParser2.parseH8ImageData(content);

                            if (data == null) {
                                msg.what = 100;
                            } else {
                                msg.what = 101;
                                // The raw JSON is kept in ACache for 3600 seconds under cacheKey,
                                // which loadLatest reads first. This happens only in the dataMode
                                // 1 branch.
                                ACache.get(context).put(cacheKey, content, 3600);

                                msg.obj = data;
                            }
                        }

                        // dataMode 2 has already sent innerMsg, so msg is skipped to avoid sending
                        // a second message.
                        if (dataMode != 2) {
                            handler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * Nearest-bean seek for tiled satellite data, with the same numeric distance and 9999 limit as
     * seekFrame. It draws every tile of the matching bean right away.
     */
    private void seekHimawariFrame(DateTime time, boolean backward) {
        if (himawariBeans == null || himawariBeans.size() == 0) {
            return;
        }

        this.backward = backward;

        long datetime = Long.parseLong(time.toString("yyyyMMddHHmm"));

        List<H8ImageData.DataBean> list = himawariBeans;
        long minTime = 9999L;
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            H8ImageData.DataBean dataBean = list.get(i);
            String theTime = dataBean.date;

            long theTimeStamp = Long.parseLong(theTime);

            long abs = Math.abs(datetime - theTimeStamp);

            if (abs < minTime) {
                minTime = abs;
                index = i;
            }
        }

        if (index != -1) {
            this.index = index;

            drawHimawariTiles(himawariBeans.get(index));
        }
    }

    /**
     * Chooses the stationImages frame for time by comparing yyyyMMddHHmm strings. Equal-length
     * digit strings sort in time order, so compareTo works here. The method assumes the list is in
     * ascending order. A time after the last frame picks the last, a time before the first picks
     * the first, and an exact match picks that frame.
     */
    private void seekStationImage(DateTime time, boolean backward) {
        if (stationImages != null && stationBitmaps != null) {
            int size = stationImages.size();
            String datetime = time.toString("yyyyMMddHHmm");

            // Unlike the other branches, this one leaves index unchanged.
            if (datetime.compareTo(stationImages.get(size - 1).date) > 0) {
                selectedImage = stationImages.get(size - 1);
                String date = selectedImage.date;
                Bitmap bitmap = stationBitmaps.get(date);
                if (bitmap != null) {
                    showOverlay(bitmap);
                }
                if (label != null && date != null) {
                    if (type != 11 && type != 12 && type != 14) {
                        appendRadarSuffix();
                    }
                    label.setText(date.substring(6, 8) + "日"
                            + date.substring(8, 10) + "时"
                            + date.substring(10) + "分" + "   " + title);
                }
            } else if (datetime.compareTo(stationImages.get(0).date) >= 0) {
                for (int i = 0; i < size; i++) {
                    String curDate = stationImages.get(i).date;
                    if (datetime.equals(curDate)) {
                        selectedImage = stationImages.get(i);
                        String date = selectedImage.date;
                        Bitmap bitmap = stationBitmaps.get(date);
                        if (bitmap != null) {
                            showOverlay(bitmap);
                        }
                        this.index = i;

                        if (label != null && date != null) {
                            if (type != 11 && type != 12 && type != 14) {
                                appendRadarSuffix();
                            }
                            label.setText(date.substring(6, 8) + "日"
                                    + date.substring(8, 10) + "时"
                                    + date.substring(10) + "分" + "   " + title);
                        }
                        return;
                    }
                }

                // When seeking backward without an exact match, nothing changes. When seeking
                // forward, the earlier of the two frames around the time is shown.
                if (backward == true) {
                    return;
                }

                // Finds i where date[i] < time < date[i+1]. For frames ...1200 and ...1206 and
                // time ...1203, frame ...1200 is chosen.
                for (int i = 0; i < size - 1; i++) {
                    String curDate = stationImages.get(i).date;
                    String nextDate = stationImages.get(i + 1).date;
                    if (datetime.compareTo(curDate) > 0 && datetime.compareTo(nextDate) < 0) {
                        selectedImage = stationImages.get(i);
                        String date = selectedImage.date;
                        Bitmap bitmap = stationBitmaps.get(date);
                        if (bitmap != null) {
                            showOverlay(bitmap);
                        }
                        this.index = i;
                        if (label != null && date != null) {
                            if (type != 11 && type != 12 && type != 14) {
                                appendRadarSuffix();
                            }
                            label.setText(date.substring(6, 8) + "日"
                                    + date.substring(8, 10) + "时"
                                    + date.substring(10) + "分" + "   " + title);
                        }
                        return;
                    }
                }
            } else {
                selectedImage = stationImages.get(0);
                String date = selectedImage.date;
                Bitmap bitmap = stationBitmaps.get(date);
                if (bitmap != null) {
                    showOverlay(bitmap);
                }
                this.index = 0;
                if (label != null && date != null) {
                    if (type != 11 && type != 12 && type != 14) {
                        appendRadarSuffix();
                    }
                    label.setText(date.substring(6, 8) + "日"
                            + date.substring(8, 10) + "时"
                            + date.substring(10) + "分" + "   " + title);
                }
            }
        } else if (label != null && title != null) {
            label.setText("                             " + title);
        }
    }

    /**
     * Loads one type 10 station frame and posts 30 with its date and index. With dataMode 2 the
     * URL ends in .mtk, otherwise the image URL is used as given. A download failure posts 26 to
     * hide the loading frame.
     */
    private void loadStationFrameAt(int index) {
        if (stationData == null || stationData.data == null || stationData.data.get(0) == null || stationData.data.get(0).imagesdata == null) {
            return;
        }

        if (index >= stationData.data.get(0).imagesdata.size() || index < 0) {
            return;
        }

        SingleRadarImageInfo imageInfo = stationData.data.get(0).imagesdata.get(index);
        String dir = imageInfo.url;
        final String date = imageInfo.date;
        String url = null;

        if (dataMode == 2) {
            url = "http://maps.example" + imageInfo.url + ".mtk";
        } else {
            url = "http://maps.example" + imageInfo.url;
        }

        Bitmap anyBitmap = ACache.get(context).getAsBitmap(url);

        if (anyBitmap == null) {
            final String finalUrl = url;
            final int theIndex = index;
            HttpClient.loadBitmap(url, new BitmapCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (bitmap != null) {
                        if (bitmapCache != null) {
                            bitmapCache.put(date, bitmap);
                        }

                        ACache.get(context).put(finalUrl, bitmap, 10800);

                        Message msg = Message.obtain();
                        msg.obj = date;
                        msg.arg1 = theIndex;
                        msg.what = 30;
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    handler.sendEmptyMessage(26);
                }
            });
        } else {
            if (bitmapCache != null) {
                bitmapCache.put(date, anyBitmap);
            }

            Message msg = Message.obtain();
            msg.obj = date;
            msg.arg1 = index;
            msg.what = 30;
            handler.sendMessage(msg);
        }
    }

    /**
     * Silent prefetch counterpart of loadStationFrameAt: it caches the frame in memory and in
     * ACache but sends no message.
     */
    private void prefetchStationFrame(int index) {
        if (stationData == null || stationData.data == null || stationData.data.get(0) == null || stationData.data.get(0).imagesdata == null) {
            return;
        }

        if (index >= stationData.data.get(0).imagesdata.size() || index < 0) {
            return;
        }

        SingleRadarImageInfo imageInfo = stationData.data.get(0).imagesdata.get(index);
        String dir = imageInfo.url;
        final String date = imageInfo.date;
        String url = null;

        if (dataMode == 2) {
            url = "http://maps.example" + imageInfo.url + ".mtk";
        } else {
            url = "http://maps.example" + imageInfo.url;
        }

        Bitmap anyBitmap = ACache.get(context).getAsBitmap(url);

        if (anyBitmap == null) {
            final String finalUrl = url;
            HttpClient.loadBitmap(url, new BitmapCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (bitmap != null) {
                        if (bitmapCache != null) {
                            bitmapCache.put(date, bitmap);
                        }

                        ACache.get(context).put(finalUrl, bitmap, 10800);
                    }
                }

                @Override
                public void onFailure(Exception e) {

                }
            });
        } else {
            if (bitmapCache != null) {
                bitmapCache.put(date, anyBitmap);
            }
        }
    }

    /**
     * Starts a cache download for every tile file of one bean, then records the bean in
     * beanByDate. Any exception, including a bad index from prefetchAdjacentBeans, is printed and
     * ignored.
     */
    private void prefetchHimawariBean(int index) {
        try {
            H8ImageData.DataBean temp = himawariBeans.get(index);
            if (beanByDate.get(temp.date) == null) {
                for (Map.Entry<Integer, String> entry : temp.files.entrySet()) {
                    String value = entry.getValue();
                    currentUrl = "http://maps.example" + temp.url + value;
                    loadTile(currentUrl);
                }

                beanByDate.put(temp.date, temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps type to the request URL and sets title. It returns null for type 14 and any unknown
     * type; refresh does not use a URL for type 14.
     */
    private String resolveUrl() {
        String url = null;

        switch (type) {
            case 11:
                url = "http://maps.example/radarmap/info";
                title = "雷达图";
                break;
            case 12:
                url = "http://maps.example/cloudmap/info";
                title = "云图";
                break;
            case 13:
                // The saved location decides which endpoint is used and whether refresh sends lat
                // and lng as parameters.
                latitude = SpUtils.getString(context, "lat", "");
                longitude = SpUtils.getString(context, "lng", "");
                if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
                    url = "http://maps.example/stationradarmap/info";
                    nearest = false;
                } else {
                    url = "http://maps.example/neareststationradarmap/info";
                    nearest = true;
                }
                title = "单站雷达";
                break;
            case 10:
                url = "http://maps.example/stationradarmap/distribinfo";
                title = "雷达分布图";
                break;
            default:
                break;
        }
        return url;
    }

    /**
     * Adds one marker per distribution bean, titled with the station name and with the station
     * code as snippet, which selectMarker sends as radarIDs. It then asks for the nearest station.
     * When no beans exist or the map is null, it reports failure through 100.
     */
    private void addDistributionMarkers() {
        if (distributionBeans != null && distributionBeans.size() != 0 && map != null) {
            int size = distributionBeans.size();
            markers = new ArrayList<>(size);

            Marker marker = null;
            for (RadarDistributionData.DataBean dataBean : distributionBeans) {
                marker = map.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                        .title(dataBean.cname)
                        .snippet(dataBean.code)
                        .position(new LatLng(dataBean.lat, dataBean.lng))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_radar_distribution_point)));
                markers.add(marker);
            }

            fetchNearestStation();
        } else {
            handler.sendEmptyMessage(100);
        }
    }

    /**
     * Requests the station nearest the saved location and posts 24 when status_code is 0. It does
     * nothing without a saved location, and failures are not reported.
     */
    private void fetchNearestStation() {
        latitude = SpUtils.getString(context, "lat", "");
        longitude = SpUtils.getString(context, "lng", "");

        String url = "http://maps.example/neareststationradarmap/info?lat=" + latitude
                + "&" + "lng=" + longitude;

        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            HashMap<String, String> requestParams = new HashMap<>(2);
            requestParams.put("lat", latitude);
            requestParams.put("lng", longitude);

            HttpClient.requestWithParams("http://maps.example/neareststationradarmap/info",
                    requestParams,
                    new ResponseCallback() {
                        @Override
                        public void onFailure(Exception e) {

                        }

                        @Override
                        public void onSuccess(String content) {
                            SingleRadarData data = ForecastParser.getInstance().parseSingleRadarData(content);
                            Message msg = Message.obtain();
                            if (data != null && data.status_code == 0) {
                                msg.obj = data;
                                msg.what = 24;
                                handler.sendMessage(msg);
                            }
                        }
                    });
        }
    }

    /**
     * Handler 20 path: the same bracketing as seekStationImage, applied to radarMapData and
     * bitmapCache, with currentTime as the target. Unlike seekStationImage, the past-the-end
     * branch also moves index to the last frame.
     */
    private void seekRadarFrame() {
        if (radarMapData != null && bitmapCache != null) {
            List<SingleRadarImageInfo> list = radarMapData.data;
            int size = list.size();
            String datetime = currentTime.toString("yyyyMMddHHmm");

            if (datetime.compareTo(list.get(size - 1).date) > 0) {
                currentImage = list.get(size - 1);
                String date = currentImage.date;
                Bitmap bitmap = bitmapCache.get(date);
                if (bitmap != null) {
                    showOverlay(bitmap);
                }
                index = size - 1;

                if (label != null && date != null) {

                    if (type != 11 && type != 12 && type != 14) {
                        appendRadarSuffix();
                    }

                    label.setText(date.substring(6, 8) + "日"
                            + date.substring(8, 10) + "时"
                            + date.substring(10) + "分" + "   " + title);
                }
            } else if (datetime.compareTo(list.get(0).date) >= 0) {
                for (int i = 0; i < size; i++) {
                    String curDate = list.get(i).date;
                    if (datetime.equals(curDate)) {
                        currentImage = list.get(i);
                        String date = currentImage.date;
                        Bitmap bitmap = bitmapCache.get(date);
                        if (bitmap != null) {
                            showOverlay(bitmap);
                        }
                        this.index = i;

                        if (label != null && date != null) {
                            if (type != 11 && type != 12 && type != 14) {
                                appendRadarSuffix();
                            }

                            label.setText(date.substring(6, 8) + "日"
                                    + date.substring(8, 10) + "时"
                                    + date.substring(10) + "分" + "   " + title);
                        }
                        return;
                    }
                }

                if (backward == true) {
                    return;
                }

                for (int i = 0; i < size - 1; i++) {
                    String curDate = list.get(i).date;
                    String nextDate = list.get(i + 1).date;
                    if (datetime.compareTo(curDate) > 0 && datetime.compareTo(nextDate) < 0) {
                        currentImage = list.get(i);
                        String date = currentImage.date;
                        Bitmap bitmap = bitmapCache.get(date);
                        if (bitmap != null) {
                            showOverlay(bitmap);
                        }
                        this.index = i;

                        if (label != null && date != null) {
                            if (type != 11 && type != 12 && type != 14) {
                                appendRadarSuffix();
                            }

                            label.setText(date.substring(6, 8) + "日"
                                    + date.substring(8, 10) + "时"
                                    + date.substring(10) + "分" + "   " + title);
                        }
                        return;
                    }
                }
            } else {
                currentImage = list.get(0);
                String date = currentImage.date;
                Bitmap bitmap = bitmapCache.get(date);
                if (bitmap != null) {
                    showOverlay(bitmap);
                }

                this.index = 0;

                if (label != null && date != null) {
                    if (type != 11 && type != 12 && type != 14) {
                        appendRadarSuffix();
                    }

                    label.setText(date.substring(6, 8) + "日"
                            + date.substring(8, 10) + "时"
                            + date.substring(10) + "分" + "   " + title);
                }
            }
        } else if (label != null && title != null) {
            label.setText("                             " + title);
        }
    }

    /**
     * Empties stationBitmaps so that case 13 counts toward the newly selected station's frames.
     */
    private void clearStationImages() {
        if (stationBitmaps != null && stationBitmaps.size() > 0) {
            stationBitmaps.clear();
        }
    }

    /**
     * Gives all three satellite tabs the normal colors: gray background with white text.
     */
    private void resetTabColors() {
        setTabColors(tvClth, grayColor, whiteColor);
        setTabColors(tvCltt, grayColor, whiteColor);
        setTabColors(tvCltype, grayColor, whiteColor);
    }

    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Prefetches the beans before and after index; when the next index passes the end it wraps to
     * bean 0. At index 0, preIndex is -1, which passes this check, and the resulting exception is
     * caught in prefetchHimawariBean.
     */
    private void prefetchAdjacentBeans() {
        int preIndex = index - 1;
        if (preIndex < himawariBeans.size()) {
            prefetchHimawariBean(preIndex);
        }

        int nextIndex = index + 1;
        if (nextIndex < himawariBeans.size()) {
            prefetchHimawariBean(nextIndex);
        } else {
            prefetchHimawariBean(0);
        }
    }

    /**
     * Adds the radar suffix to title unless it is already present, so repeated calls add it only
     * once.
     */
    private void appendRadarSuffix() {
        if (title != null) {
            if (title.contains("雷达图")) {
                return;
            } else {
                title += "雷达图";
            }
        }
    }

    public int getType() {
        return type;
    }

    /**
     * <ul>
     * Type Definition:
     * <li>雷达图: 11</li>
     * <li>云图: 12</li>
     * <li>单站雷达: 13</li>
     * <li>雷达分布图: 10</li>
     * <li>葵花8: 14</li>
     * </ul>
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Gets the bitmap for one tile and posts 102 with its row and column. A cache hit posts at
     * once; a download posts on success and is cached for 10800 seconds. A failed download leaves
     * the tile's overlay showing its previous image.
     */
    public void loadTileAt(final int row, final int column, final String url) {
        Bitmap cacheBitmap = ACache.get(context).getAsBitmap(url);

        if (cacheBitmap != null) {
            Message msg = Message.obtain();
            msg.arg1 = row;
            msg.arg2 = column;

            if (bitmaps == null) {
                bitmaps = new ArrayList<>();
            }

            bitmaps.add(cacheBitmap);

            msg.obj = cacheBitmap;
            msg.what = 102;
            handler.sendMessage(msg);
        } else {
            HttpClient.loadBitmap(url, new BitmapCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (bitmap != null) {
                        Message msg = Message.obtain();
                        msg.arg1 = row;
                        msg.arg2 = column;
                        msg.obj = bitmap;
                        msg.what = 102;

                        if (bitmaps == null) {
                            bitmaps = new ArrayList<>();
                        }

                        bitmaps.add(bitmap);

                        ACache.get(context).put(url, bitmap, 10800);

                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void onFailure(Exception e) {

                }
            });
        }
    }

    /**
     * Tile bitmaps collected for the current bean; drawHimawariTiles clears the list before each
     * bean.
     */
    private List<Bitmap> bitmaps;

    /**
     * Must run before showPopup, which places the popup from these coordinates and the view's
     * measured size.
     */
    public void setAnchorView(ImageView view) {
        this.anchorView = view;
        view.getLocationOnScreen(location);
    }

    /**
     * Handles a tap on a distribution marker. It clears bitmapCache, takes the marker's title and
     * station code, and requests that station's frames, which arrive as 24 (or 22 on a parse
     * failure). selectedMarker stays null when the tap is not one of markers.
     */
    public void selectMarker(final Marker tempMarker) {
        selectedMarker = null;
        if (markers == null || markers.size() <= 0) {
            return;
        }

        if (bitmapCache != null) {
            bitmapCache.clear();
        }

        for (Marker marker : markers) {
            if (tempMarker.equals(marker)) {
                if (marker.getTitle() != null) {
                    title = marker.getTitle();
                }

                if (marker.getSnippet() != null) {
                    markerSnippet = marker.getSnippet();
                }

                selectedMarker = tempMarker;
                HashMap<String, String> requestParams = new HashMap<>(1);
                requestParams.put("radarIDs", markerSnippet);

                // A 4-second timeout hides the loading frame even if the request never returns.
                handler.sendEmptyMessageDelayed(26, 4 * 1000);

                HttpClient.requestWithParams("http://maps.example/stationradarmap/info", requestParams,
                        new ResponseCallback() {
                            @Override
                            public void onFailure(Exception e) {
                                handler.sendEmptyMessage(100);
                            }

                            @Override
                            public void onSuccess(String content) {
                                SingleRadarData data = JsonParser2.parse(SingleRadarData.class, content);
                                Message msg = Message.obtain();
                                if (data != null) {
                                    msg.obj = data;
                                    msg.what = 24;
                                } else {
                                    msg.what = 22;
                                }
                                handler.sendMessage(msg);
                            }
                        });
                break;
            }
        }
    }

    /**
     * 播放进度改变监听
     */
    public interface FrameListener {
        /**
         * Called from case 10 with the station names, in the same order as groupImages, positions
         * and radii.
         */
        void onNamesLoaded(List<String> names);

        /**
         * Cases 0, 4 and 13 send false; cases 1 and 3 send true once every frame has been handled.
         */
        void onLoadingChanged(boolean isLoading);

        /**
         * Every call passes the date of the last list element first and that of the first element
         * second.
         */
        void onTimeRange(String begin, String end);
    }

    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the target that case 20 (seekRadarFrame) reads.
     */
    public void setCurrentTime(DateTime time) {
        this.currentTime = time;
    }

    /**
     * Moves one frame back and shows it. It stores time and seekBar for cases 14 and 15. The index
     * is decremented before the check, so at 0 it becomes -1, nothing is shown, and hasPrevious
     * then returns false.
     */
    public void stepBackward(DateTime time, SeekBar seekBar) {
        seeking = true;
        this.seekTime = time;
        this.seekBar = seekBar;

        String name = null;

        index--;

        if (index < 0) {
            return;
        }

        if (type == 14) {
            if (dataMode == 1) {
                himawariBean = himawariBeans.get(index);
                name = himawariBean.date;
                drawHimawariTiles(himawariBean);
            } else if (dataMode == 2) {
                if (radarMapData != null && radarMapData.data != null && radarMapData.data.size() != 0) {
                    String date = radarMapData.data.get(index).date;

                    Bitmap anyBitmap = bitmapCache.get(date);
                    if (anyBitmap != null) {
                        // The seek bar moves one step per 6 minutes: a frame 30 minutes after time
                        // gives progress 5.
                        seekBar.setProgress(Minutes.minutesBetween(time, TimeFormatUtils.parseTime(date)).getMinutes() / 6);

                        Message msg = Message.obtain();
                        msg.obj = date;
                        msg.arg1 = index;
                        msg.what = 25;
                        handler.sendMessage(msg);
                    } else {
                        preloadFrame(index);
                    }

                    prefetchFrame(index - 1);
                    prefetchFrame(index - 2);
                }
                return;
            }
        } else if (type == 10) {
            if (stationData == null || stationData.data == null
                    || stationData.data.get(0) == null) {
                return;
            }

            if (stationData.data.get(0).imagesdata == null) {
                return;
            }

            String date = stationData.data.get(0).imagesdata.get(index).date;
            Bitmap anyBitmap = bitmapCache.get(date);
            if (anyBitmap != null) {
                seekBar.setProgress(Minutes.minutesBetween(time, TimeFormatUtils.parseTime(date)).getMinutes() / 6);

                Message msg = Message.obtain();
                msg.obj = date;
                msg.arg1 = index;
                msg.what = 30;
                handler.sendMessage(msg);
            } else {
                loadStationFrameAt(index);
            }

            prefetchStationFrame(index - 1);
            prefetchStationFrame(index - 2);
            return;
        } else if (type != 13) {
            // Every type other than 10, 13 and 14 steps radarMapData here; type 13 uses
            // stationImages below.
            if (radarMapData != null && radarMapData.data != null && radarMapData.data.size() != 0) {
                String date = radarMapData.data.get(index).date;

                Bitmap anyBitmap = bitmapCache.get(date);
                if (anyBitmap != null) {
                    seekBar.setProgress(Minutes.minutesBetween(time, TimeFormatUtils.parseTime(date)).getMinutes() / 6);

                    Message msg = Message.obtain();
                    msg.obj = date;
                    msg.arg1 = index;
                    msg.what = 25;
                    handler.sendMessage(msg);
                } else {
                    preloadFrame(index);
                }

                prefetchFrame(index - 1);
                prefetchFrame(index - 2);
            }
            return;
        } else if (stationImages != null && stationImages.size() > 0) {
            selectedImage = stationImages.get(index);
            name = selectedImage.date;
            Bitmap bitmap = stationBitmaps.get(name);

            if (bitmap != null) {
                showOverlay(bitmap);
            }
        }

        if (name != null) {
            if (label != null && name != null) {
                if (type != 11 && type != 12 && type != 14) {
                    appendRadarSuffix();
                }

                label.setText(name.substring(6, 8) + "日"
                        + name.substring(8, 10) + "时"
                        + name.substring(10) + "分" + "   " + title);
            }

            // Only types 13 and 14 with dataMode 1 reach here, because the other branches return
            // earlier.
            seekBar.setProgress(Minutes.minutesBetween(time, TimeFormatUtils.parseTime(name)).getMinutes() / 6);
        }
    }

    /**
     * Stores the time and direction, then sends the seek to the handler that matches the type.
     * Type 14 uses the tile seek for dataMode 1 and the frame seek otherwise.
     */
    public void seekTo(DateTime time, boolean backward) {
        this.currentTime = time;
        this.backward = backward;

        if (type == 13) {
            seekStationImage(time, backward);
        } else if (type == 12 || type == 11) {
            seekFrame(time, backward);
        } else if (type == 14) {
            if (dataMode == 1) {
                seekHimawariFrame(time, backward);
            } else {
                seekFrame(time, backward);
            }
        } else if (type == 10) {
            seekStationFrame(time, backward);
        }
    }

    public void setBackward(boolean backward) {
        this.backward = backward;
    }

    /**
     * Starts loading the product named by type. The label shows only the title until a frame
     * arrives. Each type takes its own request chain into the handler, and type 14 instead opens
     * the product popup, whose tabs call loadLatest.
     */
    public void refresh() {
        String url = resolveUrl();

        if (label != null && title != null) {
            label.setText("                             " + title);
        }

        if (bitmapCache == null) {
            bitmapCache = new HashMap<>();
        }

        if (stationBitmaps == null) {
            stationBitmaps = new HashMap<>();
        }

        if (type == 10) {
            HttpClient.request(url,
                    new ResponseCallback() {
                        @Override
                        public void onFailure(Exception e) {
                            handler.sendEmptyMessage(100);
                        }

                        @Override
                        public void onSuccess(String content) {
                            RadarDistributionData data = JsonParser2.parse(RadarDistributionData.class, content);
                            Message msg = Message.obtain();
                            if (data != null) {
                                msg.obj = data;
                                msg.what = 23;
                            } else {
                                msg.what = 100;
                            }
                            handler.sendMessage(msg);
                        }
                    });
        } else if (type == 13) {
            if (nearest) {
                HashMap<String, String> mapParams = new HashMap<>(2);
                mapParams.put("lat", latitude);
                mapParams.put("lng", longitude);
                HttpClient.requestWithParams(url, mapParams, new ResponseCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(String content) {
                        SingleRadarData data = ForecastParser.getInstance().parseSingleRadarData(content);
                        Message msg = Message.obtain();
                        if (data != null && data.status_code == 0) {
                            msg.obj = data;
                            msg.what = 10;
                        } else {
                            msg.what = 0;
                        }
                        handler.sendMessage(msg);
                    }
                });
            } else {
                HttpClient.request(url, new ResponseCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(String content) {
                        SingleRadarData data = ForecastParser.getInstance().parseSingleRadarData(content);
                        Message msg = Message.obtain();
                        if (data != null && data.status_code == 0) {
                            msg.obj = data;
                            msg.what = 10;
                        } else {
                            msg.what = 0;
                        }
                        handler.sendMessage(msg);
                    }
                });
            }
        } else {
            if (type == 11 || type == 12) {
                handler.sendEmptyMessageDelayed(26, 4 * 1000);
                HttpClient.request(url, new ResponseCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        handler.sendEmptyMessage(100);
                    }

                    @Override
                    public void onSuccess(String content) {
                        RadarMapData radarMapData = ForecastParser.getInstance().parseRadarMapData(content);

                        Message msg = Message.obtain();
                        if (radarMapData != null) {
                            ImageDrawer.this.radarMapData = radarMapData;
                            msg.what = 21;
                        } else {
                            msg.what = 22;
                        }
                        handler.sendMessage(msg);
                    }
                });
            } else if (type == 14) {
                // The popup content is inflated and bound here, which is what fills tvClth, tvCltt
                // and tvCltype and routes their clicks to itemClick.
                popView = View.inflate(context, R.layout.pop_himawari8, null);

                ButterKnife.bind(this, popView);

                grayColor = ContextCompat.getColor(context, R.color.item_gray);
                whiteColor = ContextCompat.getColor(context, R.color.item_white);

                // Satellite dates are parsed as yyyyMMddHHmm by drawHimawariTiles.
                formatter = DateTimeFormat.forPattern("yyyyMMddHHmm");

                showPopup();

                label.setText("                             " + "葵花8");
            }
        }
    }

    /**
     * Focuses one station from the case 10 lists. It moves the camera there at zoom 6.4, draws or
     * moves the radius circle, and loads every frame of that station through loadStationImage.
     * index must be valid for positions, radii and groupImages.
     */
    public void selectStation(int index) {
        clearStationImages();

        this.selectedIndex = index;

        // Each position is a "lat,lng" string; the first part is read as latitude and the second
        // as longitude.
        String[] split = positions.get(index).split(",");

        double latitude = Double.parseDouble(split[0]);
        double longitude = Double.parseDouble(split[1]);

        LatLng point = new LatLng(latitude, longitude);

        int radius = radii.get(index);
        radius *= 1000;

        if (map != null) {
            map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(point, 6.4F, 0.0F, 0.0F)), 1000L, null);

            if (radiusCircle == null) {
                CircleOptions options = new CircleOptions().center(point).radius(radius)
                        .strokeColor(Color.CYAN).strokeWidth(4);
                radiusCircle = map.addCircle(options);
            } else {
                radiusCircle.setCenter(point);
            }
        }

        stationImages = groupImages.get(index);
        for (SingleRadarImageInfo imageInfo : stationImages) {
            loadStationImage(imageInfo.date, imageInfo.url);
        }
    }

    /**
     * Moves one frame forward. It mirrors stepBackward, prefetching index + 1 and index + 2
     * instead. The index is increased before any bound check, so callers should check hasNext
     * first.
     */
    public void stepForward(DateTime time, SeekBar seekBar) {
        seeking = true;
        this.seekTime = time;
        this.seekBar = seekBar;

        String name = null;

        index++;

        if (type == 14) {
            if (dataMode == 1) {
                himawariBean = himawariBeans.get(index);
                name = himawariBean.date;
                drawHimawariTiles(himawariBean);
            } else if (dataMode == 2) {
                if (radarMapData != null && radarMapData.data != null && radarMapData.data.size() != 0) {
                    String date = radarMapData.data.get(index).date;

                    Bitmap anyBitmap = bitmapCache.get(date);
                    if (anyBitmap != null) {
                        seekBar.setProgress(Minutes.minutesBetween(time, TimeFormatUtils.parseTime(date)).getMinutes() / 6);

                        Message msg = Message.obtain();
                        msg.obj = date;
                        msg.arg1 = index;
                        msg.what = 25;
                        handler.sendMessage(msg);
                    } else {
                        preloadFrame(index);
                    }

                    prefetchFrame(index + 1);
                    prefetchFrame(index + 2);
                }
                return;
            }
        } else if (type == 10) {
            if (stationData == null || stationData.data == null
                    || stationData.data.get(0) == null) {
                return;
            }

            if (stationData.data.get(0).imagesdata == null) {
                return;
            }

            String date = stationData.data.get(0).imagesdata.get(index).date;
            Bitmap anyBitmap = bitmapCache.get(date);
            if (anyBitmap != null) {
                seekBar.setProgress(Minutes.minutesBetween(time, TimeFormatUtils.parseTime(date)).getMinutes() / 6);

                Message msg = Message.obtain();
                msg.obj = date;
                msg.arg1 = index;
                msg.what = 30;
                handler.sendMessage(msg);
            } else {
                loadStationFrameAt(index);
            }

            prefetchStationFrame(index + 1);
            prefetchStationFrame(index + 2);
            return;
        } else if (type != 13) {
            if (radarMapData != null && radarMapData.data != null && radarMapData.data.size() != 0) {
                String date = radarMapData.data.get(index).date;

                Bitmap anyBitmap = bitmapCache.get(date);
                if (anyBitmap != null) {
                    seekBar.setProgress(Minutes.minutesBetween(time, TimeFormatUtils.parseTime(date)).getMinutes() / 6);

                    Message msg = Message.obtain();
                    msg.obj = date;
                    msg.arg1 = index;
                    msg.what = 25;
                    handler.sendMessage(msg);
                } else {
                    preloadFrame(index);
                }

                prefetchFrame(index + 1);
                prefetchFrame(index + 2);
            }
            return;
        } else if (stationImages != null && stationImages.size() > 0) {
            selectedImage = stationImages.get(index);
            name = selectedImage.date;
            Bitmap bitmap = stationBitmaps.get(name);

            if (bitmap != null) {
                showOverlay(bitmap);
            }
        }

        if (name != null) {
            if (label != null) {
                if (type != 11 && type != 12 && type != 14) {
                    appendRadarSuffix();
                }

                label.setText(name.substring(6, 8) + "日"
                        + name.substring(8, 10) + "时"
                        + name.substring(10) + "分" + "   " + title);
            }

            seekBar.setProgress(Minutes.minutesBetween(time, TimeFormatUtils.parseTime(name)).getMinutes() / 6);
        }
    }

    /**
     * Loads the list for the chosen satellite product. Cached JSON under apiUrl?channel=productKey
     * is parsed right away; otherwise fetchRadarMap requests it, and both paths reach the handler
     * through the same message codes.
     */
    public void loadLatest(boolean backward) {
        this.backward = backward;
        String requestKey = apiUrl + "?channel=" + productKey;

        String content = ACache.get(context).getAsString(requestKey);
        if (content == null) {
            fetchRadarMap(requestKey, productKey);
        } else {
            Message msg = Message.obtain();

            if (dataMode == 2) {
                RadarMapData radarMapData = ForecastParser.getInstance().parseRadarMapData(content);

                Message innerMsg = Message.obtain();
                if (radarMapData != null) {
                    this.radarMapData = radarMapData;
                    innerMsg.what = 21;
                } else {
                    innerMsg.what = 22;
                }
                handler.sendMessage(innerMsg);
            } else if (dataMode == 1) {
                H8ImageData data1 = JsonParser2.parseH8ImageData(content);

                if (data1 == null) {
                    msg.what = 100;
                } else {
                    msg.what = 101;
                    msg.obj = data1;
                }
            }
            if (dataMode != 2) {
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Removes the frame overlay, the station markers and the radius circle, and drops both bitmap
     * maps, leaving the label and tile overlays in place. Callbacks that arrive later skip their
     * cache writes because the maps are null.
     */
    public void clearOverlays() {
        if (mapOverlay != null) {
            mapOverlay.remove();
            mapOverlay = null;
        }

        if (bitmapCache != null) {
            bitmapCache.clear();
            bitmapCache = null;
        }

        if (stationBitmaps != null) {
            stationBitmaps.clear();
            stationBitmaps = null;
        }

        if (markers != null) {
            for (Marker marker : markers) {
                marker.remove();
            }

            markers = null;
        }

        if (radiusCircle != null) {
            radiusCircle.remove();
            radiusCircle = null;
        }
    }

    /**
     * Full teardown: it removes all overlays, closes the popup, drops the caches and the map
     * reference, and removes the label. Type 14 also posts status -1.
     */
    public void destroy() {
        if (type == 14) {
            EventBus.getDefault().post(new EventH8SignStatus(-1));
        }

        if (overlays != null) {
            for (GroundOverlay overlay : overlays) {
                if (overlay != null) {
                    overlay.remove();
                }
            }

            overlays = null;
        }

        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        if (mapOverlay != null) {
            mapOverlay.remove();
            mapOverlay = null;
        }

        if (bitmapCache != null) {
            bitmapCache.clear();
            bitmapCache = null;
        }

        if (stationBitmaps != null) {
            stationBitmaps.clear();
            stationBitmaps = null;
        }

        if (map != null) {
            map = null;
        }

        if (label != null && label.getParent() != null) {
            if (container != null) {
                container.removeView(label);
            }

            label = null;
        }

        // Other layers may share container, so it is hidden only once no child views remain.
        if (container.getChildCount() == 0) {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the data sources in a fixed order, radarMapData, stationImages, himawariBeans,
     * stationData, and uses only the first non-empty one, so leftover radarMapData takes
     * precedence over the others.
     */
    public boolean hasPrevious() {
        if (radarMapData != null && radarMapData.data != null
                && radarMapData.data.size() > 0) {
            if (index > 0) {
                return true;
            }
        } else if (stationImages != null && stationImages.size() > 0) {
            if (index > 0) {
                return true;
            }
        } else if (himawariBeans != null && himawariBeans.size() > 0) {
            if (index > 0) {
                return true;
            }
        } else if (stationData != null && stationData.data != null
                && stationData.data.get(0) != null) {
            if (stationData.data.get(0).imagesdata != null
                    && stationData.data.get(0).imagesdata.size() > 0) {
                if (index > 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Same source order as hasPrevious. It is true while index is below the last position of that
     * source.
     */
    public boolean hasNext() {
        if (radarMapData != null && radarMapData.data != null
                && radarMapData.data.size() > 0) {
            if (index < radarMapData.data.size() - 1) {
                return true;
            }
        } else if (stationImages != null && stationImages.size() > 0) {
            if (index < stationImages.size() - 1) {
                return true;
            }
        } else if (himawariBeans != null && himawariBeans.size() > 0) {
            if (index < himawariBeans.size() - 1) {
                return true;
            }
        } else if (stationData != null && stationData.data != null
                && stationData.data.get(0) != null) {
            if (stationData.data.get(0).imagesdata != null
                    && stationData.data.get(0).imagesdata.size() > 0) {
                if (index < stationData.data.get(0).imagesdata.size() - 1) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Shows the product picker centered above anchorView. measure(0, 0) gives the content size
     * before the popup is shown. With the anchor at x 500 and width 100, and a popup width of 200,
     * x is 500 - 100 + 50 = 450; y puts the popup's bottom at the anchor's top.
     */
    public void showPopup() {
        this.popupWindow = new PopupWindow(popView,
                ScreenUtils.dipToPx(context, 100.0F),
                ScreenUtils.dipToPx(context, 98.0F));
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setBackgroundDrawable(new ColorDrawable());

        popView.measure(0, 0);
        this.popupWindow.showAtLocation(anchorView, Gravity.START | Gravity.TOP,
                location[0] - popView.getMeasuredWidth() / 2 + anchorView.getMeasuredWidth() / 2,
                location[1] - popView.getMeasuredHeight());
    }

    /**
     * Tab handler for the satellite popup. It marks the tab, switches to its product in dataMode
     * 2, shows the loading frame with a 4-second timeout, loads the latest list and closes the
     * popup.
     */
    @OnClick({R.id.tv_cltype, R.id.tv_cltt, R.id.tv_clth})
    public void itemClick(TextView textView) {
        highlightTab(textView);
        switch (textView.getId()) {
            case R.id.tv_clth:
                selectTab(textView);
                productKey = "clth";
                title = "云顶";
                dataMode = 2;
                apiUrl = "http://maps.example/himawari8l2map/info";

                ToastUtils.showRepeatedToast(context, "葵花8卫星二级产品—云顶高");
                break;
            case R.id.tv_cltype:
                selectTab(textView);
                productKey = "cltype";
                title = "云类";
                dataMode = 2;
                apiUrl = "http://maps.example/himawari8l2map/info";

                ToastUtils.showRepeatedToast(context, "葵花8卫星二级产品—云类型");
                break;
            case R.id.tv_cltt:
                selectTab(textView);
                productKey = "cltt";
                title = "亮温";
                dataMode = 2;
                apiUrl = "http://maps.example/himawari8l2map/info";

                ToastUtils.showRepeatedToast(context, "葵花8卫星二级产品—云顶亮温");
                break;
            default:
                break;
        }
        if (frame != null) {
            frame.setVisibility(View.VISIBLE);
        }
        handler.sendEmptyMessageDelayed(26, 4 * 1000);
        loadLatest(backward);

        dismissPopup();
    }

    // 1: tiled image data, 2: level-2 product maps
    private int dataMode = -1;
    /**
     * Created only by refresh for type 14.
     */
    private DateTimeFormatter formatter;

}
