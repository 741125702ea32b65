/*
 * Builds and shows a centered, swipeable popup for a tapped map point, either a surface station or
 * an airport. Each constructor stores its data and at once calls show() or showAirport(). That
 * method builds the ordered page list, fills the pages from the station or airport, upper-air,
 * cross-section and index data, and adds one indicator dot per page. It then attaches a ViewPager
 * adapter over the prebuilt pages and opens a PopupWindow over the anchor. pageViews and
 * indicatorViews are shared state: the fill methods read pages by fixed positions 0 and 1, and
 * onPageSelected assumes exactly one dot per page, so pages must be created before the indicator
 * and before the adapter.
 */
package com.example.testandroid.androidapp.city;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.utils.WeatherIconHelper;
import com.example.testandroid.androidapp.data.Ariport;
import com.example.testandroid.androidapp.data.HighStation;
import com.example.testandroid.androidapp.data.Station;
import com.example.testandroid.androidapp.data.StationTransmit;
import com.example.testandroid.androidapp.data.WeatherIndexData;
import com.example.testandroid.androidapp.utils.CloudUtils;
import com.example.testandroid.androidapp.utils.DistanceUtils;
import com.example.testandroid.androidapp.utils.FormatUtils;
import com.example.testandroid.androidapp.utils.ScreenUtils;
import com.example.testandroid.androidapp.utils.TextSizeUtils;
import com.example.testandroid.androidapp.utils.TimeFormatUtils;
import com.example.testandroid.androidapp.utils.WindDirectionUtils;
import com.example.testandroid.androidapp.utils.WindUtils;
import com.example.testandroid.androidapp.view.SkewTChart;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//地图城市弹窗
public class WeatherPopup implements OnPageChangeListener {
    /**
     * Used to inflate layouts, create views and convert dp values to pixels throughout page
     * building.
     */
    private Context context = null;
    /**
     * Only used as the reference view for showAtLocation, which centers the popup in that view's
     * window.
     */
    private View anchorView = null;
    /**
     * When non-null, two extra pages are added: the upper-air table at position 1 and a rendered
     * chart image at position 2.
     */
    private HighStation highStation;
    /**
     * Set only by the station constructor; show() displays nothing unless this is non-null with
     * status_code "0".
     */
    private Station station = null;
    /**
     * Set only by the airport constructor; showAirport() displays nothing when it is null.
     */
    private Ariport airport = null;
    /**
     * Source of the city name, nearest-station name, nearStationCode and both coordinate pairs
     * used in titles, chart labels and the distance text.
     */
    private StationTransmit stationTransmit;
    /**
     * When non-null, the station popup gets a final page of convective index values; airport
     * popups never show it.
     */
    private WeatherIndexData indexData;
    private PopupWindow popupWindow = null;
    /**
     * Ordered page views shared by the create, fill and adapter code; position 0 is the main info
     * page and, when highStation is set, position 1 is the upper-air table.
     */
    private List<View> pageViews;
    /**
     * One dot per page, in the same order as pageViews, so a page position indexes its dot
     * directly.
     */
    private List<View> indicatorViews;
    /**
     * Nested map handed unchanged to CrossSectionTimeView; a non-null value adds one cross-section
     * page.
     */
    Map<String,Map<String,Map<String,String>>> crossSectionData;

    /**
     * 地图点站点弹窗的构造方法
     */
    public WeatherPopup(Context context, View anchorView, Station station, HighStation highStation,
                        StationTransmit stationTransmit,Map<String,Map<String,Map<String,String>>> data,WeatherIndexData indexData) {
        // Every field is assigned before show() runs, because show() builds and displays the popup
        // immediately during construction.
        this.context = context;
        this.anchorView = anchorView;
        this.station = station;
        this.highStation = highStation;
        this.stationTransmit = stationTransmit;
        this.crossSectionData = data;
        this.indexData = indexData;
        show();
    }

    /**
     * 地图点机场弹窗的构造方法
     */
    public WeatherPopup(Context context, View anchorView, Ariport airport, HighStation highStation,
                        StationTransmit stationTransmit, Map<String, Map<String,Map<String,String>>> data,WeatherIndexData indexData,boolean isAirport) {
        this.context = context;
        this.anchorView = anchorView;
        this.airport = airport;
        this.highStation = highStation;
        this.stationTransmit = stationTransmit;
        this.crossSectionData = data;
        this.indexData = indexData;

        // Called last, after all fields are set, because the airport pages and the popup are built
        // within the constructor.
        showAirport();
    }

    /**
     * Required by OnPageChangeListener; only page selection changes the indicator, so scroll state
     * is ignored.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
    /**
     * Resets every dot to the outline drawable, then fills only the selected one. For example,
     * with three pages and position 2, dots 0 and 1 become outlines and dot 2 is filled. This
     * relies on indicatorViews having one entry per page.
     */
    @Override
    public void onPageSelected(int position) {
        for (View view : indicatorViews) {
            view.setBackgroundResource(R.drawable.stroke_circle_city);
        }
        indicatorViews.get(position).setBackgroundResource(R.drawable.fill_circle);
    }

