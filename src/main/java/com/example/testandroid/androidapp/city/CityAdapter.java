/*
 * Binds a list of CityItem rows to row views and fills in each station or airport row's icon and
 * temperature asynchronously. getView resets the row, tags its icon and temperature views with the
 * row position, and starts an HTTP request keyed by the item's code. The success callback parses
 * the reply and posts a message to weatherHandler carrying the holder, the position and a Bundle.
 * The handler writes the icon and temperature only if the views' tags still match the posted
 * position, so a row recycled while its request was in flight is blanked instead of showing the
 * reply.
 */
package com.example.testandroid.androidapp.city;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.utils.WeatherIconHelper;
import com.example.testandroid.androidapp.data.Ariport;
import com.example.testandroid.androidapp.data.Station;
import com.example.testandroid.androidapp.network.ForecastParser;
import com.example.testandroid.androidapp.network.HttpClient;
import com.example.testandroid.androidapp.network.ResponseCallback;

import java.util.HashMap;
import java.util.List;

public class CityAdapter extends ArrayAdapter<CityItem> {

    /*
        列表项控件
     */
    class WeatherViewHolder {
        TextView nameView;
        TextView codeView;
        ImageView icon;
        // 显示温度
        TextView tempView;
    }

    /**
     * Layout inflated for each new row; it is kept here because getView does its own inflation.
     */
    private int layoutResId;

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * creates the adapter and handleMessage runs on that thread; the HTTP callbacks post here so
     * that views are only touched there.
     */
    private Handler weatherHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is handled, and both load methods send exactly that: the holder in
            // obj, the row position in arg1, and the description, code and temperature in the
            // Bundle.
            switch (msg.what) {
                case 1:
                    WeatherViewHolder tmpHolder = (WeatherViewHolder) msg.obj;
                    String weatherDes;
                    int weatherCode;
                    String weatherTemp = "";
                    Bundle bundle = msg.getData();

                    // This posted position is compared below with the tag getView last set on the
                    // views; if the holder was rebound to another row meanwhile, the tags differ
                    // and the view is cleared.
                    int position = msg.arg1;
                    weatherDes = bundle.getString("weather_des");
                    weatherCode = bundle.getInt("weather_code");
                    weatherTemp = bundle.getString("weather_temp");

                    // 设置图标
                    if (!tmpHolder.icon.getTag().equals("" + position)) {
                        tmpHolder.icon.setImageBitmap(null);
                    } else {
                        // 根据描述显示图标
                        if (weatherCode >= 0 && weatherCode <= 3) {
                            // Codes 0 through 3 choose the icon by description; any other code,
                            // including the 9999 sent when parsing returned null, is looked up by
                            // code. A result of -1 blanks the image.
                            int iconId = WeatherIcons.getIconByDescription(weatherDes);
                            if (iconId == -1) {
                                tmpHolder.icon.setImageBitmap(null);
                            } else {
                                tmpHolder.icon.setImageResource(iconId);
                            }
                        } else {
                            int iconId = WeatherIconHelper.getIconResId(weatherCode);
                            if (iconId == -1) {
                                // 设置为空白
                                tmpHolder.icon.setImageBitmap(null);
                            } else {
                                tmpHolder.icon.setImageResource(iconId);
                            }
                        }
                    }

                    // 设置温度
                    if (!tmpHolder.tempView.getTag().equals("" + position)) {
                        tmpHolder.tempView.setText("");
                    } else {
                        // The empty string sent when parsing returned null leaves the text blank;
                        // otherwise the unit is appended, so a parsed result with no temperature
                        // shows "--℃".
                        if (weatherTemp == null || weatherTemp.equals("")) {
                            tmpHolder.tempView.setText("");
                        } else {
                            tmpHolder.tempView.setText(weatherTemp + "℃");
                        }
                    }
                    break;
            }
        }
    };

    /**
     * @param context                  上下问对象
     * @param city_listview_item_small 布局id
     * @param objects                  对象集合
     */
    public CityAdapter(Context context, int city_listview_item_small, List<CityItem> objects) {
        super(context, city_listview_item_small, objects);
        this.layoutResId = city_listview_item_small;
    }

    // 显示station天气
    private void loadStationWeather(String cityCode, final WeatherViewHolder holder, final int selPosition) {
        // A null code starts no request, so the row keeps the blank icon and temperature set in
        // getView.
        if (cityCode != null) {
            HashMap<String, String> stationParam = new HashMap<>();
            stationParam.put("code", cityCode);
            // onFailure posts nothing, so after a network error the row stays blank.
            HttpClient.request("http://weather.example/stationdata_surf/datafromcode", stationParam, new ResponseCallback() {
                @Override
                public void onFailure(Exception e) {
                }

                @Override
                public void onSuccess(String content) {
                    // 解析
                    Station station = ForecastParser.parseStation(content);

                    // Defaults used when parseStation returns null: code 9999 falls outside 0..3
                    // and goes to the code lookup, and the empty temperature displays as blank.
                    String weatherDes = "des";
                    int weatherCode = 9999;
                    String weatherTemp = "";
                    if (station != null) {
                        weatherCode = station.getValueWTH();
                        weatherTemp = station.getValueTT();
                        if (weatherTemp == null) {
                            weatherTemp = "--";
                        }
                        weatherDes = station.getValueWTHC();
                    }

                    Message msg = new Message();
                    msg.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("weather_des", weatherDes);
                    bundle.putInt("weather_code", weatherCode);
                    bundle.putString("weather_temp", weatherTemp);

                    // holder and selPosition are captured when the request starts; the handler
                    // uses selPosition to tell whether holder still shows this row.
                    msg.obj = holder;
                    msg.setData(bundle);
                    msg.arg1 = selPosition;
                    weatherHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Same flow as loadStationWeather against the airport endpoint, reading the WTH1 code, TT
     * temperature and WTH1C description from the parsed Ariport.
     */
    private void loadAirportWeather(String cityCode, final WeatherViewHolder holder, final int selPosition) {
        if (cityCode != null) {
            HashMap<String, String> airportParam = new HashMap<>();
            airportParam.put("code", cityCode);
            HttpClient.request("http://weather.example/airportdata_surf/datafromcode", airportParam, new ResponseCallback() {
                @Override
                public void onFailure(Exception e) {
                }

                @Override
                public void onSuccess(String content) {
                    // 解析
                    Ariport ariport = ForecastParser.parseAirport(content);

                    String weatherDes = "des";
                    int weatherCode = 9999;
                    String weatherTemp = "";
                    if (ariport != null) {
                        weatherCode = ariport.getWTH1();
                        weatherTemp = ariport.getValueTT();
                        if (weatherTemp == null) {
                            weatherTemp = "--";
                        }
                        weatherDes = ariport.getWTH1C();
                    }

                    Message msg = new Message();
                    msg.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("weather_des", weatherDes);
                    bundle.putInt("weather_code", weatherCode);
                    bundle.putString("weather_temp", weatherTemp);

                    msg.obj = holder;
                    msg.setData(bundle);
                    msg.arg1 = selPosition;
                    weatherHandler.sendMessage(msg);
                }
            });
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position >= getCount()) {
            return null;
        }
        CityItem city = getItem(position);

        final WeatherViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent; the holder is created once per new view and stored as
            // its tag, so recycled views skip the findViewById lookups.
            convertView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
            // 查找控件
            holder = new WeatherViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.list_text_cname);
            holder.codeView = (TextView) convertView.findViewById(R.id.list_text_code);
            holder.icon = (ImageView) convertView.findViewById(R.id.list_image);
            holder.tempView = (TextView) convertView.findViewById(R.id.list_textTT);
            convertView.setTag(holder);
        } else {
            holder = (WeatherViewHolder) convertView.getTag();
        }

        // 设置城市名
        holder.nameView.setText(city.getCityName());
        holder.codeView.setText(city.getCityCode());

        // 对图标设置tag, position, 代表对position对应图标设置
        holder.icon.setTag("" + position);
        holder.tempView.setTag("" + position);

        // 先设置图标和温度
        holder.icon.setImageBitmap(null);
        // Clearing before the request stops a recycled view from showing the previous row's
        // weather until the new reply arrives.
        holder.tempView.setText("");
        // 复用的header视图可能隐藏了图标
        holder.icon.setVisibility(View.VISIBLE);

        // Type 0 is a header and starts no request, type 1 loads station weather, and every other
        // value loads airport weather; a new request is issued on every bind.
        if (city.getType() == 0) {
            // header
            holder.icon.setVisibility(View.GONE);
            holder.tempView.setText("");
        } else if (city.getType() == 1) {
            // station
            loadStationWeather(city.getCityCode(), holder, position);
        } else {
            // airport
            loadAirportWeather(city.getCityCode(), holder, position);
        }
        return convertView;
    }
}
