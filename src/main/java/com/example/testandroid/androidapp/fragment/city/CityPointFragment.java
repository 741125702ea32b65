/*
 * Shows surface values of one city point (temperatures, cloud amounts, pressure, humidity, wind
 * and rain), each formatted with its unit, plus a wind-direction image rotated to the computed
 * direction. createContentView binds the views, and showPointData, which depends on those fields,
 * must only be called after it.
 */
package com.example.testandroid.androidapp.fragment.city;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.data.CityPointData;
import com.example.testandroid.androidapp.fragment.BaseViewFragment;
import com.example.testandroid.androidapp.utils.FormatUtils;
import com.example.testandroid.androidapp.utils.WindUtils;

/**
 * 实况走势市级模块中的点状图的Fragment
 */

public class CityPointFragment extends BaseViewFragment {
    private TextView temperatureView;
    private TextView maxTemperatureView;
    private TextView totalCloudView;
    private TextView lowCloudView;
    private TextView pressureView;
    private TextView humidityView;
    private TextView windSpeedView;
    private TextView rainView;
    private ImageView windDirectionView;

    @Override
    public View createContentView() {
        View contentView = View.inflate(getActivity(), R.layout.fragment_point_city, null);
        temperatureView = (TextView) contentView.findViewById(R.id.tv_city_point_t);
        maxTemperatureView = (TextView) contentView.findViewById(R.id.tv_city_point_mxt);
        totalCloudView = (TextView) contentView.findViewById(R.id.tv_city_point_cn);
        lowCloudView = (TextView) contentView.findViewById(R.id.tv_city_point_cnl);
        pressureView = (TextView) contentView.findViewById(R.id.tv_city_point_pr);
        humidityView = (TextView) contentView.findViewById(R.id.tv_city_point_rh);
        windSpeedView = (TextView) contentView.findViewById(R.id.tv_city_point_ws);
        rainView = (TextView) contentView.findViewById(R.id.tv_city_point_rn);
        windDirectionView = (ImageView) contentView.findViewById(R.id.iv_city_point_wd);
        return contentView;
    }

    /**
     * Writes each PointData field through FormatUtils.formatValue with its unit and "--" as the
     * third argument. Wind speed and direction are both derived from the UU and VV pair by
     * WindUtils rather than read directly. A null pointData resets every text to "--" and the
     * arrow to rotation 0.
     */
    public void showPointData(CityPointData.Data.GFS.PointData pointData) {
        if (pointData != null) {
            temperatureView.setText(FormatUtils.formatValue(pointData.TT, "℃", "--"));
            maxTemperatureView.setText(FormatUtils.formatValue(pointData.MXT, "℃", "--"));
            totalCloudView.setText(FormatUtils.formatValue(pointData.CN, "成", "--"));
            lowCloudView.setText(FormatUtils.formatValue(pointData.CNL, "成", "--"));
            pressureView.setText(FormatUtils.formatValue(pointData.PR, "百帕", "--"));
            humidityView.setText(FormatUtils.formatValue(pointData.RH, "%", "--"));
            String windSpeed = WindUtils.computeWindSpeedFromText(pointData.UU, pointData.VV);
            windSpeedView.setText(FormatUtils.formatValue(windSpeed, "米/秒", "--"));
            // The direction text is parsed with Float.parseFloat and used as the view rotation in
            // degrees. WindUtils must therefore return numeric text here; otherwise a
            // NumberFormatException is thrown and rain is never written.
            float dir = Float.parseFloat(WindUtils.getWindDirectionText(pointData.UU, pointData.VV));
            windDirectionView.setRotation(dir);
            rainView.setText(FormatUtils.formatValue(pointData.RN, "毫米", "--"));
        } else {
            temperatureView.setText("--");
            maxTemperatureView.setText("--");
            totalCloudView.setText("--");
            lowCloudView.setText("--");
            pressureView.setText("--");
            humidityView.setText("--");
            windSpeedView.setText("--");
            rainView.setText("--");
            windDirectionView.setRotation(0);
        }
    }
}
