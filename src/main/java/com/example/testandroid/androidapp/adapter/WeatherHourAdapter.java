/*
 * Fills an hourly forecast RecyclerView from parallel lists, where index i of every list describes
 * row i. The row count comes from times alone, and each other list is checked on its own. A null
 * or shorter list, or for a numeric list a value equal to 9999, shows "--", hides the wind arrow
 * or clears the icon for that row only. Row times are offsets in hours added to the DateTime
 * passed as timeConverter. Row views come from rv_item_weather_hour and reach their children
 * through ItemViewHoloder.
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
import com.example.testandroid.androidapp.utils.CoordinateParser;
import com.example.testandroid.androidapp.utils.WindUtils;

import org.joda.time.DateTime;

import java.util.List;

/**
 * 逐小时预测适配器
 */
public class WeatherHourAdapter extends RecyclerView.Adapter {
    Context context;
    private List<Integer> times;
    private List<String> weatherTexts;
    private List<String> weatherCodes;
    private List<Double> lowCloudCovers;
    private List<Double> cloudCovers;
    private List<Double> rainfalls;
    private List<Double> humidities;
    private List<Double> temperatures;
    private List<Double> windDirections;
    private List<Double> windSpeeds;
    private List<Double> visibilities;
    private LayoutInflater inflater;
    DateTime timeConverter;

    /**
     * Lists are kept by reference, not copied. The parameter order differs from the field order
     * and all the Double lists share one type, so callers must match by parameter name; for
     * example, humidities comes before temperatures.
     */
    public WeatherHourAdapter(Context context, List<Integer> times,
                              List<String> weatherTexts,
                              List<String> weatherCodes,
                              List<Double> windDirections,
                              List<Double> windSpeeds,
                              List<Double> lowCloudCovers,
                              List<Double> humidities,
                              List<Double> temperatures,
                              List<Double> visibilities,
                              List<Double> cloudCovers,
                              List<Double> rainfalls,
                              DateTime timeConverter) {
        this.context = context;
        this.times = times;
        this.weatherTexts = weatherTexts;
        this.weatherCodes = weatherCodes;
        this.windDirections = windDirections;
        this.windSpeeds = windSpeeds;
        this.lowCloudCovers = lowCloudCovers;
        this.temperatures = temperatures;
        this.visibilities = visibilities;
        this.cloudCovers = cloudCovers;
        this.rainfalls = rainfalls;
        this.humidities = humidities;
        this.timeConverter = timeConverter;
        inflater = LayoutInflater.from(context);
    }

    public ItemViewHoloder inflateItemView(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the layout's size params resolve against the
        // RecyclerView without adding the view; RecyclerView attaches it itself.
        View view = inflater.inflate(R.layout.rv_item_weather_hour, parent, false);
        return new ItemViewHoloder(view);
    }

