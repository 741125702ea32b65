/*
 * Loads time series of surface observations for one station or airport and draws each series in
 * its own chart. onContentReady reads the arguments, picks the endpoint, and starts one GET per
 * element. Each successful reply is parsed into a TreeMap and posted to handler with a what code
 * naming its chart. The handler shows a chart when its series is non-empty and hides it otherwise,
 * and after every message it raises a toast when all eight charts are hidden. Wind takes two
 * steps: the speed series is kept in windData, and message 6 triggers a direction request whose
 * reply, message 7, draws both together.
 */
package com.example.testandroid.androidapp.fragment.live;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.fragment.BaseViewFragment;
import com.example.testandroid.androidapp.network.HttpClient;
import com.example.testandroid.androidapp.network.JsonParser2;
import com.example.testandroid.androidapp.network.ResponseCallback;
import com.example.testandroid.androidapp.utils.ToastUtils;
import com.example.testandroid.androidapp.view.LiveBarChartView;
import com.example.testandroid.androidapp.view.LiveLineChartView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * 实况走势模块中的图表
 */

public class LiveChartFragment extends BaseViewFragment {
    private LiveLineChartView temperatureChart; // 温度
    private LiveLineChartView pressureChart; // 气压
    private LiveLineChartView humidityChart; // 湿度
    private LiveLineChartView windChart; // 风速
    private LiveBarChartView rainChart; // 降雨
    private LiveLineChartView visibilityChart; // 能见度
    private LiveLineChartView cloudHeightChart; // 云底高
    private LiveLineChartView totalCloudChart; // 总云量
    // 传进来的站点ID，根据该ID，加载各个指标的数据
    private String stationCode;
    /**
     * Read from the "isAirport" argument. It selects the airport or the station endpoint and is
     * passed to the parser and to every chart's setData.
     */
    private boolean isAirport;
    /**
     * Endpoint shared by all element requests, including the later direction request made from
     * loadWindDirection.
     */
    private String url;

    @Override
    public View createContentView() {
        View view = View.inflate(getActivity(), R.layout.fragment_one_live, null);
        pressureChart = (LiveLineChartView) view.findViewById(R.id.llcv_PR);
        temperatureChart = (LiveLineChartView) view.findViewById(R.id.llcv_TT);
        humidityChart = (LiveLineChartView) view.findViewById(R.id.llcv_RH);
        rainChart = (LiveBarChartView) view.findViewById(R.id.llcv_RN06);
        windChart = (LiveLineChartView) view.findViewById(R.id.llcv_WS);
        visibilityChart = (LiveLineChartView) view.findViewById(R.id.llcv_VIS);
        cloudHeightChart = (LiveLineChartView) view.findViewById(R.id.llcv_CH);
        totalCloudChart = (LiveLineChartView) view.findViewById(R.id.llcv_CN);
        return view;
    }

