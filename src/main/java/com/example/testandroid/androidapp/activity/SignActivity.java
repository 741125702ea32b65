/*
 * Shows the legend screen for the forecast map layers, giving each SignView or SignFixValueView a
 * color scale and a title. setupCharts builds the fixed scales from the color, level and label
 * arrays held in fields. The legends for sea-level pressure, isotherms, wind speed and the 200,
 * 500 and 850 hPa contours are loaded by requestColorData instead: it uses a cached JSON reply
 * keyed by request URL, or else asks the server and caches the reply. Each result, or null on
 * failure, is posted to handler with a what code that picks the view, and handler draws the legend
 * from the parsed values or from a fixed integer range. onCreate must run bindViews before
 * setupCharts, because setupCharts uses the view fields that bindViews fills.
 */
package com.example.testandroid.androidapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.data.ColorData;
import com.example.testandroid.androidapp.network.ForecastParser;
import com.example.testandroid.androidapp.network.HttpClient;
import com.example.testandroid.androidapp.network.ResponseCallback;
import com.example.testandroid.androidapp.utils.ChartDataConverter;
import com.example.testandroid.androidapp.view.SignFixValueView;
import com.example.testandroid.androidapp.view.SignView;

import org.afinal.simplecache.ACache;

import java.util.HashMap;

public class SignActivity extends Activity {

	/**
	 * Both are set in bindViews; setupCharts gives them the title text and a click that closes the
	 * screen.
	 */
	private ImageView backButton;
	private TextView titleView;
	/**
	 * Sea-level pressure legend, filled through what code 0. It is the only server-backed view
	 * that is hidden, rather than given a fixed range, when its data is missing.
	 */
	SignView prView ;
	// 200对流层等高线
	SignView hh200View ;
	// 500对流层等高线
	SignView hh500View ;
	// 850对流层等高线
	SignView hh850View ;
	// 等温线
	SignView ttView ;
	// 等风速线
	SignView windView ;
	// 积雨云
	SignView cbView ;
	// 湿度线
	SignFixValueView rhView ;
	// 颠簸
	SignFixValueView turbView ;
	// 积冰
	SignFixValueView iceView ;
	
	/**
	 * Radar reflectivity legend, drawn from the fixed radarColors array over 10 to 70 dBZ with no
	 * server data.
	 */
	SignView radarView ;
	// 卫星云图
	SignView satelliteCloudView ;
	// AQI空气质量指数
	SignFixValueView aqiView ;
	/**
	 * 24-hour and 6-hour rainfall legends, each drawn from its own colors and levels pair below.
	 */
	SignFixValueView rain24View ;
	SignFixValueView rain06View ;
	// 云顶高
	SignFixValueView cthView ;
	// 云底高
	SignFixValueView cbhView ;
	// 能见度
	SignFixValueView visView ;
	// 雷暴的概率
	SignFixValueView tsView ;
	// PM2.5
	SignFixValueView pm25View ;
	
	// 雷达反射率颜色
	
	int[] radarColors = new int[]{
		-16016664, -16716564, -16721920, -16674816,
		-256, -1589248, -28672, -65536,
		-2752512, -4194304, -65296, -6946636 };	
	// 卫星云图色温颜色
	
	int[] satelliteColors = new int[]{
		-9013642, -8224126, -7434610, -6579301, -5658199, -4671304, 
		-3684409, -2631721, -1447447, -1381654, -723724 };
	// 湿度线颜色
	
	int[] rhColors = new int[]{
			-1065484424, -800983748, -568731884, -301955328};
	// 湿度线范围
	int[] rhLevels = new int[]{60, 70, 80, 90, 100};
		