    /**
     * Builds the station pages in a fixed order: main info, then the upper-air table and chart
     * when highStation is set, then the cross-section, then the index page. Each fill call runs
     * right after its page is added because the fill methods look pages up by position.
     */
    private void createPages() {
        String nearCityName;
        pageViews = new ArrayList<View>();
        View info1 = View.inflate(context, R.layout.pop_weather_info1, null);
        pageViews.add(info1);
        // fillStationInfo reads pageViews.get(0), so the main page must be in the list before this
        // call.
        fillStationInfo();
        if (highStation != null) {
            View info2 = View.inflate(context, R.layout.pop_weather_info2,
                    null);
            pageViews.add(info2);
            // The main page always occupies position 0, so this table lands at position 1, which
            // is the position fillHighInfo and fillHighLevel read.
            fillHighInfo();
            ImageView img2 = new ImageView(context);

            // The chart is shown as a plain ImageView holding a bitmap, so it is drawn once here
            // and does not redraw later.
            img2.setBackgroundResource(R.drawable.bg_shape_corner_white);
            // 近地点名称为最优
            if (stationTransmit.nearCityName != null) {
                nearCityName = stationTransmit.nearCityName;
            } else {
                nearCityName = stationTransmit.cityName;
            }
            // Rendered to a fixed 500 by 600 pixel bitmap, so its size does not follow screen
            // density, unlike the airport version, which converts 300 by 360 dp. The label is the
            // nearest-station name when present, otherwise the city name.
            Bitmap bitmap = SkewTChart.renderStationChart(500, 600,
                    highStation.highStationDatas, highStation.time, null,
                    nearCityName, true);
            img2.setImageBitmap(bitmap);
            pageViews.add(img2);
        }

        if (crossSectionData != null) {
            CrossSectionTimeView view = new CrossSectionTimeView(context);
            // The label falls back from the nearest-station name to the city name, and stays null
            // when stationTransmit is absent or both names are missing.
            String cityName = null;
            if (stationTransmit != null) {
                if (stationTransmit.nearCityName != null) {
                    cityName = stationTransmit.nearCityName;
                } else if (stationTransmit.cityName != null) {
                    cityName = stationTransmit.cityName;
                }
            }
            view.setData(crossSectionData, cityName);
            pageViews.add(view);
        }

        // Added last, so the index page is always the final page when present.
        if (indexData != null) {
            View info4 = View.inflate(context, R.layout.pop_weather_info4,
                    null);
            pageViews.add(info4);
            fillIndexInfo(info4);
        }

    }
    /**
     * Fills the index page. The title joins the city name, the formatted index time and a fixed
     * label. The nine index values are each passed through FormatUtils.formatValue with null for
     * the two extra arguments. It requires indexData and indexData.data to be non-null;
     * createPages calls it only after checking indexData.
     */
    private void fillIndexInfo(View info4) {
        TextView info4Title = (TextView) info4.findViewById(R.id.tv_info4_title);

        TextView tv_info4_ssi = (TextView) info4.findViewById(R.id.tv_info4_ssi);
        TextView tv_info4_k = (TextView) info4.findViewById(R.id.tv_info4_k);
        TextView tv_info4_ci = (TextView) info4.findViewById(R.id.tv_info4_ci);
        TextView tv_info4_ri = (TextView) info4.findViewById(R.id.tv_info4_ri);
        TextView tv_info4_sw = (TextView) info4.findViewById(R.id.tv_info4_sw);
        TextView tv_info4_ws5030 = (TextView) info4.findViewById(R.id.tv_info4_ws5030);
        TextView tv_info4_wd5030 = (TextView) info4.findViewById(R.id.tv_info4_wd5030);
        TextView tv_info4_ws7030 = (TextView) info4.findViewById(R.id.tv_info4_ws7030);
        TextView tv_info4_wd7030 = (TextView) info4.findViewById(R.id.tv_info4_wd7030);

        // Starts as an empty string rather than null, so a missing name adds nothing to the title
        // instead of the text "null".
        String nearCityName = "";
        if (stationTransmit != null) {
            if (stationTransmit.nearCityName != null) {
                nearCityName = stationTransmit.nearCityName;
            } else if (stationTransmit.cityName != null) {
                nearCityName = stationTransmit.cityName;
            }
        }
        info4Title.setText(nearCityName+ TimeFormatUtils.formatMonthDayHour(indexData.time)+"强对流天气指数");

        tv_info4_ssi.setText(FormatUtils.formatValue(indexData.data.SSI,null,null));
        tv_info4_k.setText(FormatUtils.formatValue(indexData.data.K,null,null));
        tv_info4_ci.setText(FormatUtils.formatValue(indexData.data.CI,null,null));
        tv_info4_ri.setText(FormatUtils.formatValue(indexData.data.RI8550,null,null));
        tv_info4_sw.setText(FormatUtils.formatValue(indexData.data.SW,null,null));

        tv_info4_ws5030.setText(FormatUtils.formatValue(indexData.data.WindShearWS5030,null,null));
        tv_info4_wd5030.setText(FormatUtils.formatValue(indexData.data.WindShearWD5030,null,null));
        tv_info4_ws7030.setText(FormatUtils.formatValue(indexData.data.WindShearWS7030,null,null));
        tv_info4_wd7030.setText(FormatUtils.formatValue(indexData.data.WindShearWD7030,null,null));
    }

