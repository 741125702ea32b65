/*
 * Fills a popup with hazard readings and per-level weather values for one route point and shows it
 * centred over the map. The constructor stores the point's position and label and calls show at
 * once; update replaces both and calls show again, and dismiss closes the window. The inflated
 * view is kept across calls, so each show only overwrites the fields it has data for. The popup
 * window is created once and reused until dismiss drops it. Hazard icons are chosen from severity
 * levels, and four layer rows are read from the point's GFS map by fixed keys.
 */
package com.example.testandroid.androidapp.route;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.data.PointGFSData;
import com.example.testandroid.androidapp.data.SinglePointData;
import com.example.testandroid.androidapp.utils.CoordinateUtils;
import com.example.testandroid.androidapp.utils.SeverityLevelUtils;
import com.example.testandroid.androidapp.utils.WindUtils;

public class DangerPopup {

    private Context context = null;
    private MapView mapView = null;
    private PopupWindow popupWindow = null;
    /**
     * Inflated once in show and reused by every later show and update, so views not rewritten in a
     * call keep the text and images from an earlier call.
     */
    private View popupView;

    /**
     * Set by the constructor or update; when null, the coordinate text is left as it was.
     */
    private LatLng position = null;
    /**
     * Shown as the point number; null or empty shows a run of spaces instead.
     */
    private String label = null;

    /**
     * Shows the popup immediately, so the context and map view must already be able to host a
     * popup window when this is built.
     */
    public DangerPopup(Context context, MapView mapView, RouteHazards hazards,
                       SinglePointData pointData, LatLng latLng, String pointId) {
        this.context = context;
        this.mapView = mapView;
        this.position = latLng;
        this.label = pointId;
        show(hazards, pointData);
    }

