/*
 * Places points on a chart whose rows are pressure levels. getPressureLevelY gives the screen y of
 * a level's row. The point methods walk the levels in ascending key order and find each adjacent
 * pair whose HH values bracket a target HH. They interpolate a y between that pair's rows and take
 * x from a column index. Points are appended to the list the caller passes in, and that same list
 * is returned.
 */
package com.example.testandroid.androidapp.utils;

import android.graphics.Point;

import com.example.testandroid.androidapp.data.PointGFSData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ChartPointUtils {
    /**
     * Each listed key sits one cell higher than the next larger key, starting half a cell above
     * layoutY for 975, so y is the centre of its row. Example with layoutY 1000 and height 40: 975
     * gives 980, and 850 gives 1000 - 20 - 160 = 820. Any key not listed returns 0.
     */
    public static float getPressureLevelY(int currentHeightKey, float layoutY, float height) {
        float result = 0;

        if (currentHeightKey == 975) {
            result = layoutY - height / 2.0f;
        } else if (currentHeightKey == 950) {
            result = layoutY - height / 2.0f - height;
        } else if (currentHeightKey == 925) {
            result = layoutY - height / 2.0f - height * 2;
        } else if (currentHeightKey == 900) {
            result = layoutY - height / 2.0f - height * 3;
        } else if (currentHeightKey == 850) {
            result = layoutY - height / 2.0f - height * 4;
        } else if (currentHeightKey == 800) {
            result = layoutY - height / 2.0f - height * 5;
        } else if (currentHeightKey == 750) {
            result = layoutY - height / 2.0f - height * 6;
        } else if (currentHeightKey == 700) {
            result = layoutY - height / 2.0f - height * 7;
        } else if (currentHeightKey == 650) {
            result = layoutY - height / 2.0f - height * 8;
        } else if (currentHeightKey == 600) {
            result = layoutY - height / 2.0f - height * 9;
        } else if (currentHeightKey == 500) {
            result = layoutY - height / 2.0f - height * 10;
        } else if (currentHeightKey == 400) {
            result = layoutY - height / 2.0f - height * 11;
        } else if (currentHeightKey == 300) {
            result = layoutY - height / 2.0f - height * 12;
        } else if (currentHeightKey == 200) {
            result = layoutY - height / 2.0f - height * 13;
        } else if (currentHeightKey == 100) {
            result = layoutY - height / 2.0f - height * 14;
        }
        return result;
    }

    /**
     * Needs at least two keys; with fewer, the loop does not run and result comes back unchanged.
     */
    public static List<Point> computeHeightPoints(int HH, HashMap<Integer, PointGFSData> gfsData, List<Point> result,
                                                  int windowPosition, float layoutY, float cellHeight, float xOffset, float cellWidth) {
        Set<Integer> keys = gfsData.keySet();
        List<Integer> sortedKeys = new ArrayList<>(keys.size());
        for (int key : keys) {
            sortedKeys.add(key);
        }
        // Ascending order makes each pair (smaller key, next larger key) two neighbouring rows,
        // and the test below expects HH to fall as the key grows.
        Collections.sort(sortedKeys);
        for (int i = 0; i < sortedKeys.size() - 1; i++) {
            int currentHeightKey = sortedKeys.get(i);
            int currentHeightKeyNext = sortedKeys.get(i + 1);
            PointGFSData currentPoint = gfsData.get(currentHeightKey);
            PointGFSData currentPointNext = gfsData.get(currentHeightKeyNext);

            // Both ends are inclusive, so a target equal to a level's HH matches the pair on each
            // side of that level and can add two points at the same spot.
            if (currentPoint.HH >= HH && currentPointNext.HH <= HH) {
                double delta = currentPoint.HH - currentPointNext.HH;
                float yOffset = getPressureLevelY(currentHeightKeyNext,layoutY,cellHeight);
                double ratio = HH - currentPointNext.HH;
                // Interpolates upward from the larger key's row. Example: 850 with HH 1500, 900
                // with HH 1000, target 1200, layoutY 1000, cellHeight 40. Then delta is 500, ratio
                // is 200, the row y for 900 is 860, and yPos = 860 - 0.4*40 = 844.
                int yPos = (int) (yOffset - ratio / delta * cellHeight);
                // x is the centre of column windowPosition: (2*windowPosition + 1) half-cells plus
                // xOffset. For position 2, cellWidth 50 and xOffset 10 this gives 5*25 + 10 = 135.
                Point point = new Point((int) ((float) (windowPosition * 2 + 1) * cellWidth / 2.0f + xOffset), yPos);
                result.add(point);
            }
        }
        return result;
    }

    /**
     * Uses the same steps and arithmetic as computeHeightPoints, so both produce identical points
     * for the same arguments.
     */
    public static List<Point> computeHeightPointsAlt(int HH, HashMap<Integer, PointGFSData> gfsData, List<Point> result,
                                                     int windowPosition, float layoutY, float cellHeight, float xOffset, float cellWidth) {
        Set<Integer> keys = gfsData.keySet();
        List<Integer> sortedKeys = new ArrayList<>(keys.size());
        for (int key : keys) {
            sortedKeys.add(key);
        }
        Collections.sort(sortedKeys);
        for (int i = 0; i < sortedKeys.size() - 1; i++) {
            int currentHeightKey = sortedKeys.get(i);
            int currentHeightKeyNext = sortedKeys.get(i + 1);
            PointGFSData currentPoint = gfsData.get(currentHeightKey);
            PointGFSData currentPointNext = gfsData.get(currentHeightKeyNext);

            if (currentPoint.HH >= HH && currentPointNext.HH <= HH) {
                double delta = currentPoint.HH - currentPointNext.HH;
                float yOffset = getPressureLevelY(currentHeightKeyNext,layoutY,cellHeight);
                double ratio = HH - currentPointNext.HH;
                int yPos = (int) (yOffset - ratio / delta * cellHeight);
                Point point = new Point((int) ((float) (windowPosition * 2 + 1) * cellWidth / 2.0f + xOffset), yPos);
                result.add(point);
            }
        }
        return result;
    }
}