    /**
     * Builds the airport pages in the same order as createPages, but the first page uses the
     * airport layout and is filled from the view passed in directly. The chart is sized in dp, and
     * there is no index page.
     */
    private void createAirportPages() {
        String nearCityName;
        pageViews = new ArrayList<View>();
        View info5 = View.inflate(context, R.layout.pop_weather_ariport,
                null);
        pageViews.add(info5);
        fillAirportInfo(info5);

        if (highStation != null) {
            View info2 = View.inflate(context, R.layout.pop_weather_info2,
                    null);
            pageViews.add(info2);
            // The airport page sits at position 0, so this table is at position 1 as fillHighInfo
            // expects.
            fillHighInfo();

            ImageView img2 = new ImageView(context);
            img2.setBackgroundResource(R.drawable.bg_shape_corner_white);
            // The chart is 300 by 360 dp converted to pixels. For example, at a density of 2.0 the
            // bitmap is 600 by 720 pixels.
            int width = ScreenUtils.dipToPx(context, 300);
            int height = ScreenUtils.dipToPx(context, 360);
            // 近地点名称为最优
            if (stationTransmit.nearCityName != null) {
                nearCityName = stationTransmit.nearCityName;
            } else {
                nearCityName = stationTransmit.cityName;
            }
            Bitmap bitmap = SkewTChart.renderStationChart(width, height,
                    highStation.highStationDatas, highStation.time, null,
                    nearCityName, true);
            img2.setImageBitmap(bitmap);
            pageViews.add(img2);
        }

        if (crossSectionData != null) {
            CrossSectionTimeView view = new CrossSectionTimeView(context);
            String cityName = null;
            if (stationTransmit != null) {
                if (stationTransmit.nearCityName != null) {
                    cityName = stationTransmit.nearCityName;
                } else if (stationTransmit.cityName != null) {
                    cityName = stationTransmit.cityName;
                }
            }
            view.setData(crossSectionData, cityName);
            pageViews.add(view);
        }
    }

    // 创建指示器
    private void setupIndicator(View pop_weather_info) {
        FrameLayout fl_city_info = (FrameLayout) pop_weather_info.findViewById(R.id.fl_city_info);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        indicatorViews = new ArrayList<View>(pageViews.size());
        for (int i = 0; i < pageViews.size(); i++) {
            View point = new View(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtils.dipToPx(context, 6), ScreenUtils.dipToPx(context, 6));
            if (i != 0) {
                lp.leftMargin = ScreenUtils.dipToPx(context, 6);
                point.setBackgroundResource(R.drawable.stroke_circle_city);
            } else {
                point.setBackgroundResource(R.drawable.fill_circle);
            }
            indicatorViews.add(point);
            linearLayout.addView(point, lp);
        }
        FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp.gravity = Gravity.BOTTOM;
        // Centers the dot row within a 300 dp width. The row is n dots of 12 dp (6 dp dot plus 6
        // dp gap) minus the one gap that the first dot lacks. For example, at density 1 with three
        // pages: 150 - (36 - 6) / 2 = 135 px.
        rlp.leftMargin = ScreenUtils.dipToPx(context, 300) / 2
                - ((ScreenUtils.dipToPx(context, 6 + 6) * indicatorViews.size() - ScreenUtils.dipToPx(context, 6)))
                / 2;
        rlp.bottomMargin = ScreenUtils.dipToPx(context, 3);
        fl_city_info.addView(linearLayout, rlp);
    }