    @Override
    public void onContentReady() {
        // The arguments must be set and hold a "code" string. A missing "isAirport" reads as false
        // and selects the station endpoint.
        Bundle bundle = getArguments();
        isAirport = bundle.getBoolean("isAirport");
        stationCode = bundle.getString("code");
        url = null;
        if (isAirport) {
            url = "http://weather1.forecast-host.example/airportdata_surf/seqdatafromcode";
        } else {
            url = "http://weather1.forecast-host.example/stationdata_surf/seqdatafromcode";
        }

        // url is assigned in both branches above, so only a missing station code ends loading
        // here. In that case no request is sent, no message reaches the handler and no toast is
        // shown.
        if (stationCode == null || url == null) {
            return;
        }
        // 加载气压的数据
        HashMap<String, String> params = new HashMap<>();
        params.put("code", stationCode);
        params.put("elem", "PR");
        // Each element is requested separately with the same code and a different elem value.
        // onFailure does nothing, so a failed request sends no message and its chart keeps
        // whatever visibility it already had.
        HttpClient.get(url, params, new ResponseCallback() {
            @Override
            public void onSuccess(String content) {
                // Message code 0 routes the pressure series to pressureChart. The codes do not
                // follow request order (cloud height is 4, total cloud 5, rain 8), so a new
                // element needs both a new code here and a matching case in handleMessage.
                TreeMap<String, String> pressure = JsonParser2.parse(content, isAirport);
                Message msg = Message.obtain();
                msg.obj = pressure;
                msg.what = 0;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
        HashMap<String, String> params1 = new HashMap<>();
        params1.put("code", stationCode);
        params1.put("elem", "TT");
        HttpClient.get(url, params1, new ResponseCallback() {
            @Override
            public void onSuccess(String content) {
                TreeMap<String, String> temperature = JsonParser2.parse(content, isAirport);
                Message msg = Message.obtain();
                msg.obj = temperature;
                msg.what = 1;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
        HashMap<String, String> params2 = new HashMap<>();
        params2.put("code", stationCode);
        params2.put("elem", "RH");
        HttpClient.get(url, params2, new ResponseCallback() {
            @Override
            public void onSuccess(String content) {
                TreeMap<String, String> humidity = JsonParser2.parse(content, isAirport);
                Message msg = Message.obtain();
                msg.obj = humidity;
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
        HashMap<String, String> params3 = new HashMap<>();
        params3.put("code", stationCode);
        params3.put("elem", "VIS");
        HttpClient.get(url, params3, new ResponseCallback() {
            @Override
            public void onSuccess(String content) {
                TreeMap<String, String> visibility = JsonParser2.parse(content, isAirport);
                Message msg = Message.obtain();
                msg.obj = visibility;
                msg.what = 3;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
        HashMap<String, String> params4 = new HashMap<>();
        params4.put("code", stationCode);
        params4.put("elem", "RN06");
        HttpClient.get(url, params4, new ResponseCallback() {
            @Override
            public void onSuccess(String content) {
                TreeMap<String, String> rain = JsonParser2.parse(content, isAirport);
                Message msg = Message.obtain();
                msg.obj = rain;
                // Rain uses code 8 and goes to the bar chart rather than to one of the line
                // charts.
                msg.what = 8;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
        HashMap<String, String> params5 = new HashMap<>();
        params5.put("code", stationCode);
        params5.put("elem", "WS");
        HttpClient.get(url, params5, new ResponseCallback() {
            @Override
            public void onSuccess(String content) {
                // 先保存风速数据，再去请求风向
                windData = JsonParser2.parse(content, isAirport);
                // Message 6 carries no data; it only tells the handler to start the direction
                // request. The direction request is therefore never made unless this speed request
                // succeeds.
                handler.sendEmptyMessage(6);
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
        HashMap<String, String> params6 = new HashMap<>();
        params6.put("code", stationCode);
        params6.put("elem", "CH");
        HttpClient.get(url, params6, new ResponseCallback() {
            @Override
            public void onSuccess(String content) {
                TreeMap<String, String> cloudHeight = JsonParser2.parse(content, isAirport);
                Message msg = Message.obtain();
                msg.obj = cloudHeight;
                msg.what = 4;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
        HashMap<String, String> params7 = new HashMap<>();
        params7.put("code", stationCode);
        params7.put("elem", "CN");
        HttpClient.get(url, params7, new ResponseCallback() {
            @Override
            public void onSuccess(String content) {
                TreeMap<String, String> totalCloud = JsonParser2.parse(content, isAirport);
                Message msg = Message.obtain();
                msg.obj = totalCloud;
                msg.what = 5;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * Created with the fragment, so it uses the Looper of the thread that constructs the fragment,
     * and every chart update happens inside handleMessage. Returning false also lets the Handler's
     * own handleMessage run afterwards.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int code = msg.what;
            // For message 6 msg.obj is null, so data is null here; that case does not read it.
            TreeMap<String, String> data = (TreeMap<String, String>) msg.obj;
            switch (code) {
                case 0:
                    // Visibility is changed only when it differs. A later empty reply hides a
                    // chart that an earlier reply showed, and a non-empty reply shows it again
                    // before setData draws the series.
                    if (data != null && data.size() > 0) {
                        if (pressureChart.getVisibility() == View.GONE) {
                            pressureChart.setVisibility(View.VISIBLE);
                        }
                        pressureChart.setData(data, false, isAirport, "气压：百帕", 0xff7fd9ff);
                    } else {
                        if (pressureChart.getVisibility() == View.VISIBLE) {
                            pressureChart.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 1:
                    if (data != null && data.size() > 0) {
                        if (temperatureChart.getVisibility() == View.GONE) {
                            temperatureChart.setVisibility(View.VISIBLE);
                        }
                        temperatureChart.setData(data, false, isAirport, "温度：℃", 0xfffdbb3c);
                    } else {
                        if (temperatureChart.getVisibility() == View.VISIBLE) {
                            temperatureChart.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 2:
                    if (data != null && data.size() > 0) {
                        if (humidityChart.getVisibility() == View.GONE) {
                            humidityChart.setVisibility(View.VISIBLE);
                        }
                        humidityChart.setData(data, false, isAirport, "湿度：%", 0xff90fc95, 100, 0, "RH");
                    } else {
                        if (humidityChart.getVisibility() == View.VISIBLE) {
                            humidityChart.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 3:
                    if (data != null && data.size() > 0) {
                        if (visibilityChart.getVisibility() == View.GONE) {
                            visibilityChart.setVisibility(View.VISIBLE);
                        }
                        // Visibility values are divided by 1000 before charting to match the
                        // kilometre label; for example, "12500" becomes 12.5f and is stored as
                        // "12.5". Every value must parse as a float, or handleMessage throws.
                        Iterator<String> it = data.keySet().iterator();
                        TreeMap<String, String> tempData = new TreeMap<>();
                        while (it.hasNext()) {
                            String timeKey = it.next();
                            float f = Float.parseFloat(data.get(timeKey)) / 1000;
                            tempData.put(timeKey, f + "");
                        }
                        visibilityChart.setData(tempData, false, isAirport, "能见度：千米", 0xff999999);
                    } else {
                        if (visibilityChart.getVisibility() == View.VISIBLE) {
                            visibilityChart.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 4:
                    if (data != null && data.size() > 0) {
                        if (cloudHeightChart.getVisibility() == View.GONE) {
                            cloudHeightChart.setVisibility(View.VISIBLE);
                        }
                        cloudHeightChart.setData(data, false, isAirport, "云底高：米", 0xff999999);
                    } else {
                        if (cloudHeightChart.getVisibility() == View.VISIBLE) {
                            cloudHeightChart.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 5:
                    if (data != null && data.size() > 0) {
                        if (totalCloudChart.getVisibility() == View.GONE) {
                            totalCloudChart.setVisibility(View.VISIBLE);
                        }
                        totalCloudChart.setData(data, false, isAirport, "总云量：成", 0xff999999, 10, 0, "CN");
                    } else {
                        if (totalCloudChart.getVisibility() == View.VISIBLE) {
                            totalCloudChart.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 6:
                    loadWindDirection();
                    break;
                case 7:
                    // Both series are required: the speed series saved earlier in windData and the
                    // direction series carried by this message. If either is null or empty, the
                    // wind chart is hidden.
                    if (windData != null && windData.size() > 0 && data != null && data.size() > 0) {
                        if (windChart.getVisibility() == View.GONE) {
                            windChart.setVisibility(View.VISIBLE);
                        }
                        windChart.setData(windData, data, true, isAirport, "风速：米/秒", 0xfffff772, "WS");
                    } else {
                        if (windChart.getVisibility() == View.VISIBLE) {
                            windChart.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 8:
                    if (data != null && data.size() > 0) {
                        if (rainChart.getVisibility() == View.GONE) {
                            rainChart.setVisibility(View.VISIBLE);
                        }
                        rainChart.setData(data, true, isAirport, "降雨：毫米", 0xff4987fa, 2);
                    } else {
                        if (rainChart.getVisibility() == View.VISIBLE) {
                            rainChart.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
            // Checked after every message, including message 6. As long as all eight charts are
            // GONE, each further message shows the toast again.
            if (pressureChart.getVisibility() == View.GONE && temperatureChart.getVisibility() == View.GONE && humidityChart.getVisibility() == View.GONE
                    && rainChart.getVisibility() == View.GONE && windChart.getVisibility() == View.GONE
                    && visibilityChart.getVisibility() == View.GONE && cloudHeightChart.getVisibility() == View.GONE
                    && totalCloudChart.getVisibility() == View.GONE) {
                ToastUtils.showToast(getActivity(), "暂时没有该区域的实况趋势");
            }
            return false;
        }
    });


    @Override
    public void onBecomeVisible() {
        // Adds nothing beyond the base class behaviour.
        super.onBecomeVisible();
    }

    /**
     * Raw TreeMap holding the wind-speed series from the WS reply. Case 7 reads it together with
     * the direction series, and it stays null until a speed reply succeeds.
     */
    private TreeMap windData;

    // 风速和方向需要匹配，所以要等风速的请求回来后，再请求方向
    // 风速需要另外请求一个方向的数据，然后再交个handler处理
    private void loadWindDirection() {
        HashMap<String, String> params = new HashMap<>();
        params.put("code", stationCode);
        params.put("elem", "WD");
        // Uses the url and stationCode set in onContentReady, and its reply is posted as message
        // 7. A failure is ignored and leaves the wind chart as it was.
        HttpClient.get(url, params, new ResponseCallback() {
            @Override
            public void onSuccess(String content) {
                TreeMap<String, String> directionData = JsonParser2.parse(content, isAirport);
                Message msg = Message.obtain();
                msg.obj = directionData;
                msg.what = 7;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }
}
