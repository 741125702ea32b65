/*
 * Turns a list of DayForecastData into RecyclerView cards, one per day. Each card shows the
 * weekday, date, description, two weather icons and a set of labelled readings. onCreateViewHolder
 * inflates the card and binds its views through DayDetailViewHolder. onBindViewHolder casts the
 * holder back and hands it to bindDayDetail, which writes every field. Numeric readings equal to
 * 9999, and some empty or null text fields, are shown as "--".
 */
package com.example.testandroid.androidapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.city.WeatherIcons;
import com.example.testandroid.androidapp.data.DayForecastData;
import com.example.testandroid.androidapp.utils.CoordinateParser;
import com.example.testandroid.androidapp.utils.TimeFormatUtils;

import java.util.List;

public class WeatherDayDetailAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference and read on each bind, so a change to the list shows only in cards bound
     * after the change.
     */
    List<DayForecastData> forecasts;
    private final LayoutInflater inflater;

    public WeatherDayDetailAdapter(Context context, List<DayForecastData> forecasts) {
        inflater = LayoutInflater.from(context);
        this.forecasts = forecasts;
    }

    /**
     * Always inflates card_weather_day_item whatever the viewType, so every holder this adapter
     * creates is a DayDetailViewHolder.
     */
    public DayDetailViewHolder createDayDetailViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.card_weather_day_item, parent, false);
        return new DayDetailViewHolder(view);
    }

    /**
     * Writes each card field in turn. A null list or a null entry writes nothing, which leaves a
     * reused holder with its previous texts and images.
     */
    public void bindDayDetail(DayDetailViewHolder holder, int position) {
        if (forecasts != null) {
            DayForecastData data = forecasts.get(position);
            if (data != null) {
                holder.tvWeek.setText(
                        TimeFormatUtils.formatWeekday(2, data.week)
                );
                holder.tvDay.setText(data.day);
                holder.titleForecast.setText(data.desc);
                //12小时天气现象名称代码
                if (!"".equals(data.WW12)) {
                    // Reached for any WW12 other than the empty string, including null, since null
                    // is not equal to "".
                    holder.imageWeather.setImageResource(WeatherIcons.getIconByDescription(data.WW12));
                } else {
                    holder.imageWeather.setImageBitmap(null);
                }
                //24小时天气现象名称代码
                if (!"".equals(data.WW24)) {
                    // Three 24-hour descriptions map to fixed drawables here. Any other non-empty
                    // value goes through WeatherIcons, as the 12-hour icon does.
                    if ("晴".equals(data.WW24)) {
                        holder.imageWeatherNext.setImageResource(R.drawable.wqingye);
                    } else if ("多云".equals(data.WW24)) {
                        holder.imageWeatherNext.setImageResource(R.drawable.wduoyunye);
                    } else if ("阵雨".equals(data.WW24)) {
                        holder.imageWeatherNext.setImageResource(R.drawable.wzhenyuye);
                    } else {
                        holder.imageWeatherNext.setImageResource(WeatherIcons.getIconByDescription(data.WW24));
                    }
                } else {
                    holder.imageWeatherNext.setImageBitmap(null);
                }
                // Both descriptions are joined around the connector even when one is empty, and a
                // null one appears as the text "null".
                holder.weatherText.setText(data.WW12 + "转" + data.WW24);
                //最高气温
                if (data.MXTValue != 9999) {
                    // 9999 marks a missing reading here and in each numeric field below, and shows
                    // "--" instead. Math.round gives a whole number, so 23.5 displays as 24 and
                    // 23.4 as 23.
                    holder.MXTValue.setText("最高气温:" + Math.round(data.MXTValue) + "℃");
                } else {
                    holder.MXTValue.setText("最高气温:--");
                }
                //最低气温
                if (data.MITValue != 9999) {
                    holder.MITValue.setText("最低气温:" + Math.round(data.MITValue) + "℃");
                } else {
                    holder.MITValue.setText("最低气温:--");
                }
                //最大相对湿度
                if (data.MXRHValue != 9999) {
                    holder.MXRHValue.setText("最大湿度:" + Math.round(data.MXRHValue) + "%");
                } else {
                    holder.MXRHValue.setText("最大湿度:--");
                }
                //最小相对湿度
                if (data.MIRHValue != 9999) {
                    holder.MIRHValue.setText("最小湿度:" + Math.round(data.MIRHValue) + "%");
                } else {
                    holder.MIRHValue.setText("最小湿度:--");
                }
                //12小时总云量
                if (data.CN12Value != 9999) {
                    // The value is scaled down tenfold before rounding: 75 becomes 7.5 and rounds
                    // to 8, while 74 becomes 7.4 and rounds to 7.
                    holder.CN12Value.setText("总云量:" + Math.round(data.CN12Value / 10.0) + "成");
                } else {
                    holder.CN12Value.setText("总云量:--");
                }
                //12小时低云量
                if (data.CNL12Value != 9999) {
                    holder.CNL12Value.setText("低云量:" + Math.round(data.CNL12Value / 10.0) + "成");
                } else {
                    holder.CNL12Value.setText("低云量:--");
                }
                //24小时风向
                if (!"".equals(data.WD24)) {
                    // The 24-hour direction goes into the view bound as WD12Value, and a null WD24
                    // reaches this line and prints as "null".
                    holder.WD12Value.setText("风向:" + data.WD24);
                } else {
                    holder.WD12Value.setText("风向:--");
                }
                //24小时风速
                if (data.WS24 != null && !"".equals(data.WS24)) {
                    holder.WS12Value.setText("风速:" + data.WS24 + "米/秒");
                } else {
                    // Reached when WS24 is null or empty. Unlike the direction check above, null
                    // is guarded here.
                    holder.WS12Value.setText("风速:--");
                }


                //24小时降水量
                if (data.RN24Value != 9999) {
                    // Zero is written as a fixed "0" instead of going through
                    // CoordinateParser.formatDecimal.
                    if (data.RN24Value == 0.0) {
                        holder.RN24Value.setText("24H降水量:0毫米");
                    } else {
                        holder.RN24Value.setText("24H降水量:" + CoordinateParser.formatDecimal(data.RN24Value) + "毫米");
                    }
                } else {
                    holder.RN24Value.setText("24H降水量:--");
                }
                //12小时降水量
                if (data.RN12Value != 9999) {
                    // This follows the 24-hour amount: exactly 0.0 gets a fixed 0 and any other
                    // value goes through formatDecimal.
                    if (data.RN12Value == 0.0) {
                        holder.RN12Value.setText("12H降水量:0毫米");
                    } else {
                        holder.RN12Value.setText("12H降水量:" + CoordinateParser.formatDecimal(data.RN12Value) + "毫米");
                    }
                } else {
                    holder.RN12Value.setText("12H降水量:--");
                }

                //日落
                if (data.sunset != null) {
                    // Only null falls back to "--". An empty string prints the label with nothing
                    // after it.
                    holder.sunset.setText("日落：" + data.sunset);
                } else {
                    holder.sunset.setText("日落：--");
                }
                //日出
                if (data.sunrise != null) {
                    holder.sunrise.setText("日出：" + data.sunrise);
                } else {
                    holder.sunrise.setText("日出：--");
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 items, matching the null guard in bindDayDetail.
        return forecasts != null ? forecasts.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds DayDetailViewHolder
        // instances.
        bindDayDetail((DayDetailViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDayDetailViewHolder(parent, viewType);
    }


    /**
     * This is a non-static inner class, so each holder keeps a reference to its adapter.
     */
    class DayDetailViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_week)
        TextView tvWeek;
        @BindView(R.id.tv_day)
        TextView tvDay;
        @BindView(R.id.titleForecast)
        TextView titleForecast;
        @BindView(R.id.imageWeatherNext)
        ImageView imageWeatherNext;
        @BindView(R.id.weatherText)
        TextView weatherText;
        @BindView(R.id.imageWeather)
        ImageView imageWeather;
        @BindView(R.id.MXTValue)
        TextView MXTValue;
        @BindView(R.id.MITValue)
        TextView MITValue;
        @BindView(R.id.WD12Value)
        TextView WD12Value;
        @BindView(R.id.WS12Value)
        TextView WS12Value;
        @BindView(R.id.MXRHValue)
        TextView MXRHValue;
        @BindView(R.id.MIRHValue)
        TextView MIRHValue;
        @BindView(R.id.RN12Value)
        TextView RN12Value;
        @BindView(R.id.RN24Value)
        TextView RN24Value;
        @BindView(R.id.CNL12Value)
        TextView CNL12Value;
        @BindView(R.id.CN12Value)
        TextView CN12Value;
        @BindView(R.id.sunrise)
        TextView sunrise;
        @BindView(R.id.sunset)
        TextView sunset;

        public DayDetailViewHolder(View itemView) {
            super(itemView);
            // Fills all eighteen @BindView fields from itemView once, so bindDayDetail can set
            // them without further lookups.
            ButterKnife.bind(this, itemView);
        }
    }

}
