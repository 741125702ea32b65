/*
 * Builds its children in code: four weighted number fields (latitude degrees and minutes,
 * longitude degrees and minutes), the hidden toggle, a search button and a remove button. Search
 * runs checkInput and calls the listener only when both coordinates came out non-empty. The toggle
 * and remove button only forward to the listener. Minute fields take part in the conversion only
 * while visible, which setDegreeVisual controls.
 */
package com.example.testandroid.androidapp.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * One row of a latitude/longitude search. Coordinates are typed as decimal degrees or, with the
 * degree view on, as degrees and minutes. checkInput turns the typed text into decimal degrees in
 * latitude and longitude ("" when the row is empty). The first row carries the degree toggle.
 */
public class SinglePointLatlngSearch extends LinearLayout {

    public interface OnPointClickListener {
        void onSearch(String lat, String lng);

        void onDegreeVisibleChanged(boolean b);

        void onRemove();
    }

    /**
     * Public results of the last checkInput; both are reset to "" at its start, so they stay ""
     * after a failure.
     */
    public String latitude = "";
    public String longitude = "";

    private final EditText latDegree, latMinute, lngDegree, lngMinute;
    private final CheckBox degreeToggle;
    private final Button removeButton;
    private OnPointClickListener listener;

    public SinglePointLatlngSearch(Context context) {
        this(context, null);
    }

    public SinglePointLatlngSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        latDegree = field(context, "纬度");
        latMinute = field(context, "分");
        lngDegree = field(context, "经度");
        lngMinute = field(context, "分");
        degreeToggle = new CheckBox(context);
        degreeToggle.setText("度分");
        degreeToggle.setVisibility(GONE);
        addView(degreeToggle);
        Button searchButton = new Button(context);
        searchButton.setText("查询");
        addView(searchButton);
        removeButton = new Button(context);
        removeButton.setText("删除");
        addView(removeButton);
        // Runs before the check listener is attached, so this initial tick is not reported.
        setDegreeVisual(true);

        degreeToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) listener.onDegreeVisibleChanged(isChecked);
            }
        });
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank row makes checkInput return true with both values "", so the emptiness
                // checks stop the search there.
                if (checkInput() && !"".equals(latitude) && !"".equals(longitude) && listener != null) {
                    listener.onSearch(latitude, longitude);
                }
            }
        });
        removeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onRemove();
            }
        });
    }

    private EditText field(Context context, String hint) {
        EditText edit = new EditText(context);
        edit.setHint(hint);
        // The decimal and signed flags let the keyboard offer a point and a minus sign.
        edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_NUMBER_FLAG_SIGNED);
        // Width 0 with weight 1 shares the leftover width equally among the visible fields.
        addView(edit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return edit;
    }

    public void setOnClickView(OnPointClickListener listener) {
        this.listener = listener;
    }

    /** The first row shows the degree toggle and cannot be removed. */
    public void markAsFirstPoint() {
        degreeToggle.setVisibility(VISIBLE);
        // INVISIBLE, not GONE, keeps the button's space in the row.
        removeButton.setVisibility(INVISIBLE);
    }

    /** Shows the minute fields (degrees and minutes) or hides them (decimal degrees). */
    public void setDegreeVisual(boolean visible) {
        latMinute.setVisibility(visible ? VISIBLE : GONE);
        lngMinute.setVisibility(visible ? VISIBLE : GONE);
        // Only a real change calls setChecked, which then fires the toggle's listener; checking
        // the box by hand notifies the listener but does not change the fields by itself.
        if (degreeToggle.isChecked() != visible) {
            degreeToggle.setChecked(visible);
        }
    }

    /**
     * Reads the row into latitude and longitude. An empty row gives "" and passes; text that is
     * not a number or lies outside ±90 / ±180 shows a toast and fails.
     */
    public boolean checkInput() {
        latitude = "";
        longitude = "";
        String latText = latDegree.getText().toString().trim();
        String lngText = lngDegree.getText().toString().trim();
        // Only a fully blank pair counts as empty; one blank side makes parseDouble throw and
        // shows the format toast.
        if (latText.isEmpty() && lngText.isEmpty()) {
            return true;
        }
        try {
            double lat = toDecimal(latText, latMinute);
            double lng = toDecimal(lngText, lngMinute);
            // Checked after minutes are added, so 89 degrees 90 minutes (90.5) fails.
            if (Math.abs(lat) > 90 || Math.abs(lng) > 180) {
                Toast.makeText(getContext(), "经纬度超出范围", Toast.LENGTH_SHORT).show();
                return false;
            }
            latitude = String.valueOf(lat);
            longitude = String.valueOf(lng);
            return true;
        } catch (NumberFormatException e) {
            Toast.makeText(getContext(), "请输入正确的经纬度", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    private double toDecimal(String degreeText, EditText minuteView) {
        double degree = Double.parseDouble(degreeText);
        // Hidden minute fields are ignored even if they still hold text.
        if (minuteView.getVisibility() == VISIBLE) {
            String minuteText = minuteView.getText().toString().trim();
            if (!minuteText.isEmpty()) {
                double minute = Double.parseDouble(minuteText);
                // Minutes move away from zero; copySign also treats "-0" as negative, so -12° 30'
                // gives -12.5 and -0° 30' gives -0.5.
                degree = Math.copySign(1.0, degree) < 0 ? degree - minute / 60 : degree + minute / 60;
            }
        }
        return degree;
    }
}
