/*
 * Walks an administrative district hierarchy through the AMap district search service and reports
 * each level's children to a callback. The constructor starts an asynchronous country search. Each
 * search result is cached by adcode. dispatchDistricts converts a list to names and centre
 * coordinates, stores the raw list for the current level and calls the callback. selectDistrict
 * picks an entry from a stored list by level and index, then answers at once from the cache or
 * starts a new search, so a level's list must have arrived before anything can be selected from
 * it.
 */
package com.example.testandroid.androidapp.utils;

import android.content.Context;

import com.amap.api.services.district.DistrictItem;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearchQuery;
import com.example.testandroid.androidapp.data.SearchPointInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DistrictHelper implements DistrictSearch.OnDistrictSearchListener {
    private Context context;
    private boolean initialized = false;
    /**
     * The district whose children the next search result is reported for.
     */
    private DistrictItem currentItem = null;
    /**
     * Children of each district fetched so far, keyed by adcode; selectDistrict reads this to skip
     * repeated searches.
     */
    private Map<String, List<DistrictItem>> districtMap = new HashMap<>();
    private List<DistrictItem> countryDistricts = new ArrayList<>();
    private List<DistrictItem> provinceDistricts = new ArrayList<>();
    private List<DistrictItem> cityDistricts = new ArrayList<>();
    private List<DistrictItem> districtList = new ArrayList<>();
    // which cached list the last selection came from; -9999 until a selection is made
    private int currentLevel = -9999;
    /**
     * May be null. Lists are still cached without it, so a callback set after the first result can
     * still drive selectDistrict.
     */
    DistrictCallback callback;

    public interface DistrictCallback {
        void onDistrictsLoaded(int level, List<SearchPointInfo.DataBean> districts);
    }

    public DistrictHelper(Context context) {
        this.context = context;
        this.searchCountry();

    }

    private void searchCountry() {
        DistrictSearch search = new DistrictSearch(context);
        search.setOnDistrictSearchListener(this);
        // Page 0 of a country-level query; its result carries the country's children, which become
        // the top list.
        DistrictSearchQuery query = new DistrictSearchQuery("中国", "country", 0);
        search.setQuery(query);
        search.searchDistrictAsyn();
    }

    private void searchSubDistricts(DistrictItem districtItem) {
        DistrictSearch search = new DistrictSearch(context);
        search.setOnDistrictSearchListener(this);
        DistrictSearchQuery query = new DistrictSearchQuery(districtItem.getName(), districtItem.getLevel(), 0);
        search.setQuery(query);
        search.searchDistrictAsyn();
    }

    private void dispatchDistricts(List<DistrictItem> districts) {
        List<SearchPointInfo.DataBean> districtList = new ArrayList<>();
        // A null or empty list reports null to the callback and leaves every cached list
        // unchanged.
        if (districts != null && districts.size() > 0) {
            for (int i = 0; i < districts.size(); i++) {
                SearchPointInfo.DataBean dataBean = new SearchPointInfo.DataBean();
                DistrictItem item = districts.get(i);
                dataBean.setName(item.getName());
                dataBean.setLat(item.getCenter().getLatitude());
                dataBean.setLng(item.getCenter().getLongitude());
                districtList.add(dataBean);
            }
            // The level slots lag one step behind the selection. -9999 (no selection yet) stores
            // the country's children, and selecting at level 0 stores that entry's children as
            // provinceDistricts, and so on. After a level-3 selection the list is reported but not
            // kept.
            if (currentLevel == -9999) {
                this.countryDistricts = districts;
            }
            if (currentLevel == 0) {
                provinceDistricts = districts;
            }
            if (currentLevel == 1) {
                cityDistricts = districts;
            }
            if (currentLevel == 2) {
                // The local districtList shadows the field here, so the field has to be written
                // through this.
                this.districtList = districts;
            }
            if (callback != null) {
                callback.onDistrictsLoaded(currentLevel, districtList);
            }
        } else {
            if (callback != null) {
                callback.onDistrictsLoaded(currentLevel, null);
            }
        }
    }

    public void selectDistrict(int level, int index) {
        DistrictItem districtItem = null;
        // A level outside 0 to 3 leaves districtItem null, and nothing happens. An index outside
        // the list throws from List.get.
        switch (level) {
            case 0:
                districtItem = countryDistricts.get(index);
                currentLevel = 0;
                break;
            case 1:
                currentLevel = 1;
                districtItem = provinceDistricts.get(index);
                break;
            case 2:
                currentLevel = 2;
                districtItem = cityDistricts.get(index);
                break;
            case 3:
                currentLevel = 3;
                districtItem = districtList.get(index);
                break;
        }
        if (districtItem != null) {
            currentItem = districtItem;
            // On a cache hit the callback runs synchronously inside this call; on a miss it runs
            // later from onDistrictSearched.
            List<DistrictItem> districts = this.districtMap.get(districtItem.getAdcode());
            if (districts != null) {
                this.dispatchDistricts(districts);
            } else {
                searchSubDistricts(districtItem);
            }
        }
    }

    public void setCallback(DistrictCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDistrictSearched(DistrictResult districtResult) {
        List<DistrictItem> result = null;
        // Only error code 1000 counts as success; any other code, or a null result, ends in
        // dispatchDistricts(null).
        if (districtResult != null && districtResult.getAMapException().getErrorCode() == 1000) {
            List<DistrictItem> items = districtResult.getDistrict();
            // Only the first successful result sets currentItem to its first item; later results
            // rely on selectDistrict having set it.
            if (!initialized) {
                initialized = true;
                currentItem = items.get(0);
            }
            for (int i = 0; i < items.size(); i++) {
                DistrictItem item = items.get(i);
                // Every returned item's children are cached, not just currentItem's, so later
                // selections of these items need no search.
                this.districtMap.put(item.getAdcode(), item.getSubDistrict());
            }
            result = this.districtMap.get(currentItem.getAdcode());
        }
        this.dispatchDistricts(result);
    }
}
