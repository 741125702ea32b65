/*
 * Lets the user pick a weather station or an airport, either from entries saved in a local SQLite
 * database or from an online search, and hands the pick back to the caller as four strings.
 * onCreate reads the mode from the "searchType" extra before calling setupListView, because
 * loadCities chooses its table from isStationSearch. While saved entries are shown, cities,
 * allCities and coordinates stay index-aligned. Typing replaces cities with search labels whose
 * positions match stations or airports, and clearing the input copies allCities back. Each list
 * change posts message 0 so the adapter refresh runs through handler.
 */
package com.example.testandroid.androidapp.city;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.data.AirportInfo;
import com.example.testandroid.androidapp.data.CityStationInfo;
import com.example.testandroid.androidapp.fragment.main.FragmentCity;
import com.example.testandroid.androidapp.network.ForecastParser;
import com.example.testandroid.androidapp.network.HttpUtils;
import com.example.testandroid.androidapp.network.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CityAddEdit extends Activity implements SlideCutListView.RemoveListener {

    private SlideCutListView listView = null;                           // 可滑动删除的列表
    private CityAdapter adapter = null;                                 // 列表适配器
    /**
     * What the list shows: saved entries, or search labels while isSearching; the adapter is built
     * on this list, so changes appear after a refresh.
     */
    private List<CityItem> cities = null;                               // 城市对象列表
    /**
     * Saved entries only, kept so that clearing the search can restore cities.
     */
    private List<CityItem> allCities = null;                            // 所有城市对象列表
    /**
     * One "lat,lng" string per saved entry, at the same index as allCities, e.g. "39.93,116.28".
     */
    private List<String> coordinates = null;                            // 所有城市坐标列表
    private String searchText = null;                                   // 搜索框文字
    private EditText searchInput = null;                                // 搜索框输入
    /**
     * Last station search result; label positions in cities match its indexes, which item clicks
     * rely on.
     */
    private List<CityStationInfo> stations = null;                   // 气象站信息
    private List<AirportInfo> airports = null;                          // 机场信息
    private boolean isStationSearch = true;                             // 是否是搜索气象站
    private boolean isSearching = false;                                // 是否是在搜索中
    /**
     * Insert position for addCity, so loaded entries keep their database order.
     */
    private int itemCount = 0;                                          // 当前城市条目的数量
    /**
     * Reused by saveCity and the default inserts; it is cleared between rows so that a station key
     * such as stationCode never ends up in an airport insert.
     */
    private ContentValues values;                                       // 写入数据库的值
    // 数据库相关
    private SQLiteDatabase database;                                    // 数据库
    private CityDbHelper dbHelper;                                      // 数据库帮助类
    private static String databaseDir = "/data/data/com.example.testandroid.androidapp/databases/"; // 数据库路径
    private static String databaseFileName = "addCityList.db";          // 数据库名

    // 通过handler进行异步通信
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Must run after isStationSearch is set, since it loads the saved entries for that mode before
     * wiring the list; a tap returns [name, code, lat, lng] under "cityStationInfo" with RESULT_OK
     * and closes the screen.
     */
    private void setupListView() {
        listView = (SlideCutListView) findViewById(R.id.slideCutListView);
        listView.setRemoveListener(this);

        loadCities();

        if (adapter == null) {
            adapter = new CityAdapter(this, R.layout.listview_item, cities);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // In search mode, position i indexes stations or airports, because
                // showSearchResults added one label per result in the same order.
                if (isSearching) {
                    // 将选中的结果返回给FragmentCity
                    String cityNamePass = "";
                    String cityCodePass = "";
                    String latPass = "";
                    String lngPass = "";
                    if (isStationSearch) {
                        cityNamePass = stations.get(i).getCityName();
                        cityCodePass = stations.get(i).getStationCode();
                        latPass = String.valueOf(stations.get(i).getLatitude());
                        lngPass = String.valueOf(stations.get(i).getLongitude());
                        // A tapped result is stored before returning, so it appears among the
                        // saved entries next time.
                        saveCity(stations.get(i), null);
                    } else {
                        cityNamePass = airports.get(i).getCname();
                        cityCodePass = airports.get(i).getIcao4();
                        latPass = String.valueOf(airports.get(i).getLatitude());
                        lngPass = String.valueOf(airports.get(i).getLongitude());
                        saveCity(null, airports.get(i));
                    }

                    ArrayList<String> cityStationInfo = new ArrayList<>(4);
                    cityStationInfo.add(cityNamePass);
                    cityStationInfo.add(cityCodePass);
                    cityStationInfo.add(latPass);
                    cityStationInfo.add(lngPass);
                    // 将信息传回上一个活动
                    Intent intent = new Intent();
                    intent.setClass(CityAddEdit.this, FragmentCity.class);
                    intent.putStringArrayListExtra("cityStationInfo", cityStationInfo);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ArrayList<String> cityStationInfo = new ArrayList<>(4);
                    //点击城市条目后,获取该城市的信息
                    CityItem cityItem = cities.get(i);
                    String cityNamePass = cityItem.getCityName();
                    String cityCodePass = cityItem.getCityCode();
                    String tempLatLng = coordinates.get(i);
                    // Split at the first comma: "39.93,116.28" gives lat "39.93" and lng "116.28".
                    String latPass = tempLatLng.substring(0, tempLatLng.indexOf(","));
                    String lngPass = tempLatLng.substring(tempLatLng.indexOf(",") + 1);

                    cityStationInfo.add(cityNamePass);
                    cityStationInfo.add(cityCodePass);
                    cityStationInfo.add(latPass);
                    cityStationInfo.add(lngPass);
                    // 将信息传回上一个活动
                    Intent intent = new Intent();
                    intent.setClass(CityAddEdit.this, FragmentCity.class);
                    intent.putStringArrayListExtra("cityStationInfo", cityStationInfo);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    // 删除条目后调用的接口方法
    @Override
    public void removeItem(SlideCutListView.SlideCutAction action, int position) {
        // Search results are not saved rows, so the shown list is only redrawn.
        if (isSearching) {
            adapter.notifyDataSetChanged();
            return;
        }
        // deleteCity reads the name from cities, so it must run before the adapter removes the
        // row; allCities and coordinates are then trimmed at the same position to stay aligned.
        deleteCity(position);
        adapter.remove(adapter.getItem(position));

        allCities.remove(position);
        coordinates.remove(position);

        switch (action) {
            default:
                break;
        }
    }

    // 从数据库删除城市
    private void deleteCity(int position) {
        // Removes every row in the current mode's table whose cname equals the entry's name; a
        // position past the end of cities deletes nothing.
        database = dbHelper.getWritableDatabase();

        if (position < cities.size()) {
            String cityName = cities.get(position).getCityName();
            String[] where = {cityName};
            if (isStationSearch) {//删除气象站
                database.delete("stationInfo", "cname=?", where);
            } else {//删除机场
                database.delete("airportInfo", "cname=?", where);
            }
        }
    }

    // 将城市保存在数据库中
    private void saveCity(CityStationInfo station, AirportInfo airport) {
        // Scans every row of the mode's table and inserts only when no stored code equals the
        // picked one, so picking the same station twice leaves one row; the argument for the other
        // mode is ignored, and the database is closed at the end.
        database = dbHelper.getWritableDatabase();
        // values may still hold keys from an earlier insert; clearing keeps them out of this row.
        values.clear();

        Cursor cursor;
        boolean exist = false;
        if (isStationSearch) {//添加气象站
            if (station != null) {
                cursor = database.query("stationInfo", null, null, null, null, null, null);
                while (cursor.moveToNext()) {
                    String code = cursor.getString(cursor.getColumnIndex("stationCode"));
                    if (code.equals(station.getStationCode())) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    values.put("stationCode", station.getStationCode());
                    values.put("cname", station.getCityName());
                    values.put("latitude", station.getLatitude());
                    values.put("longitude", station.getLongitude());
                    database.insert("stationInfo", null, values);
                }
                cursor.close();
            }
        } else {//添加机场
            if (airport != null) {
                cursor = database.query("airportInfo", null, null, null, null, null, null);
                while (cursor.moveToNext()) {
                    String code = cursor.getString(cursor.getColumnIndex("airportCode"));
                    if (code.equals(airport.getIcao4())) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    values.put("airportCode", airport.getIcao4());
                    values.put("cname", airport.getCname());
                    values.put("latitude", airport.getLatitude());
                    values.put("longitude", airport.getLongitude());
                    database.insert("airportInfo", null, values);
                }
                cursor.close();
            }
        }
        database.close();
    }

    // 将城市的信息添加到各个容器里
    private void addCity(String code, String cname, double latitude,
                         double longitude, int cityCodeType) {
        // 依次插入到已有条目之后
        CityItem item = new CityItem(cname, code, 9999, "", cityCodeType);
        // Adds at itemCount in all three lists, so entries keep arrival order and the lists stay
        // index-aligned; callers pass type 1 for stations and 2 for airports, and each add leaves
        // search mode and posts a refresh.
        cities.add(itemCount, item);
        allCities.add(itemCount, item);
        coordinates.add(itemCount, latitude + "," + longitude);
        itemCount++;
        isSearching = false;
        Message msg = new Message();
        msg.what = 0;
        handler.sendMessage(msg);
    }

    // 显示搜索到的结果
    private void showSearchResults(ArrayList<String> infoList) {
        // Replaces only what is shown; allCities is kept for restoring, and each entry carries
        // just the label with an empty code.
        cities.clear();
        for (int i = 0; i < infoList.size(); i++) {
            String cityName = infoList.get(i);
            CityItem item = new CityItem(cityName, "", 9999, "", 0);
            cities.add(i, item);
        }
        Message msg = new Message();
        msg.what = 0;
        handler.sendMessage(msg);
    }

    // 搜索城市
    private void searchCities() {
        // Sends searchText as "param" to the lookup service for the current mode; the callback
        // turns the response into list labels.
        String apiUrl = null;

        if (isStationSearch) {//气象站查找
            apiUrl = "http://api.example/station/infofrompynamecode?param=" + searchText;
            if (searchText != null) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("param", searchText);

                HttpUtils.request("http://api.example/station/infofrompynamecode", params, new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // The input may have been cleared while the request was out; returning
                        // here keeps the restored saved list from being overwritten.
                        if (!isSearching) {
                            return;
                        }
                        stations = ForecastParser.parseStationInfo(result);
                        if (stations != null && stations.size() != 0) {
                            ArrayList<String> stationInfoList = new ArrayList<String>();
                            for (int i = 0; i < stations.size(); i++) {
                                CityStationInfo station = stations.get(i);
                                // A station label is its name followed by its coordinates, e.g.
                                // "name(39.93, 116.28)".
                                stationInfoList.add(station.getCityName() + "(" + station.getLatitude() + ", " + station.getLongitude() + ")");
                            }
                            showSearchResults(stationInfoList);
                        } else {
                            // A null or empty parse result empties the shown list.
                            cities.clear();
                            Message msg = new Message();
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {

                    }
                });
            }
        } else {//机场查找
            apiUrl = "http://api.example/airport/infofromnameicao3icao4?param=" + searchText;
            if (searchText != null) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("param", searchText);

                HttpUtils.request("http://api.example/airport/infofromnameicao3icao4", params, new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        if (!isSearching) {
                            return;
                        }
                        airports = ForecastParser.parseAirportInfoList(result);
                        if (airports != null && airports.size() != 0) {
                            ArrayList<String> airportInfoList = new ArrayList<String>();
                            for (int i = 0; i < airports.size(); i++) {
                                AirportInfo airport = airports.get(i);
                                // An airport label is its name followed by both codes,
                                // "name(icao3, icao4)".
                                airportInfoList.add(airport.getCname() + "(" + airport.getIcao3() + ", " + airport.getIcao4() + ")");
                            }
                            showSearchResults(airportInfoList);
                        } else {
                            cities.clear();
                            Message msg = new Message();
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {

                    }
                });
            }
        }
    }

    // 从数据库初始化数据，数据库不存在时写入默认数据
    private void loadCities() {

        // Rebuilds all lists from scratch, then fills them from the mode's table; on first run it
        // instead seeds both tables with two defaults each and shows the pair for the current
        // mode.
        values = new ContentValues();
        Cursor cursor;
        // 城市条目列表
        cities = new ArrayList<CityItem>();
        allCities = new ArrayList<CityItem>();
        // 坐标列表
        coordinates = new ArrayList<String>();
        //创建dbHelper对象
        dbHelper = new CityDbHelper(this, "addCityList.db", null, 1);
        // Checked before the helper opens the database for writing, since that open can create the
        // file and make a first run look like a later one.
        boolean dbExist = databaseExists();
        //获得数据库对象
        database = dbHelper.getWritableDatabase();
        //获取数据库中指定表的所有信息
        if (dbExist) {//如果数据库存在
            if (isStationSearch) {
                cursor = database.rawQuery("select * from stationInfo", null);
                while (cursor.moveToNext()) {
                    // Columns 1 to 4 are read as code, name, latitude and longitude; column 0 is
                    // skipped.
                    String code = cursor.getString(1);
                    String city = cursor.getString(2);
                    double latitude = cursor.getDouble(3);
                    double longitude = cursor.getDouble(4);
                    Log.i("station", code);
                    addCity(code, city, latitude, longitude, 1);
                }
            } else {
                cursor = database.rawQuery("select * from airportInfo", null);
                while (cursor.moveToNext()) {
                    String code = cursor.getString(1);
                    String city = cursor.getString(2);
                    double latitude = cursor.getDouble(3);
                    double longitude = cursor.getDouble(4);
                    addCity(code, city, latitude, longitude, 2);
                }
            }
            cursor.close();
        } else {//如果数据库不存在
            // Both tables are seeded whatever the mode, so opening the other mode later also finds
            // its defaults.
            insertDefaultStations();//插入北京和上海的气象站信息到数据库
            insertDefaultAirports();//插入北京首都国际机场和上海虹桥机场的信息到数据库
            if (isStationSearch) {
                addCity("54511", "北京", 39.93, 116.28, 1);
                addCity("58362", "上海", 31.42, 121.45, 1);
            } else {
                addCity("ZBAA", "北京首都国际机场", 40.072, 116.597, 2);
                addCity("ZSSS", "上海虹桥机场", 31.198, 121.335, 2);
            }
        }

    }

    //判断系统中是否存在数据库
    private boolean databaseExists() {
        // A read-only open throws SQLiteException when the file is absent, which returns false;
        // otherwise the probe handle is closed and true is returned.
        String DB_PATH = getDatabasePath(databaseFileName).getPath();
        SQLiteDatabase checkDB = null;
        try {
            checkDB = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
        }
        if (checkDB != null) {
            checkDB.close();
        }
        return checkDB == null ? false : true;
    }

    //插入北京和上海的气象站信息
    private void insertDefaultStations() {
        // Fills values without clearing first, relying on loadCities having just created it.
        values.put("stationCode", "54511");
        values.put("cname", "北京");
        values.put("latitude", 39.93);
        values.put("longitude", 116.28);
        database.insert("stationInfo", null, values);
        values.clear();
        values.put("stationCode", "58362");
        values.put("cname", "上海");
        values.put("latitude", 31.42);
        values.put("longitude", 121.45);
        database.insert("stationInfo", null, values);
    }

    //插入北京首都国际机场和上海虹桥机场的信息到数据库
    private void insertDefaultAirports() {
        // Cleared first because the station inserts left keys such as stationCode in values.
        values.clear();
        values.put("airportCode", "ZBAA");
        values.put("cname", "北京首都国际机场");
        values.put("latitude", 40.072);
        values.put("longitude", 116.597);
        database.insert("airportInfo", null, values);
        values.clear();
        values.put("airportCode", "ZSSS");
        values.put("cname", "上海虹桥机场");
        values.put("latitude", 31.198);
        values.put("longitude", 121.335);
        database.insert("airportInfo", null, values);
    }

    @Override
    public void onBackPressed() {
        // 返回时通过setResult(2)告知父界面
        this.setResult(2);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.city_addedit);
        TextView title = (TextView) findViewById(R.id.tv_title);
        TextView cancel = (TextView) findViewById(R.id.tv_cancel);
        searchInput = (EditText) findViewById(R.id.search_cityInput);

        //判断是气象站查找还是机场查找
        String searchType = getIntent().getStringExtra("searchType");
        // Only "1" selects station mode; any other value selects airports.
        if (searchType.equals("1")) {
            isStationSearch = true;
            title.setText("气象站搜索");
            searchInput.setHint(getString(R.string.city_search_station));
        } else {
            isStationSearch = false;
            title.setText("机场搜索");
            searchInput.setHint(getString(R.string.city_search_airport));
        }

        // Runs after the mode is set because loading reads isStationSearch.
        setupListView();

        ImageView back = (ImageView) findViewById(R.id.cityback);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 通过setResult(2)告知父界面
                setResult(2);
                CityAddEdit.this.finish();
            }
        });

        // 设置搜索框的放大镜图标
        Drawable drawable = getResources().getDrawable(R.drawable.wb_search_icon);
        // Bounds at half the minimum size draw the icon at half scale.
        drawable.setBounds(0, 0, drawable.getMinimumWidth() / 2, drawable.getMinimumHeight() / 2);
        searchInput.setCompoundDrawables(drawable, null, null, null);
        // 对搜索框输入进行监听
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    int count1 = 0;
                    searchText = s.toString();
                    // Every change that leaves non-empty text starts a new request.
                    if (!searchText.equals("")) {
                        isSearching = true;
                        searchCities();//通过内容进行搜索
                    } else {
                        isSearching = false;
                        // Empty text restores the saved entries by copying allCities into cities.
                        cities.clear();
                        while (count1 < allCities.size()) {
                            cities.add(allCities.get(count1));
                            count1++;
                        }
                        Message msg = new Message();
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }

                } catch (Exception ex) {
                    Log.i("CityAddEdit::", "输入有错误!");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty string, which restores the
                // saved list.
                searchInput.setText("");
            }
        });
    }
}
