/*
 * Draws a gridded rain or humidity field on an AMap as a grid of ground-overlay image tiles, with
 * optional point value labels on top. refresh builds a request from the current type, level and
 * time, and takes the response text either from ACache or from a POST. handleResponse parses that
 * text into gridData, and updateGrid then sizes the overlay list to row × col, loads each tile,
 * refreshes the time labels and plots markers from sortdataary. Each tile comes from a cached
 * bitmap, a download or a blank drawable before it reaches placeOverlay. Every placeOverlay call
 * holds a lock shared by all instances, because tile callbacks can finish in any order.
 */
package com.example.testandroid.androidapp.controller.isoline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.data.EventH8SignStatus;
import com.example.testandroid.androidapp.model.RnOrRhData;
import com.example.testandroid.androidapp.utils.ScreenUtils;
import com.example.testandroid.androidapp.utils.ToastUtils;
import com.example.testandroid.androidapp.net.DefaultCallback;
import com.example.testandroid.androidapp.network.ImageCallback;
import com.example.testandroid.androidapp.net.RequestBuilder;
import com.example.testandroid.androidapp.parser.DataParser;
import org.joda.time.DateTime;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.afinal.simplecache.ACache;

/**
 * 对RN、RH、xx时降水的渲染
 * 
 */
public class WeatherGridOverlay extends MapLayer {

	/**
	 * One slot per grid tile in row-major order (index = col count × row + col), holding null
	 * until a tile is placed there; null as a whole after clearOverlays.
	 */
	private List<GroundOverlay> overlays = null;
	private RnOrRhData response;
	private RnOrRhData.DataBean gridData;
	/**
	 * Parallel lists of text labels and red dots, one pair per plotted point; both are rebuilt by
	 * plotMarkers and shown or hidden together.
	 */
	List<Marker> valueMarkers, dotMarkers;
	private String requestUrl;
	private String cacheKey;
	/**
	 * Shared by both icon builders, which reset its colour on each call; the bold, centred 12dp
	 * text settings are applied once in the constructor.
	 */
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Scratch bitmap and canvas, replaced on every createDotIcon or createLabelIcon call.
	 */
	private Bitmap drawBitmap;
	private Canvas canvas;

