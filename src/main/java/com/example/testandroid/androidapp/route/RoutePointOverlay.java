/*
 * Draws and updates the map markers for one route point. setPointType places a start, end or
 * middle icon at the point's position. The two update methods replace that icon with a hazard
 * marker chosen from the point's ice and turbulence values; the forecast variant also uses a
 * cumulonimbus level. The type must be set first, because both update methods return without
 * drawing for type 0 or 1, and 0 is also the default. Both markers are held in fields so each
 * redraw removes the old marker, and clearMarkers removes both.
 */
package com.example.testandroid.androidapp.route;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.data.PointDangerData;
import com.example.testandroid.androidapp.data.SinglePointData;
import com.example.testandroid.androidapp.utils.SeverityLevelUtils;

import java.util.HashMap;

public class RoutePointOverlay{
    private RouteMarker routeState = null;
    private Marker routeMarker = null;
    private Marker dangerMarker = null;
    private MapView mapView;
    /**
     * 0 means start, 1 means end and any other value a middle point; only middle points ever get a
     * hazard marker.
     */
    private int pointType = 0;
    private RouteHazards forecast = null;
    /**
     * Set only by updateDangerMarkerWithForecast; false when all four forecast value maps are
     * empty.
     */
    private boolean hasDanger = false;
    /**
     * Last data passed to either update method, stored even when that method then returns early.
     */
    SinglePointData pointData;
    /**
     * Draws nothing; the first marker appears only when setPointType is called.
     */
    public RoutePointOverlay(RouteMarker routeState, MapView mapView){
        this.mapView = mapView;
        this.routeState = routeState;
    }


    /**
     * Null until an update method draws a hazard marker, and null again after clearMarkers.
     */
    public Marker getDangerMarker() {
        if (dangerMarker==null ){
        return null;
    } if(dangerMarker instanceof Marker){
            return dangerMarker;
        }else{
            return null;
        }

    }

