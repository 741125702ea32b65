/*
 * Runs the weather overlays on an AMap map, grouped by integer overlay type: 0-9 line and grid
 * layers, 10-14 image drawers, 15-20 barb layers, 21-30 isosurface layers, and single drawers for
 * 31, 32, 34, 35 and 36. switchGridLayer toggles a type, replaces rivals in its group, and records
 * the result in statusFlags (0 shown, 1 off), which is passed to StatusListener. One SeekBar
 * drives time: each position is FRAME_INTERVAL_MINUTES after timelineStart, and onProgressChanged
 * pushes the resulting selectedTime to every active drawer. bindViews must run before any toggle
 * or time step, because those read the bar and timelineStart. The constructor registers with
 * EventBus, so destroy must be called to unregister.
 */
package com.example.testandroid.androidapp.controller.isoline;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.adapter.RadarCityAdapter;
import com.example.testandroid.androidapp.controller.AqiMarkerOverlay;
import com.example.testandroid.androidapp.controller.DangerousAirportDrawer;
import com.example.testandroid.androidapp.controller.ImageDrawer;
import com.example.testandroid.androidapp.controller.LiveInfoDrawer;
import com.example.testandroid.androidapp.controller.RadarOverlayController;
import com.example.testandroid.androidapp.controller.WeatherMarker;
import com.example.testandroid.androidapp.data.AirportMessageDealData;
import com.example.testandroid.androidapp.data.EventH8SignStatus;
import com.example.testandroid.androidapp.data.EventHttpErrorById;
import com.example.testandroid.androidapp.utils.ScreenUtils;
import com.example.testandroid.androidapp.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Minutes;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OverlayManager implements ImageDrawer.FrameListener {
    /**
     * Width of one SeekBar position in minutes. It converts progress to time (progress * 6 after
     * timelineStart) and is the step normalizeTime rounds down to.
     */
    private static final int FRAME_INTERVAL_MINUTES = 6;
    /**
     * Minimum gap in milliseconds between WeatherMarker time updates from onProgressChanged, so a
     * fast drag refreshes the marker at most about every 400 ms.
     */
    private static final long SEEK_UPDATE_INTERVAL_MS = 400L;
    /**
     * Minute-precision pattern used to parse baseTime and the strings from ImageDrawer callbacks;
     * normalizeTime produces strings in the same pattern.
     */
    private static final org.joda.time.format.DateTimeFormatter TIME_FORMATTER = org.joda.time.format.DateTimeFormat.forPattern("yyyyMMddHHmm");
    /**
     * Count of entries clearAll resets, equal to the length of statusFlags.
     */
    private static final int TOTAL_OVERLAY_TYPES = 40;

    private Context context;
    private AMap map;
    LinearLayout container;
    RelativeLayout airportContainer;
    FrameLayout overlayFrame;
    FrameLayout drawerFrame;
    private TextView timeText;
    private SeekBar timeSeekBar;

    /**
     * Types 0-9. switchGridLayer keeps at most one layer from {0,1,3,4,5} and one from
     * {2,6,7,8,9}, so the list holds no more than two layers.
     */
    List<MapLayer> lineDrawers;
    /**
     * Types 10-14. Adding one destroys every other entry first, so the list holds at most one
     * drawer.
     */
    List<ImageDrawer> imageDrawers;
    /**
     * Types 21-30. At most one entry, because a new layer replaces all others.
     */
    List<IsosurfaceLayer> trackDrawers;
    /**
     * Types 15-20. At most one entry, because a new layer replaces all others.
     */
    List<BarbLayer> circleDrawers;

    /**
     * Drawer for type 35; null whenever that type is off.
     */
    private AqiMarkerOverlay markerTextDrawer;
    /**
     * Drawer for type 31; null whenever that type is off. Several getters and queryPoint do
     * nothing while it is null.
     */
    private WeatherMarker flightInfoDrawer;
    /**
     * Drawer for type 32; null whenever that type is off. Public, so callers can read it directly.
     */
    public DangerousAirportDrawer dangerousAirportDrawer;
    /**
     * Drawer for type 34; null whenever that type is off.
     */
    private LiveInfoDrawer liveInfoDrawer;
    /**
     * Drawer for type 36; null until switchGridLayer creates it, and set back to null when it is
     * turned off or an HTTP error arrives for id 36.
     */
    private RadarOverlayController forecastDrawer;

    StatusListener statusListener;
    /**
     * Last type in 0-9 passed to switchGridLayer, -1 before any. It is not reset when that layer
     * is removed, and it is what WeatherMarker.selectLayer receives.
     */
    int selectedType = -1;
    /**
     * Rounded time string from normalizeTime. onProgressChanged skips all updates while this is
     * null, so the bar does nothing until a basePath has been given.
     */
    private String baseTime;
    /**
     * Last value from setZoom. It is passed to setOpacity of new line and barb layers and to the
     * zoom setters of the marker drawers.
     */
    private float zoom;
    private boolean pendingReset;
    /**
     * Time at bar position 0: six hours (60 positions) before the last rounded time. Each
     * normalizeTime call replaces it.
     */
    private DateTime timelineStart;
    /**
     * Time from onTimeRange's first argument. onProgressChanged skips image seeks past it.
     */
    private DateTime timelineEnd;
    /**
     * Time of the current bar position, set in onProgressChanged. A layer added while another
     * group is active starts at this time.
     */
    private DateTime selectedTime;
    /**
     * Value passed to setLoading, setBackward, setTimeSelected and seekTo of the drawers. It is
     * set by switchGridLayer, setLevel and setPlaying.
     */
    private boolean forecastMode;
    /**
     * Last progress seen by onProgressChanged. onStopTrackingTouch and setLevel use it to rebuild
     * the time for line layers.
     */
    private int seekProgress;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch. While true, onProgressChanged
     * only updates the label and the throttled weather marker.
     */
    private boolean dragging;
    /**
     * Wall-clock time of the last WeatherMarker time update, used for the SEEK_UPDATE_INTERVAL_MS
     * throttle.
     */
    private long lastSeekTime;

    /**
     * Group flags. If any group other than the one being added is active, the new overlay takes
     * selectedTime. Otherwise it is placed at baseTime by moving the bar to 60.
     */
    private boolean lineActive;
    private boolean imageActive;
    /**
     * Set only by types 21, 22 and 24. Other isosurface types leave it as it was.
     */
    private boolean trackActive;
    private boolean circleActive;
    private boolean infoActive;

    /**
     * Set inside the radar frames-ready callback, not when the radar drawer is created, so it
     * stays false until frames arrive.
     */
    private boolean forecastActive;

    /**
     * Anchor view handed to the type 14 image drawer and to the live info drawer.
     */
    ImageView iconView;
    /**
     * Station list for image overlays. onNamesLoaded shows it only while type 13 is on.
     */
    ListView listView;
    /**
     * Last names list received through onNamesLoaded.
     */
    List<String> messages;
    /**
     * Level string passed to every layer's setLevel. A null label in switchGridLayer keeps the old
     * value here, although the raw argument is still passed on in that call.
     */
    private String label;

    /**
     * One entry per overlay type 0 to 39: 0 means the overlay is shown and 1 means it is off.
     * Every toggle in switchGridLayer flips these entries and then passes the whole array to
     * statusListener. The array length must stay equal to TOTAL_OVERLAY_TYPES, because clearAll
     * resets exactly that many entries.
     */
    private int[] statusFlags = new int[]{
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1
    };

    /**
     * Lists start empty, and the EventBus registration means onEvent receives EventHttpErrorById
     * events from this point until destroy is called.
     */
    public OverlayManager(Context context) {
        this.context = context;
        this.lineDrawers = new ArrayList<>(3);
        this.imageDrawers = new ArrayList<>(2);
        this.trackDrawers = new ArrayList<>(2);
        this.circleDrawers = new ArrayList<>(2);
        EventBus.getDefault().register(this);
    }

    /**
     * Formats the label as day, hour and minute with Chinese units. A time on the 5th at 14:36
     * shows "05日14时36分". Does nothing before bindViews supplies the TextView.
     */
    private void updateTimeLabel(DateTime forecastTime) {
        if (timeText != null) {
            String time = forecastTime.toString("dd")
                    + "日"
                    + forecastTime.toString("HH")
                    + "时"
                    + forecastTime.toString("mm")
                    + "分";
            this.timeText.setText(time);
        }
    }

    /**
     * Moves the bar back to the previous position where the getMinuteOfDay() value divided by
     * FRAME_INTERVAL_MINUTES is a multiple of 10, or a full 10 positions if it already is one.
     * Example: a getMinuteOfDay() value of 42 gives 7, so progress drops by 7. SeekBar clamps the result to the
     * range 0..1199.
     */
    private void stepBackward() {
        int seekProgress = this.timeSeekBar.getProgress();
        int minuteOfDay = this.timelineStart.plusMinutes(seekProgress * FRAME_INTERVAL_MINUTES).getMinuteOfDay();
        int frameOfDay = minuteOfDay / FRAME_INTERVAL_MINUTES;
        if (frameOfDay % 10 == 0) {
            seekProgress -= 10;
        } else {
            seekProgress -= frameOfDay % 10;
        }
        // setProgress fires onProgressChanged when the value changes, and that listener pushes the
        // new time to the layers. A step that lands on the current value refreshes nothing.
        timeSeekBar.setProgress(seekProgress);
    }

    /**
     * Counterpart of stepBackward. A getMinuteOfDay() value of 42 gives 7, so progress rises by 10 - 7 = 3. A
     * value of 60 gives 10, so progress rises by the full 10.
     */
    private void stepForward() {
        int seekProgress = this.timeSeekBar.getProgress();
        int minuteOfDay = this.timelineStart.plusMinutes(seekProgress * FRAME_INTERVAL_MINUTES).getMinuteOfDay();
        int frameOfDay = minuteOfDay / FRAME_INTERVAL_MINUTES;
        if (frameOfDay % 10 == 0) {
            seekProgress += 10;
        } else {
            seekProgress += 10 - frameOfDay % 10;
        }
        timeSeekBar.setProgress(seekProgress);
    }

    /**
     * Rounds the value returned by getMinuteOfDay() down to a multiple of FRAME_INTERVAL_MINUTES by integer
     * division, e.g. 37 / 6 * 6 = 36. As a side effect it always moves timelineStart, so each new
     * basePath in switchGridLayer, and the call in bindViews, shifts the origin that every seek
     * position is measured from.
     */
    public String normalizeTime(String time) {
        DateTime forecastTime = DateTime.parse(time, TIME_FORMATTER);
        int totalMinutes = forecastTime.getMinuteOfDay();
        int minutes = totalMinutes / FRAME_INTERVAL_MINUTES * FRAME_INTERVAL_MINUTES;
        // Subtracting the minute of day goes back to midnight, and adding the rounded minutes
        // lands on the step. A time of 14:37 has minute of day 877; 877 / 6 * 6 = 876, so the
        // result is 14:36.
        DateTime roundedStart = forecastTime.minusMinutes(totalMinutes).plusMinutes(minutes);
        // Six hours is 360 minutes, or 60 positions of 6 minutes. That is why switchGridLayer
        // moves the bar to 60 to show baseTime.
        this.timelineStart = roundedStart.minusHours(6);
        // The result is in the same pattern as TIME_FORMATTER, so it can be parsed back with
        // DateTime.parse(..., TIME_FORMATTER), as switchGridLayer does.
        return roundedStart.toString("yyyyMMddHHmm");
    }

    /**
     * Applies a new map zoom to every live overlay that uses it. Barbs are redrawn at once, and
     * the airport, AQI and live-info drawers recompute which markers show. Stored zoom is also
     * used for layers created later.
     */
    public void setZoom(float zoom) {
        this.zoom = zoom;
        if (this.circleDrawers != null && this.circleDrawers.size() > 0) {
            for (BarbLayer barb : this.circleDrawers) {
                barb.setOpacity(zoom);
                barb.refreshBarbs();
            }
        }
        if (this.lineDrawers != null) {
            for (MapLayer layer : this.lineDrawers) {
                layer.setOpacity(zoom);
            }
        }
        if (this.dangerousAirportDrawer != null) {
            this.dangerousAirportDrawer.setZoom(zoom);
            this.dangerousAirportDrawer.updateMarkerVisibility();
        }
        if (this.markerTextDrawer != null) {
            this.markerTextDrawer.updateTargetLevel(zoom);
            this.markerTextDrawer.refreshLevel();
        }
        if (this.liveInfoDrawer != null) {
            this.liveInfoDrawer.setZoomLevel(zoom);
            this.liveInfoDrawer.updateMarkerVisibility();
        }
    }

    /**
     * Places the station list 100 x 120 dp against the parent's right edge (rule 11,
     * ALIGN_PARENT_RIGHT) and above a given view (rule 2, ABOVE). A value of -1 means the route
     * menu. Nothing changes until a ListView has been set.
     */
    public void setShownListId(int customViewId) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtils.dipToPx(context, 100.0f), ScreenUtils.dipToPx(context, 120.0f));
        params.addRule(11);
        params.rightMargin = ScreenUtils.dipToPx(context, 2.0f);
        if (customViewId == -1) {
            params.addRule(2, R.id.route_menu_ll);
        } else {
            params.addRule(2, customViewId);
        }
        if (listView != null) {
            listView.setLayoutParams(params);
        }
    }

    /**
     * Shortcut for switchGridLayer with layerType 1.
     */
    public void switchLayer(int selectedType, String baseTime, String label, boolean forecastMode) {
        switchGridLayer(selectedType, baseTime, label, forecastMode, 1);
    }

    /**
     * Toggles overlay type overlayType. If that type is already shown, its drawer is removed, its
     * flag set to 1 and the method returns. Otherwise rivals in the same group are cleared, a new
     * drawer is built, its flag set to 0, and it is timed either at selectedTime or at baseTime.
     * Types 0-30 call statusListener without a null check, so setStatusListener and bindViews must
     * come first. A non-null basePath re-runs normalizeTime, which also moves timelineStart.
     */
    public void switchGridLayer(int overlayType, String basePath, String label, boolean selected, int layerType) {
        MapLayer layer;
        ImageDrawer imageDrawer;
        Iterator<BarbLayer> iter;
        BarbLayer barb;
        Iterator<IsosurfaceLayer> trackIter;
        IsosurfaceLayer track;
        this.forecastMode = selected;
        // Also shifts timelineStart, so every bar position maps to a new time from here on.
        if (basePath != null) {
            this.baseTime = normalizeTime(basePath);
        }
        if (label != null) {
            this.label = label;
        }
        // Line and grid layers. Types below 6 other than 2 become IsolineLayer; type 2 and types
        // 6-9 become WeatherGridOverlay.
        if (overlayType >= 0 && overlayType < 10) {
            this.selectedType = overlayType;
            // First pass: a layer with the same type means this call turns it off.
            if (this.lineDrawers.size() != 0) {
                Iterator<MapLayer> iter2 = this.lineDrawers.iterator();
                while (true) {
                    if (!iter2.hasNext()) {
                        break;
                    } else {
                        layer = iter2.next();
                        if (overlayType == layer.getTypeId()) {
                            layer.clear();
                            // Removing through the list while iterating is only survivable because
                            // the method returns at once, so the iterator is never advanced again.
                            this.lineDrawers.remove(layer);
                            this.statusFlags[overlayType] = 1;
                            this.statusListener.onStatusArrayChanged(this.statusFlags);
                            // Only types 2, 6, 7 and 8 post EventH8SignStatus(-1) when turned off.
                            if (overlayType == 2 || overlayType == 8 || overlayType == 7 || overlayType == 6) {
                                EventBus.getDefault().post(new EventH8SignStatus(-1));
                            }
                            this.lineActive = false;
                            // selectedType already equals the removed type here, so the marker
                            // gets that type together with its flag now set to 1.
                            if (this.flightInfoDrawer != null) {
                                this.flightInfoDrawer.selectLayer(this.selectedType, this.statusFlags, label);
                            }
                            refreshChildViews();
                            return;
                        }
                    }
                }
                // Second pass: the new type replaces any layer of its own group. Adding type 3
                // removes 0, 1, 4 or 5 but keeps 2 and 6-9; adding type 7 removes 2, 6, 8 or 9.
                Iterator<MapLayer> iterator = this.lineDrawers.iterator();
                while (iterator.hasNext()) {
                    MapLayer layer3 = iterator.next();
                    if (overlayType < 6 && overlayType != 2) {
                        if (layer3.getTypeId() >= 0 && layer3.getTypeId() <= 5 && layer3.getTypeId() != 2) {
                            layer3.clear();
                            iterator.remove();
                        }
                    } else if (layer3.getTypeId() >= 6 || layer3.getTypeId() == 2) {
                        layer3.clear();
                        iterator.remove();
                    }
                }
            }
            if (overlayType < 6 && overlayType != 2) {
                layer = new IsolineLayer(this.context, this.map, this.container);
            } else {
                layer = new WeatherGridOverlay(this.context, this.map, this.container);
                if (overlayType == 8 || overlayType == 7) {
                    layer.setTypeIndex(0);
                } else {
                    layer.setTypeIndex(1);
                }
            }
            // This call runs after the type-specific setTypeIndex above, so the layerType argument
            // is the value that stays in effect.
            layer.setTypeIndex(layerType);
            layer.setLoadingView(this.overlayFrame);
            layer.setTypeId(overlayType);
            layer.setOpacity(this.zoom);
            // Resets only the flags of the new layer's group before marking the new type on. Flags
            // of the other line group stay as they were.
            if (overlayType < 6 && overlayType != 2) {
                for (int i = 0; i < 6; i++) {
                    if (i != 2) {
                        this.statusFlags[i] = 1;
                    }
                }
                this.statusFlags[overlayType] = 0;
                this.statusListener.onStatusArrayChanged(this.statusFlags);
                this.lineActive = true;
            } else {
                for (int j = 6; j < 10; j++) {
                    this.statusFlags[j] = 1;
                }
                this.statusFlags[2] = 1;
                this.statusFlags[overlayType] = 0;
                this.statusListener.onStatusArrayChanged(this.statusFlags);
                this.lineActive = true;
            }
            // The layer is added before any setProgress below, so the onProgressChanged fired by
            // that call already includes it in its refresh loop.
            this.lineDrawers.add(layer);
            // If another group is active, or an isoline and a grid layer are both present, the new
            // layer joins the shared selectedTime and the bar is left alone.
            if (this.imageActive || this.infoActive || this.trackActive || this.circleActive || this.forecastActive || this.lineDrawers.size() >= 2) {
                layer.setTime(this.selectedTime);
                layer.setLevel(label);
                layer.setLoading(selected);
                layer.refresh();
            } else {
                // Position 60 is baseTime (60 * 6 = 360 minutes after timelineStart). If the bar
                // is already there, setProgress(60) would not fire the listener, so the layer is
                // refreshed directly.
                if (this.timeSeekBar.getProgress() == 60) {
                    DateTime baseDateTime = DateTime.parse(this.baseTime, TIME_FORMATTER);
                    updateTimeLabel(baseDateTime);
                    layer.setTime(baseDateTime);
                    layer.setLevel(label);
                    layer.setLoading(selected);
                    layer.refresh();
                } else {
                    // Moving the bar fires onProgressChanged, which sets selectedTime and
                    // refreshes this layer along with the others. This needs baseTime to be set
                    // and no drag in progress.
                    this.timeSeekBar.setProgress(60);
                }
            }
            // Tells the weather marker which line type is now shown.
            if (this.flightInfoDrawer != null) {
                this.flightInfoDrawer.selectLayer(overlayType, this.statusFlags, label);
            }

        } else if (overlayType >= 10 && overlayType <= 14) {
            // Image overlays (10-14). Same toggle-off check as the line group, but any other image
            // drawer is destroyed outright, so only one image type is ever live.
            if (this.imageDrawers.size() != 0) {
                Iterator<ImageDrawer> iter3 = this.imageDrawers.iterator();
                while (true) {
                    if (!iter3.hasNext()) {
                        break;
                    } else {
                        imageDrawer = iter3.next();
                        if (overlayType == imageDrawer.getType()) {
                            imageDrawer.clearOverlays();
                            imageDrawer.destroy();
                            this.imageDrawers.remove(imageDrawer);
                            this.statusFlags[overlayType] = 1;
                            this.statusListener.onStatusArrayChanged(this.statusFlags);
                            this.imageActive = false;
                            EventBus.getDefault().post(new EventH8SignStatus(-1));
                            return;
                        }
                    }
                }
                Iterator<ImageDrawer> imageIter = this.imageDrawers.iterator();
                while (imageIter.hasNext()) {
                    ImageDrawer drawer = imageIter.next();
                    drawer.clearOverlays();
                    drawer.destroy();
                    imageIter.remove();
                }
            }
            imageDrawer = new ImageDrawer(this.context, this.map, this.container, this.drawerFrame);
            imageDrawer.setType(overlayType);
            // Only type 14 gets the anchor view.
            if (overlayType == 14) {
                imageDrawer.setAnchorView(this.iconView);
            }
            // Registers this manager as the drawer's frame listener. onTimeRange, onNamesLoaded
            // and onLoadingChanged are the callbacks that later move the bar and fill the station
            // list.
            imageDrawer.setListener(this);
            for (int k = 10; k <= 14; k++) {
                this.statusFlags[k] = 1;
            }
            this.statusFlags[overlayType] = 0;
            this.statusListener.onStatusArrayChanged(this.statusFlags);
            this.imageActive = true;
            // Image drawers are not placed at baseTime here. They move the bar themselves through
            // onTimeRange once their time range is known.
            imageDrawer.setBackward(selected);
            imageDrawer.refresh();
            this.imageDrawers.add(imageDrawer);
        } else if (overlayType >= 15 && overlayType <= 20) { // 风场
            if (this.circleDrawers.size() != 0) {
                iter = this.circleDrawers.iterator();
                while (true) {
                    if (!iter.hasNext()) {
                        break;
                    } else {
                        barb = iter.next();
                        if (overlayType == barb.getTypeId()) {
                            barb.clear();
                            this.circleDrawers.remove(barb);
                            this.statusFlags[overlayType] = 1;
                            this.statusListener.onStatusArrayChanged(this.statusFlags);
                            this.circleActive = false;
                            refreshChildViews();
                            return;
                        }
                    }
                }
                iter = this.circleDrawers.iterator();
                while (iter.hasNext()) {
                    iter.next().clear();
                    iter.remove();
                }
            }
            barb = new BarbLayer(this.context, this.map, this.container);
            barb.setLoadingView(this.overlayFrame);
            barb.setTypeIndex(layerType);
            barb.setTypeId(overlayType);
            barb.setOpacity(this.zoom);
            for (int m = 15; m <= 20; m++) {
                this.statusFlags[m] = 1;
            }
            this.statusFlags[overlayType] = 0;
            this.statusListener.onStatusArrayChanged(this.statusFlags);
            this.circleActive = true;
            this.circleDrawers.add(barb);
            // Same timing rule as the line group. There is no size check because at most one barb
            // layer exists.
            if (this.imageActive || this.infoActive || this.trackActive || this.lineActive || this.forecastActive) {
                barb.setTime(this.selectedTime);
                barb.setLevel(label);
                barb.setLoading(selected);
                barb.refresh();
            } else {
                if (this.timeSeekBar.getProgress() == 60) {
                    DateTime baseDateTime = DateTime.parse(this.baseTime, TIME_FORMATTER);
                    updateTimeLabel(baseDateTime);
                    barb.setTime(baseDateTime);
                    barb.setLevel(label);
                    barb.setOpacity(this.zoom);
                    barb.setLoading(selected);
                    barb.refresh();
                } else {
                    this.timeSeekBar.setProgress(60);
                }
            }
        } else if (overlayType > 20 && overlayType <= 30) {
            // Isosurface layers (21-30). Same toggle and replace pattern. The type index is fixed
            // at 1 whatever layerType is.
            if (this.trackDrawers.size() != 0) {
                trackIter = this.trackDrawers.iterator();
                while (true) {
                    if (!trackIter.hasNext()) {
                        break;
                    } else {
                        track = trackIter.next();
                        if (overlayType == track.getTypeId()) {
                            track.clear();
                            this.trackDrawers.remove(track);
                            this.statusFlags[overlayType] = 1;
                            this.statusListener.onStatusArrayChanged(this.statusFlags);
                            this.trackActive = false;
                            EventBus.getDefault().post(new EventH8SignStatus(-1));
                            refreshChildViews();
                            return;
                        }
                    }
                }
                trackIter = this.trackDrawers.iterator();
                while (trackIter.hasNext()) {
                    trackIter.next().clear();
                    trackIter.remove();
                }
            }
            IsosurfaceLayer airTrack = new IsosurfaceLayer(this.context, this.map, this.container);
            airTrack.setTypeId(overlayType);
            airTrack.setLoadingView(this.overlayFrame);
            airTrack.setLoading(selected);
            airTrack.setTypeIndex(1);
            this.trackDrawers.add(airTrack);
            for (int t = 21; t < 31; t++) {
                this.statusFlags[t] = 1;
            }
            this.statusFlags[overlayType] = 0;
            this.statusListener.onStatusArrayChanged(this.statusFlags);
            // Only these three types mark the track group active. Other isosurface types do not
            // count when later overlays decide whether to follow selectedTime.
            if (overlayType == 22 || overlayType == 24 || overlayType == 21) {
                this.trackActive = true;
            }
            // Same timing rule as the other groups, with trackActive excluded from the check.
            if (this.imageActive || this.infoActive || this.lineActive || this.circleActive || this.forecastActive) {
                airTrack.setTime(this.selectedTime);
                airTrack.setLevel(label);
                airTrack.setLoading(selected);
                airTrack.refresh();
            } else {
                if (this.timeSeekBar.getProgress() == 60) {
                    DateTime baseDateTime = DateTime.parse(this.baseTime, TIME_FORMATTER);
                    updateTimeLabel(baseDateTime);
                    airTrack.setTime(baseDateTime);
                    airTrack.setLevel(label);
                    airTrack.setLoading(selected);
                    airTrack.refresh();
                } else {
                    this.timeSeekBar.setProgress(60);
                }
            }
        } else if (overlayType == 31) {
            // Type 31 is a plain on/off toggle on whether the weather marker exists. selectLayer
            // runs before flag 31 is set to 0.
            if (this.flightInfoDrawer == null) {
                this.flightInfoDrawer = new WeatherMarker(this.context, this.map);
                this.flightInfoDrawer.selectLayer(this.selectedType, this.statusFlags, label);
                this.statusFlags[overlayType] = 0;
                if (this.imageActive || this.lineActive || this.trackActive || this.circleActive || this.forecastActive) {
                    this.flightInfoDrawer.setDateTime(this.selectedTime);
                    this.flightInfoDrawer.setTimeSelected(selected);
                } else {
                    // When the bar is moved instead, the marker only gets its time from
                    // onProgressChanged if more than SEEK_UPDATE_INTERVAL_MS have passed since
                    // lastSeekTime.
                    if (this.timeSeekBar.getProgress() == 60) {
                        DateTime baseDateTime = DateTime.parse(this.baseTime, TIME_FORMATTER);
                        this.flightInfoDrawer.setDateTime(baseDateTime);
                        this.flightInfoDrawer.setTimeSelected(selected);
                    } else {
                        this.timeSeekBar.setProgress(60);
                    }
                }
                this.infoActive = true;
            } else {
                this.flightInfoDrawer.removeMarker();
                this.flightInfoDrawer = null;
                this.statusFlags[overlayType] = 1;
                this.infoActive = false;
            }
            if (this.statusListener != null) {
                this.statusListener.onStatusArrayChanged(this.statusFlags);
            }
        } else if (overlayType == 32) {
            // Type 32 toggle. The new airport drawer gets the current zoom and the value 32 as its
            // level, then starts fetching its index.
            if (this.dangerousAirportDrawer == null) {
                this.dangerousAirportDrawer = new DangerousAirportDrawer(this.context, this.map, this.airportContainer);
                this.dangerousAirportDrawer.setZoom(this.zoom);
                this.dangerousAirportDrawer.setLevel(overlayType);
                this.statusFlags[overlayType] = 0;
                this.dangerousAirportDrawer.fetchAirportIndex();
            } else {
                this.dangerousAirportDrawer.clearMarkers();
                this.dangerousAirportDrawer = null;
                this.statusFlags[overlayType] = 1;
            }
            if (this.statusListener != null) {
                this.statusListener.onStatusArrayChanged(this.statusFlags);
            }
        } else if (overlayType == 33) {
            // 不处理
        } else if (overlayType == 34) {
            // Type 34 toggle. The drawer reports its own flag arrays through FlagsListener, which
            // are forwarded unchanged to statusListener.
            if (this.liveInfoDrawer == null) {
                this.liveInfoDrawer = new LiveInfoDrawer(this.context, this.map, this.container);
                this.statusFlags[overlayType] = 0;
                this.liveInfoDrawer.setAnchorView(this.iconView);
                this.liveInfoDrawer.setZoomLevel(this.zoom);
                this.liveInfoDrawer.setLevel(label);
                this.liveInfoDrawer.setFlags(this.statusFlags);
                this.liveInfoDrawer.setListener(new LiveInfoDrawer.FlagsListener() {
                    @Override
                    public void onFlagsChanged(int[] flags) {
                        if (OverlayManager.this.statusListener != null) {
                            OverlayManager.this.statusListener.onStatusArrayChanged(flags);
                        }
                    }
                });
                this.liveInfoDrawer.fetchHighData();
            } else {
                this.liveInfoDrawer.release();
                this.liveInfoDrawer = null;
                this.statusFlags[overlayType] = 1;
                // Turning type 34 off also clears flag 39.
                this.statusFlags[39] = 1;
            }
            if (this.statusListener != null) {
                this.statusListener.onStatusArrayChanged(this.statusFlags);
            }
        } else if (overlayType == 35) {
            // Type 35 toggle. On creation, the AQI drawer's level is set from the current zoom.
            if (this.markerTextDrawer == null) {
                this.markerTextDrawer = new AqiMarkerOverlay(this.context, this.map, this.container);
                this.statusFlags[overlayType] = 0;
                this.markerTextDrawer.updateTargetLevel(this.zoom);
                this.markerTextDrawer.refreshLevel();
            } else {
                this.markerTextDrawer.release();
                this.markerTextDrawer = null;
                this.statusFlags[overlayType] = 1;
            }
            if (this.statusListener != null) {
                this.statusListener.onStatusArrayChanged(this.statusFlags);
            }
        } else if (overlayType == 36) {
            // Type 36 toggle. The radar drawer is positioned only once fetchRadarInfo reports
            // frames ready through the callback below.
            if (this.forecastDrawer == null) {
                this.forecastDrawer = new RadarOverlayController(this.context, this.map, this.container);
                this.forecastDrawer.setSignStatus(overlayType);
                this.forecastDrawer.setListener(new RadarOverlayController.FrameListener() {
                    @Override
                    public void onFramesReady(boolean ready) {
                        if (ready) {
                            if (OverlayManager.this.imageActive || OverlayManager.this.infoActive || OverlayManager.this.trackActive || OverlayManager.this.lineActive || OverlayManager.this.circleActive) {
                                // With another group active, the radar follows selectedTime and
                                // passes false rather than the captured selected value.
                                OverlayManager.this.forecastDrawer.seekTo(OverlayManager.this.selectedTime, false, OverlayManager.this.dragging);
                            } else if (OverlayManager.this.timeSeekBar.getProgress() == 60) {
                                DateTime baseDateTime = DateTime.parse(OverlayManager.this.baseTime, OverlayManager.TIME_FORMATTER);
                                OverlayManager.this.updateTimeLabel(baseDateTime);
                                OverlayManager.this.forecastDrawer.setTimeSource(baseDateTime);
                                // Uses the selected value captured when the drawer was created,
                                // not the current forecastMode.
                                OverlayManager.this.forecastDrawer.seekTo(DateTime.parse(OverlayManager.this.baseTime, OverlayManager.TIME_FORMATTER), selected, OverlayManager.this.dragging);
                            } else {
                                OverlayManager.this.timeSeekBar.setProgress(60);
                            }
                            // Set after any ready report, whichever branch ran, so later overlays
                            // added without a bar reset will follow selectedTime.
                            OverlayManager.this.forecastActive = true;
                        }
                    }
                });
                this.statusFlags[overlayType] = 0;
                this.forecastDrawer.fetchRadarInfo(selected);
            } else {
                // The event is posted before the drawer is released.
                EventBus.getDefault().post(new EventH8SignStatus(-1));
                this.forecastDrawer.release();
                this.forecastDrawer = null;
                this.statusFlags[overlayType] = 1;
                this.forecastActive = false;
            }
            if (this.statusListener != null) {
                this.statusListener.onStatusArrayChanged(this.statusFlags);
            }
        }
        // Runs for every path that does not return early, including type 33, so time-label
        // visibility matches the new child order.
        this.refreshChildViews();
    }

    public void setProgressContainer(FrameLayout overlayFrame) {
        this.overlayFrame = overlayFrame;
    }

    public void setActionButton(ImageView iconView) {
        this.iconView = iconView;
    }

    /**
     * Hides the list at once unless type 13 is already on. onNamesLoaded shows it later.
     */
    public void setSingleRadarListView(ListView listView) {
        this.listView = listView;
        if (statusFlags[13] == 1) {
            this.listView.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before any switchGridLayer call. It sets the bar to 1200 positions (0-1199), and each
     * position is passed as progress * FRAME_INTERVAL_MINUTES, at most 1199 * 6 = 7194. It also
     * seeds selectedTime and timelineStart from the current time through normalizeTime.
     */
    public void bindViews(SeekBar seekBar, AMap aMap, TextView timeTextView, LinearLayout overlayContainer, RelativeLayout airportLayout, FrameLayout drawerFrameLayout) {
        this.timeSeekBar = seekBar;
        this.map = aMap;
        this.timeText = timeTextView;
        this.container = overlayContainer;
        this.airportContainer = airportLayout;
        this.drawerFrame = drawerFrameLayout;
        // Seeds timelineStart at the current time rounded to 6 minutes, minus six hours, and
        // selectedTime at that rounded time. baseTime stays null, so bar moves change no layer
        // until switchGridLayer gives a basePath.
        this.selectedTime = DateTime.parse(normalizeTime(DateTime.now().toString("yyyyMMddHHmm")), TIME_FORMATTER);
        timeSeekBar.setMax(1199);
        // onProgressChanged pushes each new position to the drawers. The touch callbacks bracket a
        // drag so that the heavy refresh happens once on release.
        this.timeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Fires for user drags and for setProgress calls made by this class. Position p
            // becomes timelineStart plus p * 6 minutes; p = 60 gives the rounded base time.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                OverlayManager.this.seekProgress = progress;
                // Nothing is recomputed while either value is null, so seekProgress is the only
                // state kept from an early change.
                if (!(OverlayManager.this.baseTime == null || OverlayManager.this.timelineStart == null)) {
                    OverlayManager.this.selectedTime = OverlayManager.this.timelineStart.plusMinutes(progress * OverlayManager.FRAME_INTERVAL_MINUTES);
                    OverlayManager.this.updateTimeLabel(OverlayManager.this.selectedTime);
                    // 未拖动时才逐个更新各图层
                    if (!OverlayManager.this.dragging) {
                        Iterator<MapLayer> it = OverlayManager.this.lineDrawers.iterator();
                        while (it.hasNext()) {
                            MapLayer layer = it.next();
                            layer.setTime(OverlayManager.this.selectedTime);
                            layer.setLevel(OverlayManager.this.label);
                            layer.setLoading(OverlayManager.this.forecastMode);
                            layer.refresh();
                        }
                        Iterator<ImageDrawer> it2 = OverlayManager.this.imageDrawers.iterator();
                        while (true) {
                            if (!it2.hasNext()) {
                                break;
                            }
                            ImageDrawer imageDrawer = it2.next();
                            // The image seek is skipped only when selectedTime.compareTo(timelineEnd) is
                            // positive. If either time is null, the seek always happens.
                            if (OverlayManager.this.selectedTime == null || OverlayManager.this.timelineEnd == null || OverlayManager.this.selectedTime.compareTo(OverlayManager.this.timelineEnd) <= 0) {
                                imageDrawer.setCurrentTime(OverlayManager.this.selectedTime);
                                imageDrawer.seekTo(OverlayManager.this.selectedTime, OverlayManager.this.forecastMode);
                            }
                        }
                        Iterator<IsosurfaceLayer> it3 = OverlayManager.this.trackDrawers.iterator();
                        while (it3.hasNext()) {
                            IsosurfaceLayer track = it3.next();
                            track.setTime(OverlayManager.this.selectedTime);
                            track.setLevel(OverlayManager.this.label);
                            track.setLoading(OverlayManager.this.forecastMode);
                            track.refresh();
                        }
                        Iterator<BarbLayer> it4 = OverlayManager.this.circleDrawers.iterator();
                        while (it4.hasNext()) {
                            BarbLayer barbLayer = it4.next();
                            barbLayer.setTime(OverlayManager.this.selectedTime);
                            barbLayer.setLevel(OverlayManager.this.label);
                            barbLayer.setOpacity(OverlayManager.this.zoom);
                            barbLayer.setLoading(OverlayManager.this.forecastMode);
                            barbLayer.refresh();
                        }
                        // The radar gets both a time source and a seek. dragging is always false
                        // inside this block.
                        if (OverlayManager.this.forecastDrawer != null) {
                            OverlayManager.this.forecastDrawer.setTimeSource(OverlayManager.this.selectedTime);
                            OverlayManager.this.forecastDrawer.seekTo(OverlayManager.this.selectedTime, OverlayManager.this.forecastMode, OverlayManager.this.dragging);
                        }
                    }
                    // Outside the drag check, so the point marker keeps updating during a drag, at
                    // most once per SEEK_UPDATE_INTERVAL_MS.
                    if (OverlayManager.this.flightInfoDrawer != null && System.currentTimeMillis() - OverlayManager.this.lastSeekTime > OverlayManager.SEEK_UPDATE_INTERVAL_MS) {
                        OverlayManager.this.flightInfoDrawer.setDateTime(OverlayManager.this.selectedTime);
                        OverlayManager.this.flightInfoDrawer.setTimeSelected(OverlayManager.this.forecastMode);
                        OverlayManager.this.lastSeekTime = System.currentTimeMillis();
                    }
                }
            }

            // Starts a drag. From here until release, onProgressChanged skips the layer refreshes.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                OverlayManager.this.dragging = true;
            }

            // On release, every drawer is refreshed once with the final position. Image seeks here
            // do not apply the timelineEnd limit used in onProgressChanged.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (OverlayManager.this.timelineStart != null) {
                    // Line layers use a time rebuilt from seekProgress. The other drawers use
                    // selectedTime, which onProgressChanged set from the same progress once
                    // baseTime is known.
                    DateTime newTime = OverlayManager.this.timelineStart.plusMinutes(OverlayManager.this.seekProgress * OverlayManager.FRAME_INTERVAL_MINUTES);
                    Iterator<MapLayer> it = OverlayManager.this.lineDrawers.iterator();
                    while (it.hasNext()) {
                        MapLayer layer = it.next();
                        layer.setTime(newTime);
                        layer.setLevel(OverlayManager.this.label);
                        layer.setLoading(OverlayManager.this.forecastMode);
                        layer.refresh();
                    }
                    Iterator<IsosurfaceLayer> it2 = OverlayManager.this.trackDrawers.iterator();
                    while (it2.hasNext()) {
                        IsosurfaceLayer track = it2.next();
                        track.setTime(OverlayManager.this.selectedTime);
                        track.setLevel(OverlayManager.this.label);
                        track.setLoading(OverlayManager.this.forecastMode);
                        track.refresh();
                    }
                    Iterator<ImageDrawer> it3 = OverlayManager.this.imageDrawers.iterator();
                    while (it3.hasNext()) {
                        ImageDrawer imageDrawer = it3.next();
                        imageDrawer.setCurrentTime(OverlayManager.this.selectedTime);
                        imageDrawer.seekTo(OverlayManager.this.selectedTime, OverlayManager.this.forecastMode);
                    }
                    if (OverlayManager.this.flightInfoDrawer != null) {
                        OverlayManager.this.flightInfoDrawer.setDateTime(OverlayManager.this.selectedTime);
                        OverlayManager.this.flightInfoDrawer.setTimeSelected(OverlayManager.this.forecastMode);
                        OverlayManager.this.lastSeekTime = System.currentTimeMillis();
                    }
                    Iterator<BarbLayer> it4 = OverlayManager.this.circleDrawers.iterator();
                    while (it4.hasNext()) {
                        BarbLayer barbLayer = it4.next();
                        barbLayer.setTime(OverlayManager.this.selectedTime);
                        barbLayer.setLevel(OverlayManager.this.label);
                        barbLayer.setOpacity(OverlayManager.this.zoom);
                        barbLayer.setLoading(OverlayManager.this.forecastMode);
                        barbLayer.refresh();
                    }
                    if (OverlayManager.this.forecastDrawer != null) {
                        // dragging is still true during this seekTo, because it is cleared only on
                        // the next line.
                        OverlayManager.this.forecastDrawer.seekTo(OverlayManager.this.selectedTime, OverlayManager.this.forecastMode, OverlayManager.this.dragging);
                    }
                    // Reset only when timelineStart is non-null. After bindViews that always
                    // holds, so every drag ends here.
                    OverlayManager.this.dragging = false;
                }
            }
        });
    }

    /**
     * Only takes effect while the type 32 drawer exists, so it must be called after that type is
     * turned on.
     */
    public void setAirportProfileTitle(TextView airportTitleView) {
        if (dangerousAirportDrawer != null) {
            this.dangerousAirportDrawer.setAirportTitle(airportTitleView);
        }
    }

    /**
     * Moves the point marker to the tapped location and reloads it for the current line type and
     * mode. Ignored while type 31 is off.
     */
    public void queryPoint(LatLng latLng) {
        if (flightInfoDrawer != null) {
            flightInfoDrawer.setLocation(latLng);
            flightInfoDrawer.selectLayer(selectedType, statusFlags, label);
            flightInfoDrawer.setTimeSelected(forecastMode);
        }
    }

    /**
     * Must be set before switchGridLayer is used for types 0-30 and before onEvent handles ids
     * 11-13, because those paths call it without a null check.
     */
    public void setStatusListener(StatusListener listener) {
        this.statusListener = listener;
    }

    /**
     * Called by the image drawer with its time range. firstTimeStr becomes timelineEnd, and the
     * bar moves to it unless another group owns the time.
     */
    @Override
    public void onTimeRange(String firstTimeStr, String lastTimeStr) {
        this.timelineEnd = DateTime.parse(firstTimeStr, TIME_FORMATTER);
        // Positions are whole 6-minute steps from timelineStart. If timelineStart is 08:36 and
        // firstTimeStr is 14:36, totalProgress is 360 / 6 = 60.
        int totalProgress = Minutes.minutesBetween(this.timelineStart, this.timelineEnd).getMinutes() / FRAME_INTERVAL_MINUTES;
        DateTime lastTime = DateTime.parse(lastTimeStr, TIME_FORMATTER);
        // Continuing the example with lastTimeStr at 12:36: timeInterval is 120 / 6 = 20 and
        // startProgress is 240 / 6 = 40, so the reported range is 40..60.
        int timeInterval = Minutes.minutesBetween(lastTime, this.timelineEnd).getMinutes() / FRAME_INTERVAL_MINUTES;
        int startProgress = Minutes.minutesBetween(this.timelineStart, lastTime).getMinutes() / FRAME_INTERVAL_MINUTES;
        // When a line, track or point overlay is active, the image follows the shared time instead
        // of pulling the bar to its own end.
        if (this.lineActive || this.trackActive || this.infoActive) {
            Iterator<ImageDrawer> it2 = this.imageDrawers.iterator();
            while (it2.hasNext()) {
                ImageDrawer imageDrawer = it2.next();
                imageDrawer.setCurrentTime(this.selectedTime);
                imageDrawer.seekTo(this.selectedTime, false);
            }
        } else {
            // setProgress would not fire the listener when the bar is already at totalProgress, so
            // the images are sought directly.
            if (this.timeSeekBar.getProgress() == totalProgress) {
                Iterator<ImageDrawer> it = this.imageDrawers.iterator();
                while (it.hasNext()) {
                    ImageDrawer imageDrawer = it.next();
                    imageDrawer.setCurrentTime(this.timelineEnd);
                    imageDrawer.seekTo(this.timelineEnd, false);
                }
            } else {
                timeSeekBar.setProgress(totalProgress);
            }
        }
        if (this.statusListener != null) {
            // When types 10, 11, 13 and 14 are all off, a range is reported only if type 12 is on.
            // If any of the four is on, it is always reported. A negative startProgress makes
            // timeInterval exceed totalProgress, and the range then starts at 0.
            if (this.statusFlags[11] != 0 && this.statusFlags[13] != 0 && this.statusFlags[14] != 0 && this.statusFlags[10] != 0) {
                if (this.statusFlags[12] == 0) {
                    if (totalProgress > timeInterval) {
                        this.statusListener.onRangeChanged(startProgress, totalProgress);
                    } else {
                        this.statusListener.onRangeChanged(0, totalProgress);
                    }
                }
            } else {
                if (totalProgress > timeInterval) {
                    this.statusListener.onRangeChanged(startProgress, totalProgress);
                } else {
                    this.statusListener.onRangeChanged(0, totalProgress);
                }
            }
        }
    }

    /**
     * Changes the level and mode and redraws every time-based overlay at the current position.
     * Needs timelineStart, so bindViews must have run. Line and barb layers use the time rebuilt
     * from seekProgress; track layers use selectedTime.
     */
    public void setLevel(String label, boolean selected) {
        this.label = label;
        this.forecastMode = selected;
        DateTime currentTime = this.timelineStart.plusMinutes(this.seekProgress * FRAME_INTERVAL_MINUTES);
        if (this.lineDrawers != null) {
            Iterator<MapLayer> it = this.lineDrawers.iterator();
            while (it.hasNext()) {
                MapLayer layer = it.next();
                layer.setTime(currentTime);
                layer.setLevel(this.label);
                layer.setLoading(selected);
                layer.refresh();
            }
        }
        if (this.trackDrawers != null) {
            Iterator<IsosurfaceLayer> it2 = this.trackDrawers.iterator();
            while (it2.hasNext()) {
                IsosurfaceLayer track = it2.next();
                track.setTime(this.selectedTime);
                track.setLevel(this.label);
                track.setLoading(selected);
                track.refresh();
            }
        }
        // The toast appears only when a barb layer exists.
        if (this.circleDrawers != null) {
            if (this.circleDrawers.size() > 0) {
                ToastUtils.showToast(this.context, "正在加载风场数据，请稍后 ");
            }
            Iterator<BarbLayer> it3 = this.circleDrawers.iterator();
            while (it3.hasNext()) {
                BarbLayer barbLayer = it3.next();
                barbLayer.setTime(currentTime);
                barbLayer.setLevel(this.label);
                barbLayer.setOpacity(this.zoom);
                barbLayer.setLoading(selected);
                barbLayer.refresh();
            }
        }
        // The point marker gets the new level but keeps its time.
        if (this.flightInfoDrawer != null) {
            this.flightInfoDrawer.selectLayer(this.selectedType, this.statusFlags, label);
            // 不更新时间
        }
        if (this.liveInfoDrawer != null) {
            this.liveInfoDrawer.setLevel(label);
            this.liveInfoDrawer.refreshMarkers();
        }
    }

    /**
     * Called by the image drawer with station names. The list is filled and shown only when it
     * exists, the names are non-empty and type 13 is on.
     */
    @Override
    public void onNamesLoaded(List<String> messages) {
        this.messages = messages;
        if (this.listView != null && messages != null && messages.size() > 0 && this.statusFlags[13] == 0) {
            this.listView.setVisibility(View.VISIBLE);
            final RadarCityAdapter adapter = new RadarCityAdapter(this.context, messages);
            this.listView.setAdapter(adapter);
            // A tap selects that station on each image drawer and highlights it. The drawer frame
            // becomes visible inside the loop, so with no image drawer nothing changes.
            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long viewId) {
                    Iterator<ImageDrawer> it = OverlayManager.this.imageDrawers.iterator();
                    while (it.hasNext()) {
                        ImageDrawer imageDrawer = it.next();
                        imageDrawer.selectStation(position);
                        adapter.setSelectedPosition(position);
                        adapter.notifyDataSetChanged();
                        if (OverlayManager.this.drawerFrame != null) {
                            OverlayManager.this.drawerFrame.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            // Starts on the first station. Selection and frame visibility change only if an image
            // drawer is live.
            Iterator<ImageDrawer> it = this.imageDrawers.iterator();
            while (it.hasNext()) {
                ImageDrawer imageDrawer = it.next();
                imageDrawer.selectStation(0);
                adapter.setSelectedPosition(0);
                adapter.notifyDataSetChanged();
                if (this.drawerFrame != null) {
                    this.drawerFrame.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Forwards the image drawer's loading state. It is dropped while no listener is set.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {
        if (this.statusListener != null) {
            this.statusListener.onFlagChanged(isLoading);
        }
    }

    /**
     * True when no point marker exists, meaning type 31 is off.
     */
    public boolean shouldTogglePointQuery() {
        if (this.flightInfoDrawer == null) {
            return true;
        }
        return false;
    }

    /**
     * Returns whether the airport drawer claimed the clicked marker; false while type 32 is off.
     */
    public boolean handleAirportMarkerClick(Marker marker) {
        if (this.dangerousAirportDrawer != null) {
            return this.dangerousAirportDrawer.selectByMarker(marker);
        }
        return false;
    }

    public Marker getPointMarker() {
        if (this.flightInfoDrawer != null) {
            return this.flightInfoDrawer.getMarker();
        }
        return null;
    }

    /**
     * Passes a clicked radar station marker to each live image drawer. With no image overlay
     * nothing happens.
     */
    public void handleRadarStationClick(Marker marker) {
        if (this.imageDrawers != null) {
            Iterator<ImageDrawer> it = this.imageDrawers.iterator();
            while (it.hasNext()) {
                ImageDrawer imageDrawer = it.next();
                imageDrawer.selectMarker(marker);
            }
        }
    }

    public void selectAirport(String airportCode) {
        if (this.dangerousAirportDrawer != null) {
            this.dangerousAirportDrawer.selectAirport(airportCode);
        }
    }

    /**
     * Only stores the mode; drawers pick it up on their next refresh or seek.
     */
    public void setPlaying(boolean forecastMode) {
        this.forecastMode = forecastMode;
    }

    public Marker getAirportMarker() {
        if (this.dangerousAirportDrawer != null) {
            return this.dangerousAirportDrawer.getSelectedMarker();
        }
        return null;
    }

    /**
     * City code for an AQI marker, or null while type 35 is off.
     */
    public String handleAqiMarkerClick(Marker marker) {
        if (this.markerTextDrawer != null) {
            return this.markerTextDrawer.findCityCode(marker);
        }
        return null;
    }

    public View getPointInfoWindow() {
        if (this.flightInfoDrawer != null) {
            return this.flightInfoDrawer.getMarkerView();
        }
        return null;
    }

    public View getAirportInfoWindow() {
        if (this.dangerousAirportDrawer != null) {
            return this.dangerousAirportDrawer.getContentView();
        }
        return null;
    }

    /**
     * Steps back one frame. An image drawer that has a previous frame steps itself; otherwise a
     * radar drawer with a previous frame steps; otherwise the bar goes back to the previous
     * 60-minute mark. With no image or radar overlay, this is always stepBackward.
     */
    public void previousTime() {
        // 影响水平轴 SeekBar 的逻辑
        if (this.statusFlags != null) {
            if (this.imageDrawers != null && this.imageDrawers.size() > 0) {
                Iterator<ImageDrawer> it = this.imageDrawers.iterator();
                while (it.hasNext()) {
                    ImageDrawer imageDrawer = it.next();
                    if (imageDrawer.hasPrevious()) {
                        imageDrawer.stepBackward(this.timelineStart, this.timeSeekBar);
                    } else if (this.forecastDrawer != null) {
                        if (this.forecastDrawer.hasPrevious()) {
                            this.forecastDrawer.stepBackward(this.timelineStart, this.timeSeekBar);
                        } else {
                            stepBackward();
                        }
                    } else {
                        stepBackward();
                    }
                }
            } else if (this.forecastDrawer != null) {
                if (this.forecastDrawer.hasPrevious()) {
                    this.forecastDrawer.stepBackward(this.timelineStart, this.timeSeekBar);
                } else {
                    stepBackward();
                }
            } else {
                stepBackward();
            }
        }
    }

    /**
     * Same precedence as previousTime: image drawer, then forecast drawer, then stepForward.
     */
    public void nextTime() {
        // 影响水平轴 SeekBar 的逻辑
        if (this.statusFlags != null) {
            if (this.imageDrawers != null && this.imageDrawers.size() > 0) {
                Iterator<ImageDrawer> it = this.imageDrawers.iterator();
                while (it.hasNext()) {
                    ImageDrawer imageDrawer = it.next();
                    if (imageDrawer.hasNext()) {
                        imageDrawer.stepForward(this.timelineStart, this.timeSeekBar);
                    } else if (this.forecastDrawer != null) {
                        if (this.forecastDrawer.hasNext()) {
                            this.forecastDrawer.stepForward(this.timelineStart, this.timeSeekBar);
                        } else {
                            stepForward();
                        }
                    } else {
                        stepForward();
                    }
                }
            } else if (this.forecastDrawer != null) {
                if (this.forecastDrawer.hasNext()) {
                    this.forecastDrawer.stepForward(this.timelineStart, this.timeSeekBar);
                } else {
                    stepForward();
                }
            } else {
                stepForward();
            }
        }
    }

    /**
     * Turns every overlay off and releases each drawer. It does not reset selectedType, baseTime,
     * timelineStart or the bar position, so a later toggle continues from the same timeline.
     */
    public void clearAll() {
        Iterator<MapLayer> it = this.lineDrawers.iterator();
        while (it.hasNext()) {
            it.next().clear();
            it.remove();
        }
        Iterator<ImageDrawer> it2 = this.imageDrawers.iterator();
        while (it2.hasNext()) {
            ImageDrawer imageDrawer = it2.next();
            imageDrawer.clearOverlays();
            imageDrawer.destroy();
            it2.remove();
            // Posted once for each image drawer removed.
            EventBus.getDefault().post(new EventH8SignStatus(-1));
        }
        Iterator<IsosurfaceLayer> it3 = this.trackDrawers.iterator();
        while (it3.hasNext()) {
            it3.next().clear();
            it3.remove();
        }
        Iterator<BarbLayer> it4 = this.circleDrawers.iterator();
        while (it4.hasNext()) {
            it4.next().clear();
            it4.remove();
        }
        if (this.flightInfoDrawer != null) {
            this.flightInfoDrawer.removeMarker();
            this.flightInfoDrawer = null;
        }
        // This reads flag 13 before the loop below resets all flags to 1. Moving the check after
        // the reset would leave the list visible.
        if (this.statusFlags[13] == 0 && this.listView != null) {
            this.listView.setVisibility(View.GONE);
        }
        if (this.dangerousAirportDrawer != null) {
            this.dangerousAirportDrawer.clearMarkers();
            this.dangerousAirportDrawer = null;
        }
        if (this.liveInfoDrawer != null) {
            this.liveInfoDrawer.release();
            this.liveInfoDrawer = null;
        }
        if (this.markerTextDrawer != null) {
            this.markerTextDrawer.release();
            this.markerTextDrawer = null;
        }
        if (this.forecastDrawer != null) {
            this.forecastDrawer.release();
            this.forecastDrawer = null;
        }
        // Resets flags 0-39, including flag 39.
        for (int i = 0; i < TOTAL_OVERLAY_TYPES; i++) {
            this.statusFlags[i] = 1;
        }
        if (this.statusListener != null) {
            this.statusListener.onStatusArrayChanged(this.statusFlags);
        }
        this.circleActive = false;
        this.infoActive = false;
        this.trackActive = false;
        this.imageActive = false;
        this.lineActive = false;
        this.forecastActive = false;
        this.pendingReset = false;
    }

    /**
     * Only stops EventBus delivery. Overlays stay on the map unless clearAll is called as well.
     */
    public void destroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Tells each line, track and barb layer whether its label is the first child of its
     * container. Toggle paths call this after layers are added or removed, so the order stays
     * current.
     */
    public void refreshChildViews() {
        if (this.lineDrawers != null) {
            for (MapLayer layer : this.lineDrawers) {
                if (layer != null) {
                    // 图层视图是否位于容器首位
                    if (layer.container.getChildAt(0) == layer.label) {
                        layer.showTimeLabel(true);
                    } else {
                        layer.showTimeLabel(false);
                    }
                }
            }
        }
        if (this.trackDrawers != null) {
            for (IsosurfaceLayer layer : this.trackDrawers) {
                if (layer != null) {
                    if (layer.container.getChildAt(0) == layer.label) {
                        layer.showTimeLabel(true);
                    } else {
                        layer.showTimeLabel(false);
                    }
                }
            }
        }
        if (this.circleDrawers != null) {
            for (BarbLayer barbLayer : this.circleDrawers) {
                if (barbLayer != null) {
                    if (barbLayer.container.getChildAt(0) == barbLayer.label) {
                        barbLayer.showTimeLabel(true);
                    } else {
                        barbLayer.showTimeLabel(false);
                    }
                }
            }
        }
    }

    /**
     * All airport entries from the type 32 drawer, or null while that type is off.
     */
    public List<AirportMessageDealData> getAirportMessages() {
        if (this.dangerousAirportDrawer != null) {
            return this.dangerousAirportDrawer.getAllAirports();
        }
        return null;
    }

    /**
     * Delivered on the Android main thread (ThreadMode.MAIN), so it runs in order with the UI
     * callbacks that also change the drawer lists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventHttpErrorById event) {
        // 处理图片无法加载
        int id = event.getId();
        // Only image types 11, 12 and 13 are handled here. Ids 10 and 14 fall through to the radar
        // check and are ignored.
        if (id == 11 || id == 12 || id == 13) {
            Iterator<ImageDrawer> it = this.imageDrawers.iterator();
            while (it.hasNext()) {
                ImageDrawer imageDrawer = it.next();
                if (id == imageDrawer.getType()) {
                    imageDrawer.clearOverlays();
                    imageDrawer.destroy();
                    // Safe to remove here only because the method returns right after. This path
                    // posts no EventH8SignStatus, unlike the toggle-off path.
                    this.imageDrawers.remove(imageDrawer);
                    this.statusFlags[id] = 1;
                    this.statusListener.onStatusArrayChanged(this.statusFlags);
                    this.imageActive = false;
                    return;
                }
            }
            return;
        }
        // A load error for the radar turns type 36 off as if toggled, but posts no
        // EventH8SignStatus.
        if (id == 36 && this.forecastDrawer != null) {
            this.forecastDrawer.release();
            this.forecastDrawer = null;
            this.statusFlags[id] = 1;
            this.forecastActive = false;
            if (this.statusListener != null) {
                this.statusListener.onStatusArrayChanged(this.statusFlags);
            }
        }
    }

    /**
     * Callbacks that tell the host screen about overlay state. The manager calls them after
     * toggles, image time ranges and loading changes.
     */
    public interface StatusListener {
        void onFlagChanged(boolean isLoading);

        /**
         * Positions on the 0-1199 bar marking the span the image overlay covers.
         */
        void onRangeChanged(int minPos, int maxPos);

        /**
         * Receives the statusFlags array itself, not a copy, so later toggles change the same
         * array the listener holds. The live info drawer forwards its own arrays through this
         * method.
         */
        void onStatusArrayChanged(int[] flagArray);
    }
}
