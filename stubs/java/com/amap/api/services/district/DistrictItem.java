// Stand-in for the AMap search SDK class com.amap.api.services.district.DistrictItem: one district with its centre
// and its next-level sub-districts.
package com.amap.api.services.district;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class DistrictItem {
    private String adcode;
    private String name;
    private String level;
    private LatLonPoint center;
    private List<DistrictItem> subDistrict = new ArrayList<>();

    public DistrictItem() {
    }

    public DistrictItem(String adcode, String name, String level, LatLonPoint center) {
        this.adcode = adcode;
        this.name = name;
        this.level = level;
        this.center = center;
    }

    public String getAdcode() {
        return adcode;
    }

    public String getName() {
        return name;
    }

    public String getLevel() {
        return level;
    }

    public LatLonPoint getCenter() {
        return center;
    }

    public List<DistrictItem> getSubDistrict() {
        return subDistrict;
    }

    public void setSubDistrict(List<DistrictItem> subDistrict) {
        this.subDistrict = subDistrict;
    }

    @Override
    public String toString() {
        return name + "(" + adcode + ", " + level + ")";
    }
}