    /**
     * Icon and title follow from the type: 0 gives the start icon, 1 the end icon, anything else
     * the middle icon.
     */
    public void setPointType(int type) {
        this.pointType = type;
        String title;
        int markerIcon;
        if (pointType == 0) {
            title = "起点";
            markerIcon = R.drawable.routepoint_start;
        } else if(pointType == 1){
            title = "终点";
            markerIcon = R.drawable.routepoint_end;
        }else {
            title = "中间点";
            markerIcon = R.drawable.routepoint_middle;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(mapView.getResources(), markerIcon);
        if(pointType!=0 && pointType!=1) {
            // Middle icons are scaled to three quarters, with the integer division done first, so
            // a 102-pixel width gives 102 / 4 * 3 = 75.
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 4 * 3, bitmap.getHeight() / 4 * 3, true);
        }else{
            // Start and end icons are halved the same way, so 100 pixels become 50.
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 4 * 2, bitmap.getHeight() / 4 * 2, true);
        }
        BitmapDescriptor descriptor =
                BitmapDescriptorFactory.fromBitmap(bitmap);
        MarkerOptions markerOption =null;
        // Start and end markers get zIndex 19, above hazard markers at 10, while middle markers
        // sit at 5 beneath them.
        if(pointType!=0 && pointType!=1) {
            markerOption = new MarkerOptions().position(routeState.getLatLng())
                    .icon(descriptor).title(title).zIndex(5);
        }else{
            markerOption = new MarkerOptions().position(routeState.getLatLng())
                    .icon(descriptor).zIndex(19).title(title);
        }
        // The marker is kept so that an update or clearMarkers can later remove it.
        routeMarker = mapView.getMap().addMarker(markerOption);
    }

    // 更新危险点标记
    public void updateDangerMarker(SinglePointData pointData) {
        // Start and end points never get a hazard marker, but the data is stored before the early
        // return.
        this.pointData = pointData;
        if(pointData==null || (pointType==1 || pointType==0)){
            return;
        }

        // The value -9999 is passed on unchanged to the level functions whenever the map has no
        // entry for key 200 or 500.
        double iceHeight = -9999;
        double turbulenceHeight = -9999;
        double catHeight = -9999;
        HashMap<Integer, PointDangerData> temp = pointData.hmDanger;
        if(temp!=null && temp.size()>0){
            // Key 200 supplies both the icing and the clear-air turbulence value, key 500 the
            // other turbulence value, and all other keys are ignored.
            for(Integer key : temp.keySet()){
                PointDangerData itemData = temp.get(key);
                if(key == 200){
                    iceHeight = itemData.ice;
                    // 200高度晴空颠簸
                    catHeight = itemData.turb;
                }else if(key == 500){
                    turbulenceHeight = itemData.turb;
                }
            }
        }
            // 计算危险等级
            SeverityLevel cbLevelTran =SeverityLevel.LEVEL0;

            // No cumulonimbus data reaches this method, so cbLevelTran stays LEVEL0 and only these
            // three levels can decide the result.
            SeverityLevel iceLevelTran = SeverityLevelUtils.iceLevel(iceHeight);
            SeverityLevel catLevelTran = SeverityLevelUtils.turbulenceLevel(catHeight);
            SeverityLevel turbulenceLevelTran = SeverityLevelUtils.turbulenceLevel(turbulenceHeight);
            // The chain takes the first match, so any LEVEL2 outranks any LEVEL1: with ice at
            // LEVEL1 and clear-air turbulence at LEVEL2 the result is CAT_LEVEL2.
            HazardType highestLevel;

            // 优先级: CB LEVEL2 > 积冰 LEVEL2 > 晴空颠簸 LEVEL2 > 云中颠簸 LEVEL2 > CB LEVEL1 > 积冰 LEVEL1 > 晴空颠簸 LEVEL1 > 云中颠簸 LEVEL1
            if (cbLevelTran== SeverityLevel.LEVEL2) {
                highestLevel = HazardType.CB_LEVEL2;
            } else if (iceLevelTran== SeverityLevel.LEVEL2) {
                highestLevel = HazardType.ICE_LEVEL2;
            } else if (catLevelTran == SeverityLevel.LEVEL2) {
                highestLevel = HazardType.CAT_LEVEL2;
            } else if (turbulenceLevelTran == SeverityLevel.LEVEL2) {
                highestLevel = HazardType.TURB_LEVEL2;
            } else if (cbLevelTran == SeverityLevel.LEVEL1) {
                highestLevel = HazardType.CB_LEVEL1;
            } else if (iceLevelTran == SeverityLevel.LEVEL1) {
                highestLevel = HazardType.ICE_LEVEL1;
            } else if (catLevelTran == SeverityLevel.LEVEL1) {
                highestLevel = HazardType.CAT_LEVEL1;
            } else if (turbulenceLevelTran == SeverityLevel.LEVEL1) {
                highestLevel = HazardType.TURB_LEVEL1;
            } else {
                // INVISIBLE falls through below to the normal icon with the label 正常.
                highestLevel = HazardType.INVISIBLE;
            }
            int iconRes = R.drawable.icon_point_normal;

            String label = null;

        // Level 2 hazards use the icons ending in 3 and level 1 those ending in 2; the label is
        // the same for both levels.
        if (highestLevel==HazardType.ICE_LEVEL2) {
            iconRes = R.drawable.icon_point_ice3;
            label = "积冰";
        } else if (highestLevel==HazardType.ICE_LEVEL1) {
            iconRes = R.drawable.icon_point_ice2;
            label = "积冰";
        } else if (highestLevel==HazardType.TURB_LEVEL2) {
            iconRes = R.drawable.icon_point_turb3;
            label = "云中颠簸";
        } else if (highestLevel==HazardType.TURB_LEVEL1) {
            iconRes = R.drawable.icon_point_turb2;
            label = "云中颠簸";
        } else if (highestLevel==HazardType.CAT_LEVEL2) {
            iconRes = R.drawable.icon_point_cat3;
            label = "晴空颠簸";
        } else if (highestLevel==HazardType.CAT_LEVEL1) {
            iconRes = R.drawable.icon_point_cat2;
            label = "晴空颠簸";
        } else if (highestLevel==HazardType.CB_LEVEL2) {
            iconRes = R.drawable.icon_point_cb3;
            label = "积雨云";
        } else if (highestLevel==HazardType.CB_LEVEL1) {
            iconRes = R.drawable.icon_point_cb2;
            label = "积雨云";
        } else {
            label = "正常";
        }
            MarkerOptions markerOption = null;
            Bitmap bitmap = BitmapFactory.decodeResource(mapView.getResources(), iconRes);
            // Hazard icons are halved, for example 64 pixels to 32, and are then anchored at their
            // center so the icon sits on the point.
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
            BitmapDescriptor descriptor =
                    BitmapDescriptorFactory.fromBitmap(bitmap);
            markerOption = new MarkerOptions().position(routeState.getLatLng())
                    .icon(descriptor).title(label).zIndex(10);
            // Removing the previous hazard marker first keeps at most one per point across
            // repeated updates.
            if (dangerMarker != null) {
                dangerMarker.remove();
            }
            dangerMarker = mapView.getMap().addMarker(markerOption);
            dangerMarker.setAnchor(0.5f,0.5f);

            // The hazard marker takes the route marker's place, so getRouteMarker returns null
            // after any update that gets this far.
            if (routeMarker != null) {
                routeMarker.remove();
                routeMarker = null;

            }
        }





    /**
     * Follows the same steps as updateDangerMarker, but a null forecast also returns early and the
     * cumulonimbus level is read from the forecast.
     */
    public void updateDangerMarkerWithForecast(RouteHazards forecast, SinglePointData pointData) {
        this.forecast = forecast;
        this.pointData = pointData;
        if(forecast==null || pointData==null || (pointType==1 || pointType==0)){
            return;
        }
        double iceHeight = -9999;
        double turbulenceHeight = -9999;
        double catHeight = -9999;
        HashMap<Integer, PointDangerData> temp = pointData.hmDanger;
        if(temp!=null && temp.size()>0){
            for(Integer key : temp.keySet()){
                PointDangerData itemData = temp.get(key);
                if(key == 200){
                    iceHeight = itemData.ice;
                    // 200高度晴空颠簸
                    catHeight = itemData.turb;
                }else if(key == 500){
                    turbulenceHeight = itemData.turb;
                }
            }
        }
        // 计算危险等级
        SeverityLevel cbLevelTran =SeverityLevel.LEVEL0;
        // The cumulonimbus level comes from the HORIZONTAL entry of its values and stays LEVEL0
        // when that map is missing or empty.
        if (forecast!=null && forecast.getCumulonimbus() != null && forecast.getCumulonimbus().getValues() != null) {
            HashMap<String, Double> temp1 = forecast.getCumulonimbus().getValues();
            if (temp1.size() > 0) {
                cbLevelTran = SeverityLevelUtils.cumulonimbusLevel(temp1.get("HORIZONTAL"));
            }
        }

        SeverityLevel iceLevelTran = SeverityLevelUtils.iceLevel(iceHeight);
        SeverityLevel catLevelTran = SeverityLevelUtils.turbulenceLevel(catHeight);
        SeverityLevel turbulenceLevelTran = SeverityLevelUtils.turbulenceLevel(turbulenceHeight);
        HazardType highestLevel = null;
        // When all four forecast value maps are empty, highestLevel stays null, so the icon and
        // label selection below is skipped.
        if (forecast.getCumulonimbus().getValues().size()==0 && forecast.getIcing().getValues().size()==0
                && forecast.getCatTurbulence().getValues().size()==0  && forecast.getTurbulence().getValues().size()==0){
            hasDanger = false;
        } else {
            hasDanger = true;

            // 优先级: CB LEVEL2 > 积冰 LEVEL2 > 晴空颠簸 LEVEL2 > 云中颠簸 LEVEL2 > CB LEVEL1 > 积冰 LEVEL1 > 晴空颠簸 LEVEL1 > 云中颠簸 LEVEL1
            if (cbLevelTran== SeverityLevel.LEVEL2) {
                highestLevel = HazardType.CB_LEVEL2;
            } else if (iceLevelTran== SeverityLevel.LEVEL2) {
                highestLevel = HazardType.ICE_LEVEL2;
            } else if (catLevelTran == SeverityLevel.LEVEL2) {
                highestLevel = HazardType.CAT_LEVEL2;
            } else if (turbulenceLevelTran == SeverityLevel.LEVEL2) {
                highestLevel = HazardType.TURB_LEVEL2;
            } else if (cbLevelTran == SeverityLevel.LEVEL1) {
                highestLevel = HazardType.CB_LEVEL1;
            } else if (iceLevelTran == SeverityLevel.LEVEL1) {
                highestLevel = HazardType.ICE_LEVEL1;
            } else if (catLevelTran == SeverityLevel.LEVEL1) {
                highestLevel = HazardType.CAT_LEVEL1;
            } else if (turbulenceLevelTran == SeverityLevel.LEVEL1) {
                highestLevel = HazardType.TURB_LEVEL1;
            } else {
                highestLevel = HazardType.INVISIBLE;
            }
        }
            int iconRes = R.drawable.icon_point_normal;

            String label = null;

        // In the no-hazard case iconRes keeps the normal icon and label stays null, so the marker
        // gets no title.
        if (hasDanger && highestLevel != null){
        if (highestLevel==HazardType.ICE_LEVEL2) {
            iconRes = R.drawable.icon_point_ice3;
            label = "积冰";
        } else if (highestLevel==HazardType.ICE_LEVEL1) {
            iconRes = R.drawable.icon_point_ice2;
            label = "积冰";
        } else if (highestLevel==HazardType.TURB_LEVEL2) {
            iconRes = R.drawable.icon_point_turb3;
            label = "云中颠簸";
        } else if (highestLevel==HazardType.TURB_LEVEL1) {
            iconRes = R.drawable.icon_point_turb2;
            label = "云中颠簸";
        } else if (highestLevel==HazardType.CAT_LEVEL2) {
            iconRes = R.drawable.icon_point_cat3;
            label = "晴空颠簸";
        } else if (highestLevel==HazardType.CAT_LEVEL1) {
            iconRes = R.drawable.icon_point_cat2;
            label = "晴空颠簸";
        } else if (highestLevel==HazardType.CB_LEVEL2) {
            iconRes = R.drawable.icon_point_cb3;
            label = "积雨云";
        } else if (highestLevel==HazardType.CB_LEVEL1) {
            iconRes = R.drawable.icon_point_cb2;
            label = "积雨云";
        } else {
            label = "正常";
        }
        }
            MarkerOptions markerOption = null;
            Bitmap bitmap = BitmapFactory.decodeResource(mapView.getResources(), iconRes);
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
            BitmapDescriptor descriptor =
                    BitmapDescriptorFactory.fromBitmap(bitmap);
            markerOption = new MarkerOptions().position(routeState.getLatLng())
                    .icon(descriptor).title(label).zIndex(10);
            if (dangerMarker != null) {
                dangerMarker.remove();
            }
            dangerMarker = mapView.getMap().addMarker(markerOption);
            dangerMarker.setAnchor(0.5f,0.5f);

            // Even when there is no hazard the route marker is removed, and the point is then
            // shown only by the normal icon.
            if (routeMarker != null) {
                routeMarker.remove();
                routeMarker = null;

            }

        }

    /**
     * Returns null before setPointType has run and after either update has replaced the marker.
     */
    public Marker getRouteMarker() {
        if (routeMarker==null ){
            return null;
        } if(routeMarker instanceof Marker){
            return routeMarker;
        }else{
            return null;
        }

    }
    /**
     * Nulls both fields so a later setPointType or update starts with no stale references;
     * pointType and the stored data are kept.
     */
    public void clearMarkers(){
        if(routeMarker!=null){
            routeMarker.remove();
            routeMarker = null;
        }
        if(dangerMarker!=null){
            dangerMarker.setVisible(false);
            dangerMarker.remove();
            dangerMarker = null;
        }
    }
}