    /**
     * Nulling the window makes the next show build a fresh PopupWindow around the same kept view.
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public void show(RouteHazards hazards, SinglePointData pointData) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (popupView == null) {
            popupView = inflater.inflate(R.layout.dangerweatherdateview, null);
        }
        TextView labelText = (TextView) popupView.findViewById(R.id.routePointNum);
        if (label != null && !label.equals("")) {
            labelText.setText(label);
        } else {
            labelText.setText("     ");
        }
        if (position != null) {
            TextView lonLat = (TextView) popupView.findViewById(R.id.lonLat);
            lonLat.setText(CoordinateUtils.formatLatLng(position.latitude, position.longitude));
        }

        // Each hazard block runs only when its value list is non-empty; with an empty list, that
        // hazard's value text and icon stay as the previous show left them.
        if (hazards.getTurbulence().getValues().size() != 0) {
            TextView textTurb = (TextView) popupView.findViewById(R.id.TurbValue);
            textTurb.setText(String.valueOf(hazards.maxTurbulence()));
            ImageView imgview = (ImageView) popupView.findViewById(R.id.pop_icon_turb);
            // The icon suffix rises with severity: LEVEL2 selects the ...3 icon, LEVEL1 the ...2
            // icon, and any other level the ...1 icon. The icing, CAT and cumulonimbus blocks
            // below use the same mapping.
            if (hazards.turbulenceLevel() == SeverityLevel.LEVEL2) {
                imgview.setBackgroundResource(R.drawable.icon_point_turb3);
            } else if (hazards.turbulenceLevel() == SeverityLevel.LEVEL1) {
                imgview.setBackgroundResource(R.drawable.icon_point_turb2);
            } else {
                imgview.setBackgroundResource(R.drawable.icon_point_turb1);
            }
        }
        if (hazards.getIcing().getValues().size() != 0) {
            TextView textIce = (TextView) popupView.findViewById(R.id.IceValue);
            textIce.setText(String.valueOf(hazards.maxIcing()));
            ImageView imgview = (ImageView) popupView.findViewById(R.id.pop_icon_ice);
            if (hazards.icingLevel() == SeverityLevel.LEVEL2) {
                imgview.setBackgroundResource(R.drawable.icon_point_ice3);
            } else if (hazards.icingLevel() == SeverityLevel.LEVEL1) {
                imgview.setBackgroundResource(R.drawable.icon_point_ice2);
            } else {
                imgview.setBackgroundResource(R.drawable.icon_point_ice1);
            }
        }
        if (hazards.getCatTurbulence().getValues().size() != 0) {
            TextView textCat = (TextView) popupView.findViewById(R.id.CatValue);
            textCat.setText(String.valueOf(hazards.maxCatTurbulence()));
            ImageView imgview = (ImageView) popupView.findViewById(R.id.pop_icon_cat);
            if (hazards.catLevel() == SeverityLevel.LEVEL2) {
                imgview.setBackgroundResource(R.drawable.icon_point_cat3);
            } else if (hazards.catLevel() == SeverityLevel.LEVEL1) {
                imgview.setBackgroundResource(R.drawable.icon_point_cat2);
            } else {
                imgview.setBackgroundResource(R.drawable.icon_point_cat1);
            }
        }
        if (hazards.getCumulonimbus().getValues().size() != 0) {
            TextView textCB = (TextView) popupView.findViewById(R.id.CBValue);
            textCB.setText(String.valueOf(hazards.maxCumulonimbus()));
            ImageView imgview = (ImageView) popupView.findViewById(R.id.pop_icon_cb);
            // Unlike the other three hazards, the cumulonimbus level is derived here from the
            // maximum value through SeverityLevelUtils rather than asked of the hazards object.
            SeverityLevel cbLevel = SeverityLevelUtils.cumulonimbusLevel(hazards.maxCumulonimbus());
            if (cbLevel == SeverityLevel.LEVEL2) {
                imgview.setBackgroundResource(R.drawable.icon_point_cb3);
            } else if (cbLevel == SeverityLevel.LEVEL1) {
                imgview.setBackgroundResource(R.drawable.icon_point_cb2);
            } else {
                imgview.setBackgroundResource(R.drawable.icon_point_cb1);
            }
        }
       // Without point data or its GFS map, the four layer rows are not touched at all and keep
       // earlier values.
       if(pointData!=null &&pointData.hmGFS!=null){
           // Keys 200, 300, 400 and 500 fill the four rows of views below, in that order; when get
           // returns null, every field in that row shows dashes.
           PointGFSData temp =  pointData.hmGFS.get(200);
           TextView HHVaue =(TextView)popupView.findViewById(R.id.HHValue_200hpa);
           // A value equal to -9999 shows as dashes plus the unit; any other value is rounded to a
           // whole number, e.g. 11843.6 is shown as 11844.
           if(temp!=null && temp.HH!=-9999)
               HHVaue.setText(Math.round(temp.HH)+"米");
           else HHVaue.setText("--米");
           TextView RHVaule = (TextView)popupView.findViewById(R.id.RHValue_200hpa);
           if(temp!=null && temp.RH!=-9999)
               RHVaule.setText(Math.round(temp.RH)+"%");
           else RHVaule.setText("--%");
           TextView TTVaule = (TextView)popupView.findViewById(R.id.TTValue_200hpa);
           if(temp!=null && temp.TT!=-9999)
               TTVaule.setText(Math.round(temp.TT)+"℃");
           else TTVaule.setText("--℃");
           ImageView image = (ImageView)popupView.findViewById(R.id.wind_200hpa);
           // The arrow is set only when the entry exists and neither component is -9999; otherwise
           // the image keeps whatever arrow it had.
           if(temp!=null && temp.UU!=-9999 && temp.VV!=-9999)
               WindUtils.setWindArrow(image,temp.UU,temp.VV);

           temp = pointData.hmGFS.get(300);
           HHVaue =(TextView)popupView.findViewById(R.id.HHValue_250hpa);
           if(temp!=null && temp.HH!=-9999)
               HHVaue.setText(Math.round(temp.HH)+"米");
           else HHVaue.setText("--米");
           RHVaule = (TextView)popupView.findViewById(R.id.RHValue_250hpa);
           if(temp!=null && temp.RH!=-9999)
               RHVaule.setText(Math.round(temp.RH)+"%");
           else RHVaule.setText("--%");
           TTVaule = (TextView)popupView.findViewById(R.id.TTValue_250hpa);
           if(temp!=null && temp.TT!=-9999)
               TTVaule.setText(Math.round(temp.TT)+"℃");
           else TTVaule.setText("--℃");
           image = (ImageView)popupView.findViewById(R.id.wind_250hpa);
           if(temp!=null && temp.UU!=-9999 && temp.VV!=-9999)
               WindUtils.setWindArrow(image,temp.UU,temp.VV);

           temp = pointData.hmGFS.get(400);
           HHVaue =(TextView)popupView.findViewById(R.id.HHValue_300hpa);
           if(temp!=null && temp.HH!=-9999)
               HHVaue.setText(Math.round(temp.HH)+"米");
           else HHVaue.setText("--米");
           RHVaule = (TextView)popupView.findViewById(R.id.RHValue_300hpa);
           if(temp!=null && temp.RH!=-9999)
               RHVaule.setText(Math.round(temp.RH)+"%");
           else RHVaule.setText("--%");
           TTVaule = (TextView)popupView.findViewById(R.id.TTValue_300hpa);
           if(temp!=null && temp.TT!=-9999)
               TTVaule.setText(Math.round(temp.TT)+"℃");
           else TTVaule.setText("--℃");
           image = (ImageView)popupView.findViewById(R.id.wind_300hpa);
           if(temp!=null && temp.UU!=-9999 && temp.VV!=-9999)
               WindUtils.setWindArrow(image,temp.UU,temp.VV);

           temp = pointData.hmGFS.get(500);
           HHVaue =(TextView)popupView.findViewById(R.id.HHValue_350hpa);
           if(temp!=null && temp.HH!=-9999)
               HHVaue.setText(Math.round(temp.HH)+"米");
           else HHVaue.setText("--米");
           RHVaule = (TextView)popupView.findViewById(R.id.RHValue_350hpa);
           if(temp!=null&&temp.RH!=-9999)
               RHVaule.setText(Math.round(temp.RH)+"%");
           else RHVaule.setText("--%");
           TTVaule = (TextView)popupView.findViewById(R.id.TTValue_350hpa);
           if(temp!=null &&temp.TT!=-9999)
              TTVaule.setText(Math.round(temp.TT)+"℃");
           else TTVaule.setText("--℃");
           image = (ImageView)popupView.findViewById(R.id.wind_350hpa);
           if(temp!=null && temp.UU!=-9999 && temp.VV!=-9999)
               WindUtils.setWindArrow(image,temp.UU,temp.VV);


       }

        // Created once with focusable set to true; later shows reuse the same window.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        popupWindow.setTouchable(true);
        // Transparent background, so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(dw);
        //增加关闭监听事件
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    return false;
                }
                return false;
            }
        });
        // Centred on the map view with no offset.
        popupWindow.showAtLocation(mapView, Gravity.CENTER, 0, 0);

    }

    /**
     * Replaces position and label before redrawing, so hazard blocks and GFS rows with no data for
     * the new point keep the values of the last one.
     */
    public void update(RouteHazards hazards, SinglePointData pointData, LatLng latLng, String pointId) {
        this.position = latLng;
        this.label = pointId;
        show(hazards, pointData);
    }

}
