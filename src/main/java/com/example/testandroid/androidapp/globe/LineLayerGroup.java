/*
 * Draws many ColoredLineLayer polylines as one layer, each in list order, whenever the group is
 * drawn.
 */
package com.example.testandroid.androidapp.globe;

import java.util.List;

/**
 * 带颜色的线集图层
 *
 */

public class LineLayerGroup implements Layer {

    // 点集合
    private List<ColoredLineLayer> lineLayers = null;

    public LineLayerGroup(List<ColoredLineLayer> lines) {
        this.lineLayers = lines;
    }

    @Override
    public void draw() {
        for(ColoredLineLayer line :lineLayers){
            line.draw();
        }
    }
}
