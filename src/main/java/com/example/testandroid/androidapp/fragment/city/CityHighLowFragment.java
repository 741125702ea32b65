/*
 * Shows forecast values for five levels keyed 600, 700, 850, 925 and 1000, one row each.
 * onCreateView inflates the layout and binds four views per level: height, temperature and
 * humidity text, plus a wind arrow image. showForecast then fills each row from the matching
 * record of a GFS object, or blanks the row through its clear method. The twenty view fields are
 * set only in onCreateView, so showForecast must not be called before the view has been created.
 */
package com.example.testandroid.androidapp.fragment.city;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.data.CityPointData;
import com.example.testandroid.androidapp.utils.FormatUtils;
import com.example.testandroid.androidapp.utils.WindUtils;

public class CityHighLowFragment extends Fragment
{

    /**
     * Every level keeps this same group of four views; the 700, 850, 925 and 1000 groups below
     * repeat the pattern.
     */
    private TextView height600;
    private TextView temp600;
    private TextView humidity600;
    private ImageView windIcon600;

    private TextView height700;
    private TextView temp700;
    private TextView humidity700;
    private ImageView windIcon700;

    private TextView height850;
    private TextView temp850;
    private TextView humidity850;
    private ImageView windIcon850;

    private TextView height925;
    private TextView temp925;
    private TextView humidity925;
    private ImageView windIcon925;

    private TextView height1000;
    private TextView temp1000;
    private TextView humidity1000;
    private ImageView windIcon1000;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the layout's root layout_* attributes are not applied; the returned
        // view is attached by the fragment manager, not here.
        View v = View.inflate(getActivity(), R.layout.fragment_point_city_high_low, null);
        // Every lookup must find its id, because a null field here makes the later setText or
        // image calls in showForecast and the clear methods throw.
        height600 = (TextView) v.findViewById(R.id.tv_city_high_600h);
        temp600 = (TextView) v.findViewById(R.id.tv_city_high_600t);
        humidity600 = (TextView) v.findViewById(R.id.tv_city_high_600r);
        windIcon600 = (ImageView)v.findViewById(R.id.iv_city_high_600);

        height700 = (TextView) v.findViewById(R.id.tv_city_high_700h);
        temp700 = (TextView) v.findViewById(R.id.tv_city_high_700t);
        humidity700 = (TextView) v.findViewById(R.id.tv_city_high_700r);
        windIcon700 = (ImageView)v.findViewById(R.id.iv_city_high_700);

        height850 = (TextView) v.findViewById(R.id.tv_city_high_850h);
        temp850 = (TextView) v.findViewById(R.id.tv_city_high_850t);
        humidity850 = (TextView) v.findViewById(R.id.tv_city_high_850r);
        windIcon850 = (ImageView)v.findViewById(R.id.iv_city_high_850);

        height925 = (TextView) v.findViewById(R.id.tv_city_high_925h);
        temp925 = (TextView) v.findViewById(R.id.tv_city_high_925t);
        humidity925 = (TextView) v.findViewById(R.id.tv_city_high_925r);
        windIcon925 = (ImageView)v.findViewById(R.id.iv_city_high_925);

        height1000 = (TextView) v.findViewById(R.id.tv_city_high_1000h);
        temp1000 = (TextView) v.findViewById(R.id.tv_city_high_1000t);
        humidity1000 = (TextView) v.findViewById(R.id.tv_city_high_1000r);
        windIcon1000 = (ImageView)v.findViewById(R.id.iv_city_high_1000);

