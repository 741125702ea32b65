/*
 * Base drawing tool that keeps two lists in step, vertex markers and hidden handle markers, adding
 * one of each at the same position for every tapped point. Touch events become screen points
 * passed to onDragStart and onDrag, and taps go to onAddPoint. Subclasses override these hooks and
 * onRemoveMarker. Two fields change the shared behaviour. mode 14 skips the automatic marker pair,
 * leaving addBitmapPoint to add markers. markerMode 5 or 6 keeps vertices visible on hide, shows
 * every handle, and removes markers in pairs matched by position.
 */
package com.example.testandroid.androidapp.customeAmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.view.MotionEvent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.example.testandroid.androidapp.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 图形绘制的基类，派生类通过覆写onAddPoint、onDragStart、onDrag方法，实现添加顶点、拖放顶点、绘制图形
 */
public class MapDrawTool {
    /**
     * 地图对象
     */
    protected AMap map;
    /**
     * 上下文对象
     */
    protected Context context;

    /**
     * 顶点标记点
     */
    protected ArrayList<Marker> vertexMarkers;
    /**
     * Handle markers match vertexMarkers by index. They are created hidden, one level above their
     * vertex, with a removal icon. The list can be set to null by removeMatchingMarkers outside
     * markerMode 5 and 6, which is why the methods below check it for null.
     */
    protected ArrayList<Marker> handleMarkers;


    protected int selectedIndex = -1;
    protected boolean enabled = false;
    /**
     * 顶点使用标记的样式
     */
    protected BitmapDescriptor handleIcon;
    /**
     * Default width 40 and black colour, read by subclasses when they draw lines and arrows.
     */
    protected int lineWidth = 40;
    protected int color = Color.BLACK;
    /**
     * mode -1 and markerMode 1 match none of the special cases (14, or 5 and 6) until the setters
     * change them.
     */
    protected int mode = -1;
    protected int markerMode = 0x01;
    /**
     * One Point object is reused for every touch event, so the Point handed to onDrag or
     * onDragStart is overwritten by the next event.
     */
    protected Point touchPoint = new Point();

    /**
     * 返回顶点标记的数目
     *
     * @return 顶点标记的数目
     */
    public int getVertexCount() {
        return vertexMarkers != null ? vertexMarkers.size() : 0;
    }

    /**
     * 返回手柄标记的数目
     *
     * @return 手柄标记的数目
     */
    public int getHandleCount() {
        return handleMarkers != null ? handleMarkers.size() : 0;
    }


    public MapDrawTool(AMap map, Context ctx) {
        this.map = map;
        context = ctx;
        vertexMarkers = new ArrayList<>();
        handleMarkers = new ArrayList<>();
        // Default vertex icon. setHandleResource and addBitmapPoint both replace it.
        handleIcon = BitmapDescriptorFactory.fromResource(R.drawable.handle_ancher);
    }

