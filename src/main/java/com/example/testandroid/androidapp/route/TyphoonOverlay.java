/*
 * Draws typhoon tracks on an AMap map and builds a matching list of detail rows for every point it
 * draws. setData filters and reverses the storm list, sizes the records array and draws two fixed
 * boundary polylines once. showTyphoon(i) then builds a RouteOverlays record for entry i, made of
 * point markers, a solid track, a name label, forecast markers with a dotted track, and wind-ring
 * circles or polygons, while appending TyphoonInfo rows to infoItems. Records are indexed like the
 * filtered list, so clearTyphoon(i) and clear() remove what showTyphoon added. showRadius draws a
 * separate, field-held ring set, and clearOverlays wipes that set together with every record's
 * rings.
 */
package com.example.testandroid.androidapp.route;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TextOptions;
import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.data.Typhoon;
import com.example.testandroid.androidapp.utils.TimeFormatUtils;
import com.example.testandroid.androidapp.utils.WindDirectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

//渲染台风路径图与详情数据提取
public class TyphoonOverlay {
    /*全局变量*/
    private int counter = 0;
    /**
     * Map that every overlay goes onto; each add call goes through mapView.getMap().
     */
    private MapView mapView;
    private Context context;
    /**
     * Set by setData, which filters and reverses its data list in place, and the records slots
     * follow that order.
     */
    private Typhoon typhoon;
  //缓存渲染台风模块
    private RouteOverlays[] records;
    /**
     * Rows are appended by addActualInfo and addForecastInfo in drawing order; initLists creates
     * the list and clear sets it to null, so building a record needs setData to have run since the
     * last clear.
     */
    private List<TyphoonInfo> infoItems;
    /**
     * Null until drawBoundaryLines runs; being non-null is what stops that method from drawing the
     * lines a second time.
     */
    private List<Polyline> boundaryLines;
    private List<Typhoon.Data.Points> pointList;
    /**
     * Scratch vertex list that addCirclePoints fills; showRadiusFor and addRadiusOverlayTo replace
     * it with a fresh list before each ring set.
     */
    private List<LatLng> ringPoints;
    /**
     * Overlays from showRadius, kept apart from the records; clearOverlays removes them and
     * empties these three lists.
     */
    List<Polygon> polygons;
    List<Circle> circles;
    /**
     * Vertex scratch for addRadiusOverlay, cleared at the start of each call so r50 vertices do
     * not join the r30 outline.
     */
    List<LatLng> polygonPoints;

    /**
     * Only stores the map and context; setData must run before showTyphoon, because typhoon and
     * records are null until then.
     */
    public TyphoonOverlay(Context context, MapView mapView) {
        this.mapView = mapView;
        this.context = context;
    }

    //各个风力等级对应的标签
    private int levelIcon(double wind) {
        // Picks the icon by centre wind speed against descending thresholds, first match wins;
        // 35.0 fails 51.0 and 41.5 but passes 32.7, giving point_orange, and anything under 17.2,
        // including 0, gets point_green.
        int level;
        if (wind >= 51.0) {
            level = R.drawable.point_red;
        } else if (wind >= 41.5) {
            level = R.drawable.point_purple;
        } else if (wind >= 32.7) {
            level = R.drawable.point_orange;
        } else if (wind >= 24.5) {
            level = R.drawable.point_yellow;
        } else if (wind >= 17.2) {
            level = R.drawable.point_blue;
        } else {
            level = R.drawable.point_green;
        }
        return level;
    }
    //不同国家和台风的颜色对应
    private int countryColor(String country) {
        // Country strings other than the two named cases keep this default, the same value
        // buildRecord uses for the solid track colour.
        int color = -11832330;
        switch (country) {
            case "中国":
                color = Color.RED;
                break;
            case "日本":
                color = Color.GREEN;
                break;
        }
        return color;
    }

