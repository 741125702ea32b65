/*
 * Shows upper-air values for five pressure levels (500, 200, 300, 400 and 100) of one city point.
 * Each level is a row of height, temperature and humidity text plus a wind-arrow image.
 * onCreateView inflates the layout and binds all twenty views into fields, and showGfsData then
 * fills each row from the matching HData of a GFS object or resets it through the matching clear
 * method. Because the fields are only assigned in onCreateView, showGfsData must not run before
 * the view has been created. The levels are handled one after another but independently, so a
 * missing level blanks only its own row.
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

/**
 * 市级模块的实况走势中的高空图表的Fragment
 */

public class CityHighFragment extends Fragment {
    /**
     * Views of the 500 row. The four groups below follow the same height, temperature, humidity
     * and wind-image pattern for the 200, 300, 400 and 100 levels, and each group is filled or
     * cleared as a unit.
     */
    private TextView height500View;
    private TextView temperature500View;
    private TextView humidity500View;
    private ImageView windImage500View;
    private TextView height200View;
    private TextView temperature200View;
    private TextView humidity200View;
    private ImageView windImage200View;
    private TextView height300View;
    private TextView temperature300View;
    private TextView humidity300View;
    private ImageView windImage300View;
    private TextView height400View;
    private TextView temperature400View;
    private TextView humidity400View;
    private ImageView windImage400View;
    private TextView height100View;
    private TextView temperature100View;
    private TextView humidity100View;
    private ImageView windImage100View;

    /**
     * Resets the 500 row to the "--" placeholder and removes the wind arrow by setting a null
     * bitmap. The four clear methods below do the same for their own levels and are used both when
     * one level is missing and when the whole GFS object is null.
     */
    private void clear500Level() {
        height500View.setText("--");
        temperature500View.setText("--");
        humidity500View.setText("--");
        windImage500View.setImageBitmap(null);
    }

    private void clear200Level() {
        height200View.setText("--");
        temperature200View.setText("--");
        humidity200View.setText("--");
        windImage200View.setImageBitmap(null);
    }

    private void clear300Level() {
        height300View.setText("--");
        temperature300View.setText("--");
        humidity300View.setText("--");
        windImage300View.setImageBitmap(null);
    }

    private void clear400Level() {
        height400View.setText("--");
        temperature400View.setText("--");
        humidity400View.setText("--");
        windImage400View.setImageBitmap(null);
    }

    private void clear100Level() {
        height100View.setText("--");
        temperature100View.setText("--");
        humidity100View.setText("--");
        windImage100View.setImageBitmap(null);
    }