    /**
     * Fills page 0 from the station. Each field is written only when its value is present and
     * non-empty, so missing values keep the layout's default text. Numeric strings go through
     * Float.parseFloat, so a non-numeric value throws NumberFormatException and stops filling.
     */
    private void fillStationInfo() {
        View info1 = pageViews.get(0);
        if (station != null) {
            // Weather description text is auto-sized to fit its slot, because its length varies.
            if (station.getValueWTHC() != null
                    && !"".equals(station.getValueWTHC())) {
                TextView weather1 = (TextView) info1.findViewById(R.id.weather1);
                weather1.setText(station.getValueWTHC());
                TextSizeUtils.autoSizeText(weather1,station.getValueWTHC());
            }

            ImageView iv_weather1 = (ImageView) info1
                    .findViewById(R.id.iv_weather1);
            // A weather code of 9999 means no code, and the icon is hidden. The icon is also
            // hidden when the helper returns -1 for an unmapped code.
            if (station.getValueWTH() != 9999) {
                int iconId = WeatherIconHelper.getIconResId(station.getValueWTH());
                if (iconId != -1) {
                    iv_weather1.setVisibility(View.VISIBLE);
                    iv_weather1.setImageResource(iconId);
                } else
                    iv_weather1.setVisibility(View.GONE);
            } else {
                iv_weather1.setVisibility(View.GONE);
            }

            if (station.valueWTHP1C != null && !"".equals(station.valueWTHP1C)) {
                TextView weather2 = (TextView) info1.findViewById(R.id.weather2);
                weather2.setText(station.getValueWTHP1C());
                TextSizeUtils.autoSizeText(weather2,station.getValueWTHP1C());
            }

            ImageView iv_weather2 = (ImageView) info1
                    .findViewById(R.id.iv_weather2);
            if (station.getValueWTHP1() != 9999) {
                // Past-weather codes use WeatherIcons.getPastWeatherIcon, whereas the current
                // weather code uses WeatherIconHelper, so the same number can map to different
                // icons.
                int iconId = WeatherIcons.getPastWeatherIcon(station.getValueWTHP1());
                if (iconId != -1) {
                    iv_weather2.setVisibility(View.VISIBLE);
                    iv_weather2.setImageResource(iconId);
                } else
                    iv_weather2.setVisibility(View.GONE);
            } else {
                iv_weather2.setVisibility(View.GONE);
            }

            if (station.valueWTHP2C != null && !"".equals(station.valueWTHP2C)) {
                TextView weather3 = (TextView) info1.findViewById(R.id.weather3);
                weather3.setText(station.getValueWTHP2C());
                TextSizeUtils.autoSizeText(weather3,station.getValueWTHP2C());
            }

            ImageView iv_weather3 = (ImageView) info1
                    .findViewById(R.id.iv_weather3);
            if (station.getValueWTHP2() != 9999) {
                int iconId = WeatherIcons.getPastWeatherIcon(station.getValueWTHP2());
                if (iconId != -1) {
                    iv_weather3.setVisibility(View.VISIBLE);
                    iv_weather3.setImageResource(iconId);
                } else
                    iv_weather3.setVisibility(View.GONE);
            } else {
                iv_weather3.setVisibility(View.GONE);
            }

            // The time must be exactly 14 characters. Characters 4–5 become the month, 6–7 the day
            // and 8–9 the hour, and the second title line is cleared.
            if (station.getTime() != null && station.getTime().length() == 14) {
                TextView pop_weather_title = (TextView) info1
                        .findViewById(R.id.pop_weather_title);
                TextView pop_weather_title2 = (TextView) info1
                        .findViewById(R.id.pop_weather_title2);
                pop_weather_title.setText(station.getTime().substring(4, 6)
                        + "月" + station.getTime().substring(6, 8) + "日 "
                        + station.getTime().substring(8, 10) + "时观测");
                pop_weather_title2.setText("");
            }

            // The wind direction text prefers the ready-made description in WDF. Otherwise it
            // converts the numeric WD angle through WindDirectionUtils. The speed then follows
            // with its unit. If both parts are missing, the wind field is set to an empty string.
            String windwd = "";
            if (station.getValueWDF() != null
                    && !"".equals(station.getValueWDF())) {
                windwd = station.getValueWDF();// 风向
            } else if (station.getValueWD() != null
                    && !"".equals(station.getValueWD())) {
                windwd = WindDirectionUtils.windDescription(Float
                        .parseFloat(station.getValueWD()));// 风向角度
            }

            String windws = "";
            if (station.getValueWS() != null
                    && !"".equals(station.getValueWS())) {
                windws = station.getValueWS() + "米/秒";// 风速
            }

            TextView windValue = (TextView) info1.findViewById(R.id.windValue);

            windValue.setText(windwd + windws);
            TextSizeUtils.autoSizeTextSmall(windValue,windwd + windws);
            // Dew point, temperature, pressure and humidity are rounded to whole numbers before
            // their unit is appended, so "21.6" shows as 22.
            if (station.getValueTD() != null
                    && !station.getValueTD().equals("")) {
                TextView TDValue = (TextView) info1.findViewById(R.id.TDValue);
                TDValue.setText(Math
                        .round(Float.parseFloat(station.getValueTD()))
                        + "℃");
            }

            if (station.getValueTT() != null
                    && !station.getValueTT().equals("")) {
                TextView TTValue = (TextView) info1.findViewById(R.id.TTValue);
                TTValue.setText(Math.round(Float.parseFloat(station
                        .getValueTT()))
                        + "℃");
            }

            if (station.getValuePR() != null
                    && !station.getValuePR().equals("")) {
                TextView PRValue = (TextView) info1.findViewById(R.id.PRValue);
                PRValue.setText(Math.round(Float.parseFloat(station
                        .getValuePR()))
                        + "百帕");
            }

            if (station.getValueVIS() != null
                    && !station.getValueVIS().equals("")) {
                TextView VisValue = (TextView) info1.findViewById(R.id.VTS);
                // Rounds first, then integer-divides by 1000, so visibility in meters is truncated
                // to whole kilometers. For example, 8600 gives 8 and 900 gives 0.
                int value = Math.round(Float.parseFloat(station.getValueVIS()));
                value = value / 1000;

                VisValue.setText(value + "千米");
            }

            if (station.getValueRH() != null
                    && !station.getValueRH().equals("")) {
                TextView RHValue = (TextView) info1.findViewById(R.id.RHValue);
                RHValue.setText(Math.round(Float.parseFloat(station
                        .getValueRH()))
                        + "%");
            }

            // A rainfall value of "-1" is treated like a missing value and not shown. Rainfall
            // totals keep their original text, with no rounding.
            if (station.getValueRN06() != null
                    && !station.getValueRN06().equals("") && !"-1".equals(station.getValueRN06())) {
                TextView RN06Value = (TextView) info1
                        .findViewById(R.id.RN06Value);
                RN06Value.setText(station.getValueRN06() + "毫米");
            }

            if (station.getValueRN12() != null
                    && !station.getValueRN12().equals("") && !"-1".equals(station.getValueRN12())) {
                TextView RN12Value = (TextView) info1
                        .findViewById(R.id.RN12Value);
                RN12Value.setText(station.getValueRN12() + "毫米");
            }

            if (station.getValueRN24() != null
                    && !station.getValueRN24().equals("") && !"-1".equals(station.getValueRN24())) {
                TextView RN24Value = (TextView) info1
                        .findViewById(R.id.RN24Value);
                RN24Value.setText(station.getValueRN24() + "毫米");
            }

            // The 24-hour temperature change and the 3-hour and 24-hour pressure changes are shown
            // verbatim with their units.
            if (station.getValueDT24() != null
                    && !station.getValueDT24().equals("")) {
                TextView RN24Value = (TextView) info1
                        .findViewById(R.id.DT24Value);
                RN24Value.setText(station.getValueDT24() + "℃");
            }

            if (station.getValueDP03() != null
                    && !station.getValueDP03().equals("")) {
                TextView RN03Value = (TextView) info1
                        .findViewById(R.id.DP03Value);
                RN03Value.setText(station.getValueDP03() + "百帕");
            }

            if (station.getValueDP24() != null
                    && !station.getValueDP24().equals("")) {
                TextView RN24Value = (TextView) info1
                        .findViewById(R.id.DP24Value);
                RN24Value.setText(station.getValueDP24() + "百帕");
            }

            // The cloud amount is rounded, then split into cases. 0–8 shows the amount text plus
            // "成" and an icon. 9 or 10 shows the amount text alone with an icon. Anything else
            // shows "--" and hides the icon. For example, "7.6" rounds to 8 and takes the first
            // branch.
            if (station.getValueCN() != null
                    && !station.getValueCN().equals("")) {
                TextView CNValue = (TextView) info1.findViewById(R.id.CNValue);
                ImageView iv_cn = (ImageView) info1.findViewById(R.id.iv_cn);
                int cnvalue = Math
                        .round(Float.parseFloat(station.getValueCN()));
                if(cnvalue >=0 && cnvalue<=8){
                    CNValue.setText(CloudUtils.getCloudAmountText(cnvalue) + "成");
                    iv_cn.setVisibility(View.VISIBLE);
                    iv_cn.setImageResource(CloudUtils.getTotalCloudIconResId(cnvalue));
                }else if(  cnvalue ==9 ||   cnvalue ==10){
                    CNValue.setText(CloudUtils.getCloudAmountText(cnvalue));
                    iv_cn.setVisibility(View.VISIBLE);
                    iv_cn.setImageResource(CloudUtils.getTotalCloudIconResId(cnvalue));
                }else{
                    CNValue.setText("--");
                    iv_cn.setVisibility(View.GONE);
                }
            }

            // Same three-way split as the total cloud amount, applied to the low or middle cloud
            // amount in CNML.
            if (station.getValueCNML() != null
                    && !station.getValueCNML().equals("")) {
                TextView CNMLValue = (TextView) info1
                        .findViewById(R.id.CNMLValue);
                ImageView iv_cnml = (ImageView) info1
                        .findViewById(R.id.iv_cnml);
                int cnvalue = Math.round(Float.parseFloat(station.getValueCNML()));
                if(cnvalue >=0 && cnvalue<=8){
                    CNMLValue.setText(CloudUtils.getCloudAmountText(cnvalue) + "成");
                    iv_cnml.setVisibility(View.VISIBLE);
                    iv_cnml.setImageResource(CloudUtils.getTotalCloudIconResId(cnvalue));
                } else if(  cnvalue ==9 ||   cnvalue ==10){
                    CNMLValue.setText(CloudUtils.getCloudAmountText(cnvalue));
                    iv_cnml.setVisibility(View.VISIBLE);
                    iv_cnml.setImageResource(CloudUtils.getTotalCloudIconResId(cnvalue));
                }else {
                    iv_cnml.setVisibility(View.GONE);
                    CNMLValue.setText("--");
                }
            }

            // Cloud height is rounded to whole meters.
            if (station.getValueCH() != null
                    && !station.getValueCH().equals("")) {
                TextView CHValue = (TextView) info1.findViewById(R.id.CHValue);
                CHValue.setText(Math.round(Float.parseFloat(station
                        .getValueCH()))
                        + "米");
            }

            // The three cloud-form strings are shown as given, using the small auto-size variant
            // so longer names fit.
            if (station.getValueCFLD() != null
                    && !station.getValueCFLD().equals("")) {
                TextView CFLValue = (TextView) info1.findViewById(R.id.CFLValue);
                CFLValue.setText(station.getValueCFLD());
                TextSizeUtils.autoSizeTextSmall(CFLValue,station.getValueCFLD());
            }

            if (station.getValueCFMD() != null
                    && !station.getValueCFMD().equals("")) {
                TextView CFMValue = (TextView) info1.findViewById(R.id.CFMValue);
                CFMValue.setText(station.getValueCFMD());
                TextSizeUtils.autoSizeTextSmall(CFMValue,station.getValueCFMD());

            }

            if (station.getValueCFHD() != null
                    && !station.getValueCFHD().equals("")) {
                TextView CFHValue = (TextView) info1.findViewById(R.id.CFHValue);
                CFHValue.setText(station.getValueCFHD());
                TextSizeUtils.autoSizeTextSmall(CFHValue,station.getValueCFHD());

            }
        }
    }

