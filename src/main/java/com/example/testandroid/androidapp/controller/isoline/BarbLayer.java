/*
 * Draws wind barbs on an AMap map from two gridded data sets, wind direction and wind speed, for
 * one level and hour. refresh builds the request from time and level and loads direction first,
 * from ACache or a POST; loadSpeedData then loads speed the same way. Only when both grids are
 * present does refreshBarbs update the time label and drawMarkers place one rotated icon per
 * sampled on-screen grid point. windDirUrl also identifies the current request: each callback
 * compares the URL it captured with the field and drops its result if a later refresh changed it.
 * The inherited time, level, typeId, typeIndex, opacity, map and container must be set before
 * refresh.
 */
package com.example.testandroid.androidapp.controller.isoline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.View;
import android.widget.LinearLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.net.DefaultCallback;
import com.example.testandroid.androidapp.net.RequestBuilder;
import com.example.testandroid.androidapp.model.BarbData;
import com.example.testandroid.androidapp.parser.DataParser;
import com.example.testandroid.androidapp.utils.ScreenUtils;
import com.example.testandroid.androidapp.utils.ToastUtils;
import com.example.testandroid.androidapp.utils.WindUtils;

import java.util.ArrayList;
import java.util.List;
import org.afinal.simplecache.ACache;

public class BarbLayer extends MapLayer {

    /**
     * Parsed grids. Drawing needs both, and the speed grid also supplies the geometry (start
     * corner, cell size, row and column counts) used for both.
     */
    private BarbData windSpeedData;
    private BarbData windDirData;
    private String baseUrl;
    /**
     * URL of the current direction request. It also serves as the staleness key checked by both
     * response callbacks.
     */
    private String windDirUrl;

    private String windSpeedElem = "WS";
    private String windDirElem = "WD";
    /**
     * Date parts of time, formatted by refresh and reused by loadSpeedData so the speed request
     * asks for the same hour as the direction request.
     */
    private String year;
    private String month;
    private String day;
    private String hour;

    /**
     * Markers currently on the map. The list is null before the first draw and after clearMarkers,
     * and drawMarkers then allocates a fresh one.
     */
    private List<Marker> markers;
    
    /**
     * Screen size in pixels, read once at construction; drawMarkers skips grid points whose
     * projected position falls outside it.
     */
    private int screenWidth;
    private int screenHeight;
    
    
    /**
     * Every sampleStep-th row and column is drawn; the value is overwritten by sampleStepForSpeed
     * on each drawMarkers.
     */
    private int sampleStep = 1;
    
    public BarbLayer(Context context, AMap amap, LinearLayout container) {
        super(context, amap, container);
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
    }

    /**
     * Only typeIndex 1 has a data source. Any other value returns null, and refresh then shows the
     * no-data message and stops.
     */
    private String getBaseUrl() {
        switch (typeIndex) {
            case 1:
                return "http://weather.example/gfs/areadata";
            case 0:
                return null;
        }
        return null;
    }

