/*
 * Shows a product chosen by typeId (element codes such as TURB, ICE or CB) as one image stretched
 * over a map region. refresh turns typeId into an element code and requests JSON for that level,
 * day and hour, and parseResponse turns the JSON into InflateImageTURBData. updateFromData then
 * sets the time label, and loadImage fetches the PNG named in the data, which showOverlay places
 * as a ground overlay between the two corner coordinates. Both the JSON and the image are cached
 * in ACache under their URLs. requestUrl marks the latest request, so a response to an earlier one
 * is cached but not shown.
 */
package com.example.testandroid.androidapp.controller.isoline;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.data.EventH8SignStatus;
import com.example.testandroid.androidapp.data.InflateImageTURBData;
import com.example.testandroid.androidapp.net.DefaultCallback;
import com.example.testandroid.androidapp.network.ImageCallback;
import com.example.testandroid.androidapp.net.RequestBuilder;
import com.example.testandroid.androidapp.parser.DataParser;
import com.example.testandroid.androidapp.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.afinal.simplecache.ACache;

public class IsosurfaceLayer extends MapLayer {

    /**
     * A single ground overlay is reused across refreshes. It is null until the first image arrives
     * and after removeOverlay.
     */
    private GroundOverlay overlay;
    private InflateImageTURBData turbData;
    private InflateImageTURBData.DataBean dataBean;
    /**
     * URL of the latest JSON request. It is also the cache key and the staleness check in the
     * response callback.
     */
    private String requestUrl;

    public IsosurfaceLayer(Context context, AMap amap, LinearLayout container) {
        super(context, amap, container);
    }

    /**
     * Needs dataBean for the corners and a live map, so nothing is shown once clear has dropped
     * the map. The builder includes both corners, so which one is south-west does not matter.
     */
    private void showOverlay(Bitmap editBitmap) {
        if (dataBean != null && map != null) {
            LatLng startCorner = new LatLng(dataBean.slat, dataBean.slng);
            LatLng endCorner = new LatLng(dataBean.elat, dataBean.elng);
            LatLngBounds bounds = new LatLngBounds.Builder().include(endCorner).include(startCorner).build();

            // The first image creates the overlay; later ones replace its image and bounds in
            // place instead of adding another.
            if (overlay == null) {
                GroundOverlayOptions groundOverlay = new GroundOverlayOptions()
                                .anchor(0.5f, 0.5f)
                                .image(BitmapDescriptorFactory.fromBitmap(editBitmap))
                                .positionFromBounds(bounds);
                overlay = map.addGroundOverlay(groundOverlay);
            } else {
                overlay.setImage(BitmapDescriptorFactory.fromBitmap(editBitmap));
                overlay.setPositionFromBounds(bounds);
            }
        }
    }

    /**
     * A null parse result counts as no data: the old overlay is removed, and the element name plus
     * the no-data string is shown.
     */
    private void parseResponse(String jsonResult) {
        turbData = DataParser.fromJson(InflateImageTURBData.class, jsonResult);

        if (turbData == null) {
            removeOverlay();
            ToastUtils.showToast(context, elementName + context.getString(R.string.nodata));
        } else {
            updateFromData();
            hideLoadingView();
        }
    }

