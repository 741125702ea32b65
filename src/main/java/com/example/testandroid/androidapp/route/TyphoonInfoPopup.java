/*
 * Builds a popup view for one typhoon point. createView inflates the layout, looks up the ten text
 * views into fields and then fills them from the TyphoonInfo given to the constructor. Null values
 * and the exact string "0" are shown as "--".
 */
package com.example.testandroid.androidapp.route;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.utils.CoordinateUtils;

/**
 * 台风信息
 */

public class TyphoonInfoPopup {

    /**
     * Assigned by createView and null until it runs, so bindTyphoonData must not be called before
     * createView.
     */
    TextView timeTypeView;
    TextView nameView;
    TextView popTimeView;
    TextView centerView;
    TextView centerWsView;
    TextView centerSlpView;
    TextView pastWsView;
    TextView pastWdView;
    TextView r30View;
    TextView r50View;


    private Context context;
    private TyphoonOverlay.TyphoonInfo typhoonInfo;

    public TyphoonInfoPopup(Context context, TyphoonOverlay.TyphoonInfo dataInfo) {
        this.context = context;
        this.typhoonInfo = dataInfo;
    }

    /**
     * 没有数据或数据为 "0" 时设置为 --
     *
     * @param tv   TextView
     * @param data 数据
     */
    private void setTextOrDash(TextView tv, String data) {
        // Only an exact match with "0" is replaced, so "0.0" or " 0" appear unchanged.
        tv.setText(data == null || data.equals("0") ? "--" : data);
    }

    /**
     * Each call inflates a new view and points the fields at it, so a later bindTyphoonData writes
     * only into the most recently created view.
     */
    public View createView() {
        View v = View.inflate(context, R.layout.pop_typhoon_data, null);
        timeTypeView = (TextView) v.findViewById(R.id.tv_time_type);
        nameView = (TextView) v.findViewById(R.id.tv_typhoon_name);
        popTimeView = (TextView) v.findViewById(R.id.tv_typhoon_poptime);
        centerView = (TextView) v.findViewById(R.id.tv_typhoon_popcenter);
        centerWsView = (TextView) v.findViewById(R.id.tv_typhoon_centerws);
        centerSlpView = (TextView) v.findViewById(R.id.tv_typhoon_centerslp);
        pastWsView = (TextView) v.findViewById(R.id.tv_typhoon_pastws);
        pastWdView = (TextView) v.findViewById(R.id.tv_typhoon_pastwd);
        r30View = (TextView) v.findViewById(R.id.tv_typhoon_r30);
        r50View = (TextView) v.findViewById(R.id.tv_typhoon_r50);

        bindTyphoonData();

        return v;
    }

    public void bindTyphoonData() {
        // Only the label in front of the time depends on isForecast; every other value is copied
        // through the dash check.
        if (typhoonInfo.isForecast) {
            timeTypeView.setText("观测时间:");
        } else {
            timeTypeView.setText("预报时间:");
        }
        setTextOrDash(nameView, typhoonInfo.title);
        setTextOrDash(popTimeView, typhoonInfo.time);
        // Latitude and longitude are first combined into one string by CoordinateUtils, and that
        // string then goes through the same null and "0" check.
        setTextOrDash(centerView, CoordinateUtils.formatLatLng(typhoonInfo.lat, typhoonInfo.lng));
        setTextOrDash(centerWsView, typhoonInfo.windSpeed);
        setTextOrDash(centerSlpView, typhoonInfo.pressure);
        setTextOrDash(pastWsView, typhoonInfo.pastWindSpeed);
        setTextOrDash(pastWdView, typhoonInfo.pastWindDirection);
        setTextOrDash(r30View, typhoonInfo.r30Range);
        setTextOrDash(r50View, typhoonInfo.r50Range);
    }
}