        return v;
    }


    /**
     * Puts one row into its no-data state: "--" in all three texts, the same text passed to
     * formatValue below as its third argument, and no arrow bitmap.
     */
    private void clearLevel600() {
        height600.setText("--");
        temp600.setText("--");
        humidity600.setText("--");
        windIcon600.setImageBitmap(null);
    }

    private void clearLevel700() {
        height700.setText("--");
        temp700.setText("--");
        humidity700.setText("--");
        windIcon700.setImageBitmap(null);
    }

    private void clearLevel850() {
        height850.setText("--");
        temp850.setText("--");
        humidity850.setText("--");
        windIcon850.setImageBitmap(null);
    }

    private void clearLevel925() {
        height925.setText("--");
        temp925.setText("--");
        humidity925.setText("--");
        windIcon925.setImageBitmap(null);
    }

    private void clearLevel1000() {
        height1000.setText("--");
        temp1000.setText("--");
        humidity1000.setText("--");
        windIcon1000.setImageBitmap(null);
    }

    /**
     * Levels are handled one by one: a null level record blanks only that row, while a null data
     * blanks all five. Example: with value0850 null and the other four set, four rows are filled
     * and the 850 row shows "--" with no arrow.
     */
    public void showForecast(CityPointData.Data.GFS data) {
        if (data != null) {
            CityPointData.Data.GFS.HData value0600 = data.value0600;
            if (value0600 != null) {
                // HH, TT and RH are passed through FormatUtils.formatValue with an empty second
                // argument and "--" as the third, not written raw.
                height600.setText(FormatUtils.formatValue(value0600.HH, "", "--"));
                temp600.setText(FormatUtils.formatValue(value0600.TT, "", "--"));
                humidity600.setText(FormatUtils.formatValue(value0600.RH, "", "--"));

                // Resource 0 removes the old drawable before WindUtils.setWindArrow sets the image
                // for the new U and V values.
                windIcon600.setImageResource(0);
                // Unlike the three text fields, UU and VV go straight to Double.parseDouble, so
                // both must hold numeric text; null or non-numeric text throws here and the
                // remaining levels are not updated.
                WindUtils.setWindArrow(windIcon600, Double.parseDouble(value0600.UU), Double.parseDouble(value0600.VV));
            } else {
                clearLevel600();
            }
            CityPointData.Data.GFS.HData value0700 = data.value0700;
            if (value0700 != null) {
                height700.setText(FormatUtils.formatValue(value0700.HH, "", "--"));
                temp700.setText(FormatUtils.formatValue(value0700.TT, "", "--"));
                humidity700.setText(FormatUtils.formatValue(value0700.RH, "", "--"));

                windIcon700.setImageResource(0);
                WindUtils.setWindArrow(windIcon700, Double.parseDouble(value0700.UU), Double.parseDouble(value0700.VV));
            } else {
                clearLevel700();
            }
            CityPointData.Data.GFS.HData value0850 = data.value0850;
            if (value0850 != null) {
                height850.setText(FormatUtils.formatValue(value0850.HH, "", "--"));
                temp850.setText(FormatUtils.formatValue(value0850.TT, "", "--"));
                humidity850.setText(FormatUtils.formatValue(value0850.RH, "", "--"));

                windIcon850.setImageResource(0);
                WindUtils.setWindArrow(windIcon850, Double.parseDouble(value0850.UU), Double.parseDouble(value0850.VV));
            } else {
                clearLevel850();
            }
            CityPointData.Data.GFS.HData value0925 = data.value0925;
            if (value0925 != null) {
                height925.setText(FormatUtils.formatValue(value0925.HH, "", "--"));
                temp925.setText(FormatUtils.formatValue(value0925.TT, "", "--"));
                humidity925.setText(FormatUtils.formatValue(value0925.RH, "", "--"));

                windIcon925.setImageResource(0);
                WindUtils.setWindArrow(windIcon925, Double.parseDouble(value0925.UU), Double.parseDouble(value0925.VV));
            } else {
                clearLevel925();
            }
            CityPointData.Data.GFS.HData value1000 = data.value1000;
            if (value1000 != null) {
                height1000.setText(FormatUtils.formatValue(value1000.HH, "", "--"));
                temp1000.setText(FormatUtils.formatValue(value1000.TT, "", "--"));
                humidity1000.setText(FormatUtils.formatValue(value1000.RH, "", "--"));

                windIcon1000.setImageResource(0);
                WindUtils.setWindArrow(windIcon1000, Double.parseDouble(value1000.UU), Double.parseDouble(value1000.VV));
            } else {
                clearLevel1000();
            }
        } else {
            // Blanking every row means a call with null also wipes whatever an earlier call
            // displayed.
            clearLevel600();
            clearLevel700();
            clearLevel850();
            clearLevel925();
            clearLevel1000();

        }

    }
}