    /**
     * Skipped while loading is set. Otherwise it removes old barbs so earlier data is not left on
     * screen, shows the element name followed by the no-data string, and hides the loading view.
     */
    private void showNoData() {
        if (!loading) {
            clearMarkers();
            ToastUtils.showToast(context, elementName + context.getString(R.string.nodata));
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Second stage of loading, run only once the direction grid is available. The query string
     * built here matches the POST parameters below and serves as the cache key.
     */
    private void loadSpeedData() {
        final String jsonUrl = baseUrl +
                "?" + "elem" + "=" + windSpeedElem +
                "&" + "level" + "=" + level +
                "&" + "year" + "=" + year +
                "&" + "month" + "=" + month +
                "&" + "day" + "=" + day +
                "&" + "hour" + "=" + hour;
        
        windSpeedData = (BarbData) ACache.get(context).getAsObject(jsonUrl);
    
    
        if (windSpeedData != null) {
            refreshBarbs();
        } else {
            // Captures the direction URL at request time. If refresh starts a new load before this
            // response arrives, the comparison below fails and the result is discarded.
            final String dirUrl = windDirUrl;
            RequestBuilder.create(context)
                    .setPath(baseUrl)
                    .addParam("elem", windSpeedElem)
                    .addParam("level", level)
                    .addParam("year", year)
                    .addParam("month", month)
                    .addParam("day", day)
                    .addParam("hour", hour)
                    .usePost().execute(new DefaultCallback<String>() {
                @Override
                public void onError(Exception e) {
                    showNoData();
                }

                @Override
                public void onStringResult(String jsonResult) {
                    if (!dirUrl.equals(windDirUrl)) {
                        return;
                    }
                    windSpeedData = DataParser.parseBarb(jsonResult);
                    if (windSpeedData != null) {
                        // Stores the raw JSON under the speed URL with a save time of 30 * 120 =
                        // 3600 seconds.
                        ACache.get(context).put(jsonUrl, jsonResult, 30 * 120);
                        refreshBarbs();
                    } else {
                        showNoData();
                    }
                }
            });
        }
    }

    /**
     * Text for the time label and the no-data toast: typeId 15 and 16 map to two string resources,
     * and every other id gives null.
     */
    private String getLevelLabel() {
        String cn = null;
        switch (typeId) {
            case 15:
                cn = context.getResources().getString(R.string.barb_ground);
                break;
            case 16:
                cn = context.getResources().getString(R.string.barb);
                break;
        }
        return cn;
    }

    /**
     * The first 12 characters of the time are the issue time (yyyyMMddHHmm), and characters 13 to
     * 15 are an hour offset, so an offset of "024" makes the valid time 24 hours after issue. Any
     * parse failure is swallowed, leaving the previous labels in place.
     */
    private void updateTimeLabels() {
        try {
            if (windDirData != null && windSpeedData != null && windSpeedData.value.length > 0 && windSpeedData.time.length() >= 16) {
    
                org.joda.time.DateTime issueTime = org.joda.time.DateTime.parse(windSpeedData.time.substring(0, 12), org.joda.time.format.DateTimeFormat.forPattern("yyyyMMddHHmm"));
                org.joda.time.DateTime validTime = issueTime.plusHours(Integer.parseInt(windSpeedData.time.substring(13, 16)));
    
                issueTimeLabel = issueTime.toString("dd") + "日" + issueTime.toString("HH") + "时";
                validTimeLabel = validTime.toString("dd") + "日" + validTime.toString("HH") + "时";
                // The issue time is shown only when this layer's label is the container's first
                // child, so when layers share the container only the top label carries it.
                if (container.getChildAt(0) == label) {
                    showTimeLabel(true);
                } else {
                    showTimeLabel(false);
                }

            }
        } catch (Exception ignored) {
        }
    }

    private void clearMarkers() {
        if (markers != null) {
            for (Marker marker : markers) {
                marker.remove();
            }
            markers = null;
        }
    }

    /**
     * Maps a scale to a sampling step that grows coarser as the scale shrinks: 3.5 or less gives
     * 6, up to 4.0 gives 5, up to 4.2 gives 4, up to 4.7 gives 3, below 5.1 gives 2, and anything
     * else gives 1. For example 4.5 gives 3, so rows and columns 0, 3, 6 and so on are drawn. The
     * result is also stored in sampleStep.
     */
    public int sampleStepForSpeed(float scale) {
        if (scale <= 3.5) {
            sampleStep = 6;
        } else if (scale <= 4.0) {
            sampleStep = 5;
        } else if (scale <= 4.2) {
            sampleStep = 4;
        } else if (scale <= 4.7) {
            sampleStep = 3;
        } else if (scale < 5.1) {
            sampleStep = 2;
        } else {
            sampleStep = 1;
        }
        return sampleStep;
    }

    /**
     * The guard also rejects an empty speed grid, so nothing is drawn until both loads have
     * produced data.
     */
    public void refreshBarbs() {
        if (windDirData != null && windSpeedData != null && windSpeedData.value.length > 0) {
            updateTimeLabels();
            drawMarkers();
        }
    }

    /**
     * Only typeId 16 uses the caller's level, and any other set id forces "9999". While typeId is
     * still -1 the level stays as it was, so setTypeId must come first.
     */
    @Override
    public void setLevel(String level) {
        if (typeId != -1) {
            if (typeId == 16) {
                super.setLevel(level);
            } else {
                this.level = "9999";
            }
        }
    }

    /**
     * Reloads only when the level, or the year, month, day or hour of time, differs from the last
     * load; otherwise the drawn barbs stay. Throws if time is null.
     */
    @Override
    public void refresh() {
        if (!loading) {
            flashLoadingView();
        }
    
        if (time == null) {
            throw new IllegalArgumentException("no time to display data");
        }
        
        if (typeId == -1) {
            new IllegalArgumentException("no id to display data");
        }
        
        if (elementCode == null) {
            new IllegalArgumentException("no level to display data");
        }
        
        if (lastLevel != level || lastTime == null || lastTime.getYear() != time.getYear() || lastTime.getMonthOfYear() != time.getMonthOfYear() || lastTime.getDayOfMonth() != time.getDayOfMonth() || lastTime.getHourOfDay() != time.getHourOfDay()) {
            // Recorded before any request starts, so a second refresh for the same level and hour
            // does nothing while this load is in flight.
            lastTime = time;
            lastLevel = level;

            elementName = getLevelLabel();

            year = time.toString("yyyy");
            month = time.toString("MM");
            day = time.toString("dd");
            hour = time.toString("HH");
    
            baseUrl = getBaseUrl();
            if (baseUrl == null) {
                showNoData();
                return;
            }
    
            // Assigned before the cache lookup so that any callback still in flight sees a new
            // value and discards its result.
            windDirUrl = baseUrl +
                    "?" + "elem" + "=" + windDirElem +
                    "&" + "level" + "=" + level +
                    "&" + "year" + "=" + year +
                    "&" + "month" + "=" + month +
                    "&" + "day" + "=" + day +
                    "&" + "hour" + "=" + hour;
    
            windDirData = (BarbData) ACache.get(context).getAsObject(windDirUrl);
    
            // Direction comes first, then speed: loadSpeedData runs only once a direction grid is
            // in hand, from the cache or from the response.
            if (windDirData != null) {
                loadSpeedData();
            } else {
                final String dirUrl = windDirUrl;
                RequestBuilder.create(context)
                        .setPath(baseUrl)
                        .addParam("elem", windDirElem).addParam("level", level).addParam("year", year).addParam("month", month).addParam("day", day).addParam("hour", hour)
                        .usePost().execute(new DefaultCallback<String>() {
                            @Override
                            public void onError(Exception e) {
                                showNoData();
                            }

                            @Override
                            public void onStringResult(String jsonResult) {
                                if (!dirUrl.equals(windDirUrl)) {
                                    return;
                                }
                                windDirData = DataParser.parseBarb(jsonResult);
                                if (windDirData != null) {
                                    // Saved for 120 * 30 = 3600 seconds, the same as the speed
                                    // data.
                                    ACache.get(context).put(windDirUrl, jsonResult, 120 * 30);
                                    loadSpeedData();
                                } else {
                                    showNoData();
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void setOpacity(float opacity) {
        super.setOpacity(opacity);
    }

    /**
     * Drops the map reference, so a later drawMarkers adds nothing to the map. The label is
     * removed from the container, and the container is hidden once it has no children left.
     */
    @Override
    public void clear() {
        clearMarkers();

        if (map != null) {
            map = null;
        }

        if (label != null && label.getParent() != null) {
            if (container != null) {
                container.removeView(label);
            }
            label = null;
        }

        if (container.getChildCount() == 0) {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Indexes both grids by [row][col] using the speed grid's geometry. Each row steps longitude
     * and each column steps latitude by delta: with delta 0.5, latStart 10 and lonStart 100, row 2
     * and column 4 sit at latitude 12, longitude 101.
     */
    public void drawMarkers() {
        if (windSpeedData == null || windDirData == null) {
            return;
        }
    
        clearMarkers();
        // The opacity field is passed as the scale, so barb density follows that value.
        sampleStepForSpeed(opacity);
    
        double[][] directions = windDirData.value;
        double[][] speeds = windSpeedData.value;
        double latStart = windSpeedData.latStart;
        double latEnd = windSpeedData.latEnd;
        double lonEnd = windSpeedData.lonEnd;
        double lonStart = windSpeedData.lonStart;
        int rowNum = windSpeedData.rowNum;
        int colNum = windSpeedData.colNum;
        double delta = windSpeedData.delta;

        if (markers == null) {
            markers = new ArrayList<>(directions.length);
        }

        if (map != null) {
            Projection projection = map.getProjection();
            for (int row = 0; row < rowNum; row++) {
                for (int col = 0; col < colNum; col++) {
                    if (row % sampleStep == 0 && col % sampleStep == 0) {
                        LatLng latLng = new LatLng(col * delta + latStart, row * delta + lonStart);
                        Point point = projection.toScreenLocation(latLng);
                        // only grid points that fall on the screen get a barb
                        if (point.x >= 0 && point.x <= screenWidth && point.y >= 0 && point.y <= screenHeight) {
                            // The speed is truncated to an int to choose an icon. A result of -1
                            // from WindUtils means no icon for that speed, and the point is
                            // skipped.
                            int iconRes = WindUtils.getWindIconForLevel((int) speeds[row][col]);
                            if (iconRes != -1) {
                                Bitmap source = BitmapFactory.decodeResource(context.getResources(), iconRes);
                                // Icons are drawn at half their resource size and centred on the
                                // grid point by the 0.5 anchor.
                                Bitmap icon = Bitmap.createScaledBitmap(source, source.getWidth() / 2,
                                        source.getHeight() / 2, true);
                                MarkerOptions options = new MarkerOptions()
                                        .icon(BitmapDescriptorFactory.fromBitmap(icon)).position(latLng)
                                        .anchor(0.5f, 0.5f);
                                Marker marker = map.addMarker(options);
                                // The rotation is 360 minus the direction modulo 360: a direction
                                // of 90 gives 270, and 0 gives 360.
                                marker.setRotateAngle((float) (360.0 - directions[row][col] % 360.0));
                                markers.add(marker);
                            }
                        }
                    }
                }
            }
        }
    
        // The loading view is hidden whether or not any marker was added.
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