	public WeatherGridOverlay(Context context, AMap map, LinearLayout container) {
		super(context, map, container);
		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setTypeface(Typeface.DEFAULT_BOLD);
		this.paint.setTextSize(ScreenUtils.dipToPx(context, 12f));
		this.paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Computes the lat/lng box of one tile and either moves and re-images the overlay already in
	 * that slot or adds a new one and stores it. It does nothing when gridData, map, bitmap or the
	 * overlays list is null.
	 */
	private void placeOverlay(int row, int col, Bitmap bitmap) {
		if (this.gridData != null) {
			// Example: slat 20, elat 30, row 10 gives dlat 1, so row 0 spans 29 to 30 and rows
			// count southward from elat, while columns count eastward from slng.
			float dlat = (gridData.elat - gridData.slat) / gridData.row;
			float dlng = (gridData.elng - gridData.slng) / gridData.col;
			// 计算第row行第col列瓦片的经纬度范围
			float sn = gridData.elat - (row + 1) * dlat;
			float sw = gridData.slng + col * dlng;
			float en = gridData.elat - dlat * row;
			float ew = dlng * (col + 1) + gridData.slng;
			LatLng sWestNorth = new LatLng(sn, sw);
			LatLng eEastSouth = new LatLng(en, ew);
			LatLngBounds bounds = new LatLngBounds.Builder().include(eEastSouth).include(sWestNorth)
					.build();
			if (this.map != null && bitmap != null) {
				// With 4 columns, row 1 col 2 maps to slot 6, the same index scheme as
				// gridData.files.
				int index = gridData.col * row + col;
				if (overlays != null) {
					if (this.overlays.get(index) != null) {
						GroundOverlay overlay = this.overlays.get(index);
						overlay.setPositionFromBounds(bounds);
						overlay.setImage(BitmapDescriptorFactory.fromBitmap(bitmap));
					} else {
						GroundOverlayOptions groundOverlayOptions = new GroundOverlayOptions()
								.positionFromBounds(bounds)
								.image(BitmapDescriptorFactory.fromBitmap(bitmap));

						GroundOverlay overlay = this.map.addGroundOverlay(groundOverlayOptions);
						overlays.set(index, overlay);
					}
				}
			}
		}
	}

	/**
	 * Uses the cached bitmap for this URL when there is one; otherwise it downloads the tile,
	 * placing a blank drawable on failure and caching the bitmap on success.
	 */
	private void loadTile(final int row, final int col, final String url) {
		Bitmap bitmap = ACache.get(this.context).getAsBitmap(url);
		if (bitmap != null) {
			synchronized (WeatherGridOverlay.class) {
				placeOverlay(row, col, bitmap);
			}
		} else {
			RequestBuilder.create(context).setPath(url).asBitmap()
					.execute(new ImageCallback() {
						@Override
						public void onFailure(Exception e) {
							synchronized (WeatherGridOverlay.class) {
								placeOverlay(row, col, BitmapFactory.decodeResource(context.getResources(),
										R.drawable.blank));
							}
						}

						@Override
						public void onSuccess(Bitmap data) {
							if (data != null) {
								synchronized (WeatherGridOverlay.class) {
									placeOverlay(row, col, data);
								}
								// Cached for 3 * 3600 seconds under the tile URL, so a repeat of
								// the same grid skips the download.
								ACache.get(context).put(url, data, 3 * 3600);
							}
						}
					});
		}
	}

	/**
	 * Each row of sortdataary is value, latitude, longitude. Old markers are removed first, and
	 * the new ones are created hidden so that updateMarkerVisibility alone decides what shows.
	 */
	private void plotMarkers(double[][] sortdataary) {
		if (sortdataary == null || this.map == null)
			return;
		this.clearMarkers();
		int cnt = sortdataary.length;
		if (this.valueMarkers == null)
			this.valueMarkers = new ArrayList<Marker>(cnt);
		else
			this.valueMarkers.clear();
		if (this.dotMarkers == null)
			this.dotMarkers = new ArrayList<Marker>(cnt);
		else
			this.dotMarkers.clear();
		for (int i = 0; i < cnt; i++) {
			double[] item = sortdataary[i];
			// A point is plotted only when none of item[0], item[1] and item[2] is -9999.
			// item[1] and item[2] are used as latitude and longitude.
			if (item[0] != -9999 && item[1] != -9999 && item[2] != -9999) {
				// The label text is the raw double, so 12.5 shows as "12.5"; anchor (0.5, 0) puts
				// the point at the icon's top centre, and the text sits below it.
				Marker valueMarker = this.map.addMarker(new MarkerOptions()
						.position(new LatLng(item[1], item[2]))
						.anchor(0.5f, 0f)
						.icon(BitmapDescriptorFactory.fromBitmap(createLabelIcon(
								item[0] + "", Color.argb(0xFF, 200, 30, 0)))));
				valueMarker.setVisible(false);
				this.valueMarkers.add(valueMarker);
				Marker dotMarker = this.map.addMarker(new MarkerOptions()
						.position(new LatLng(item[1], item[2]))
						.anchor(0.5f, 0.5f)
						.icon(BitmapDescriptorFactory.fromBitmap(createDotIcon())));
				dotMarker.setVisible(false);
				this.dotMarkers.add(dotMarker);
			}
		}
		updateMarkerVisibility();
	}

	/**
	 * A null parse result clears any previous grid and markers and shows the element name with the
	 * no-data message; otherwise the grid is redrawn and the loading view hidden.
	 */
	private void handleResponse(String content) {
		this.response = DataParser.parseRnOrRh(content);
		if (this.response == null) {
			this.clearOverlays();
			this.clearMarkers();
			ToastUtils.showToast(context, elementName
					+ this.context.getString(R.string.nodata));
		} else {
			this.updateGrid();
			hideLoadingView();
		}
	}

	/**
	 * Returns early without touching existing overlays when there is no data or the files map is
	 * empty.
	 */
	private void updateGrid() {
		if (this.response == null || this.response.data == null)
			return;
		this.gridData = this.response.data;
		if (this.gridData == null || this.gridData.files == null
				|| this.gridData.files.size() == 0)
			return;
		int cnt = this.gridData.col * this.gridData.row;
		// The list is filled with nulls so placeOverlay can set() by index. It is sized to the grid,
		// and overlays in slots beyond a smaller grid are removed.
		if (this.overlays == null) {
			this.overlays = new ArrayList<GroundOverlay>(cnt);
			for (int i = 0; i < cnt; i++)
				this.overlays.add(i, null);
		} else {
			int lastIndex = this.overlays.size();
			if (lastIndex < cnt) {
				for (; lastIndex < cnt; lastIndex++)
					this.overlays.add(lastIndex, null);
			}
			while (this.overlays.size() > cnt) {
				GroundOverlay extra = this.overlays.remove(this.overlays.size() - 1);
				if (extra != null)
					extra.remove();
			}
		}
		for (int row = 0; row < this.gridData.row; row++) {
			for (int col = 0; col < this.gridData.col; col++) {
				Map<Integer, String> map = gridData.files;
				final int index = this.gridData.col * row + col;
				// A slot missing from files gets the blank tile, while a key present with a null
				// name leaves that slot as it was.
				if (map.containsKey(index)) {
					String name = map.get(index);
					if (name != null) {
						// Tile URL is the fixed host, the server-given path, the file name and
						// ".mkt".
						String url = "http://gridserver.example" + this.gridData.url + name
								+ ".mkt";
						loadTile(row, col, url);
					}
				} else {
					synchronized (WeatherGridOverlay.class) {
						placeOverlay(row, col, BitmapFactory.decodeResource(context.getResources(),
								R.drawable.blank));
					}

				}
			}
		}
		updateTimeLabels();
		double[][] sortdataary = this.gridData.sortdataary;
		if (sortdataary != null) {
			plotMarkers(sortdataary);
		}
	}

	/**
	 * Sets the issue and valid time labels and, for typeId 6, the element name from the response
	 * time string. Any parse failure is caught, which leaves the labels as they were.
	 */
	private void updateTimeLabels() {
		try {
			if (this.response == null || this.response.time == null)
				return;
			String timeStr = this.response.time;
			if (timeStr == null || timeStr.length() < 12)
				return;
			String baseStr = timeStr.substring(0, 12);
			DateTime utcTime = DateTime.parse(baseStr,
					org.joda.time.format.DateTimeFormat.forPattern("yyyyMMddHHmm"));
			// Strings of 16 characters or more carry a three-character forecast hour offset after
			// the twelve-digit base time.
			if (timeStr.length() >= 16) {
				// 三个字符,表示时
				int hour = Integer.parseInt(timeStr.substring(13, 16));
				DateTime localTime = utcTime.plusHours(hour);
				this.issueTimeLabel = utcTime.toString("dd") + "日" + utcTime.toString("HH") + "时";
				this.validTimeLabel = localTime.toString("dd") + "日" + localTime.toString("HH") + "时";
				if (this.typeId == 6) {
					int shift = 6;
					hour = localTime.getHourOfDay();
					// Example: a valid hour of 9 gives (9 + 4) % 6 = 1, so "1小时降水"; hours 2, 8, 14
					// and 20 give 0 and read as "6小时降水".
					hour = (hour + shift - 2) % shift;
					if (hour == 0)
						this.elementName = "6小时降水";
					else
						this.elementName = hour + "小时降水";
				}
				// Passes true only when this layer's label is the first child of the container.
				if (this.container.getChildAt(0) == this.label)
					showTimeLabel(true);
				else
					showTimeLabel(false);
			} else {
				if (utcTime == null || label == null || elementName == null)
					return;
				DateTime tempTime = null;
				// Without an offset, typeId 8 shows a 24-hour window ending at the base time and
				// typeId 7 a 6-hour window; other types keep the previous valid label.
				if (typeId == 8) {
					tempTime = utcTime.minusDays(1);
				} else if (typeId == 7) {
					tempTime = utcTime.minusHours(6);
				}
				if (tempTime != null) {
					this.validTimeLabel = tempTime.toString("dd") + "日"
							+ tempTime.toString("HH") + "时-" + utcTime.toString("dd") + "日"
							+ utcTime.toString("HH") + "时";
				}
				showTimeLabel(false);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null for any typeId other than 2, 6, 7 or 8, which makes refresh throw.
	 */
	private String getElementCode() {
		String elem = null;
		switch (this.typeId) {
		case 6:
			elem = "RN";
			break;
		case 7:
			elem = "RAIN06";
			break;
		case 8:
			elem = "RAIN24";
			break;
		case 2:
			elem = "RH";
			break;
		}
		return elem;
	}

	/**
	 * Types 7 and 8 share one string resource; unknown types give null.
	 */
	private String getLevelLabel() {
		String label = null;
		switch (this.typeId) {
		case 6:
			label = context.getResources().getString(R.string.rn06);
			break;
		case 7:
			label = context.getResources().getString(R.string.rn);
			break;
		case 8:
			label = context.getResources().getString(R.string.rn);
			break;
		case 2:
			label = context.getResources().getString(R.string.rh);
			break;
		}
		return label;
	}

	/**
	 * Removes every tile overlay from the map and sets the list to null, so the next updateGrid
	 * rebuilds it from scratch; markers are cleared as well.
	 */
	private void clearOverlays() {
		if (this.overlays != null) {
			int cnt = this.overlays.size();
			for (int i = 0; i < cnt; i++) {
				GroundOverlay overlay = this.overlays.get(i);
				if (overlay != null) {
					overlay.remove();
				}
			}
			this.overlays.clear();
			this.overlays = null;
		}
		this.clearMarkers();
	}

	/**
	 * Returns null unless typeIndex is 1, or typeIndex is 0 with level "9999"; with null, refresh
	 * sends no request.
	 */
	private String getBaseUrl() {
		String dataIP = null;
		if (this.typeIndex == 1)
			dataIP = "http://gridserver.example/gfs/isosurfacedata";
		else if (this.typeIndex == 0 && "9999".equals(level))
			dataIP = "http://gridserver.example/stationdata_surf/isosurfacedata";
		return dataIP;
	}

	private void clearMarkers() {
		if (this.valueMarkers != null) {
			for (Marker marker : this.valueMarkers)
				marker.remove();
			valueMarkers.clear();
		}
		if (this.dotMarkers != null) {
			for (Marker marker : dotMarkers)
				marker.remove();
			dotMarkers.clear();
		}
	}

	/**
	 * Draws a radius-5 red circle centred on a transparent 20×20 bitmap.
	 */
	public Bitmap createDotIcon() {
		this.drawBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_4444);
		this.canvas = new Canvas(this.drawBitmap);
		this.canvas.drawColor(0x00FF0000);
		this.paint.setColor(0xFFFF0000);
		this.canvas.drawCircle(10, 10, 5, this.paint);
		return drawBitmap;
	}

	/**
	 * Centres the text at x 80 on a transparent 160×50 bitmap, with its baseline at y 40.
	 */
	public Bitmap createLabelIcon(String text, int color) {
		this.drawBitmap = Bitmap.createBitmap(160, 50, Bitmap.Config.ARGB_4444);
		this.canvas = new Canvas(this.drawBitmap);
		this.canvas.drawColor(0X00FFFFFF);
		this.paint.setColor(color);
		this.canvas.drawText(text, 80, 40, this.paint);
		return this.drawBitmap;
	}

	/**
	 * Also posts the new id on the default EventBus as an EventH8SignStatus.
	 */
	@Override
	public void setTypeId(int id) {
		super.setTypeId(id);
		EventBus.getDefault().post(new EventH8SignStatus(id));
	}

	/**
	 * Only typeId 2 keeps the given level; every other set type forces "9999", which getBaseUrl
	 * needs for typeIndex 0. Before a type is set, the level is left unchanged.
	 */
	@Override
	public void setLevel(String level) {
		if (this.typeId != -1) {
			if (this.typeId == 2)
				super.setLevel(level);
			else
				this.level = "9999";
		}
	}

	/**
	 * Throws IllegalArgumentException when time, typeId or the element code is missing. Minutes
	 * are ignored, so 08:00 followed by 08:30 at the same level sends no new request.
	 */
	@Override
	public void refresh() {
		if (!this.loading)
			this.flashLoadingView();
		if (this.time == null)
			throw new IllegalArgumentException("no time to display data");
		if (this.typeId == -1)
			throw new IllegalArgumentException("no id to display data");
		this.elementCode = this.getElementCode();
		if (this.elementCode == null)
			throw new IllegalArgumentException("no level to display data");
		// A new request is made only when the level or any of the year, month, day and hour differs
		// from the last one shown. The last values are stored before the request is made.
		if (!((this.lastLevel == null ? this.level == null : this.lastLevel.equals(this.level))
				&& this.lastTime != null
				&& this.lastTime.getYear() == this.time.getYear()
				&& this.lastTime.getMonthOfYear() == this.time.getMonthOfYear()
				&& this.lastTime.getDayOfMonth() == this.time.getDayOfMonth() && this.lastTime.getHourOfDay() == this.time
				.getHourOfDay())) {
			this.lastTime = this.time;
			this.lastLevel = level;
			this.elementName = this.getLevelLabel();
			String year = this.time.toString("yyyy");
			String month = this.time.toString("MM");
			String day = this.time.toString("dd");
			String hour = this.time.toString("HH");
			this.requestUrl = this.getBaseUrl();
			if (this.requestUrl != null) {
				this.cacheKey = this.requestUrl + "?level=" + this.level + "&elem=" + this.elementCode
						+ "&year=" + year + "&month=" + month + "&day=" + day + "&hour=" + hour;
				String data = ACache.get(context).getAsString(cacheKey);
				if (data != null)
					this.handleResponse(data);
				else {
					// The key is captured so that a late response for an older request is still
					// cached but no longer drawn once cacheKey has moved on.
					final String requestKey = this.cacheKey;
					RequestBuilder.create(context).setPath(this.requestUrl).addParam("elem", this.getElementCode())
							.addParam("level", level).addParam("year", year).addParam("month", month).addParam("day", day)
							.addParam("hour", hour).usePost()
							.execute(new DefaultCallback() {

								@Override
								public void onSuccess(String result) {
									if (requestKey.equals(cacheKey))
										handleResponse(result);
									ACache.get(context).put(requestKey, result, 1 * 3600);
								}

								// A failed request drops all tiles and markers, even when newer
								// data is on screen.
								@Override
								public void onFailure(Exception e) {
									clearOverlays();
									ToastUtils.showToast(context, elementName + context.getString(R.string.nodata));
								}
							});
				}
			}
		}
	}

	@Override
	public void setOpacity(float opacity) {
		super.setOpacity(opacity);
		this.updateMarkerVisibility();
	}

	/**
	 * Removes tiles and markers, detaches the map and the label, and hides the container once it
	 * has no children.
	 */
	@Override
	public void clear() {
		this.clearOverlays();
		if (this.map != null)
			this.map = null;
		if (this.label != null && this.label.getParent() != null) {
			if (this.container != null)
				this.container.removeView(this.label);
			this.label = null;
		}
		if (this.container.getChildCount() == 0)
			this.container.setVisibility(View.GONE);
	}

	/**
	 * Shows both marker lists when opacity is at least 5 and hides them below that; when the layer
	 * is disabled, nothing changes.
	 */
	public void updateMarkerVisibility() {
		if (!this.enabled)
			return;
		if (this.valueMarkers != null) {
			if (this.opacity >= 5f) {
				for (Marker marker : this.valueMarkers) {
					if (marker != null)
						marker.setVisible(true);
				}
			} else {
				for (Marker marker : this.valueMarkers) {
					if (marker != null)
						marker.setVisible(false);
				}
			}
		}
		if (this.dotMarkers != null) {
			if (this.opacity >= 5f) {
				for (Marker marker : this.dotMarkers) {
					if (marker != null)
						marker.setVisible(true);
				}
			} else {
				for (Marker marker : this.dotMarkers) {
					if (marker != null)
						marker.setVisible(false);
				}
			}
		}
	}
}
