/*
 * Maps an integer type to a new drawing tool bound to the given map and context. Types 1, 2, 4, 5,
 * 6 and 7 each produce one tool class. Any other value, including 3, returns null, so callers must
 * check the result before use.
 */
package com.example.testandroid.androidapp.customeAmap;

import android.content.Context;

import com.amap.api.maps.AMap;

/**
 * 图形绘制工具的工厂类，根据类型创建对应的图形绘制工具
 */
public class DrawToolFactory {
    public static MapDrawTool create(int type, AMap map, Context ctx){
       MapDrawTool tool=null;
        switch (type){
            case 1:
                tool=new PolylineOverlay(map,ctx);
                break;
            case 2:
                tool=new PolygonDrawTool(map,ctx);
                break;
            case 4:
                tool=new CircleDrawTool(map,ctx);
                break;
            case 5:
                tool=new MarkerDrawTool(map,ctx);
                break;
            case 6:
                tool=new TextMarkerOverlay(map,ctx);
                break;
            case 7:
                tool=new PolylineDrawTool(map,ctx);
                break;
                default:
                    break;
        }
        return tool;
    }



}
