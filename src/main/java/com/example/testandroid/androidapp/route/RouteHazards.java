/*
 * Holds four HazardLayer maps, for turbulence, icing, CAT turbulence and cumulonimbus, created in
 * the constructor and filled by callers through the getters. Each max method scans its layer's map
 * for the largest value. The level methods turn that maximum into a SeverityLevel with fixed
 * thresholds: 3 and 1 for turbulence and icing, 15 and 7 for CAT. Nothing is cached, so each call
 * reflects the maps as they are at that moment.
 */
package com.example.testandroid.androidapp.route;

import java.util.HashMap;
import java.util.Set;

public class RouteHazards {
    private HazardLayer turbulence = null;
    private HazardLayer icing = null;
    private HazardLayer catTurbulence = null;
    private HazardLayer cumulonimbus = null;

    private HashMap<Integer, HazardProfile> profileMap = null;

    private String lowerBound = "9999"; //积冰获取的最低层
    private String upperBound = "9999"; //积冰获取的最高层

    public RouteHazards() {
        this.turbulence = new HazardLayer();
        this.icing = new HazardLayer();
        this.catTurbulence = new HazardLayer();
        this.cumulonimbus = new HazardLayer();
    }

    /********
     * 获取最大值
     *********/
    public double maxTurbulence() {
        // -9999.9 is the result for an empty map; it lies below every threshold, so an empty layer
        // grades as LEVEL0.
        double value = -9999.9;
        if (turbulence.getValues() != null) {
            Set<String> keys = turbulence.getValues().keySet();
            for (String k : keys) {
                // Keeps the larger of the running value and each entry, e.g. values 2.0, 3.5 and
                // 0.5 give 3.5.
                value = turbulence.getValues().get(k) > value ? turbulence.getValues().get(k) : value;
            }
        }
        return value;
    }

    public double maxIcing() {
        double value = -9999.9;
        if (icing.getValues() != null) {
            Set<String> keys = icing.getValues().keySet();
            for (String k : keys) {
                value = icing.getValues().get(k) > value ? icing.getValues().get(k) : value;
            }
        }
        return value;
    }

    public double maxCatTurbulence() {
        double value = -9999.9;
        if (catTurbulence.getValues() != null) {
            Set<String> keys = catTurbulence.getValues().keySet();
            for (String k : keys) {
                value = catTurbulence.getValues().get(k) > value ? catTurbulence.getValues().get(k) : value;
            }
        }
        return value;
    }

    public double maxCumulonimbus() {
        double value = -9999.9;
        if (cumulonimbus.getValues() != null) {
            Set<String> keys = cumulonimbus.getValues().keySet();
            for (String k : keys) {
                value = cumulonimbus.getValues().get(k) > value ? cumulonimbus.getValues().get(k) : value;
            }
        }
        return value;
    }

    /***
     * 获取危险天气等级
     */
    public SeverityLevel turbulenceLevel() {
        SeverityLevel level = SeverityLevel.LEVEL0;

        if (turbulence != null) {
            double value = maxTurbulence();
            // Checked from the top threshold down: a maximum of 3.5 gives LEVEL2, 2.4 gives LEVEL1
            // and 0.5 gives LEVEL0.
            if (value >= 3) {
                level = SeverityLevel.LEVEL2;
            } else if (value >= 1) {
                level = SeverityLevel.LEVEL1;
            }
        }
        return level;
    }


    public SeverityLevel icingLevel() {

        SeverityLevel level = SeverityLevel.LEVEL0;

        if (icing != null) {
            double value = maxIcing();
            // Icing uses the same cut points as turbulence.
            if (value >= 3) {
                level = SeverityLevel.LEVEL2;
            } else if (value >= 1) {
                level = SeverityLevel.LEVEL1;
            }
        }
        return level;
    }

    public SeverityLevel catLevel() {
        SeverityLevel level = SeverityLevel.LEVEL0;

        if (catTurbulence != null) {
            double value = maxCatTurbulence();
            // CAT uses its own scale, e.g. a maximum of 10 gives LEVEL1 and 15 or more gives
            // LEVEL2.
            if (value >= 15) {
                level = SeverityLevel.LEVEL2;
            } else if (value >= 7) {
                level = SeverityLevel.LEVEL1;
            }
        }
        return level;
    }

    /**
     * The getters return the live layers, so filling their maps changes what the max and level
     * methods report.
     */
    public HazardLayer getTurbulence() {
        return turbulence;
    }

    public HazardLayer getIcing() {
        return icing;
    }

    public HazardLayer getCatTurbulence() {
        return catTurbulence;
    }

    public HazardLayer getCumulonimbus() {
        return cumulonimbus;
    }

    public HashMap<Integer, HazardProfile> getProfileMap() {
        return profileMap;
    }

    public String getLowerBound() {
        return lowerBound;
    }

    public String getUpperBound() {
        return upperBound;
    }
}