    /**
     * Adds the vertex at zIndex 9 and a hidden handle at zIndex 10 at the same spot, so index i in
     * both lists refers to the same point.
     */
    private void addHandlePair(BitmapDescriptor icon, LatLng latLng) {
        Marker vm = map.addMarker(new MarkerOptions()
                .icon(icon).zIndex(9).position(latLng).anchor(0.5f, 0.5f));
        //handle
        Marker handleM = map.addMarker(new MarkerOptions()
                .position(latLng)
                .zIndex(10)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.handle_remove))
                .visible(false));

        // The null checks allow for lists that a removal has set to null; the markers are still
        // placed on the map.
        if (null != vertexMarkers)
            vertexMarkers.add(vm);
        if (null != handleMarkers)
            handleMarkers.add(handleM);
    }


    /**
     * 设置顶点使用的位图文件
     *
     * @param resId
     */
    public void setHandleResource(int resId) {
        handleIcon = BitmapDescriptorFactory.fromResource(resId);
    }

    /**
     * 添加顶点，并显示该点的 marker
     * @param img  bitmap
     * @param ll latlng
     */
    protected void addBitmapPoint(Bitmap img, LatLng ll) {
        // 仅在模式 14 下使用位图作为顶点图标
        if (mode == 14){
            // As a side effect the bitmap also becomes handleIcon, and it stays the current vertex
            // icon after this call.
            handleIcon = BitmapDescriptorFactory.fromBitmap(img);
            Marker vm = map.addMarker(new MarkerOptions()
                    .icon(handleIcon).zIndex(9).position(ll).anchor(0.5f, 0.5f));
            if (null!=vertexMarkers)
                vertexMarkers.add(vm);
            Marker handleM = map.addMarker(new MarkerOptions()
                    .position(ll)
                    .zIndex(10)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.handle_remove))
                    .visible(false));
            if (null!=handleMarkers)
                handleMarkers.add(handleM);
        }
    }

    /**
     * 手指触碰地图处的经纬度坐标
     *
     * @param latLng 该经纬度坐标
     */
    public void onTapPoint(LatLng latLng) {
        // With no map nothing happens, not even onAddPoint. In mode 14 no marker pair is created
        // here, and onAddPoint still runs.
        if (null != map) {
            if(mode!=14)
                addHandlePair(handleIcon, latLng);
            onAddPoint(latLng);
        }
    }

    /**
     * 添加点的方法，由派生类的实现支持，分别用于添加点到直线、多边形、圆形等
     *
     * @param latlon 经纬度坐标
     */

    public void onAddPoint(LatLng latlon) {
    }

    /**
     * Touch Move event handler
     * @param e the particular move event
     */
    public void onTouchMove(MotionEvent e) {
        // Coordinates are truncated to whole pixels; for example, 120.7 becomes 120.
        touchPoint.x = (int) e.getX();
        touchPoint.y = (int) e.getY();
        this.onDrag(touchPoint);
    }

    /**
     * Overridable method to handle the event of touch down.
     * @param e the motion event
     */
    public void onTouchDown(MotionEvent e) {
        touchPoint.x = (int) e.getX();
        touchPoint.y = (int) e.getY();
        this.onDragStart(touchPoint);
    }

    /**
     * 拖动开始处理方案，由派生类重载
     *
     * @param p
     */
    public void onDragStart(Point p) {
    }

    /**
     * 拖动时的处理方法，由涉及类实现，用于实现拖动图标绘制图形功能。
     *
     * @param p 拖动时 marker对应的屏幕位置
     */
    public void onDrag(Point p) {
    }

    /**
     * The coordinate is ignored, and finishing only hides the markers.
     */
    public void onFinish(LatLng latLng) {
        hide();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 隐藏该绘图工具的标记
     */
    public void hide() {
        hideMarkers();
    }

    /**
     * Every handle is hidden, and vertex markers follow the markerMode rule below. Markers are
     * only made invisible, never removed, so showHandles can bring handles back.
     */
    public void hideMarkers() {
        if (handleMarkers != null && handleMarkers.size() > 0) {
            for (Marker m :
                    handleMarkers) {
                m.setVisible(false);
            }
        }
        // 标记模式 5、6 下保留顶点标记的显示
        if (markerMode != 5 && markerMode != 6) {
            if (vertexMarkers != null && vertexMarkers.size() > 0) {
                for (Marker m :
                        vertexMarkers) {
                    m.setVisible(false);
                }
            }
        }


    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setColor(int color) {
        this.color = color;
    }


    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setMarkerMode(int markerMode) {
        this.markerMode = markerMode;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * 移除顶点marker的处理方法，由派生类的实现支持
     * 支持维护点集合
     *
     * @param vertexMarker
     */
    public void onRemoveMarker(Marker vertexMarker) {
    }

    /**
     * Matches by equals against the tracked vertices and hands the actual removal to
     * onRemoveMarker, which does nothing in this base class. Returns false for an untracked marker
     * or an empty or null list.
     */
    public boolean removeVertexMarker(Marker vertexMarker) {
        if (vertexMarkers != null && vertexMarkers.size() > 0) {
            for (Marker m :
                    vertexMarkers) {
                if (m.equals(vertexMarker)) {
                    onRemoveMarker(vertexMarker);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Handles are matched by exact latitude and longitude equality, so any handle at the same
     * position counts as a match. On a match, markers are removed through removeMatchingMarkers
     * before onRemoveMarker receives the tapped handle. The method returns at once, so the loop
     * does not continue over the changed list.
     */
    public boolean removeHandleMarker(Marker handleMarker) {
        if (handleMarkers != null && handleMarkers.size() > 0) {
            for (Marker m :
                    handleMarkers) {
                LatLng pos=handleMarker.getPosition();
                LatLng mPos=m.getPosition();
                if (pos.longitude == mPos.longitude && pos.latitude == mPos.latitude) {
                    removeMatchingMarkers(handleMarker);
                    onRemoveMarker(handleMarker);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * In markerMode 5 or 6 this removes every handle whose position equals the given one, together
     * with the vertex at the same index. In any other mode it removes all handles and sets
     * handleMarkers to null. Example in mode 5: handles A, B, A with vertices v0, v1, v2, and A
     * tapped. The first match removes handle 0 and v0. The second A, now at index 1, removes
     * itself and v2, leaving handle B with v1.
     */
    private void removeMatchingMarkers(Marker handleMarker) {
        if (markerMode == 5 || markerMode == 6) {
            if (handleMarkers != null) {
                for (int i = 0; i < handleMarkers.size(); i++) {
                    Marker vm = handleMarkers.get(i);
                    LatLng pos=handleMarker.getPosition();
                    LatLng mPos=vm.getPosition();
                    if (vm != null && pos.longitude == mPos.longitude && pos.latitude == mPos.latitude) {
                        // remove this pair of markers:
                        vm.remove();
                        handleMarkers.remove(vm);
                        if(vertexMarkers != null && vertexMarkers.size() > 0&&i<vertexMarkers.size()){
                            Marker handleM = vertexMarkers.get(i);
                            if (handleM != null) {
                                handleM.remove();
                                vertexMarkers.remove(handleM);
                            }
                        }
                        // Steps back because the removal shifted the next element into index i.
                        i--;

                    }

                }
            }
        } else if (handleMarkers != null) {
            for (Marker m :
                    handleMarkers) {
                m.remove();
            }
            handleMarkers.clear();
            handleMarkers = null;

        }
    }


    /**
     * In markerMode 5 or 6 every handle becomes visible. Otherwise only the handle of the newest
     * point, the last in the list, is shown. Nothing happens when the list is null or empty.
     */
    public void showHandles() {
        if (markerMode == 5 || markerMode == 6){
            if (handleMarkers != null) {
                for (Marker m:handleMarkers
                ) {
                    if (m!=null)
                        m.setVisible(true);
                }
            }
        }else {
            if (handleMarkers != null) {
                int size=handleMarkers.size();
                if (size != 0){
                    Marker m=handleMarkers.get(size-1);
                    if (m != null)
                        m.setVisible(true);
                }

            }
        }

    }



}
