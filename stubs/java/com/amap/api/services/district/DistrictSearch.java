// Stand-in for the AMap search SDK class com.amap.api.services.district.DistrictSearch (the real one asks AMap's
// server). It answers from the district table stubs/data/districts.txt, read by that path relative to the working
// directory (the project root for Maven runs and the start launcher). Lines: adcode, parent adcode, level, name,
// centre lat, centre lng, tab-separated; '#' starts a comment. The items whose name (or adcode) and level match the
// query come back with their next-level sub-districts, posted on the main looper; result code 1000, or 1900 when
// the table cannot be read.
package com.amap.api.services.district;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class DistrictSearch {
    public static final String TABLE_PATH = "stubs/data/districts.txt";

    public interface OnDistrictSearchListener {
        void onDistrictSearched(DistrictResult result);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnDistrictSearchListener listener;
    private DistrictSearchQuery query;

    public DistrictSearch(Context context) {
    }

    public void setOnDistrictSearchListener(OnDistrictSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(DistrictSearchQuery query) {
        this.query = query;
    }

    public DistrictSearchQuery getQuery() {
        return query;
    }

    public void searchDistrictAsyn() {
        final DistrictResult result = search(query);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onDistrictSearched(result);
            }
        });
    }

    private static DistrictResult search(DistrictSearchQuery query) {
        List<String[]> rows = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(Paths.get(TABLE_PATH), StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty() || line.startsWith("#")) continue;
                rows.add(line.split("\t"));
            }
        } catch (IOException e) {
            return new DistrictResult(query, new ArrayList<DistrictItem>(),
                    new AMapException("district table not readable: " + e, AMapException.CODE_AMAP_CLIENT_UNKNOWN_ERROR));
        }
        ArrayList<DistrictItem> found = new ArrayList<>();
        for (String[] row : rows) {
            boolean nameMatches = row[3].equals(query.getKeywords()) || row[0].equals(query.getKeywords());
            boolean levelMatches = query.getKeywordsLevel() == null || row[2].equals(query.getKeywordsLevel());
            if (!nameMatches || !levelMatches) continue;
            DistrictItem item = item(row);
            for (String[] child : rows) {
                if (child[1].equals(row[0])) item.getSubDistrict().add(item(child));
            }
            found.add(item);
        }
        return new DistrictResult(query, found, new AMapException("success", AMapException.CODE_AMAP_SUCCESS));
    }

    private static DistrictItem item(String[] row) {
        return new DistrictItem(row[0], row[3], row[2],
                new LatLonPoint(Double.parseDouble(row[4]), Double.parseDouble(row[5])));
    }
}
