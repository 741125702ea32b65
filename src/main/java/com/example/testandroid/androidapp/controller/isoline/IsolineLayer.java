/*
 * Draws isolines for one weather element on an AMap map, with value labels and high/low centre
 * markers. refresh() turns the layer's type, level and time into a request, reads the JSON from an
 * ACache entry or posts the request, and passes it to applyData(), which parses and caches it and
 * then calls drawLines(). drawLines() keeps per-index lists of PolylineOptions and Polyline
 * objects that are reused across refreshes and padded with nulls. updateMarkers() then reuses a
 * pool of Marker objects in the same way and hides whatever the new data no longer needs.
 * clearOverlays() and clear() remove these map objects and drop the lists, so the next draw
 * rebuilds them.
 */
package com.example.testandroid.androidapp.controller.isoline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.net.DefaultCallback;
import com.example.testandroid.androidapp.net.RequestBuilder;
import com.example.testandroid.androidapp.parser.DataParser;
import com.example.testandroid.androidapp.model.LineDataModel;
import com.example.testandroid.androidapp.utils.ScreenUtils;
import com.example.testandroid.androidapp.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Map layer whose map objects persist between refreshes and are updated in place by index rather
 * than recreated each time.
 */
public class IsolineLayer extends MapLayer {
    private Bitmap textBitmap;
    private Canvas textCanvas;
    private Paint textPaint;
    private final float defaultTextSize=4.5f;
    float density;
    private LineDataModel lineData;