    /**
     * Fills every level row from gfsData. A non-null HData writes HH, TT and RH as text and draws
     * the arrow from its UU and VV components, while a null HData or a null gfsData resets the row
     * to "--". For example, value0300 == null with the other four present leaves four rows filled
     * and only the 300 row blank.
     */
    public void showGfsData(CityPointData.Data.GFS gfsData) {
        if (gfsData != null) {
            CityPointData.Data.GFS.HData data500 = gfsData.value0500;
            if (data500 != null) {
                // FormatUtils.formatValue receives an empty second argument here and the same "--"
                // placeholder that the clear methods write as its third.
                height500View.setText(FormatUtils.formatValue(data500.HH, "", "--"));
                temperature500View.setText(FormatUtils.formatValue(data500.TT, "", "--"));
                humidity500View.setText(FormatUtils.formatValue(data500.RH, "", "--"));
                // Clears whatever image the view showed before WindUtils draws the new arrow. UU
                // and VV go through Double.parseDouble, so they must be numeric text: null or
                // non-numeric input throws here, and the levels after this one are then not
                // updated.
                windImage500View.setImageResource(0);
                WindUtils.setWindArrow(windImage500View, Double.parseDouble(data500.UU), Double.parseDouble(data500.VV));
            } else {
                clear500Level();
            }
            CityPointData.Data.GFS.HData data200 = gfsData.value0200;
            if (data200 != null) {
                height200View.setText(FormatUtils.formatValue(data200.HH, "", "--"));
                temperature200View.setText(FormatUtils.formatValue(data200.TT, "", "--"));
                humidity200View.setText(FormatUtils.formatValue(data200.RH, "", "--"));
                windImage200View.setImageResource(0);
                WindUtils.setWindArrow(windImage200View, Double.parseDouble(data200.UU), Double.parseDouble(data200.VV));
            } else {
                clear200Level();
            }
            CityPointData.Data.GFS.HData data300 = gfsData.value0300;
            if (data300 != null) {
                height300View.setText(FormatUtils.formatValue(data300.HH, "", "--"));
                temperature300View.setText(FormatUtils.formatValue(data300.TT, "", "--"));
                humidity300View.setText(FormatUtils.formatValue(data300.RH, "", "--"));
                windImage300View.setImageResource(0);
                WindUtils.setWindArrow(windImage300View, Double.parseDouble(data300.UU), Double.parseDouble(data300.VV));
            } else {
                clear300Level();
            }
            CityPointData.Data.GFS.HData data400 = gfsData.value0400;
            if (data400 != null) {
                height400View.setText(FormatUtils.formatValue(data400.HH, "", "--"));
                temperature400View.setText(FormatUtils.formatValue(data400.TT, "", "--"));
                humidity400View.setText(FormatUtils.formatValue(data400.RH, "", "--"));
                windImage400View.setImageResource(0);
                WindUtils.setWindArrow(windImage400View, Double.parseDouble(data400.UU), Double.parseDouble(data400.VV));
            } else {
                clear400Level();
            }
            CityPointData.Data.GFS.HData data100 = gfsData.value0100;
            if (data100 != null) {
                height100View.setText(FormatUtils.formatValue(data100.HH, "", "--"));
                temperature100View.setText(FormatUtils.formatValue(data100.TT, "", "--"));
                humidity100View.setText(FormatUtils.formatValue(data100.RH, "", "--"));
                windImage100View.setImageResource(0);
                WindUtils.setWindArrow(windImage100View, Double.parseDouble(data100.UU), Double.parseDouble(data100.VV));
            } else {
                clear100Level();
            }
        } else {
            // With no GFS object every one of the five rows is blanked, so values shown for an
            // earlier point do not remain on screen.
            clear500Level();
            clear200Level();
            clear300Level();
            clear400Level();
            clear100Level();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null parent through View.inflate, so the supplied inflater and container
        // are not used. All twenty lookups must find their views, because showGfsData dereferences
        // every field.
        View contentView = View.inflate(getActivity(), R.layout.fragment_point_city_high_high, null);
        height500View = (TextView) contentView.findViewById(R.id.tv_city_high_500h);
        temperature500View = (TextView) contentView.findViewById(R.id.tv_city_high_500t);
        humidity500View = (TextView) contentView.findViewById(R.id.tv_city_high_500r);
        windImage500View = (ImageView) contentView.findViewById(R.id.iv_city_high_500);
        height200View = (TextView) contentView.findViewById(R.id.tv_city_high_200h);
        temperature200View = (TextView) contentView.findViewById(R.id.tv_city_high_200t);
        humidity200View = (TextView) contentView.findViewById(R.id.tv_city_high_200r);
        windImage200View = (ImageView) contentView.findViewById(R.id.iv_city_high_200);
        height300View = (TextView) contentView.findViewById(R.id.tv_city_high_300h);
        temperature300View = (TextView) contentView.findViewById(R.id.tv_city_high_300t);
        humidity300View = (TextView) contentView.findViewById(R.id.tv_city_high_300r);
        windImage300View = (ImageView) contentView.findViewById(R.id.iv_city_high_300);
        height400View = (TextView) contentView.findViewById(R.id.tv_city_high_400h);
        temperature400View = (TextView) contentView.findViewById(R.id.tv_city_high_400t);
        humidity400View = (TextView) contentView.findViewById(R.id.tv_city_high_400r);
        windImage400View = (ImageView) contentView.findViewById(R.id.iv_city_high_400);
        height100View = (TextView) contentView.findViewById(R.id.tv_city_high_100h);
        temperature100View = (TextView) contentView.findViewById(R.id.tv_city_high_100t);
        humidity100View = (TextView) contentView.findViewById(R.id.tv_city_high_100r);
        windImage100View = (ImageView) contentView.findViewById(R.id.iv_city_high_100);
        return contentView;
    }
}
