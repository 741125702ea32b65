/*
 * Lets the user pick a waypoint, either from a route's waypoints or from a name search, and
 * returns it to the caller. onCreate resolves the route ident (intent extra, else the cached
 * value), and loadRouteWaypoints binds the list and requests that route's points. Each text change
 * calls searchWaypointsByName. Both HTTP callbacks pass their results to messageHandler as what 0
 * (search results), 3 (route points) or 1 (parse failure), and the handler swaps the adapter's
 * list. isSearching decides which list is shown and which one a tapped row indexes. A tap finishes
 * with RESULT_OK and the point under "data"; either back path finishes with result code 2.
 */
package com.example.testandroid.androidapp.route;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.city.SlideCutListView;
import com.example.testandroid.androidapp.data.AirportInfo;
import com.example.testandroid.androidapp.data.SearchPointInfo;
import com.example.testandroid.androidapp.network.HttpClient;
import com.example.testandroid.androidapp.network.JsonParser2;
import com.example.testandroid.androidapp.network.ResponseCallback;
import com.example.testandroid.androidapp.utils.CoordinateUtils;
import com.example.testandroid.androidapp.utils.SpUtils;
import com.example.testandroid.androidapp.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

public class AddSearchPointEdit extends Activity implements SlideCutListView.RemoveListener {
    private SlideCutListView listView = null;
    private SearchPointAdapter adapter = null;

    private List<SearchPointInfo.DataBean> cachedPoints = null;
    /**
     * Set on the HTTP callback before message 3 is sent, then read by the handler and the click
     * listener; swipe removal also deletes from it.
     */
    private List<SearchPointInfo.DataBean> routeWaypoints = null;

    private String searchKeyword = null;                 //输入的搜索关键字
    private EditText searchInput = null;
    /**
     * Kept equal to the list handed to the adapter for search results, so a position tapped while
     * searching points at the row shown.
     */
    private List<SearchPointInfo.DataBean> searchResults = null;
    private List<AirportInfo> airports = null;          //全部的航站名称与经纬度
    /**
     * True while the input is non-empty; it chooses the list a click indexes and keeps message 3
     * from replacing search results.
     */
    private boolean isSearching = false;

    private static String DB_PATH = "/data/data/com.example.testandroid.androidapp/databases/";
    private static String DB_NAME = "addCityList.db";
    private int lastIndex = 0;

    /**
     * Created without a Looper, so it runs on the thread that builds the activity, the UI thread;
     * network callbacks reach the views only through it.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: { //通过输入的搜索内容获取了点
                    // A reply for text that has since been changed or cleared is not shown.
                    if (!msg.getData().getString("name").equals(searchKeyword)) {
                        break;
                    }
                    // The adapter and searchResults get the same list, so row positions match what
                    // the click listener reads.
                    List<SearchPointInfo.DataBean> data = ((SearchPointInfo) msg.obj).getData();

                    adapter.setPoints(data);
                    searchResults = data;
                    adapter.notifyDataSetChanged();
                }
                break;
                case 1://查询失败
                    // Sent by both requests when the reply cannot be parsed into SearchPointInfo.
                    ToastUtils.showToast(AddSearchPointEdit.this, "查询失败");
                    break;
                case 3: {//从传进来的RouteIdent获取到了点
                    // Message 3 can arrive before the route request has answered, for example when
                    // the input is cleared early; the list is then left unchanged. While text is
                    // entered the search results stay.
                    if (routeWaypoints != null && !isSearching) {
                        adapter.setPoints(routeWaypoints);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * 根据搜索关键字获取航路点
     */

    private void searchWaypointsByName() {
        String addCitysURL = "http://api.weather.example/airport/waypointfromname?name=" + searchKeyword;

        // Null or empty text sends nothing; onTextChanged shows the route points instead.
        if (searchKeyword != null && !"".equals(searchKeyword)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("name", searchKeyword);

            HttpClient.request("http://api.weather.example/airport/waypointfromname", params, new ResponseCallback() {
                @Override
                public void onFailure(Exception e) {

                }

                @Override
                public void onSuccess(String response) {
                    SearchPointInfo info = JsonParser2.parseSearchPointInfo(response);
                    if (info != null) {
                        Message message = Message.obtain();
                        message.what = 0;
                        message.obj = info;
                        // The name is taken from this request's own params, not from
                        // searchKeyword, so it records which text the reply answers. The handler
                        // then drops it if the text has changed since, e.g. a reply for "AB" that
                        // arrives after the input became "ABC".
                        message.getData().putString("name", params.get("name"));
                        messageHandler.sendMessage(message);
                    } else {
                        messageHandler.sendEmptyMessage(1);
                    }
                }
            });
        }
    }