    /**
     * A cached bitmap is shown directly, and a downloaded one is shown and then cached under the
     * same URL. A null bitmap or a failure removes the current overlay.
     */
    private void loadImage(final String url) {
        Bitmap bitmap = ACache.get(context).getAsBitmap(url);
        if (bitmap != null) {
            showOverlay(bitmap);
        } else {
            RequestBuilder.create(context).setPath(url).asBitmap().execute(new ImageCallback<Bitmap>() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (bitmap == null) {
                        removeOverlay();
                    } else {
                        showOverlay(bitmap);
                        ACache.get(context).put(url, bitmap);
                    }
                }
    
                @Override
                public void onFailure(Exception exception) {
                    removeOverlay();
                }
    
            });
        }
    }
    
    /**
     * Returns early when the payload has no data part or the data has no image path, leaving any
     * existing overlay as it was. The image URL is the host, then the path from the data, then the
     * suffix .mkt.png.
     */
    private void updateFromData() {
        if (turbData == null) {
            return;
        }
        
        if (turbData.data == null) return;
    
        updateTimeLabels();
    
        if (turbData != null) {
            dataBean = turbData.getData();
            if (dataBean.getUrl() == null) {
                return;
            }
            String url = ("http://weather.example") + dataBean.getUrl() + ".mkt.png";
            loadImage(url);
    
        }

    }


    /**
     * The first 12 characters of the time are the issue time (yyyyMMddHHmm), and characters 13 to
     * 15 are an hour offset, so an offset of "006" puts the valid time six hours later. Failures
     * are swallowed, keeping the old labels.
     */
    private void updateTimeLabels() {
        try {
            if (turbData != null && turbData.getTime() != null && turbData.getTime().length() >= 16) {
    
                org.joda.time.DateTime issueTime = org.joda.time.DateTime.parse(turbData.getTime().substring(0, 12), org.joda.time.format.DateTimeFormat.forPattern("yyyyMMddHHmm"));
                org.joda.time.DateTime validTime = issueTime.plusHours(Integer.parseInt(turbData.getTime().substring(13, 16)));
    
                issueTimeLabel = issueTime.toString("dd") + "日" + issueTime.toString("HH") + "时";
                validTimeLabel = validTime.toString("dd") + "日" + validTime.toString("HH") + "时";
                // The issue time is shown only when this layer's label is first in the container.
                if(container.getChildAt(0) == label){
                    showTimeLabel(true);
                }else{
                    showTimeLabel(false);
                }
            }
        } catch (Exception e) {
        }
    }

    private void removeOverlay() {
        if (overlay != null) {
            overlay.remove();
            overlay = null;
        }
    }

    /**
     * Maps typeId 21 to 30 to an element code and, as a side effect, sets elementName for the
     * label and the toasts; 21 and 24 both give TURB. Any other id returns null and leaves
     * elementName unchanged.
     */
    public String getElemCode() {
        String code = null;
        switch (typeId) {
            case 21:
                code = "TURB";
                elementName = "颠簸";
                break;
            case 22:
                code = "ICE";
                elementName = "积冰";
                break;
            case 23:
                code = "CB";
                elementName = "积雨云";
                break;
            case 24:
                code = "TURB";
                elementName = "颠簸";
                break;
            case 25:
                code = "TS";
                elementName = "雷暴概率";
                break;
            case 26:
                code = "WSI";
                elementName = "大风指数";
                break;
            case 27:
                code = "VIS";
                elementName = "能见度";
                break;
            case 28:
                code = "CTH";
                elementName = "云顶高";
                break;
            case 29:
                code = "CBH";
                elementName = "云底高";
                break;
            case 30:
                code = "VWS";
                elementName = "垂直风切变";
                break;
        }
    
        return code;
    }
    
    /**
     * The new id is posted on the default EventBus after it is stored, so EventH8SignStatus
     * subscribers hear of every type change.
     */
    @Override
    public void setTypeId(int typeId) {
        super.setTypeId(typeId);
        EventBus.getDefault().post(new EventH8SignStatus(typeId));
    }
    
    /**
     * Only typeId 21 and 22 use the caller's level, and other set ids use "9999". With no id set,
     * the level is left alone.
     */
    @Override
    public void setLevel(String level) {
        if (typeId != -1) {
            if (typeId == 21 || typeId == 22) {
                super.setLevel(level);
            } else {
                this.level = "9999";
            }
        }
    }

    /**
     * Throws if time is null or if typeId maps to no element code. The reload check compares only
     * the level, the day of month and the hour, so the year and month of time play no part in it
     * or in the request.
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

        elementCode = getElemCode();

        if (elementCode == null) {
            throw new IllegalArgumentException("no level to display data");
        }

        if (lastLevel != level || lastTime == null || lastTime.getDayOfMonth() != time.getDayOfMonth() || lastTime.getHourOfDay() != time.getHourOfDay()) {
            lastTime = time;
            // Recorded before the request, so repeated calls for the same level and hour do not
            // start another load.
            lastLevel = level;

            String year = time.toString("yyyy");
            String month = time.toString("MM");
            String day = time.toString("dd");
            String hour = time.toString("HH");
    
            // Cache key and staleness token; its query matches the POST parameters sent below.
            requestUrl = "http://weather.example/gfs/isosurfacedata" + "?" + "level" + "=" + level + "&" +
                    "elem" + "=" + elementCode + "&" +
                    "day" + "=" + day + "&" +
                    "hour" + "=" + hour;
    
            String jsonResult = ACache.get(context).getAsString(requestUrl);
            if (jsonResult != null) {
                parseResponse(jsonResult);
            } else {
                final String key = requestUrl;
                RequestBuilder.create(context)
                        .setPath("http://weather.example/gfs/isosurfacedata")
                        .addParam("elem", getElemCode())
                        .addParam("level", level)
                        .addParam("day", day)
                        .addParam("hour", hour)
                        .usePost()
                        .execute(new DefaultCallback<String>() {
                            // On failure the old overlay is removed so the map does not keep
                            // showing data for another time.
                            @Override
                            public void onError(Exception exception) {
                                removeOverlay();
                                ToastUtils.showToast(context, elementName + context.getString(R.string.nodata));
                            }

                            @Override
                            public void onStringResult(String jsonResult) {
                                // A response is parsed only if its key still equals requestUrl; an
                                // older response is not displayed, though it is still cached below
                                // for 3 * 3600 = 10800 seconds.
                                if (key.equals(requestUrl)) {
                                    parseResponse(jsonResult);
                                }
                                // The response is stored under the URL of the request that produced it.
                                ACache.get(context).put(key, jsonResult, 3 * 3600);
                            }
                        });
            }

        }
    }

    /**
     * Removes the overlay and drops the map reference so later images are not shown. The label is
     * also removed, and the container is hidden once it is empty.
     */
    @Override
    public void clear() {
        removeOverlay();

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
}