    // 绘制单个风圈
    private Circle addRadiusCircle(double lat, double lng, double radius) {
        // Radius arrives in kilometres and is multiplied by 1000 because AMap circle radii are in
        // metres, so 120 km becomes 120000; the fill has zero alpha, leaving only the stroke
        // visible.
        CircleOptions options = new CircleOptions()
                .fillColor(0x000000FF)
                .strokeColor(0xAA000000)
                .center(new LatLng(lat, lng))
                .strokeWidth(5.0f)
                .radius((int) (radius * 1000));
        return mapView.getMap().addCircle(options);
    }


    //给geo绘点后生成点图标   图标样式
    private Marker addIconMarker(LatLng geo, int icon, int scale, String title) {
        // A null position returns null, so marker arrays built from this can hold null entries,
        // which the removal loops skip.
        Marker marker = null;
        if (geo == null) {
            return marker;
        }
        Bitmap iconBitmap;
        iconBitmap = BitmapFactory.decodeResource(context.getResources(), icon);
        // Scale divides both bitmap sides; 0 falls back to 5, one fifth of the drawable size,
        // while 2 halves it, as used for the current-position typhoon icon.
        if (scale == 0){
            scale = 5;
        }
        BitmapDescriptor bitmapDescriptor =
                BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(iconBitmap,
                        iconBitmap.getWidth() / scale,
                        iconBitmap.getHeight() / scale, true));
        MarkerOptions options = new MarkerOptions()
                .position(geo)
                .icon(bitmapDescriptor);
        marker = mapView.getMap().addMarker(options);
        // A centred anchor puts the middle of the icon, not its bottom edge, on the coordinate.
        marker.setAnchor(0.5f, 0.5f);
        marker.setTitle(title);
        return marker;
    }


    //绘制半径多边形
    private Polygon addRingPolygon(int fillColor, int strokeColor) {
        Polygon polygon = null;
        // Fewer than three vertices cannot enclose an area, so the method returns null and nothing
        // is drawn.
        if (ringPoints == null || ringPoints.size() < 3) {
            return polygon;
        }
        PolygonOptions options = new PolygonOptions()
                .addAll(ringPoints)
                .strokeWidth(1.0f)
                .strokeColor(strokeColor)
                .fillColor(fillColor)
                .zIndex(5.0f);

        polygon = mapView.getMap().addPolygon(options);
        return polygon;
    }

    //绘制虚线台风轨迹  以各风点为顶点
    private Polyline addDottedTrack(LatLng start, Marker[] points, int color) {
        Polyline track = null;
        // Unlike addTrackLine, one marker is enough because the start position is prepended, so a
        // single forecast still gives a two-vertex line.
        if (points == null || points.length < 1) {
            return track;
        }
        List<LatLng> fixedPoints = new ArrayList<>(points.length + 1);
        // The start is the observed point whose forecasts are drawn, joining the solid track to
        // the first forecast marker.
        fixedPoints.add(start);
        for (Marker point : points) {
            fixedPoints.add(point.getPosition());
        }
        PolylineOptions options = new PolylineOptions()
                .width(8.0f)
                .color(color)
                .addAll(fixedPoints)
                .zIndex(5.0f);

        track = mapView.getMap().addPolyline(options);
        // Dotted style sets the forecast part of the path apart from the solid observed track.
        track.setDottedLine(true);
        return track;
    }
    //绘制实线台风轨迹
    private Polyline addTrackLine(Marker[] points, int color) {
        Polyline track = null;
        // A line needs two vertices, so a storm with one observed point gets no solid track and
        // routeLine stays null.
        if (points == null || points.length < 2) {
            return track;
        }
        List<LatLng> fixedPoints = new ArrayList<>(points.length);
        for (Marker point : points) {
            fixedPoints.add(point.getPosition());
        }
        PolylineOptions options = new PolylineOptions()
                .width(8.0f)
                .color(color)
                .addAll(fixedPoints)
                .zIndex(5.0f);

        track = mapView.getMap().addPolyline(options);
        return track;
    }

    //添加文字标签
    private Text addTextLabel(double lat, double lng, String name, int color) {
        // Background 0xFFFFFF carries zero alpha, so the label has no visible box; zIndex 1 keeps
        // it below the tracks and polygons drawn at zIndex 5.
        TextOptions options = new TextOptions().
                position(new LatLng(lat,lng)).text(name).fontColor(color).
                backgroundColor(0xFFFFFF).fontSize(30).align(4,
                8).zIndex(1f)
                .typeface(Typeface.DEFAULT_BOLD);
        return mapView.getMap().addText(options);
    }

    //创建各路径标绘
    private RouteOverlays buildRecord(Typhoon.Data data) {
        RouteOverlays obj = new RouteOverlays();
        // Markers come first because addActualMarkers also draws the current wind rings into obj
        // and appends the observed info rows; the solid track is then built from the marker
        // positions.
        obj.pointMarkers = addActualMarkers(data, obj);
        obj.routeLine = addTrackLine(obj.pointMarkers, -11832330);
        // The label sits at the first observed point, the start of the track.
        Typhoon.Data.Points pointIdx = data.points.get(0);
        // Chinese storms get a red label with cname, falling back to ename when cname is null or
        // empty; otherwise only an ename of TD gets a green label, and other storms get none.
        if (data.ccc.equals("中国")) {
            String text = data.cname;
            if (text == null || text.equals("")) {
                text = data.ename;
            }
            obj.label = addTextLabel(pointIdx.centerInfo.lat, pointIdx.centerInfo.lng, text, Color.RED);
        } else if (data.ename.equals("TD")) {
            obj.label = addTextLabel(pointIdx.centerInfo.lat, pointIdx.centerInfo.lng, "热带低压", Color.GREEN);
        }
        //判断台风路径是否已结束
        if (!data.isfinished) { //台风未结束
            //最新观测点的时间
            int count = data.points.size();
            // The newest point's time is the reference for the backward scan below.
            String baseTime = data.points.get(count - 1).odate;
            // Walks from the newest observation back and draws forecasts from the first point that
            // passes isWithinYearWindow against that reference and carries a forecast map; the
            // scan stops once that yields at least one marker, while an empty map gives no markers
            // and a null dotted line, so older points are tried.
            for (int i = count - 1; i >= 0; i--) {
                if (TimeFormatUtils.isWithinYearWindow(data.points.get(i).odate, baseTime)) {
                    //判断是否有预测点
                    if (data.points.get(i).foreInfo != null) {
                        //使用有预测点的观测点绘图
                        pointIdx = data.points.get(i);
                        obj.arrowMarkers = addForecastMarkers(data, pointIdx);
                        //预测台风轨迹
                        obj.borderLine = addDottedTrack(new LatLng(pointIdx.centerInfo.lat, pointIdx.centerInfo.lng), obj.arrowMarkers,
                                countryColor(data.ccc));
                        if (obj.arrowMarkers != null && obj.arrowMarkers.length > 0) {
                            break;
                        }
                    }
                }
            }
        }
        return obj;
    }

    //将风圈参数表示为多边形边界
    private void addCirclePoints(double lat, double lng, double radius, double wd) {
        // Appends one quarter-circle arc of ring vertices to ringPoints, centred on direction wd.
        double step = 1.0;
        // 90 minus wd turns a compass bearing, clockwise from north, into a math angle,
        // counter-clockwise from east, and plus or minus 45 spans one quadrant; wd 0 gives 45 to
        // 135 degrees, an arc centred on north.
        double startDeg = 90.0 - wd - 45.0;
        double endDeg = 90.0 - wd + 45.0;

        // 90 one-degree steps; the end angle itself is not emitted, so wd 0 yields vertices at 45
        // through 134 degrees.
        int count = (int) Math.round((endDeg - startDeg) / step);
        // Treats 110 km as one degree in both latitude and longitude, so 220 km becomes 2 degrees;
        // step is 1 and does not change the result.
        double radiusInGeo = (radius * step) / 110.0;
        for (int j = 0; j < count; j++) {
            double x = lng + (radiusInGeo * Math.cos(((startDeg + j * step)) * Math.PI / 180.0));
            double y = lat + (radiusInGeo * Math.sin(((startDeg + j * step) ) * Math.PI / 180.0));
            ringPoints.add(new LatLng(y, x));
        }
    }

    //移动镜头到台风位置
    private void focusOn(LatLng geo) {
        if (geo != null) {
            try {
                // Centres the camera 2 degrees of latitude north of the storm, then zooms to level
                // 6; any exception from the map is printed and ignored.
                mapView.getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(geo.latitude + 2.0, geo.longitude)));
                mapView.getMap().moveCamera(CameraUpdateFactory.zoomTo(6.0f));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //生成已经观测到的台风信息参数列表
    private void addActualInfo(Typhoon.Data.Points pointIdx, Typhoon.Data data) {
        TyphoonInfo toAdd = new TyphoonInfo();
        // Title is the id after its first hyphen, then cname, a space and ccc; an id "ab-12"
        // contributes "12", and an id without a hyphen stays whole because indexOf returns -1 and
        // substring(0) keeps everything.
        toAdd.title = data.id.substring(data.id.indexOf("-") + 1) + data.cname + " " + data.ccc;
        toAdd.id = data.id;
        toAdd.time = pointIdx.odate;
        // Zero counts as missing for observed values, leaving the field null; forecast values use
        // -9999 instead.
        if (pointIdx.centerInfo.centerWS != 0.0) {
            toAdd.windSpeed = pointIdx.centerInfo.centerWS + "米/秒";
        }
        if (pointIdx.centerInfo.centerSLP != 0.0) {
            // Pressure is rounded to a whole number, 985.6 becoming 986.
            toAdd.pressure = Math.round(pointIdx.centerInfo.centerSLP) + "百帕";
        }
        toAdd.lat = pointIdx.centerInfo.lat;
        toAdd.lng = pointIdx.centerInfo.lng;
        if (pointIdx.centerInfo.pastWS != 0.0) {
            toAdd.pastWindSpeed = pointIdx.centerInfo.pastWS + "米/秒";
        }
        if (pointIdx.centerInfo.pastWD != 0.0) {
            toAdd.pastWindDirection = "" + WindDirectionUtils.windDirectionName(pointIdx.centerInfo.pastWD);
        }
        if (pointIdx.r30 != null) {
            double maxRadius = 0.0;
            double minRadius = 9999.0;
            // Finds the smallest and largest ring radius; an empty list keeps the 0 and 9999 start
            // values, which the check below treats as no data.
            for (int i = 0; i < pointIdx.r30.size(); i++) {
                double radius = pointIdx.r30.get(i).radius;
                if (!(maxRadius > radius)) maxRadius = radius;
                if (!(minRadius < radius)) minRadius = radius;
            }
            if (maxRadius != 0.0 || minRadius != 9999.0) {
                // Equal bounds print one value, radii 80 and 80 giving "80.0千米"; otherwise 60 and
                // 100 give "60.0千米-100.0千米", the ".0" coming from double concatenation.
                if (maxRadius == minRadius) {
                    toAdd.r30Range = minRadius + "千米";
                } else {
                    toAdd.r30Range = minRadius + "千米-" + maxRadius + "千米";
                }
            }
        }
        // Same min and max summary as for r30, applied to the r50 rings.
        if (pointIdx.r50 != null) {
            double maxRadius = 0.0;
            double minRadius = 9999.0;
            for (int i = 0; i < pointIdx.r50.size(); i++) {
                double radius = pointIdx.r50.get(i).radius;
                if (!(maxRadius > radius)) maxRadius = radius;
                if (!(minRadius < radius)) minRadius = radius;
            }
            if (maxRadius != 0.0 || minRadius != 9999.0) {
                if (maxRadius == minRadius) {
                    toAdd.r50Range = minRadius + "千米";
                } else {
                    toAdd.r50Range = minRadius + "千米-" + maxRadius + "千米";
                }
            }
        }
        toAdd.isForecast = true;
        infoItems.add(toAdd);
    }

    //生成预测点的台风信息参数列表
    private void addForecastInfo(Typhoon.Data data, Typhoon.Data.Points pointIdx, String hourStr, Typhoon.Data.Points.ForeInfo item) {
        TyphoonInfo toAdd = new TyphoonInfo();
        toAdd.title = data.id.substring(data.id.indexOf("-") + 1) + data.cname + " " + data.ccc;
        toAdd.id = data.id;

        // Forecast time is the observation time plus the forecast key in hours, parsed and printed
        // with the same pattern; key 24 on an observation at 08:00 gives 08:00 the next day, and a
        // non-numeric key throws NumberFormatException.
        toAdd.time = org.joda.time.DateTime.parse(pointIdx.odate, org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"))
                .plusHours(Integer.parseInt(hourStr))
                .toString("yyyy-MM-dd HH:mm:ss");
        // -9999.0 marks a missing forecast value, and the matching field then stays null.
        if (item.centerWS != -9999.0) {
            toAdd.windSpeed = item.centerWS + "米/秒";
        }
        if (item.centerSLP != -9999.0) {
            toAdd.pressure = Math.round(item.centerSLP) + "百帕";
        }
        toAdd.lat = item.lat;
        toAdd.lng = item.lng;
        if (item.pastWS != -9999.0) {
            toAdd.pastWindSpeed = item.pastWS + "米/秒";
        }
        if (item.pastWD != -9999.0) {
            toAdd.pastWindDirection = "" + WindDirectionUtils.windDirectionName(item.pastWD);
        }
        toAdd.isForecast = false;
        infoItems.add(toAdd);
    }
    //清除数据函数
    private void clearRecord(RouteOverlays obj) {
        // Each part is removed from the map and its reference nulled, so a second call on the same
        // record finds none of its own parts left to remove.
        if (obj.pointMarkers != null && obj.pointMarkers.length > 0) {
            for (Marker marker : obj.pointMarkers) {
                if (marker != null) {
                    marker.remove();
                }
            }
            obj.pointMarkers = null;
        }
        if (obj.routeLine != null) {
            obj.routeLine.remove();
            obj.routeLine = null;
        }
        if (obj.label != null) {
            obj.label.remove();
            obj.label = null;
        }
        if (obj.arrowMarkers != null && obj.arrowMarkers.length > 0) {
            for (Marker marker : obj.arrowMarkers) {
                if (marker != null) {
                    marker.remove();
                }
            }
            obj.arrowMarkers = null;
        }
        if (obj.borderLine != null) {
            obj.borderLine.remove();
            obj.borderLine = null;
        }
        if (obj.polygons != null && obj.polygons.size() > 0) {
            for (Polygon polygon : obj.polygons) {
                if (polygon != null) {
                    polygon.remove();
                }
            }
            obj.polygons = null;
        }
        if (obj.circles != null && obj.circles.size() > 0) {
            for (Circle circle : obj.circles) {
                if (circle != null) {
                    circle.remove();
                }
            }
            obj.circles = null;
        }
        // Also removes the rings of every other record and the showRadius rings, not just this
        // record's.
        clearOverlays();
    }

    //显示风圈
    private void addRadiusOverlay(List<Typhoon.Data.Points.RValue> windRings, double lat, double lng,
                                  int fillColor, int strokeColor) {
        // Each ring set starts with an empty vertex list; the three field lists must already
        // exist, which showRadius ensures.
        if (polygonPoints != null) {
            polygonPoints.clear();
        }
        if (windRings == null || windRings.size() <= 0) {
            return;
        }
        // One ring gives a full circle of that radius, ignoring its direction; two or more give a
        // single polygon made of one quarter arc per ring.
        if (windRings.size() == 1) {
            CircleOptions options = new CircleOptions()
                    .fillColor(0x000000FF)
                    .strokeColor(0xAA000000)
                    .center(new LatLng(lat, lng))
                    .strokeWidth(5.0f)
                    .radius((int)(windRings.get(0).radius * 1000));
            circles.add(mapView.getMap().addCircle(options));
        } else{
            // Rings are walked from last to first, and every arc goes into one vertex list,
            // forming one outline.
            for (int i = windRings.size() - 1; i >= 0; i--) {
                double step = 1.0;
                double startDeg = 90.0 - windRings.get(i).wd - 45.0;
                double endDeg = 90.0 - windRings.get(i).wd + 45.0;
                // Directions that are multiples of 90 shift the arc back by 45 degrees, so wd 90
                // spans -90 to 0 instead of -45 to 45 and wd 0 spans 0 to 90; addCirclePoints has
                // no such shift.
                if (windRings.get(i).wd % 90.0 == 0) { //旋转角度
                    startDeg -= 45.0;
                    endDeg -= 45.0;
                }

                int count = (int) Math.round((endDeg - startDeg) / step);
                double radiusInGeo = (windRings.get(i).radius * step) / 110.0;
                for (int j = 0; j < count; j++) {
                    double x = lng + (radiusInGeo * Math.cos(((startDeg + j * step)) * Math.PI / 180.0));
                    double y = lat + (radiusInGeo * Math.sin(((startDeg + j * step)) * Math.PI / 180.0));
                    polygonPoints.add(new LatLng(y, x));
                }
            }
            PolygonOptions options = new PolygonOptions()
                    .addAll(polygonPoints)
                    .strokeWidth(1.0f)
                    .strokeColor(strokeColor)
                    .fillColor(fillColor)
                    .zIndex(5.0f);

            polygons.add(mapView.getMap().addPolygon(options));
        }
    }
    //风圈添加到对应路径的标绘中
    private void addRadiusOverlayTo(List<Typhoon.Data.Points.RValue> windRings, double lat, double lng, RouteOverlays obj,
                                    int fillColor, int strokeColor) {
        if (ringPoints != null) {
            ringPoints.clear(); //清除
            ringPoints = null;
        }
        // A fresh list per ring set keeps the r30 and r50 outlines as separate polygons.
        ringPoints = new ArrayList<>();
        // Null rings draw nothing; an empty list takes the polygon branch and stores a null
        // polygon, which the removal loops skip.
        if (windRings == null) {
            return;
        }
        if (windRings.size() == 1) {
            // obj.circles and obj.polygons must already exist, which showRadiusFor ensures.
            obj.circles.add(addRadiusCircle(lat, lng, windRings.get(0).radius));
        } else {
            for (int i = windRings.size() - 1; i >= 0; i--) {
                addCirclePoints(lat, lng, windRings.get(i).radius, windRings.get(i).wd);
            }
            obj.polygons.add(addRingPolygon(fillColor, strokeColor));
        }
    }

    // 添加预测点 获取绘图标参数 与日期详情
    private Marker[] addForecastMarkers(Typhoon.Data data, Typhoon.Data.Points pointIdx) {
        int size = pointIdx.foreInfo.size();
        Marker[] arrowMarkers = new Marker[size];
        // Map keys are forecast hours held as strings, copied out so they can be sorted.
        List <String> keySet = new ArrayList<>(pointIdx.foreInfo.keySet());

        //按预报时效（小时）升序排列
        Collections.sort(keySet, new Comparator<String>() {
            @Override
            public int compare(String one, String two) {
                // Numeric order, so "6", "12", "24" sort as 6, 12, 24 rather than string order 12,
                // 24, 6; a non-numeric key throws NumberFormatException.
                Integer left = Integer.parseInt(one);
                Integer right = Integer.parseInt(two);
                return left - right;
            }
        });
        // Markers and info rows follow the sorted order, so the dotted track joins the forecasts
        // in time order.
        for (int i = 0; i < size; i++) {
            String hourStr = keySet.get(i);
            Typhoon.Data.Points.ForeInfo item = pointIdx.foreInfo.get(keySet.get(i));
            arrowMarkers[i] = addIconMarker(new LatLng(item.lat, item.lng),
                    levelIcon(item.centerWS), 0, data.id);
            addForecastInfo(data, pointIdx, hourStr, item);
        }
        return arrowMarkers;
    }

    // 台风点表示列表  每个点显示详情
    private Marker[] addActualMarkers(Typhoon.Data data, RouteOverlays obj) {
        int size = data.points.size();
        Marker[] pointMarkers = new Marker[size];
        for (int j = 0; j < size; j++) {
            Typhoon.Data.Points pointIdx = data.points.get(j);
            double lat = pointIdx.centerInfo.lat;
            double lng = pointIdx.centerInfo.lng;
            LatLng geo = new LatLng(lat, lng);
            //标注中心  轨迹点
            if (j == size - 1 && data.ccc.equals("中国")) {
                pointMarkers[j] = addIconMarker(geo, R.drawable.typhoon, 2, data.id);
                pointMarkers[j].setZIndex(5.0f);
                //中国的台风
                showRadiusFor(lat, lng, pointIdx, obj);
            } else {
                //轨迹点与台风图标
                pointMarkers[j] = addIconMarker(geo, levelIcon(pointIdx.centerInfo.centerWS), 0, data.id);
            }
            //点详情添加到列表
            addActualInfo(pointIdx, data);
        }
        return pointMarkers;
    }

    private void initLists() {
        // Allocates only for non-empty data; otherwise records, infoItems and pointList keep what
        // they held before.
        if (typhoon != null && typhoon.data != null && typhoon.data.size() > 0) {
            //导入路径信息缓存
            records = new RouteOverlays[typhoon.data.size()];
            //详情列表项
            infoItems = new ArrayList<>();

            //点缓存列表
            pointList = new ArrayList<>();
        }
    }

    //清除台风Overlay函数
    private void clearOverlays() {
        // Removes the wind rings of every record and nulls their lists, leaving markers, lines and
        // labels in place.
        if (records != null && records.length > 0) {
            for (RouteOverlays obj : records) {
                if (obj != null) {
                    if (obj.polygons != null && obj.polygons.size() > 0) {
                        for (Polygon polygon : obj.polygons) {
                            if (polygon != null) {
                                polygon.remove();
                            }
                        }
                        obj.polygons = null;
                    }
                    if (obj.circles != null && obj.circles.size() > 0) {
                        for (Circle circle : obj.circles) {
                            if (circle != null) {
                                circle.remove();
                            }
                        }
                        obj.circles = null;
                    }
                }
            }
        }
        // The field lists are emptied, not nulled, so showRadius can reuse them.
        if (circles != null) {
            for (Circle circle : circles) {
                circle.remove();
            }
            circles.clear(); //清空列表
        }
        if (polygons != null) {
            for (Polygon polygon : polygons) {
                polygon.remove();
            }
            polygons.clear();
        }
        if (polygonPoints != null) {
            polygonPoints.clear();
        }
    }

    //绘制边界线
    private void drawBoundaryLines() {

        // Both fixed lines start at latitude 0, longitude 105; the first runs through four
        // vertices, the second through six.
        List<LatLng> latLngList1 = new ArrayList<>();
        latLngList1.add(new LatLng(0, 105));
        latLngList1.add(new LatLng(0, 120));
        latLngList1.add(new LatLng(15, 132));
        latLngList1.add(new LatLng(34, 132));
        List<LatLng> latLngList2 = new ArrayList<>();
        latLngList2.add(new LatLng(0, 105));
        latLngList2.add(new LatLng(4.5, 113));
        latLngList2.add(new LatLng(11, 119));
        latLngList2.add(new LatLng(18, 119));
        latLngList2.add(new LatLng(22, 127));
        latLngList2.add(new LatLng(34, 127));

        // Drawn once; clear() nulls the list, so the next setData draws the lines again.
        if (boundaryLines == null) {
            boundaryLines = new ArrayList<>();
            boundaryLines.add(mapView.getMap().addPolyline(new PolylineOptions().
                    addAll(latLngList1).width(5).color(Color.YELLOW).zIndex(5)));
            boundaryLines.add(mapView.getMap().addPolyline(new PolylineOptions().
                    addAll(latLngList2).width(5).color(Color.RED).zIndex(5)));
        }
    }

    /**
     * Removes every shown record, the info rows and the boundary lines; the records array and
     * typhoon stay, but infoItems is null until setData runs again.
     */
    public void clear() {
        if (records != null && records.length > 0) {
            for (RouteOverlays obj : records) {
                if (obj != null) {

                    clearRecord(obj);
                }
            }
        }
        if (infoItems != null) {
            infoItems.clear();
            infoItems = null;
        }
        if (boundaryLines != null) {
            for (Polyline polyline : boundaryLines) {
                polyline.remove();
            }
            boundaryLines.clear();
            boundaryLines = null;
        }
        clearOverlays();
    }



    //显示台风周围的风力覆盖范围
    public void showRadius(double lat, double lng, Typhoon.Data.Points pointIdx) {
        // Removes earlier showRadius rings and also every record's rings, including those
        // showTyphoon drew at the newest point.
        clearOverlays();
        if (circles == null) {
            circles = new ArrayList<>();
        }

        if (polygons == null) {
            polygons = new ArrayList<>();
        }
        if (polygonPoints == null) {
            polygonPoints = new ArrayList<>();
        }
        // r30 is drawn in translucent yellow and r50 in translucent red, both with alpha 0x33.
        addRadiusOverlay(pointIdx.r30, lat, lng, 0x33FFFF00, Color.YELLOW);
        addRadiusOverlay(pointIdx.r50, lat, lng, 0x33FF0000, Color.RED);


    }


    //显示台风周围的风力覆盖范围，并保存到对应路径标绘
    public void showRadiusFor(double lat, double lng, Typhoon.Data.Points pointIdx, RouteOverlays obj) {
        if (ringPoints != null) {
            ringPoints.clear();
            ringPoints = null;
        }
        ringPoints = new ArrayList<>();

        // Lists are created only on first use, so rings from repeated calls on the same record
        // accumulate in the same lists.
        if (obj.circles == null) {
            obj.circles = new ArrayList<>();
        }

        if (obj.polygons == null) {
            obj.polygons = new ArrayList<>();
        }
        addRadiusOverlayTo(pointIdx.r30, lat, lng, obj, 0x33FFFF00, Color.YELLOW);
        addRadiusOverlayTo(pointIdx.r50, lat, lng, obj, 0x33FF0000, Color.RED);
    }

    //显示选项名对应的台风路径
    public void showTyphoon(int selected) {
        // Only the upper bound is checked, so a negative index throws; the index refers to the
        // filtered, reversed list from setData.
        if (selected < typhoon.data.size()) {
            // A record already in this slot is replaced without its overlays being removed, so
            // they stay on the map unless clearTyphoon(selected) ran first.
            Typhoon.Data data = typhoon.data.get(selected);
            // The newest observed point is where the camera goes and whose marker later shows its
            // info window.
            Typhoon.Data.Points forefoot = data.points.get(data.points.size() - 1);
            focusOn(new LatLng(forefoot.centerInfo.lat, forefoot.centerInfo.lng));
            //各台风实体初始路径
            records[selected] = buildRecord(data);
            //显示最新观测点的信息窗
            records[selected].pointMarkers[records[selected].pointMarkers.length - 1].showInfoWindow();

        }
    }

    //设置台风图
    public void setData(Typhoon typhoon) {
        this.typhoon = typhoon;
        // Walks backwards so removing index i does not shift entries still to be visited; drops
        // storms whose ccc is not 中国 and that are finished, changing the passed object's list in
        // place.
        for (int i = typhoon.data.size() - 1; i >= 0; i--) {
            Typhoon.Data data = typhoon.data.get(i);
            //移除非中国且已结束的台风
            if (!data.ccc.equals("中国") && data.isfinished) {
                typhoon.data.remove(i);
            }
        }
        // After reversal, index 0 is the last remaining entry of the original list.
        Collections.reverse(typhoon.data);
        // records is sized after filtering, so its indexes match the reversed list.
        initLists();
        drawBoundaryLines();
    }

    public List<TyphoonInfo> getInfoItems() {
        return infoItems;
    }

    //台风项存储数据
    public class TyphoonInfo {
         public String title;
         public String id;
         public String time;
         public String windSpeed;
         public String pressure;
         public String pastWindSpeed;
         public String pastWindDirection;
         public String r30Range;
         public String r50Range;
         public double lat;
         public double lng;
         public boolean isForecast;
    }

    public void clearTyphoon(int selected) {
        // Removes the record's overlays, and clearOverlays inside clearRecord then also removes
        // every record's rings; the slot keeps the emptied record.
        if (selected < records.length) {
            clearRecord(records[selected]);
        }
    }
}