    public IsolineLayer(Context context, AMap map, LinearLayout linearLayout) {
        super(context, map, linearLayout);
        density=ScreenUtils.getDensity(this.context);
        // One shared paint is reused by every createTextBitmap call, which only changes its
        // colour. The size scales with density: at a density of 3.0 the text is 36 px.
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(12*density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Both lists are indexed by line number and may hold null entries for lines not yet drawn or
     * added.
     */
    private List<PolylineOptions> polylineOptions = null;
    private List<Polyline> polylines = null;
    private MarkerOptions markerOptions;
    /**
     * Pool of label and centre markers, reused by position in updateMarkers and hidden when
     * surplus.
     */
    private ArrayList<Marker> markers;
    private String year;
    private String month;
    private String day;
    private String hour;
    /**
     * Serves both as the cache key and as the token that lets a late network response recognise
     * that it is stale.
     */
    private String requestUrl;

    /**
     * size is the pool size from before the current pass. Any index at or past it creates a new
     * marker and appends it, while a lower index reuses the existing marker and makes it visible
     * again. The appended marker lands at index i only while every earlier creation was appended,
     * so callers must pass consecutive indices. The anchor of 0.5, 0.5 centres the text bitmap on
     * the coordinate.
     */
    private void addOrUpdateMarker(int size, int i, Bitmap bitmap, LatLng latLng){

        if(i>=size) {
            markerOptions = new MarkerOptions().anchor(0.5f,0.5f)
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap)).position(latLng);
            // After clear() sets map to null, nothing is added and the marker is silently dropped.
            if (map != null && markers != null) {
                markers.add(map.addMarker(markerOptions));
            }
        }else{
            try {
                Marker marker = markers.get(i);
                marker.setPosition(latLng);
                marker.setAnchor(0.5f,0.5f);
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                if(!marker.isVisible()){
                    marker.setVisible(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Parsing happens before anything is cached or drawn, so a response that fails to parse leaves
     * the cache untouched and shows the no-data state.
     */
    private void applyData( final String jsonData){
        lineData = DataParser.fromJson(LineDataModel.class, jsonData);
        if(lineData == null){
            showNoData();
            return;
        }
        // This is reached only when parsing succeeded.
        org.afinal.simplecache.ACache.get(context).put(requestUrl,jsonData,3600);
        updateTimeLabels();
        drawLines();
    }

    /**
     * typeIndex 1 selects the first endpoint. typeIndex 0 selects the surface station endpoint
     * only when level is "9999" (the value setLevel forces for non-upper-air types) and the
     * upper-air one otherwise. Any other typeIndex yields null, which refresh treats as no data.
     */
    private String buildUrl(){
        String url= null;
        if(typeIndex ==1){
            url = "http://weather.example/gfs/isolinedata";
        }else if(typeIndex ==0){
            if("9999".equals(level)){
                url = "http://weather.example/stationdata_surf/isolinedata";
            }else{
                url = "http://weather.example/stationdata_high/isolinedata";
            }
        }
        return url;
    }

    /**
     * Overlays are cleared and the toast is shown only when no load is in progress, but the
     * loading view is hidden in every case.
     */
    private void showNoData() {
        if(!loading){
            clearOverlays();
            ToastUtils.showToast(context, elementName + context.getString(R.string.nodata));
        }
        loadingView.setVisibility(View.GONE);
    }
    /**
     * Maps typeId to the display name. For typeId 0 a distinct string is used when typeIndex is 0.
     * Ids other than 0, 1, 3, 4 and 5 give null.
     */
    private String getLabel() {
        String label =null;
        switch (typeId) {
            case 0:
                if(typeIndex==0){
                    label = context.getResources().getString(R.string.live_hh);
                }else {
                    label = context.getResources().getString(R.string.hh);
                }

                break;
            case 1:
                label = context.getResources().getString(R.string.tt);
                break;
            case 4:
                label = context.getResources().getString(R.string.pr);
                break;
            case 3:
                label = context.getResources().getString(R.string.ws);
                break;
            case 5:
                label = context.getResources().getString(R.string.tt_ground);
                break;
        }
        return label;
    }

    /**
     * typeIds 1 and 5 share "TT". Any other id returns null, which makes refresh throw.
     */
    private String getElementCode() {
        String elementCode = null;
        switch (typeId) {
            case 0:
                elementCode = "HH";
                break;
            case 1:
                elementCode = "TT";
                break;
            case 5:
                elementCode = "TT";
                break;
            case 4:
                elementCode = "PR";
                break;
            case 3:
                elementCode = "WS";
                break;
        }
        return elementCode;
    }

    /**
     * Derives two labels: the issue time from the first 12 characters, and the valid time from
     * that plus the offset in characters 13 to 15. For example, an offset substring of "024" adds
     * 24 hours. Character 12 is skipped. Strings shorter than 16 characters, or ones that fail to
     * parse, leave both labels as they were because the exception is swallowed.
     */
    private void updateTimeLabels() {
        try{
            if (lineData != null && lineData.time != null) {
                String validTime = lineData.time ;
                if(validTime==null){
                    return;
                }
                if(validTime.length()>=16){
                    // 前12位为时间，第13-16位为小时偏移
                    org.joda.time.DateTime time1 = org.joda.time.DateTime.parse(validTime.substring(0,12), org.joda.time.format.DateTimeFormat.forPattern("yyyyMMddHHmm"));
                    org.joda.time.DateTime utc = time1.plusHours(Integer.parseInt(validTime.substring(13,16)));
                    String dd = time1.toString("dd");
                    String hh = time1.toString("HH");
                    issueTimeLabel = dd+"日"+hh+"时";
                    dd = utc.toString("dd");
                    hh = utc.toString("HH");
                    validTimeLabel =dd+"日"+hh+"时";
                    // The time label is shown with true only when this layer's title view is the
                    // first child of the shared container.
                    if(container.getChildAt(0)==label){
                        showTimeLabel(true);
                    }else{
                        showTimeLabel(false);
                    }
                }
            }
        }catch (Exception e){

        }

    }

    /**
     * Relies on lineLatLngs and lineData.data.lines having the same order and length, which
     * drawLines ensures by building lineLatLngs from those lines just before calling this. mindex
     * counts the pool slots used so far, starting at -1 so that the first increment yields 0.
     */
    private void updateMarkers() {
        if( lineLatLngs==null || lineData == null || lineData.data == null){
            return;
        }
        if (markers == null) {
            this.markers = new ArrayList<Marker>();
        }
        int markerArraySize = markers.size();
        int mindex = -1;
        for(int i=0;i< lineLatLngs.size();i++){
            LineDataModel.LineData.LinesBean lineInfo = lineData.data.lines.get(i);
            int lineColor = Color.argb(lineInfo.lineColor.alpha,
                    lineInfo.lineColor.r,
                    lineInfo.lineColor.g,
                    lineInfo.lineColor.b);
            // Centre markers need finite coordinates and a type. Only TT, HH and PR get text, and
            // the colours swap: a TT "L" centre is blue while an HH/PR "L" centre is red. WS
            // centres produce no marker.
            if(!Double.isNaN(lineInfo.clat) && !Double.isNaN(lineInfo.clng) && lineInfo.ctype != null){
                LatLng latLng =new LatLng(lineInfo.clat, lineInfo.clng);
                String label = null;
                int labelColor =0;
                String ctype = lineInfo.ctype;
                if("TT".equals(elementCode)){
                    if("L".equals(ctype)){
                        label = "冷";
                        labelColor =Color.BLUE;
                    }else if("H".equals(ctype)){
                        label = "暖";
                        labelColor =Color.RED;
                    }
                }else if( "HH".equals(elementCode) || "PR".equals(elementCode)){
                    if("L".equals(ctype)){
                        label = "低";
                        labelColor =Color.RED;
                    }else if("H".equals(ctype)){
                        label = "高";
                        labelColor =Color.BLUE;
                    }
                }
                // The labelColor check never fails once label is set, since both are assigned
                // together.
                if(label!=null && labelColor !=0){
                    mindex++;
                    Bitmap bitmap=createTextBitmap(label, labelColor);
                    addOrUpdateMarker(markerArraySize,mindex,bitmap,latLng);
                }

            }
            // 添加标签
            List<LatLng> latlngs = lineLatLngs.get(i);
            if (latlngs != null && latlngs.size()>0) {
                if(latlngs.get(0) != null ){
                    // Only lines whose value sits on the label grid get a number. With a base of 0
                    // and an interval of 4, a value of 8 gives remainder 0 and is labelled, while
                    // 6 gives 2 and is not.
                    if( ((lineInfo.val - lineData.data.labelBaseVal) % lineData.data.labelInterVal )== 0){
                        // Lines of 5 points or fewer are never labelled.
                        if(latlngs.size()>5){
                            LatLng point = null;
                            // A line whose first and last points coincide is closed and gets one
                            // label three quarters of the way along its point list; for 20 points
                            // that is index 15. An open line gets a label at its start, plus one
                            // at its end if it has more than 10 points.
                            if(latlngs.get(0).latitude == latlngs.get(latlngs.size()-1).latitude
                                    && latlngs.get(0).longitude == latlngs.get(latlngs.size()-1).longitude){
                                point = latlngs.get(latlngs.size()*3/4) ;
                                String label = String.valueOf(Math.round(lineInfo.val));
                                mindex++;
                                Bitmap bitmap=createTextBitmap(label, lineColor);
                                addOrUpdateMarker(markerArraySize,mindex,bitmap,point);

                            }else{
                                point = latlngs.get(0);
                                String label = String.valueOf(Math.round(lineInfo.val));
                                mindex++;
                                Bitmap bitmap=createTextBitmap(label, lineColor);
                                addOrUpdateMarker(markerArraySize,mindex,bitmap,point);

                                if(latlngs.size()>10){
                                    point = latlngs.get(latlngs.size()-1);
                                    label = String.valueOf(Math.round(lineInfo.val));
                                    mindex++;
                                    bitmap=createTextBitmap(label, lineColor);
                                    addOrUpdateMarker(markerArraySize,mindex,bitmap,point);

                                }
                            }
                        }

                    }
                }
            }
        }
        // Turns the last used index into a count. For example, if the old pool held 7 markers and
        // 4 were used, mindex becomes 4 and markers 4 to 6 are hidden. Newly appended markers are
        // beyond markerArraySize and are not touched.
        mindex++;
        for(int j=mindex;j<markerArraySize;j++){
            Marker marker = markers.get(j);
            if(marker !=null){
                marker.setVisible(false);
            }
        }
    }
    /**
     * Removes the polylines from the map and nulls both line lists so drawLines recreates them.
     * maxLineCount keeps its value, but drawLines skips its hiding step when the rebuilt lists are
     * shorter than it.
     */
    private void clearOverlays(){
        if(polylines != null){
            for (int i = 0; i < polylines.size(); i++) {
                Polyline polyline= polylines.get(i);
                if(polyline !=null){
                    polyline.remove();
                }
            }
            polylines.clear();
            polylines = null;
        }
        if(polylineOptions != null){
            for (int i = 0; i < polylineOptions.size(); i++) {
                PolylineOptions polylineOption = polylineOptions.get(i);
                if(polylineOption !=null ){
                }

            }
            polylineOptions.clear();
            polylineOptions =null;
        }
        clearMarkers();
        updateTitleView();
    }
    /**
     * The title view gets the element name after a run of leading spaces.
     */
    private void updateTitleView(){
        if(label!=null){
            label.setText("                             " + elementName);
        }
    }
    List<List<LatLng>> lineLatLngs;
    int maxLineCount; // 已绘制过的最大线条数

    /**
     * @description：绘制文字,设置文字颜色并确定文字位置
     * @param msg 文字信息
     * @param color 文字颜色
     */
    public Bitmap createTextBitmap(String msg,int color) {
        // 创建一个bitmap, 将其设置给一个canvas

        textBitmap = Bitmap.createBitmap(160, 50,
                Bitmap.Config.ARGB_4444);
        textCanvas = new Canvas(textBitmap);
        // Fills with fully transparent pixels so that only the glyphs show on the map.
        textCanvas.drawColor(0x00ffffff);
        textPaint.setColor(color);
        // 画文字
        textCanvas.drawText(msg, 80, 40, textPaint);
        return textBitmap;
    }

    /**
     * Must run after lineData is set. A lineNum larger than the parsed lines list, or a lng list
     * shorter than its lat list, throws inside the try, and the exception is only printed, leaving
     * a partial draw.
     */
    public void drawLines() {
        if (lineData == null || lineData.data == null) {
            return;
        }

        int lineNum = lineData.data.lineNum;
        try {
            if (polylines == null) {
                polylines = new ArrayList<>(lineNum);
                for (int i = 0; i < lineNum; i++) {
                    polylines.add(i, null);
                }
            } else {
                // Lists are grown with nulls to the larger of the current line count and the
                // highest count drawn before. For example, with maxLineCount 12 and lineNum 15,
                // entries 12 to 14 are added. They never shrink, so the indices of older polylines
                // stay valid for hiding.
                int size = maxLineCount>=lineNum ? maxLineCount : lineNum;
                if (polylines.size() < size) {
                    for (int i = polylines.size(); i < size; i++) {
                        polylines.add(i, null);
                    }
                }
            }

            if (polylineOptions == null) {
                polylineOptions = new ArrayList<>(lineNum);
                for (int i = 0; i < lineNum; i++) {
                    polylineOptions.add(i, null);
                }
            } else {
                int size = maxLineCount>=lineNum ? maxLineCount : lineNum;
                if (polylineOptions.size() < size) {
                    for (int i = polylineOptions.size(); i < size; i++) {
                        polylineOptions.add(i, null);
                    }
                }
            }

            // Rebuilt on every draw, because updateMarkers reads it for label positions.
            lineLatLngs = new ArrayList<>();
            for (int i = 0; i < lineNum; i++) {
                LineDataModel.LineData.LinesBean lineInfo = lineData.data.lines.get(i);
                List<LatLng> latlngs = new ArrayList<>();
                // lat and lng are parallel lists read by the same index.
                for (int j = 0; j < lineInfo.lat.size(); j++) {
                    double latitude = lineInfo.lat.get(j);
                    double longitude = lineInfo.lng.get(j);
                    latlngs.add(new LatLng(latitude, longitude));
                }

                lineLatLngs.add(latlngs);

                // The width from the data is scaled by screen density, so 1.5 at density 2.0
                // becomes 3 px.
                float lineWidth = (float) lineInfo.lineWidth*ScreenUtils.getDensity(context) ;
                int lineColor = Color.argb(lineInfo.lineColor.alpha,
                        lineInfo.lineColor.r,
                        lineInfo.lineColor.g,
                        lineInfo.lineColor.b);
                PolylineOptions options = polylineOptions.get(i);
                if (options == null) {
                    options = new PolylineOptions()
                            .width(lineWidth)
                            .color(lineColor)
                            .addAll(latlngs);
                } else {
                    // A reused options object may have been hidden by an earlier draw that had
                    // fewer lines, so it is made visible again.
                    options.visible(true);
                    options.setPoints(latlngs);
                    options.color(lineColor);
                    options.width(lineWidth);
                }

                // 添加到 polylineOptions 列表
                polylineOptions.set(i, options);

            }
            // 隐藏多余的 polylineOptions 和 polylines
            if (maxLineCount != 0 && maxLineCount > lineNum && maxLineCount <= polylines.size() && maxLineCount <= polylineOptions.size()) {
                for (int i = lineNum; i < maxLineCount; i++) {

                    PolylineOptions options = polylineOptions.get(i);
                    Polyline polyline = polylines.get(i);
                    if (options != null) {
                        options.visible(false);
                    }
                    if (polyline != null) {
                        polyline.setVisible(false);
                    }
                }
            }

            // maxLineCount is a high-water mark and only ever grows until the object is discarded.
            maxLineCount = maxLineCount >= lineNum ? maxLineCount : lineNum;

            for (int i = 0; i < lineNum; i++) {
                PolylineOptions options = polylineOptions.get(i);
                Polyline polyline = polylines.get(i);
                if(options == null || options==null){
                    continue;
                }
                // Without a map, for example after clear(), the options are kept but no Polyline
                // is created or updated.
                if(map!=null){
                    options.visible(true);
                    if(polyline != null){
                        polyline.setVisible(true);
                        polyline.setOptions(options);
                    }else{
                        // The new Polyline is stored at the line's index, so the next draw updates
                        // it in place through setOptions.
                        polyline = map.addPolyline(options);
                        polylines.set(i, polyline);
                    }

                }


            }

            // Markers are updated only after lineLatLngs has been rebuilt for the current data.
            updateMarkers();
            updateTimeLabels();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Types 0, 1 and 3 keep the requested level through the parent class. Every other type is
     * forced to "9999", which matches the surface check in buildUrl. While typeId is -1, the call
     * is ignored.
     */
    @Override
    public void setLevel(String level) {
        if(typeId!=-1){
            switch (typeId) {
                case 0:
                case 3:
                case 1:
                    super.setLevel(level);
                    break;
                default:
                    this.level = "9999";
            }
        }
    }

    @Override
    public void refresh() {
        // The loading view is started before validation, so a throw below can leave it showing.
        if(!loading){
            flashLoadingView();
        }

        if(time == null) {
            // 处理时间为空的情况
            throw new IllegalArgumentException("no time to display data");
        }
        if(typeId == -1){
            // 处理 id 为空的情况
            throw new IllegalArgumentException("no id to display data");
        }
        // The element code is computed before the change check, so updateMarkers sees the current
        // code even when no new request is made.
        elementCode= getElementCode();
        if(elementCode == null) {
            // 处理级别为空的情况
            throw new IllegalArgumentException("no level to display data");
        }

        // The request and redraw happen only when the level, lastTime, or the year, month, day of month or hour of time
        // changed; otherwise refresh only updates the loading view.
        if(lastLevel!=level || lastTime == null || lastTime.getYear() != time.getYear() || lastTime.getMonthOfYear() != time.getMonthOfYear() || lastTime.getDayOfMonth() != time.getDayOfMonth() || lastTime.getHourOfDay() != time.getHourOfDay()){
            // lastTime and lastLevel are recorded before the data arrives, so a later refresh for
            // the same hour and level does nothing even if this fetch fails.
            lastTime = time;
            lastLevel=level;
            elementName = getLabel();

            year = this.time.toString("yyyy");
            month = this.time.toString("MM");
            day = this.time.toString("dd");
            hour= this.time.toString("HH");
            String url = buildUrl();
            if(url==null){
                // 处理 URL 为空的情况
                showNoData();
                return;
            }
            // The query string mirrors the POST parameters exactly, so the same inputs always map
            // to the same cache key.
            requestUrl = url+"?"+"level=" + level + "&"+ "elem=" + getElementCode() + "&"+ "year=" + year + "&"+ "month=" + month + "&"+
                    "day=" + day + "&"+ "hour=" + hour;
            String jsondata = org.afinal.simplecache.ACache.get(context).getAsString(requestUrl);
            if(jsondata !=null){
                applyData(jsondata);

            }else{
                // Captures the URL for this request. If another refresh replaces requestUrl before
                // the response arrives, the old response is dropped in onSuccess instead of
                // drawing stale data.
                final String sentUrl = requestUrl;
                RequestBuilder.create(context)
                        .setPath(url)
                        .addParam("elem", getElementCode())
                        .addParam("level", level)
                        .addParam("year",year)
                        .addParam("month",month)
                        .addParam("day",day)
                        .addParam("hour",hour)
                        .usePost()
                        .execute(new DefaultCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                // Casts the generic result to String and delegates; a non-String
                                // result throws ClassCastException here.
                                onSuccess((String)result);
                            }

                            public void onSuccess(String result) {
                                if(!sentUrl.equals(requestUrl)){
                                    return;
                                }
                                applyData(result);
                            }

                            @Override
                            public void onFailure(Exception e) {
                                // On failure, overlays are cleared and the toast is shown without
                                // the loading check used by showNoData, and the loading view is
                                // not hidden here.
                                clearOverlays();
                                ToastUtils.showToast(context, elementName + context.getString(R.string.nodata));
                            }
                        });
            }
        }
    }

    @Override
    public void setOpacity(float opacity) {
        // Delegates unchanged to the parent's opacity handling.
        super.setOpacity(opacity);
    }

    @Override
    public void clear() {
        clearOverlays();
        if(map!=null){
            map = null;
        }

        if(label!=null && label.getParent()!=null){
            if(container!=null){
                container.removeView(label);
            }
            label = null;
        }
        if(container.getChildCount()==0) {
            container.setVisibility(View.GONE);
        }
    }
    /**
     * Removes every pooled marker from the map and drops the list, so updateMarkers starts a new
     * pool with a size of 0.
     */
    public void clearMarkers() {
        if (markers != null) {
            for (int i = 0; i < markers.size(); i++) {
                Marker marker = markers.get(i);
                if(marker != null){
                    marker.remove();
                }
            }
            markers.clear();
            markers = null;
        }
    }
}