    /**
     * 根据传进来的RouteIdent取到其下所有航路点
     */
    private void loadRouteWaypoints(String routeident) {
        // Besides the request, this binds the list view, its adapter and the click listener, so
        // onCreate must call it once before any search text can arrive.
        listView = (SlideCutListView) findViewById(R.id.slideCutListView);
        if (adapter == null) {
            adapter = new SearchPointAdapter();
        }

        String Addwaypoints = "http://api.weather.example/airport/waypointsfromrouteidenty?identy=" + routeident;
        // With an empty ident no request is made, and the list stays empty until the user
        // searches.
        if (routeident != null && !"".equals(routeident)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("identy", routeident);

            HttpClient.request("http://api.weather.example/airport/waypointsfromrouteidenty", params, new ResponseCallback() {
                @Override
                public void onFailure(Exception e) {

                }

                @Override
                public void onSuccess(String response) {
                    SearchPointInfo info = JsonParser2.parseSearchPointInfo(response);
                    if (info != null) {
                        Message message = Message.obtain();
                        message.what = 3;

                        // Stored here on the callback, before the message is sent, so the handler
                        // sees the new list when message 3 runs.
                        routeWaypoints = info.getData();
                        messageHandler.sendMessage(message);
                    } else {
                        messageHandler.sendEmptyMessage(1);
                    }
                }
            });
        }

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list indexed here follows the same isSearching rule the handler uses to
                // choose what it displays.
                if (isSearching) {
                    if (searchResults != null) {
                        SearchPointInfo.DataBean point = searchResults.get(position);

                        if (point != null) {
                            // The starting intent is reused as the result, so the caller gets its
                            // own extras back together with "data".
                            Intent intent = getIntent();
                            intent.putExtra("data", point);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                } else {
                    if (routeWaypoints != null) {
                        SearchPointInfo.DataBean point = routeWaypoints.get(position);

                        if (point != null) {
                            Intent intent = getIntent();
                            intent.putExtra("data", point);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }
            }
        });
    }

    /***
     * 滑动来删除item
     ***/
    @Override
    public void removeItem(SlideCutListView.SlideCutAction action, int pos) {
        // pos indexes routeWaypoints, the list shown when not searching.
        routeWaypoints.remove(pos);
        switch (action) {
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Code 2 rather than RESULT_OK tells the caller that nothing was chosen; the back icon
        // below does the same.
        setResult(2);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.city_addedit);
        TextView textView = (TextView) findViewById(R.id.tv_title);
        TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        textView.setText("航路点搜索");

        Intent intent = getIntent();
        String routeident = intent.getStringExtra("routeident");
        // A missing ident falls back to the one saved last time; a given one is saved so a later
        // start without the extra can reuse it.
        if (routeident == null || "".equals(routeident)) {//获取不到时从缓存中取
            routeident = SpUtils.getString(AddSearchPointEdit.this, "routeident", "");
        } else {
            SpUtils.putString(AddSearchPointEdit.this, "routeident", routeident);
        }
        loadRouteWaypoints(routeident);

        //返回按钮点击时触发
        ImageView cityback = (ImageView) findViewById(R.id.cityback);
        cityback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(2);
                finish();
            }
        });

        searchInput = (EditText) this.findViewById(R.id.search_cityInput);

        searchInput.setHint("请输入要搜索的航路点");

        //输入框中添加图片
        Drawable drawable = getResources().getDrawable(R.drawable.wb_search_icon);
        // setCompoundDrawables draws with the bounds already set, so bounds of half the minimum
        // size show the icon at half size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth() / 2, drawable.getMinimumHeight() / 2);
        searchInput.setCompoundDrawables(drawable, null, null, null);


        // 和搜索相关
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {
                    // Each change to non-empty text starts a new request; the check in the handler
                    // drops replies to older text.
                    searchKeyword = s.toString();
                    if (!searchKeyword.equals("")) {
                        isSearching = true;
                        searchWaypointsByName();

                    } else {
                        isSearching = false;
                        //输入为空时重新显示航路上的点
                        Message msg = new Message();
                        msg.what = 3;
                        messageHandler.sendMessage(msg);
                    }

                } catch (Exception e) {
                    Log.i("CityAddEdit::", "输入有错误!");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //点击清空按钮时触发
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty string, which resets
                // isSearching and shows the route points again.
                searchInput.setText("");
            }
        });
    }

    /**
     * Displays whatever list was last set, without copying it. getItem and getItemId return
     * placeholders, so a selection is read from the activity's own lists instead.
     */
    class SearchPointAdapter extends BaseAdapter {
        private List<SearchPointInfo.DataBean> points;

        public void setPoints(List<SearchPointInfo.DataBean> points) {
            this.points = points;
        }

        @Override
        public int getCount() {
            // An unset list shows no rows.
            return points != null ? points.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PointViewHolder viewHolder = null;

            // A recycled row carries its holder in the tag, so the child views are looked up only
            // when a row is first inflated.
            if (convertView == null) {
                viewHolder = new PointViewHolder();
                convertView = View.inflate(AddSearchPointEdit.this, R.layout.list_point_item, null);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_point_name);
                viewHolder.latLngView = (TextView) convertView.findViewById(R.id.tv_point_latlng);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (PointViewHolder) convertView.getTag();
            }

            if (points != null) {
                SearchPointInfo.DataBean point = points.get(position);
                viewHolder.nameView.setText(point.getName());
                // Under the name, the route ident and the formatted coordinates appear in
                // parentheses.
                viewHolder.latLngView.setText("(" + point.getRouteident() + "  " +
                        CoordinateUtils.formatLatLng(point.getLat(), point.getLng()) + ")");
            }

            return convertView;
        }
    }

    class PointViewHolder {
        TextView nameView;
        TextView latLngView;
    }
}