    /**
     * Fills the airport page. Unlike the station page, missing weather text is written as "--",
     * all three weather codes use WeatherIconHelper, and numeric values are shown verbatim without
     * parsing or rounding. When airport is null, the page keeps its layout defaults.
     */
    private void fillAirportInfo(View info5) {

        if (airport != null) {
            TextView weather1 = (TextView) info5.findViewById(R.id.weather1);
            if (airport.getWTH1C() != null && !"".equals(airport.getWTH1C())) {
                weather1.setText(airport.getWTH1C());
                TextSizeUtils.autoSizeText(weather1,airport.getWTH1C());
            }else{
                weather1.setText("--");
            }

            ImageView iv_weather1 = (ImageView) info5
                    .findViewById(R.id.iv_weather1);
            // 9999 again marks a missing weather code; the icon is hidden for it and for codes the
            // helper cannot map to an icon (-1).
            if (airport.getWTH1() != 9999) {
                int iconId = WeatherIconHelper.getIconResId(airport.getWTH1());
                if (iconId != -1) {
                    iv_weather1.setVisibility(View.VISIBLE);
                    iv_weather1.setImageResource(iconId);
                } else
                    iv_weather1.setVisibility(View.GONE);
            } else {
                iv_weather1.setVisibility(View.GONE);
            }

            TextView weather2 = (TextView) info5.findViewById(R.id.weather2);
           if (airport.getWTH2C() != null && !"".equals(airport.getWTH2C())) {
                weather2.setText(airport.getWTH2C());
                TextSizeUtils.autoSizeText(weather2,airport.getWTH2C());
            }else{
               weather2.setText("--");
           }

            ImageView iv_weather2 = (ImageView) info5
                    .findViewById(R.id.iv_weather2);
            if (airport.getWTH2() != 9999) {
                int iconId = WeatherIconHelper.getIconResId(airport.getWTH2());
                if (iconId != -1) {
                    iv_weather2.setVisibility(View.VISIBLE);
                    iv_weather2.setImageResource(iconId);
                } else
                    iv_weather2.setVisibility(View.GONE);
            } else {
                iv_weather2.setVisibility(View.GONE);
            }

            TextView weather3 = (TextView) info5.findViewById(R.id.weather3);
            if (airport.getWTH3C() != null && !"".equals(airport.getWTH3C())) {
                weather3.setText(airport.getWTH3C());
                TextSizeUtils.autoSizeText(weather3,airport.getWTH3C());
            }else{
                weather3.setText("--");
            }

            ImageView iv_weather3 = (ImageView) info5
                    .findViewById(R.id.iv_weather3);
            if (airport.getWTH3() != 9999) {
                int iconId = WeatherIconHelper.getIconResId(airport.getWTH3());
                if (iconId != -1) {
                    iv_weather3.setVisibility(View.VISIBLE);
                    iv_weather3.setImageResource(iconId);
                } else
                    iv_weather3.setVisibility(View.GONE);
            } else {
                iv_weather3.setVisibility(View.GONE);
            }

            // Same 14-character time format as the station title: characters 4–5 month, 6–7 day,
            // 8–9 hour.
            if (airport.getTime() != null && airport.getTime().length() == 14) {
                TextView pop_weather_title = (TextView) info5
                        .findViewById(R.id.pop_weather_title);
                TextView pop_weather_title2 = (TextView) info5
                        .findViewById(R.id.pop_weather_title2);
                pop_weather_title.setText(airport.getTime().substring(4, 6)
                        + "月" + airport.getTime().substring(6, 8) + "日 "
                        + airport.getTime().substring(8, 10) + "时观测");
                pop_weather_title2.setText("");
            }
            // Same direction preference as the station page: the WDF text first, else the WD angle
            // converted to a description.
            String windwd = "";
            if (airport.getValueWDF() != null
                    && !"".equals(airport.getValueWDF())) {
                windwd = airport.getValueWDF();// 风向
            } else if (airport.getValueWD() != null
                    && !"".equals(airport.getValueWD())) {
                windwd = WindDirectionUtils.windDescription(Float
                        .parseFloat(airport.getValueWD()));// 风向角度
            }

            String windws = "";
            if (airport.getValueWS() != null
                    && !"".equals(airport.getValueWS())) {
                windws = airport.getValueWS() + "米/秒";// 风速
            }

            TextView windValue = (TextView) info5.findViewById(R.id.windValue);
            windValue.setText(windwd + windws);
            TextSizeUtils.autoSizeTextSmall(windValue,windwd + windws);

            // Temperatures and pressure are appended to their units exactly as received, so
            // decimals stay visible, unlike the rounded station values.
            if (airport.getValueTD() != null
                    && !airport.getValueTD().equals("")) {
                TextView TDValue = (TextView) info5.findViewById(R.id.TDValue);
                TDValue.setText(airport.getValueTD() + "℃");
            }

            if (airport.getValueTT() != null
                    && !airport.getValueTT().equals("")) {
                TextView TTValue = (TextView) info5.findViewById(R.id.TTValue);
                TTValue.setText(airport.getValueTT() + "℃");
            }

            if (airport.getValuePR() != null
                    && !airport.getValuePR().equals("")) {
                TextView PRValue = (TextView) info5.findViewById(R.id.PRValue);
                PRValue.setText(airport.getValuePR() + "百帕");
            }

            // The remaining airport fields are each shown verbatim when non-empty: amounts get
            // "成", heights and visibilities get "米", GWS gets "米/秒", and the three WDSR fields get
            // no suffix.
            if (airport.GWS != null && !airport.GWS.equals("")) {
                TextView GWSValue = (TextView) info5
                        .findViewById(R.id.ariport_gws);
                GWSValue.setText(airport.GWS + "米/秒");
            }

            if (airport.RH != null && !airport.RH.equals("")) {
                TextView RHValue = (TextView) info5.findViewById(R.id.RHValue);
                RHValue.setText(airport.RH + "%");
            }

            if (airport.CN1 != null && !airport.CN1.equals("")) {
                TextView CN1Value = (TextView) info5.findViewById(R.id.ariport_cn1);
                CN1Value.setText(airport.CN1 + "成");
            }

            if (airport.CN2 != null && !airport.CN2.equals("")) {
                TextView CN2Value = (TextView) info5.findViewById(R.id.ariport_cn2);
                CN2Value.setText(airport.CN2 + "成");
            }

            if (airport.CN3 != null && !airport.CN3.equals("")) {
                TextView CN3Value = (TextView) info5.findViewById(R.id.ariport_cn3);
                CN3Value.setText(airport.CN3 + "成");
            }

            if (airport.CH1 != null && !airport.CH1.equals("")) {
                TextView CH1Value = (TextView) info5.findViewById(R.id.ariport_ch1);
                CH1Value.setText(airport.CH1 + "米");
            }

            if (airport.CH2 != null && !airport.CH2.equals("")) {
                TextView CH2Value = (TextView) info5.findViewById(R.id.ariport_ch2);
                CH2Value.setText(airport.CH2 + "米");
            }

            if (airport.CH3 != null && !airport.CH3.equals("")) {
                TextView CH3Value = (TextView) info5.findViewById(R.id.ariport_ch3);
                CH3Value.setText(airport.CH3 + "米");
            }

            if (airport.TCUN != null && !airport.TCUN.equals("")) {
                TextView TCUNValue = (TextView) info5.findViewById(R.id.ariport_tcun);
                TCUNValue.setText(airport.TCUN + "成");
            }

            if (airport.getValueMIVIS() != null && !airport.getValueMIVIS().equals("")) {
                TextView MIVISValue = (TextView) info5.findViewById(R.id.ariport_mivis);
                MIVISValue.setText(airport.getValueMIVIS() + "米");
            }

            if (airport.CBN != null && !airport.CBN.equals("")) {
                TextView CBNValue = (TextView) info5.findViewById(R.id.ariport_cbn);
                CBNValue.setText(airport.CBN + "成");
            }

            if (airport.TCUH != null && !airport.TCUH.equals("")) {
                TextView TCUHValue = (TextView) info5.findViewById(R.id.ariport_tcuh);
                TCUHValue.setText(airport.TCUH + "米");
            }

            if (airport.VVIS != null && !airport.VVIS.equals("")) {
                TextView VVISValue = (TextView) info5.findViewById(R.id.ariport_vvis);
                VVISValue.setText(airport.VVIS + "米");
            }

            if (airport.CBH != null && !airport.CBH.equals("")) {
                TextView CBHValue = (TextView) info5.findViewById(R.id.ariport_cbh);
                CBHValue.setText(airport.CBH + "米");
            }

            if (airport.WDSR1 != null && !airport.WDSR1.equals("")) {
                TextView WDSR1Value = (TextView) info5.findViewById(R.id.ariport_wdsr1);
                WDSR1Value.setText(airport.WDSR1);
            }

            if (airport.WDSR2 != null && !airport.WDSR2.equals("")) {
                TextView WDSR2Value = (TextView) info5.findViewById(R.id.ariport_wdsr2);
                WDSR2Value.setText(airport.WDSR2);
            }

            if (airport.WDSR3 != null && !airport.WDSR3.equals("")) {
                TextView WDSR3Value = (TextView) info5.findViewById(R.id.ariport_wdsr3);
                WDSR3Value.setText(airport.WDSR3);
            }
        }
    }

