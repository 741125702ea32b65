package com.example.testandroid.androidapp.globe;

/**
 * GlobeView的图层接口
 *
 */

public interface Layer {

    /**
     * 绘制图层
     * 可在子类直接调用OpenGL接口绘制，也可构造数据和shader后委托Mesh类绘制
     */
    void draw();
}
