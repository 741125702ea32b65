/*
 * Places one draggable weather marker on an AMap map and keeps its icon and info panel in step
 * with point forecast and satellite data fetched over HTTP. setLocation must run first, since it
 * creates the marker and sets the position that both requests send, and setDateTime supplies the
 * time the forecast request uses. setTimeSelected or loadGfsData starts a chain: the forecast
 * response posts message 2, which starts the satellite request, whose response posts message 3,
 * where the shared PointRouteInfoPanel is filled, the icon is redrawn and the info window is
 * shown. selectLayer keeps the list of chosen layers, and refreshIcon draws the front layer's
 * value for the chosen hour into the icon.
 */
package com.example.testandroid.androidapp.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.data.H8SpacePointData;
import com.example.testandroid.androidapp.data.Himawari8SPData;
import com.example.testandroid.androidapp.data.SinglePointData;
import com.example.testandroid.androidapp.network.HttpClient;
import com.example.testandroid.androidapp.network.JsonParser2;
import com.example.testandroid.androidapp.network.ResponseCallback;
import com.example.testandroid.androidapp.route.PointRouteInfoPanel;
import com.example.testandroid.androidapp.utils.CoordinateParser;
import com.example.testandroid.androidapp.utils.ScreenUtils;
import com.example.testandroid.androidapp.utils.ToastUtils;
import com.example.testandroid.androidapp.utils.WindUtils;
import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WeatherMarker
{
    private AMap map;
    private Marker marker;
    private View markerView;

    private Context context;
    private boolean timeSelected;
    /**
     * Per-layer states indexed by layer id, as last passed to selectLayer; refreshIcon draws a
     * value only while the selected layer's entry is 0.
     */
    private int[] layerStates;
    /**
     * Parsed as an integer by refreshIcon and used as the key into gfsData.hmGFS, so it must hold
     * a plain whole number.
     */
    private String hourText;

    /**
     * Side length in pixels of the square marker icon, derived from the screen in the constructor.
     */
    private int iconSize;

    private final int modeZero = 0;
    private final int modeThree = 3;
    private final int modeTwo = 2;

    private Handler handler;

    /**
     * Day and hour of the last time a load was started for, used by setTimeSelected to skip
     * repeated loads.
     */
    DateTime lastShownTime = null;

    /**
     * Both data fields are replaced by each response callback before its message is posted, so the
     * handler reads the newest values.
     */
    private SinglePointData gfsData;
    private Himawari8SPData satelliteData;
    private String satelliteTime;

    // Selected layers, most recent first
    ArrayList<Integer> layerOrder;
    /**
     * Mirrors the front of layerOrder, or -1 when no layer is chosen; refreshIcon switches on it.
     */
    private int selectedLayer = -1;

    LatLng position;
    DateTime dateTime;

    public WeatherMarker(Context context, AMap map) {
        // Handler(Callback) binds to the Looper of the thread running this constructor, so all
        // panel and marker updates below run on that thread.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch(msg.what) {
                    // Posted when loadGfsData has no time to query; the toast appears only when no
                    // time is selected, and any open info window is closed.
                    case 0:
                        if (!timeSelected) {
                            ToastUtils.showToast(WeatherMarker.this.context, "暂时没有数据");
                        }
                        if (marker != null) {
                            marker.hideInfoWindow();
                        }
                        break;
                    case 2:
                        // GFS data done, continue with satellite data
                        loadSatelliteData();
                        break;
                    // Last step of the chain, reached after the satellite request ends either way,
                    // so gfsData and satelliteData may each be null here.
                    case 3:
                        PointRouteInfoPanel panel = PointRouteInfoPanel.getInstance(context);
                        // The panel is a shared instance, so clearing it first keeps values from
                        // an earlier point from showing next to the new ones.
                        panel.clearInfo();
                        // The time parts stay null when satelliteTime is missing or shorter than
                        // twelve characters, and the panel receives those nulls.
                        String year = null, month = null, day = null, hour = null, minute = null;
                        // Time is given as yyyyMMddHHmm
                        if (satelliteTime != null && satelliteTime.length() >= 12) {
                            year = satelliteTime.substring(0, 4);
                            month = satelliteTime.substring(4, 6);
                            day = satelliteTime.substring(6, 8);
                            hour = satelliteTime.substring(8, 10);
                            minute = satelliteTime.substring(10, 12);
                        }
                        panel.setPageLocked(timeSelected);
                        panel.setTimeParts(year, month, day, hour, minute);
                        // The view returned by the panel becomes markerView, which getMarkerView
                        // hands out.
                        markerView = panel.fillPointInfo(null, gfsData, satelliteData, position, null);
                        refreshIcon();
                        // Relies on marker being set; setTimeSelected loads only after setLocation
                        // has created it.
                        if (!marker.isInfoWindowShown()) {
                            marker.showInfoWindow();
                        }
                        break;
                }
                // Returning false lets Handler also run its own handleMessage after this callback.
                return false;
            }
        });
        this.context = context;
        this.map = map;
        layerOrder = new ArrayList<>();

        // Takes the shorter screen side so the icon size does not change with orientation.
        iconSize = ScreenUtils.getScreenWidth(this.context) < ScreenUtils.getScreenHeight(this.context) ?
                ScreenUtils.getScreenWidth(this.context) : ScreenUtils.getScreenHeight(this.context);
        // Multiplying before dividing keeps integer precision: a shorter side of 1080 gives 1080 *
        // 17 / 90 = 204 pixels.
        iconSize = iconSize * 17 / 90;
    }

    /**
     * Posts the current position as strings and always ends by posting message 3, whether the
     * request fails, returns nothing usable or succeeds.
     */
    private void loadSatelliteData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("lat", "" + position.latitude);
        params.put("lng", "" + position.longitude);
        HttpClient.post("http://weather1.forecast.example/himawari8l2/pointspacedata", params, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                Message message = Message.obtain();
                message.what = 3;
                satelliteData = null;
                satelliteTime = null;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(String result) {
                // A null result or null data clears both satellite fields, so the panel shows no
                // satellite values rather than those of an earlier point.
                H8SpacePointData data = JsonParser2.parseH8SpacePointData(result);
                if (data == null || data.data == null) {
                    satelliteData = null;
                    satelliteTime = null;
                } else {
                    satelliteTime = data.time;
                    List<H8SpacePointData.DataBean.ProfiledatasBean> profiledatasBeanList = data.data.profiledatas;
                    if (profiledatasBeanList != null && profiledatasBeanList.size() > 0) {
                        satelliteData = new Himawari8SPData();
                        // Only the first profile entry is used, and only its CT, CH, CO and CP
                        // values are copied.
                        H8SpacePointData.DataBean.ProfiledatasBean bean = profiledatasBeanList.get(0);
                        satelliteData.CT = bean.CT;
                        satelliteData.CH = bean.CH;
                        satelliteData.CO = bean.CO;
                        satelliteData.CP = bean.CP;
                    } else {
                        satelliteData = null;
                    }
                }

                Message message = Message.obtain();
                message.what = 3;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Removes the last entry in layerOrder whose id is 0, 1, 3, 4 or 5; at most one entry is
     * removed per call.
     */
    private void removeFirstKindLayer() {
        int position = -1;
        for (int i = 0; i < layerOrder.size(); i++) {
            int val = layerOrder.get(i);
            if (val == 0 || val == 1 ||
                    val == 3 ||
                    val == 4 ||
                    val == 5) {
                position = i;
            }
        }
        if (position != -1) {
            // position is an int, so ArrayList.remove(int) removes by index, not by value: with
            // layerOrder [2, 0] the index found is 1 and the list becomes [2].
            layerOrder.remove(position);
        }
    }

    /**
     * Same as removeFirstKindLayer for ids 2 and 6: only the last such entry is removed.
     */
    private void removeSecondKindLayer() {
        int position = -1;
        for (int i = 0; i < layerOrder.size(); i++) {
            int val = layerOrder.get(i);
            if (val == 2 || val == 6) {
                position = i;
            }
        }
        if (position != -1) {
            layerOrder.remove(position);
        }
    }

    /**
     * Scales the icon resource to iconSize square, or to 1.5 times its natural size when iconSize
     * is 0, then draws the text in white at 14 dp onto the scaled copy.
     */
    protected  Bitmap createLabelBitmap(int layerIconId, String text) {
        Bitmap naturalSizeBitmap = BitmapDescriptorFactory.fromResource(layerIconId).getBitmap();
        Bitmap modifiedBitmap;
        if (iconSize == 0) {
            modifiedBitmap = Bitmap.createScaledBitmap(naturalSizeBitmap,
                    (int)(naturalSizeBitmap.getWidth()*1.5f), (int)(naturalSizeBitmap.getHeight()*1.5f), true);
        } else {
            modifiedBitmap = Bitmap.createScaledBitmap(naturalSizeBitmap, iconSize, iconSize, true);
        }
        Canvas canvas = new Canvas(modifiedBitmap);
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setTextSize(ScreenUtils.dipToPx(context, 14.0f));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.WHITE);
        // With Align.CENTER the x value is the text's horizontal centre and y its baseline; for a
        // 204 pixel icon the text sits centred at x 72 with its baseline at y 87.
        canvas.drawText(text, modifiedBitmap.getWidth() / 2 - 30, modifiedBitmap.getHeight() / 2 - 15, paint);
        return modifiedBitmap;
    }

    /**
     * Returns null until setLocation has created the marker.
     */
    public Marker getMarker() {
        return marker != null ? marker : null;
    }

    /**
     * id must be a valid index into layersStates when it is between 0 and 10; an id of -1 or above
     * 10 clears the selection but still stores the arrays and redraws.
     */
    public void selectLayer(int id, int[] layersStates, String hourText) {
        if (id == -1 || id > 10) {
            selectedLayer = -1;
        } else {
            // State 0 adds the layer to the front after removing one earlier layer of the same
            // kind, so kinds 0/1/3/4/5 and 2/6 each keep at most one entry, while ids 7 to 10 are
            // added without removal.
            if (layersStates[id] == 0) {
                if (id == 0 || id == 1 ||
                        id == 3 ||
                        id == 4 ||
                        id == 5) {
                    removeFirstKindLayer();
                } else if (id == 2 || id == 6) {
                    removeSecondKindLayer();
                }
                // Example: with layerOrder [2], selecting id 0 gives [0, 2] and selectedLayer 0;
                // then selecting id 6 removes 2 and gives [6, 0] with selectedLayer 6.
                layerOrder.add(0, id);
                selectedLayer = layerOrder.get(0);
            } else if (layersStates[id] == 1) {
                if (layerOrder.size() > 0) {
                    layerOrder.remove(0);
                }
                if (layerOrder.size() == 0) {
                    selectedLayer = -1;
                } else {
                    selectedLayer = layerOrder.get(0);
                }
            }
        }
        this.layerStates = layersStates;
        this.hourText = hourText;
        refreshIcon();
    }

    /**
     * Must run before any load, since both requests read position.
     */
    public void setLocation(LatLng latLng) {
        this.position = latLng;
        if (marker == null) {
            // The first call creates the marker with a blank icon; later calls only move it.
            Bitmap bitmap = createLabelBitmap(R.drawable.icon_marker_blank, "");
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
            MarkerOptions markOptions = new MarkerOptions().position(latLng).icon(bitmapDescriptor).title("onClick");
            marker = map.addMarker(markOptions);
            // Anchor values are fractions of the icon width and height, placing the marker's point
            // 34% across and 78% down the icon.
            marker.setAnchor((float)0.34, (float)0.78);
            marker.setDraggable(true);
        } else {
            marker.setPosition(latLng);
        }
    }

    public void setDateTime(DateTime dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * Does nothing until the marker exists; when timeSelected is false the day-and-hour check is
     * skipped and data is always reloaded.
     */
    public void setTimeSelected(boolean timeSelected) {
        this.timeSelected = timeSelected;
        if (marker != null) {
            if (timeSelected) {
                // Skip reloading when the same time is already shown
                if (lastShownTime != null) {
                    // Only getDayOfMonth() and getHourOfDay() are compared, and when both match the shown time nothing is
                    // reloaded. dateTime must be set here once a time has been shown.
                    if (lastShownTime.getDayOfMonth() != dateTime.getDayOfMonth() || lastShownTime.getHourOfDay() != dateTime.getHourOfDay()) {
                        lastShownTime = dateTime;
                    } else {
                        return;
                    }
                } else {
                    lastShownTime = dateTime;
                }
            }
            loadGfsData();
        }
    }

    /**
     * Posts the position and the time split into parts; whether the request fails, parses to null
     * or succeeds, it posts message 2, so the satellite request and the panel update still follow.
     */
    public void loadGfsData() {
        // With no time set, no request is made and message 0 reports that there is nothing to
        // show.
        if (dateTime == null) {
            handler.sendEmptyMessage(0);
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("lat", "" + position.latitude);
            params.put("lng", "" + position.longitude);
            // Joda patterns pad to fixed width, so hour 7 is sent as "07" and day 5 as "05".
            params.put("year", dateTime.toString("yyyy"));
            params.put("month", dateTime.toString("MM"));
            params.put("day", dateTime.toString("dd"));
            params.put("hour", dateTime.toString("HH"));
            HttpClient.post("http://weather1.forecast.example/gfs/pointdata", params, new ResponseCallback() {
                @Override
                public void onFailure(Exception e) {
                    Message message = Message.obtain();
                    message.what = 2;
                    gfsData = null;
                    handler.sendMessage(message);
                }

                @Override
                public void onSuccess(String result) {
                    // gfsData is assigned before the message is posted, so the handler and
                    // refreshIcon see the new forecast.
                    gfsData = JsonParser2.parseGfs(result);
                    if (gfsData != null) {
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                    } else {
                        Message message = Message.obtain();
                        message.what = 2;
                        gfsData = null;
                        handler.sendMessage(message);
                    }

                }
            });
        }
    }

    /**
     * Null until the first message 3 has filled the panel.
     */
    public View getMarkerView() {
        return markerView != null ? markerView : null;
    }

    /**
     * Removes the marker from the map; calling it before setLocation does nothing.
     */
    public void removeMarker() {
        if (marker != null) {
            marker.remove();
        }
    }

    // -9999.0 marks a missing value
    public void refreshIcon() {
        // A blank icon is drawn when no layer is chosen or no forecast is loaded; in every other
        // branch a missing entry or value returns early and leaves the current icon in place.
        if (selectedLayer == -1 || gfsData == null || gfsData.hmGFS == null) {
            Bitmap bitmap = createLabelBitmap(R.drawable.icon_marker_blank, "");
            if (marker != null) {
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                marker.setIcon(bitmapDescriptor);
            }
        } else if (layerStates[selectedLayer] == 0 && gfsData != null && hourText != null) {
            // The hour is autoboxed when passed to get, so it must match an Integer key in hmGFS.
            int hour = Integer.parseInt(hourText);
            if (selectedLayer == 0) {
                Bitmap bitmap;
                if (gfsData.hmGFS.get(hour) == null) {
                    return;
                }
                if (gfsData.hmGFS.get(hour).HH != -9999.0) {
                    bitmap = createLabelBitmap(R.drawable.icon_marker_m, ""+(int)Math.round(gfsData.hmGFS.get(hour).HH));
                } else {
                    return;
                }
                if (marker != null) {
                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                    marker.setIcon(bitmapDescriptor);
                }
            } else if (selectedLayer == 1) {
                Bitmap bitmap;
                if (gfsData.hmGFS.get(hour) == null) {
                    return;
                }
                if (gfsData.hmGFS.get(hour).TT != -9999.0) {
                    bitmap = createLabelBitmap(R.drawable.icon_marker_degree, ""+(int)Math.round(gfsData.hmGFS.get(hour).TT));
                } else {
                    return;
                }
                if (marker != null) {
                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                    marker.setIcon(bitmapDescriptor);
                }
            } else if (selectedLayer == 2) {
                Bitmap bitmap;
                if (gfsData.hmGFS.get(hour) == null) {
                    return;
                }
                if (gfsData.hmGFS.get(hour).RH != -9999.0) {
                    bitmap = createLabelBitmap(R.drawable.icon_marker_percent, ""+(int) Math.round(gfsData.hmGFS.get(hour).RH));
                } else {
                    return;
                }
                if (marker != null) {
                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                    marker.setIcon(bitmapDescriptor);
                }
            } else if (selectedLayer == 3) {
                Bitmap bitmap;
                if (gfsData.hmGFS.get(hour) == null) {
                    return;
                }
                // Both wind components must be present; the text comes from WindUtils, and an
                // empty result leaves the icon unchanged.
                if (gfsData.hmGFS.get(hour).UU != -9999.0 && gfsData.hmGFS.get(hour).VV != -9999.0) {
                    String windInfo = WindUtils.computeWindSpeedText(gfsData.hmGFS.get(hour).UU, gfsData.hmGFS.get(hour).VV);
                    if ("".equals(windInfo)) return;
                    bitmap = createLabelBitmap(R.drawable.icon_marker_speed, CoordinateParser.formatDecimal(windInfo));
                } else {
                    return;
                }
                if (marker != null) {
                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                    marker.setIcon(bitmapDescriptor);
                }
            } else if (selectedLayer == 4) {
                Bitmap bitmap;
                if (gfsData.hmGFS.get(hour) == null) {
                    return;
                }
                // Layers 4, 5 and 6 check that the hour entry exists but read their value from the
                // entry at key 9999.
                if (gfsData.hmGFS.get(Integer.valueOf(9999)).PR != -9999.0) {
                    bitmap = createLabelBitmap(R.drawable.icon_marker_hpa, ""+(int)Math.round(gfsData.hmGFS.get(Integer.valueOf(9999)).PR));
                } else {
                    return;
                }
                if (marker != null) {
                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                    marker.setIcon(bitmapDescriptor);
                }
            } else if (selectedLayer == 5) {
                Bitmap bitmap;
                if (gfsData.hmGFS.get(hour) == null) {
                    return;
                }
                if (gfsData.hmGFS.get(Integer.valueOf(9999)).TT != -9999.0) {
                    bitmap = createLabelBitmap(R.drawable.icon_marker_degree, ""+(int)Math.round(gfsData.hmGFS.get(Integer.valueOf(9999)).TT));
                } else {
                    return;
                }
                if (marker != null) {
                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                    marker.setIcon(bitmapDescriptor);
                }
            } else if (selectedLayer == 6) {
                Bitmap bitmap;
                if (gfsData.hmGFS.get(hour) == null) {
                    return;
                }
                // Unlike the rounded values of the other layers, RN is passed to
                // CoordinateParser.formatDecimal before it is drawn.
                if (gfsData.hmGFS.get(Integer.valueOf(9999)).RN != -9999.0) {
                    bitmap = createLabelBitmap(R.drawable.icon_marker_mm, CoordinateParser.formatDecimal(gfsData.hmGFS.get(Integer.valueOf(9999)).RN));
                } else {
                    return;
                }
                if (marker != null) {
                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                    marker.setIcon(bitmapDescriptor);
                }
            }
        }
    }
}