    /**
     * Fills the upper-air table on page 1. The title uses highStation.time when it is 14
     * characters. When nearStationCode is set, a second line names the source station and its
     * distance from the city; otherwise that line is hidden. Each data entry then fills one table
     * row, chosen by its list position.
     */
    private void fillHighInfo() {
        View info2 = pageViews.get(1);
        TextView pop_weather_title = (TextView) info2
                .findViewById(R.id.pop_weather_title);
        TextView pop_weather_title2 = (TextView) info2
                .findViewById(R.id.pop_weather_title2);
        if (highStation != null && highStation.time != null
                && highStation.time.length() == 14) {
            // nearStationCode being non-null means the data comes from a nearby station, so the
            // second line explains where it came from.
            if (stationTransmit.nearStationCode != null) {
                pop_weather_title.setText(highStation.time.substring(4, 6) + "月"
                        + highStation.time.substring(6, 8) + "日 "
                        + highStation.time.substring(8, 10) + "时观测");
                // The distance uses the city's lng and lat against the nearest station's nearLng
                // and nearLat, in that argument order, and the result is concatenated as returned.
                pop_weather_title2.setText("数据来自" + stationTransmit.nearCityName
                        + "站，距离" + stationTransmit.cityName + "约"
                        + DistanceUtils.calculateDistanceKm(stationTransmit.lng, stationTransmit.lat,
                                stationTransmit.nearLng, stationTransmit.nearLat)
                        + "km");
                pop_weather_title2.setVisibility(View.VISIBLE);
            } else {
                pop_weather_title.setText(highStation.time.substring(4, 6) + "月"
                        + highStation.time.substring(6, 8) + "日 "
                        + highStation.time.substring(8, 10) + "时观测");
                pop_weather_title2.setText("");
                pop_weather_title2.setVisibility(View.GONE);
            }

        } else {
            // Shown when the time is missing or not 14 characters; the row loop below still runs.
            pop_weather_title.setText("没有该区域或附近区域的高空信息");
            pop_weather_title2.setText("");
        }

        // The row is chosen by list position, not by the entry's PR value. Entries 0–7 fill the
        // 100, 200, 300, 400, 500, 700, 850 and 925 rows in that order, and entries beyond the
        // eighth are ignored. The list order must therefore match these levels.
        for (int i = 0; i < highStation.highStationDatas.size(); i++) {
            HighStation.HighStationData data = highStation.highStationDatas.get(i);
            switch (i) {
                case 0:
                    fillHighLevel(data, R.id.high_100_pr, R.id.high_100_hh,
                            R.id.high_100_rh, R.id.high_100_tt, R.id.high_100_wind);
                    break;
                case 1:
                    fillHighLevel(data, R.id.high_200_pr, R.id.high_200_hh,
                            R.id.high_200_rh, R.id.high_200_tt, R.id.high_200_wind);
                    break;
                case 2:
                    fillHighLevel(data, R.id.high_300_pr, R.id.high_300_hh,
                            R.id.high_300_rh, R.id.high_300_tt, R.id.high_300_wind);
                    break;
                case 3:
                    fillHighLevel(data, R.id.high_400_pr, R.id.high_400_hh,
                            R.id.high_400_rh, R.id.high_400_tt, R.id.high_400_wind);
                    break;
                case 4:
                    fillHighLevel(data, R.id.high_500_pr, R.id.high_500_hh,
                            R.id.high_500_rh, R.id.high_500_tt, R.id.high_500_wind);
                    break;
                case 5:
                    fillHighLevel(data, R.id.high_700_pr, R.id.high_700_hh,
                            R.id.high_700_rh, R.id.high_700_tt, R.id.high_700_wind);
                    break;
                case 6:
                    fillHighLevel(data, R.id.high_850_pr, R.id.high_850_hh,
                            R.id.high_850_rh, R.id.high_850_tt, R.id.high_850_wind);
                    break;
                case 7:
                    fillHighLevel(data, R.id.high_925_pr, R.id.high_925_hh,
                            R.id.high_925_rh, R.id.high_925_tt, R.id.high_925_wind);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 填充高空信息的每一个数据
     */
    private void fillHighLevel(HighStation.HighStationData data, int pR, int hH, int rH, int tT, int wind) {

        View info2 = pageViews.get(1);
        TextView PRValue = (TextView) info2.findViewById(pR);

        PRValue.setText(Math.round(Float.parseFloat(data.PR)) + "");

        if (data.HH != null && !data.HH.equals("")) {
            TextView HhValue = (TextView) info2.findViewById(hH);
            HhValue.setText(Math.round(Float.parseFloat(data.HH)) + "");
        }

        if (data.TT != null && !data.TT.equals("")) {
            TextView TTValue = (TextView) info2.findViewById(tT);
            TTValue.setText(Math.round(Float.parseFloat(data.TT)) + "");
        }

        if (data.RH != null && !data.RH.equals("")) {
            TextView RHValue = (TextView) info2.findViewById(rH);
            RHValue.setText(Math.round(Float.parseFloat(data.RH)) + "");
        }

        // The wind icon needs both speed and direction. The speed text selects the icon drawable,
        // and the direction in degrees rotates the icon around its pivot.
        if (data.WS != null && !data.WS.equals("") && data.WD != null
                && !data.WD.equals("")) {
            ImageView windIcon = (ImageView) info2.findViewById(wind);
            int resWindIconId = WindUtils.getWindIconFromText(data.WS);
            windIcon.setImageResource(resWindIconId);
            windIcon.setRotation(Float.parseFloat(data.WD));
        }
    }

    /**
     * Shows the station popup only when station is present with status_code "0"; otherwise nothing
     * is shown and popupWindow stays null. Pages are created before the indicator, which sizes its
     * dots from pageViews.
     */
    public void show() {
        if (station != null && station.status_code != null
                && station.status_code.equals("0")) {

            createPages();

            View view = View.inflate(context, R.layout.pop_weather_info, null);
            setupIndicator(view);
            ViewPager vp = (ViewPager) view.findViewById(R.id.pop_weather_vp);
            // The adapter serves the prebuilt views instead of creating new ones. instantiateItem
            // adds the stored view and returns it as the page key, isViewFromObject compares by
            // identity, and destroyItem removes it. Filled content therefore survives paging away
            // and back.
            vp.setAdapter(new PagerAdapter() {

                @Override
                public void destroyItem(ViewGroup container, int position,
                                        Object object) {
                    container.removeView(pageViews.get(position));
                }

                @Override
                public int getCount() {
                    return pageViews.size();
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    container.addView(pageViews.get(position));
                    return pageViews.get(position);
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }
            });

            // Registers this object so page changes move the filled indicator dot.
            vp.addOnPageChangeListener(this);

            // A focusable popup that sizes itself to its content. The transparent ColorDrawable
            // gives it a non-null background, which PopupWindow uses to handle outside touches and
            // the back key.
            popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, true);
            popupWindow.setAnimationStyle(R.style.pop_animation_style);
            popupWindow.setTouchable(true);
            ColorDrawable dw = new ColorDrawable(0);
            popupWindow.setBackgroundDrawable(dw);
            // The interceptor returns false for every event, so touches are never consumed here
            // and reach the popup's normal handling.
            popupWindow.setTouchInterceptor(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            // Centered in the anchor view's window with no offset.
            popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Shows the airport popup only when airport is non-null. It follows the same sequence as
     * show(), except that the airport pages are built and the listener is added before the adapter
     * is set. Indicator dots are still created from the already-built page list.
     */
    public void showAirport() {
        if (airport != null) {
            createAirportPages();

            View view = View.inflate(context, R.layout.pop_weather_info, null);
            ViewPager vp = (ViewPager) view.findViewById(R.id.pop_weather_vp);
            setupIndicator(view);

            vp.addOnPageChangeListener(this);

            vp.setAdapter(new PagerAdapter() {

                @Override
                public void destroyItem(ViewGroup container, int position,
                                        Object object) {
                    container.removeView(pageViews.get(position));
                }

                @Override
                public int getCount() {
                    return pageViews.size();
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    container.addView(pageViews.get(position));
                    return pageViews.get(position);
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }
            });

            // Same focusable, content-sized popup with a transparent background, touch
            // pass-through and center placement as the station popup.
            popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);

            ColorDrawable dw = new ColorDrawable(0);
            popupWindow.setAnimationStyle(R.style.pop_animation_style);
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.setTouchInterceptor(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        }
    }
}
