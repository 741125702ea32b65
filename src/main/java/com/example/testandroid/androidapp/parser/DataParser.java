/*
 * Turns server JSON text into model objects. parseRnOrRh and parseBarb read fields by hand with
 * org.json, while fromJson checks status_code with Gson's tree parser and then maps the whole text
 * onto a class. All three return null when the status is non-zero, and JSON errors are printed
 * rather than thrown. parseBarb can also return a partly filled object.
 */
package com.example.testandroid.androidapp.parser;

import android.text.TextUtils;

import com.example.testandroid.androidapp.model.BarbData;
import com.example.testandroid.androidapp.model.RnOrRhData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataParser {
    /**
     * Requires status_code, time and every data field to be present, or getInt/getString throw and
     * null is returned. slat, elat, slng and elng are read as strings and parsed to float; a
     * NumberFormatException from that parse is not caught here.
     */
    public static RnOrRhData parseRnOrRh(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            int status_code = obj.getInt("status_code");
            if (status_code == 0) {
                RnOrRhData rnOrRhDat = new RnOrRhData();
                rnOrRhDat.time = obj.getString("time");
                JSONObject jsonObject = obj.getJSONObject("data");
                if (jsonObject != null) {
                    RnOrRhData.DataBean dataBean = new RnOrRhData.DataBean();
                    dataBean.row = jsonObject.getInt("row");
                    dataBean.col = jsonObject.getInt("col");
                    dataBean.slat = Float.parseFloat(jsonObject.getString("slat"));
                    dataBean.elat = Float.parseFloat(jsonObject.getString("elat"));
                    dataBean.slng = Float.parseFloat(jsonObject.getString("slng"));
                    dataBean.elng = Float.parseFloat(jsonObject.getString("elng"));
                    dataBean.width = jsonObject.getInt("width");
                    dataBean.height = jsonObject.getInt("height");
                    dataBean.url = jsonObject.getString("url");
                    // files and sortdataary are optional: when absent, dataBean.files is left
                    // untouched and sortdataary is null.
                    JSONArray jsonArray = jsonObject.optJSONArray("files");
                    if (jsonArray != null) {
                        HashMap<Integer, String> files = new HashMap<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each entry must be a string of at least seven characters. The row
                            // digit is its seventh character from the end and the column digit its
                            // fifth, so with col 4 a name ending in 2_3.png gives key 2 * 4 + 3 =
                            // 11. A non-string entry, a shorter name or a non-digit in those
                            // places throws an exception this method does not catch.
                            String fileName = (String) jsonArray.get(i);
                            // key = row digit * col + column digit, taken from the file name
                            int index = Integer.parseInt(fileName.substring(fileName.length() - 7, fileName.length() - 6))
                                    * dataBean.col
                                    + Integer.parseInt(fileName.substring(fileName.length() - 5, fileName.length() - 4));
                            int key = index;
                            // A later name with the same key replaces the earlier one in the map.
                            files.put(key, fileName);
                        }
                        dataBean.files = files;
                    }
                    JSONArray sortArray = jsonObject.optJSONArray("sortdataary");
                    double[][] sortdataary = null;
                    // Each inner array contributes its first three numbers, and entries beyond
                    // three are ignored. An array with fewer than three entries fills its row with
                    // -9999.0 in all three slots.
                    if(sortArray!=null&&sortArray.length()>0){
                        int length = sortArray.length();
                        sortdataary = new double[length][3];
                        for(int i=0;i<length;i++){
                            JSONArray temp = sortArray.getJSONArray(i);
                            if(temp.length()<3){
                                sortdataary[i][0] =-9999.0;
                                sortdataary[i][1] =-9999.0;
                                sortdataary[i][2]=-9999.0;
                            }else {
                                sortdataary[i][0] =temp.getDouble(0);
                                sortdataary[i][1] =temp.getDouble(1);
                                sortdataary[i][2]=temp.getDouble(2);
                            }
                        }
                    }
                    dataBean.sortdataary = sortdataary;
                    rnOrRhDat.data = dataBean;
                    return rnOrRhDat;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Parses with Gson when status_code is absent or 0
    public static <T> T fromJson(Class<T> type, String data) {
        // Stays null for null data, a non-zero status_code, or any parse failure, including text
        // whose top level is not a JSON object. The text is parsed twice: once as a tree to check
        // the status, and once by Gson into the type.
        T instance = null;
        if (data != null) {
            try {
                JsonParser parser = new JsonParser();
                JsonObject json = parser.parse(data).getAsJsonObject();
                if (json != null) {
                    if (json.get("status_code") != null) {
                        int code = json.get("status_code").getAsInt();
                        if (code == 0) {

                            Gson gson = new Gson();
                            instance = gson.fromJson(data, type);
                        }
                    } else {

                        Gson gson = new Gson();
                        instance = gson.fromJson(data, type);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return instance;
    }
    /**
     * Builds the result before reading the data block, so a failure after the status check returns
     * an object holding whatever was filled so far instead of null.
     */
    public static BarbData parseBarb(String data) {
        BarbData typhoonList = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                if (json.getString("status_code").equals("0")) {
                    typhoonList = new BarbData();
                    String time = json.getString("time");
                    if (time != null)
                        typhoonList.time = time;
                    JSONObject temp = json.getJSONObject("data");
                    if (temp != null && temp.length() > 0) {
                        double slat = temp.getDouble("slat");
                        double elat = temp.getDouble("elat");
                        double slng = temp.getDouble("slng");
                        double elng = temp.getDouble("elng");
                        typhoonList.latStart = slat;
                        typhoonList.latEnd = elat;
                        typhoonList.lonStart = slng;
                        typhoonList.lonEnd = elng;
                        int colNum = temp.getInt("colNum");
                        int rowNum = temp.getInt("rowNum");
                        typhoonList.colNum = colNum;
                        typhoonList.rowNum = rowNum;
                        double delta = temp.getDouble("delta");
                        typhoonList.delta = delta;
                        JSONArray array = temp.getJSONArray("vals");
                        if (array != null) {
                            // maxCols is the length of the longest row, which must equal colNum,
                            // while the number of rows must equal rowNum; a mismatch throws and
                            // leaves value unset.
                            int maxCols = 0;
                            for (int item = 0; item < array.length(); item++) {
                                JSONArray item_array = array.optJSONArray(item);
                                if (item_array != null && item_array.length() > maxCols) {
                                    maxCols = item_array.length();
                                }
                            }
                            if (rowNum != array.length() || colNum != maxCols) {
                                throw new JSONException("vals do not match rowNum/colNum");
                            }
                            // Rows shorter than colNum keep trailing zeros: with colNum 3, a row
                            // [4, 5] becomes [4, 5, 0].
                            double[][] vals = new double[rowNum][colNum];
                            for (int item = 0; item < array.length(); item++) {
                                JSONArray item_array = array.getJSONArray(item);
                                if (item_array != null) {
                                    for (int i = 0; i < item_array.length(); i++) {
                                        double val = item_array.getDouble(i);
                                        vals[item][i] = val;
                                    }
                                }
                            }
                            typhoonList.value = vals;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return typhoonList;
    }
}