	/**
	 * Thunderstorm-probability colors. In every colors/levels pair in this class the levels array
	 * holds exactly one more entry than the colors array: here 3 colors and 4 levels (50, 60, 70,
	 * 100). Both arrays go to setLevelLegend together, so an edit to one must keep the counts in
	 * step.
	 */
	int[] tsColors = new int[] { 
				-974197248, -704673792, -436273152
	};
	// 雷暴概率
	int[] tsLevels = new int[]{50, 60,70, 100};
	
		
	// 空气质量指数颜色
	int[] aqiColors = new int[]{
			-16718848, -256, -33280, -65536, 
			-7929780, -8519645};
		// 空气质量指数范围
	int[] aqiLevels = new int[]{0, 50, 100, 150,200, 300, -9999};
	// 云顶高颜色
	int[] cthColors = new int[]{
		-7536899, -7811635, -10048340, -802259, -1864704, -3392195, -6802379
	};
	// 云顶高范围
	int[] cthLevels = new int[]{1, 3, 5, 7, 9, 11, 13, -9999};
	// 云底高颜色
	int[] cbhColors = new int[]{
		-12171706, -8487298, -4210753, -526345
	};
	// 云底高范围
	int[] cbhLevels = new int[]{0, 2, 3, 5, 7};
	// 能见度
	int[] visColors = new int[]{
		-5463551, -3226060, -1712297, -1135
		};
	// 能见度范围
	int[] visLevels = new int[]{0, 1, 2, 4, 6};
	// 24小时降水量颜色
	int[] rain24Colors = new int[]{
		-5901676, -12143548, -10438149, -16645920, -589570,
		-8519104
	};
	// 24 小时降水量范围
	int[] rain24Levels = new int[]{0, 10, 25, 50, 100, 250, -9999};
	//6小时降水量颜色
	int[] rain06Colors = new int[] { -2883651, -12868347, -6824974,
			-10257972, -35874 };
	// 06小时降水量范围
	int [] rain06Levels = new int[]{ 0, 4, 13, 25, 60, -9999 };
	// 颠簸颜色
	int[]  turbColors = new int[]{ -10201024, -9287636, -11784670 };
	/**
	 * Three severity labels shared by the turbulence and icing legends; turbColors and iceColors
	 * also hold three entries each, one per label.
	 */
	String[] levelLabels = new String[] { "轻度","中度","重度"};
	/**
	 * Icing colors, paired with levelLabels in setupCharts.
	 */
	int[] iceColors = new int[] { -14650250, -15436629, -15987507 };
	
	// pm2.5
	int[] pm25Colors = new int[] {
			-16604162, -16588797, -6166478, -1581778, -949471,
			-181696, -850811 };
	
	/**
	 * Seven labels, one for each entry of pm25Colors, used by the label-style PM2.5 trend legend.
	 */
	String[] pm25Labels = new String[] { "微", "弱", "低",
	"偏低", "中", "偏高", "高" };
	