    public void bindItem(ItemViewHoloder holder, int position) {
        // Time and icon are bound only when times covers this position; getItemCount makes that
        // hold for every row the RecyclerView asks for.
        if (times != null && times.size() > position) {
            DateTime time = timeConverter.plusHours(times.get(position));
            // Shows day of month and 24-hour hour, two digits each: an offset of 27 hours from a
            // base of day 05 at 00:00 gives "06/03".
            holder.tvHourTime.setText(time.toString("dd") + "/" + time.toString("HH"));
            // 天气图标
            if (weatherTexts != null && weatherTexts.size() > position) {
                String weatherText = weatherTexts.get(position);

                // The value from time.getHourOfDay() picks the icon set: 8 through 19 use
                // WeatherIcons.getIconByDescription directly, anything else tries the four texts
                // below first.
                int hour = time.getHourOfDay();
                if (hour >= 8 && hour < 20) {

                    holder.ivWeatherIcon.setImageResource(WeatherIcons.getIconByDescription(weatherText));
                } else {
                    // Only these four texts get separate drawables here; every other text falls
                    // back to the same WeatherIcons.getIconByDescription as the 8 to 19 range.
                    if (weatherText.equals("晴")) {
                        holder.ivWeatherIcon.setImageResource(R.drawable.wqingye);
                    } else if (weatherText.equals("多云")) {
                        holder.ivWeatherIcon.setImageResource(R.drawable.wduoyunye);
                    } else if (weatherText.equals("阵雨")) {
                        holder.ivWeatherIcon.setImageResource(R.drawable.wzhenyuye);
                    } else if(weatherText.equals("阵雪")) {
                        holder.ivWeatherIcon.setImageResource(R.drawable.wzhenxueye);
                    }
                    else {
                        holder.ivWeatherIcon.setImageResource(WeatherIcons.getIconByDescription(weatherText));
                    }
                }
            } else {
                // Clears any icon left on a recycled row.
                holder.ivWeatherIcon.setImageBitmap(null);
            }
        }

        // The Double unboxes, so the 9999 test is numeric.
        if (windDirections != null && windDirections.size() > position
                && windDirections.get(position) != 9999) {
            holder.ivHourWd.setVisibility(View.VISIBLE);
            // 风向
            holder.ivHourWd.setRotation(windDirections.get(position).floatValue());
        } else {
            // INVISIBLE keeps the arrow's space so the row layout does not shift.
            holder.ivHourWd.setVisibility(View.INVISIBLE);
        }

        if (windSpeeds != null && windSpeeds.size() > position
                && windSpeeds.get(position) != 9999) {
            // WindUtils.getWindLevel turns the speed into a level number, which is shown with the
            // 级 suffix.
            holder.tvHourWs.setText(WindUtils.getWindLevel(windSpeeds.get(position)) + "级");
        } else {
            holder.tvHourWs.setText("--");
        }

        if (rainfalls != null && rainfalls.size() > position
                && rainfalls.get(position) != 9999) {
            double rainFall = rainfalls.get(position).doubleValue();
            // An exact zero shows plain "0"; any other amount goes through
            // CoordinateParser.formatDecimal.
            if (rainFall == 0) {
                holder.tvHourRn.setText("0");
            } else {
                // Concatenating with "" turns whatever formatDecimal returns into text.
                holder.tvHourRn.setText("" + CoordinateParser.formatDecimal(rainFall));
            }
        } else {
            holder.tvHourRn.setText("--");
        }

        if (lowCloudCovers != null && lowCloudCovers.size() > position
                && lowCloudCovers.get(position).doubleValue() != 9999) {
            // Goes through the Double's string and Float.parseFloat, then Math.round to an int:
            // 23.5 shows "24", 23.4 shows "23" and -0.5 shows "0".
            holder.tvHourCnl.setText(Math.round(Float.parseFloat(lowCloudCovers.get(position).toString())) + "");
        } else {
            holder.tvHourCnl.setText("--");
        }

        if (cloudCovers != null && cloudCovers.size() > position
                && cloudCovers.get(position).doubleValue() != 9999) {
            holder.tvHourCn.setText(Math.round(Float.parseFloat(cloudCovers.get(position).toString())) + "");
        } else {
            holder.tvHourCn.setText("--");
        }
        if (temperatures != null && temperatures.size() > position
                && temperatures.get(position).doubleValue() != 9999) {
            // Same rounding as the cloud values, with a ℃ suffix: 12.6 shows "13℃".
            holder.tvHourTt.setText(Math.round(Float.parseFloat(temperatures.get(position).toString())) + "℃");
        } else {
            holder.tvHourTt.setText("--");
        }

        if (humidities != null && humidities.size() > position
                && humidities.get(position).doubleValue() != 9999) {
            // Rounded the same way with a % suffix: 64.49 shows "64%".
            holder.tvHourRh.setText(Math.round(Float.parseFloat(humidities.get(position).toString())) + "%");
        } else {
            holder.tvHourRh.setText("--");
        }
        if (visibilities != null && visibilities.size() > position
                && visibilities.get(position).doubleValue() != 9999) {
            // Rounded with no unit added.
            holder.tvHourVis.setText(Math.round(Float.parseFloat(visibilities.get(position).toString())) + "");
        } else {
            holder.tvHourVis.setText("--");
        }
    }

    @Override
    public int getItemCount() {
        // Only times sets the row count, so entries past its size in the other lists are never
        // read.
        return times != null ? times.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns ItemViewHoloder.
        bindItem((ItemViewHoloder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItemView(parent, viewType);
    }


    class ItemViewHoloder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_hour_time)
        TextView tvHourTime;
        @BindView(R.id.iv_weather_icon)
        ImageView ivWeatherIcon;
        @BindView(R.id.tv_hour_tt)
        TextView tvHourTt;
        @BindView(R.id.tv_hour_vis)
        TextView tvHourVis;
        @BindView(R.id.iv_hour_wd)
        ImageView ivHourWd;
        @BindView(R.id.tv_hour_ws)
        TextView tvHourWs;
        @BindView(R.id.tv_hour_cnl)
        TextView tvHourCnl;
        @BindView(R.id.tv_hour_cn)
        TextView tvHourCn;
        @BindView(R.id.tv_hour_rn)
        TextView tvHourRn;
        @BindView(R.id.tv_hour_rh)
        TextView tvHourRh;

        public ItemViewHoloder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