	/**
	 * Created in a field initializer while the activity is constructed on the main thread, so
	 * messages run on that thread and the views are only changed there. message.what picks the
	 * layer: 0 pressure, 1 isotherms, 3 to 5 the 200, 500 and 850 hPa contours, 6 wind speed.
	 * message.obj carries the parsed ColorData or null. Returning false lets Handler's own
	 * handleMessage run as well, and that does nothing here.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			
			// Null when the request failed. The checks below treat it the same as a reply that
			// lacks data, vals or colors.
			ColorData colorData = (ColorData) message.obj;
			switch ( message.what ) {
			case 0:
				{ // 海平面气压
					// A failure in any link of the chain hides the pressure legend instead of
					// drawing a fallback scale.
					if (colorData == null ||
						colorData.getData() == null ||
						colorData.getData().getVals() == null ||
						colorData.getData().getColors() == null) {
						prView.setVisibility(View.INVISIBLE);
						return false;
					}
					// The range runs from the first entry of vals to the last, so vals must hold
					// at least one entry. For example, vals [980, 1000, 1040] gives a range of 980
					// to 1040.
					prView.setColorLegend(ChartDataConverter.fromColorData(colorData), "海平面气压(百帕)", 
							colorData.getData().getVals().get(0), 
							colorData.getData().getVals().get(colorData.getData().getVals().size() - 1), 
							true, 2);
				}
				break ;
			case 1:
				// 等温线
				if (colorData == null ||
						colorData.getData() == null ||
						colorData.getData().getVals() == null ||
						colorData.getData().getColors() == null) {
					// With no usable server data, a fixed scale from -40 to 40 °C is built locally
					// so that this legend still appears.
					ttView.setColorLegend(ChartDataConverter.fromIntRange("TT", null, -40,40, 10), 
								"等温线(°C)", 
								-40, 
								40, 
								true, 0);
					return false;
				}
			
				ttView.setColorLegend(ChartDataConverter.fromColorData(colorData), 
							"等温线(°C)", 
							colorData.getData().getVals().get(0), 
							colorData.getData().getVals().get(colorData.getData().getVals().size() - 1), 
							true, 2);
				break ;
			case 3: 
				// 200hPa等高线
				if (colorData == null ||
						colorData.getData() == null ||
						colorData.getData().getVals() == null ||
						colorData.getData().getColors() == null) {
					// Fallback scale for the 200 hPa contours, 10000 to 13160 geopotential meters,
					// built for element HH at level 0200.
					hh200View.setColorLegend(ChartDataConverter.fromIntRange("HH", "0200", 10000,13160, 39), 
								"200百帕等高线(位势米)", 
								10000, 
								13160,
								true, 0);
					return false;
				}

				
				hh200View.setColorLegend(ChartDataConverter.fromColorData(colorData), 
							"200百帕等高线(位势米)", 
							colorData.getData().getVals().get(0), 
							colorData.getData().getVals().get(colorData.getData().getVals().size() - 1), 
							true, 2);
				break ;
			case 4: 
				// 500百帕等高线
				if (colorData == null ||
						colorData.getData() == null ||
						colorData.getData().getVals() == null ||
						colorData.getData().getColors() == null) {
					// Fallback for the 500 hPa contours: 4800 to 6000, element HH at level 0500.
					hh500View.setColorLegend(ChartDataConverter.fromIntRange("HH", "0500", 4800,6000, 30), 
							"500百帕等高线(位势米)", 
								4800,
								6000,
								true, 0);
					return false;
				}

				
				hh500View.setColorLegend(ChartDataConverter.fromColorData(colorData), 
							"500百帕等高线(位势米)", 
							colorData.getData().getVals().get(0), 
							colorData.getData().getVals().get(colorData.getData().getVals().size() - 1), 
							true, 2);
				break ;
			case 5: { 
				// 850百帕等高线
				if (colorData == null ||
						colorData.getData() == null ||
						colorData.getData().getVals() == null ||
						colorData.getData().getColors() == null) {
					// Fallback for the 850 hPa contours: 1000 to 1980, element HH at level 0850.
					hh850View.setColorLegend(ChartDataConverter.fromIntRange("HH", "0850", 1000,1980, 490), 
							"850百帕等高线(位势米)", 
								1000,
								1980,
								true, 0);
					return false;
				}
		
					hh850View.setColorLegend(ChartDataConverter.fromColorData(colorData), 
								"850百帕等高线(位势米)", 
								colorData.getData().getVals().get(0), 
								colorData.getData().getVals().get(colorData.getData().getVals().size() - 1), 
								true, 2);
			}
				break ;
			case 6: {
				// 等风速线 
				
				if (colorData == null ||
					colorData.getData() == null ||
					colorData.getData().getVals() == null ||
					colorData.getData().getColors() == null) {
					// Fallback wind-speed scale from 0 to 72 m/s, element WS with no level.
					windView.setColorLegend(ChartDataConverter.fromIntRange("WS", null, 0,72, 18), 
								"等风速线(米/秒)", 
								0,
								72,
								true, 0);
					return false;
				}

				windView.setColorLegend(ChartDataConverter.fromColorData(colorData),
						"等风速线(米/秒)",
						colorData.getData().getVals().get(0), 
						colorData.getData().getVals().get(colorData.getData().getVals().size() - 1),
						true, 2);
			}
				break ;
			}
			// Reached for any what code that has no case, and after each successful legend update.
			return false;
		}
	}) ;
	
	/**
	 * Looks up every legend view in activity_sign. It must run after setContentView and before
	 * setupCharts, which calls methods on all of these fields.
	 */
	private void bindViews() {
		backButton = (ImageView) findViewById(R.id.ib_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		// 天气形势图
		prView = (SignView) findViewById(R.id.sv_PR) ;
		hh200View = (SignView) findViewById(R.id.sv_HH_200) ;
		hh500View = (SignView) findViewById(R.id.sv_HH_500) ;
		hh850View = (SignView) findViewById(R.id.sv_HH_850) ;
		ttView = (SignView) findViewById(R.id.sv_TT) ;
		windView = (SignView) findViewById(R.id.sv_wind) ;
		cbView = (SignView) findViewById(R.id.sv_CB) ;
		turbView = (SignFixValueView) findViewById(R.id.sv_TURB) ;
		iceView = (SignFixValueView) findViewById(R.id.sv_ICE) ;
		radarView = (SignView) findViewById(R.id.sv_radar);
		satelliteCloudView = (SignView) findViewById(R.id.sv_satellite_cloud);
		rhView = (SignFixValueView) findViewById(R.id.sv_RH) ;
		tsView = (SignFixValueView) findViewById(R.id.sv_TS) ;
		aqiView = (SignFixValueView) findViewById(R.id.sv_AQI);
		cthView = (SignFixValueView) findViewById(R.id.sv_CTH);
		cbhView = (SignFixValueView) findViewById(R.id.sv_CBH);
		visView = (SignFixValueView) findViewById(R.id.sv_VIS);
		rain06View = (SignFixValueView) findViewById(R.id.sv_RAIN06);
		rain24View = (SignFixValueView) findViewById(R.id.sv_RAIN24);
		pm25View = (SignFixValueView) findViewById(R.id.sv_PM25);
	}
	/**
	 * Sets up all the fixed legends from the field arrays, starts loading the server-backed ones,
	 * and then sets the title and back button. Cached results are queued to handler and drawn once
	 * the current main-thread work ends; the others are drawn after their request returns.
	 */
	private void setupCharts() {
		
		// 湿度线、雷暴概率
		rhView.setLevelLegend(rhColors,rhLevels, "等湿度线(%)", false, true);
		tsView.setLevelLegend(tsColors,tsLevels, "雷暴概率(%)", false, true);
		aqiView.setLevelLegend(aqiColors, aqiLevels,"空气质量指数", false, true);
		cthView.setLevelLegend(cthColors, cthLevels, "云顶高(米)", false, true);
		cbhView.setLevelLegend(cbhColors, cbhLevels, "云底高(米)", false, true);
		visView.setLevelLegend(visColors, visLevels,"能见度(千米)", false, true);
		rain24View.setLevelLegend(rain24Colors,rain24Levels, "24小时降水量(毫米)", false, true);
		rain06View.setLevelLegend(rain06Colors,rain06Levels,"6小时降水量(毫米)", false, true);
		// 积冰、颠簸
		turbView.setLabelLegend(turbColors,levelLabels, "颠簸", true, false, true);
		iceView.setLabelLegend(iceColors,levelLabels, "积冰", true, false, true);
		// pm2.5
		pm25View.setLabelLegend(pm25Colors, pm25Labels, "空气质量趋势预报", true, false, true);

		// 积雨云
		cbView.setColorLegend(ChartDataConverter.fromFloatRange("CB", null, 0.0F, 1.0F, 10),
				"积雨云", 
				0, 
				1, 
				true, 0);

		// 雷达回波反射率
		radarView.setColorLegend(radarColors,"雷达组合反射率(dBZ)",
				10, 70, false, 1);
		// 卫星云图
		satelliteCloudView.setColorLegend( satelliteColors,
				"卫星云图色温(k)",
				140,
				250, false, 0);
		
		// Starts loading the six server-backed legends; every result comes back through handler.
		requestColorData();
		
		titleView.setText("图例");
	    backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

	}
	
	/**
	 * Handles six layers in this order: pressure, wind speed, isotherms, then the 200, 500 and 850
	 * hPa contours. For each it looks in ACache first, keyed by the full request URL, and a hit is
	 * parsed and posted at once. On a miss, the same elem and level are sent as query parameters.
	 * On success the reply is cached under that URL string and posted; on failure null is posted.
	 * The key written in onSuccess must match the url read above it exactly, or the cache will
	 * never hit.
	 */
	private void requestColorData() {
		
		// 海平面气压
		String url =  "http://weather.example/isolineattr/color?elem=PR&level=9999";
		String jsonData = ACache.get(this).getAsString(url);
		// A single map is reused for all six requests; each miss clears it and then puts in only
		// that layer's elem and level.
		HashMap<String, String> params = new HashMap<String, String>(2); 
		// On a cache hit no request is made, and the stored reply is parsed again each time the
		// screen opens.
		if (jsonData != null)  {
			ColorData colorData = ForecastParser.parseColorData(jsonData);
			Message message = Message.obtain();
			message.what = 0;
			message.obj = colorData;
			handler.sendMessage(message);
		} else {
			params.clear();
			params.put("elem", "PR");
			params.put("level", "9999");
			HttpClient.request("http://weather.example/isolineattr/color", params, new ResponseCallback() {
				@Override
				public void onFailure(Exception e) {
					Message message = Message.obtain();
					message.what = 0;
					message.obj = null;
					handler.sendMessage(message);
				}							
				@Override
				public void onSuccess(String response) {

					// The reply is stored before it is parsed, so it is cached even if parsing
					// yields data that handler cannot use.
					ACache.get(SignActivity.this).put(
							"http://weather.example/isolineattr/color?elem=PR&level=9999", response);

					ColorData colorData = ForecastParser.parseColorData(response);
					Message message = Message.obtain();
					message.what = 0;
					message.obj = colorData;
					handler.sendMessage(message);
				}
			});
		}

		// 等风速线 
		url =  "http://weather.example/isolineattr/color?elem=WS&level=0700";
		jsonData = ACache.get(this).getAsString(url);
		if (jsonData != null) {
			ColorData colorData = ForecastParser.parseColorData(jsonData);
			Message message = Message.obtain();
			// what 6 selects the wind-speed branch in handler.
			message.what = 6;
			message.obj = colorData;
			handler.sendMessage(message);
		} else {
			params.clear();
			params.put("elem", "WS");
			params.put("level", "0700");
			HttpClient.request("http://weather.example/isolineattr/color", params, new ResponseCallback() {
				@Override
				public void onFailure(Exception e) {
					Message message = Message.obtain();
					message.what = 6;
					message.obj = null;
					handler.sendMessage(message);
				}							
				@Override
				public void onSuccess(String response) {

					ACache.get(SignActivity.this).put(
							"http://weather.example/isolineattr/color?elem=WS&level=0700", response);

					ColorData colorData = ForecastParser.parseColorData(response);
					Message message = Message.obtain();
					message.what = 6;
					message.obj = colorData;
					handler.sendMessage(message);
				}
			});
		}
		// 等温线
		
		url =  "http://weather.example/isolineattr/color?elem=TT&level=0850";
		jsonData = ACache.get(this).getAsString(url);
		if (jsonData != null) {
			ColorData colorData = ForecastParser.parseColorData(jsonData);
			Message message = Message.obtain();
			// what 1 selects the isotherm branch.
			message.what = 1;
			message.obj = colorData;
			handler.sendMessage(message);
		} else {
			params.clear();
			params.put("elem", "TT");
			params.put("level", "0850");
			HttpClient.request("http://weather.example/isolineattr/color", params, new ResponseCallback() {
				@Override
				public void onFailure(Exception e) {
					Message message = Message.obtain();
					message.what = 1;
					message.obj = null;
					handler.sendMessage(message);
				}							
				@Override
				public void onSuccess(String response) {

					ACache.get(SignActivity.this).put(
							"http://weather.example/isolineattr/color?elem=TT&level=0850", response);

					ColorData colorData = ForecastParser.parseColorData(response);
					Message message = Message.obtain();
					message.what = 1;
					message.obj = colorData;
					handler.sendMessage(message);
				}
			});
		}
		
		// 200对流层等高线
		
		url =  "http://weather.example/isolineattr/color?elem=HH&level=0200";
		jsonData = ACache.get(this).getAsString(url);
		if (jsonData != null) {
			ColorData colorData = ForecastParser.parseColorData(jsonData);
			Message message = Message.obtain();
			// what 3 selects the 200 hPa branch; codes 4 and 5 below select 500 and 850 hPa.
			message.what = 3;
			message.obj = colorData;
			handler.sendMessage(message);
		} else {
			
			params.clear();
			params.put("elem", "HH");
			params.put("level", "0200");
			HttpClient.request("http://weather.example/isolineattr/color", params, new ResponseCallback() {
				@Override
				public void onFailure(Exception e) {
					Message message = Message.obtain();
					message.what = 3;
					message.obj = null;
					handler.sendMessage(message);
				}							
				@Override
				public void onSuccess(String response) {

					ACache.get(SignActivity.this).put(
							"http://weather.example/isolineattr/color?elem=HH&level=0200", response);

					ColorData colorData = ForecastParser.parseColorData(response);
					Message message = Message.obtain();
					message.what = 3;
					message.obj = colorData;
					handler.sendMessage(message);
				}
			});
		}
		
		// 500对流层等高线
		
		url =  "http://weather.example/isolineattr/color?elem=HH&level=0500";
		jsonData = ACache.get(this).getAsString(url);
		if (jsonData != null) {
			ColorData colorData = ForecastParser.parseColorData(jsonData);
			Message message = Message.obtain();
			message.what = 4;
			message.obj = colorData;
			handler.sendMessage(message);
		} else {
			
			params.clear();
			params.put("elem", "HH");
			params.put("level", "0500");
			HttpClient.request("http://weather.example/isolineattr/color", params, new ResponseCallback() {
				@Override
				public void onFailure(Exception e) {
					Message message = Message.obtain();
					message.what = 4;
					message.obj = null;
					handler.sendMessage(message);
				}							
				@Override
				public void onSuccess(String response) {

					ACache.get(SignActivity.this).put(
							"http://weather.example/isolineattr/color?elem=HH&level=0500", response);

					ColorData colorData = ForecastParser.parseColorData(response);
					Message message = Message.obtain();
					message.what = 4;
					message.obj = colorData;
					handler.sendMessage(message);
				}
			});
		}
		
		// 850百帕等高线
		url =  "http://weather.example/isolineattr/color?elem=HH&level=0850";
		jsonData = ACache.get(this).getAsString(url);
		if (jsonData != null) {
			ColorData colorData = ForecastParser.parseColorData(jsonData);
			Message message = Message.obtain();
			message.what = 5;
			message.obj = colorData;
			handler.sendMessage(message);
		} else {
			
			params.clear();
			params.put("elem", "HH");
			params.put("level", "0850");
			HttpClient.request("http://weather.example/isolineattr/color", params, new ResponseCallback() {
				@Override
				public void onFailure(Exception e) {
					Message message = Message.obtain();
					message.what = 5;
					message.obj = null;
					handler.sendMessage(message);
				}							
				@Override
				public void onSuccess(String response) {

					ACache.get(SignActivity.this).put(
							"http://weather.example/isolineattr/color?elem=HH&level=0850", response);

					ColorData colorData = ForecastParser.parseColorData(response);
					Message message = Message.obtain();
					message.what = 5;
					message.obj = colorData;
					handler.sendMessage(message);
				}
			});
		}
		
	}
	
	/**
	 * The order is layout, then view lookup, then legend setup, because each step needs the result
	 * of the one before.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);
		bindViews();
		setupCharts();
	}
}
