/*
 * Runs the route search screen, which offers three modes from a RadioGroup and builds each mode's
 * layout into frameContainer, replacing the one before. Route-point mode shows three tabbed
 * fragments whose selected points are returned with result code 12. Flight mode returns a
 * "webpath" for a typed flight number with RESULT_OK. Landing-point mode picks start and end
 * cities, fetches the matching flight numbers over HTTP and opens a result list under request 2,
 * and onActivityResult turns that choice into the same "webpath" result. Flight-number and
 * city-pair histories are loaded once in onCreate from the ACache key "flight" and written back
 * after every change.
 */
package com.example.testandroid.androidapp.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.data.Flight;
import com.example.testandroid.androidapp.data.SearchPointInfo;
import com.example.testandroid.androidapp.fragment.routesearch.LatLngSearchFragment;
import com.example.testandroid.androidapp.fragment.routesearch.RoutePointSearchFragment;
import com.example.testandroid.androidapp.fragment.routesearch.RouteSearchFragment;
import com.example.testandroid.androidapp.network.ForecastParser;
import com.example.testandroid.androidapp.network.HttpUtils;
import com.example.testandroid.androidapp.network.ResponseCallback;
import com.example.testandroid.androidapp.view.ListViewForScrollView;
import com.example.testandroid.androidapp.view.NormalDialog;

import org.afinal.simplecache.ACache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is meant to be started for a result; every successful path calls setResult and
 * finish, so a caller that starts it without a result request gets nothing back.
 */
public class RouteSerchActivity extends AppCompatActivity {

    /**
     * Reassigned by each setup method that inflates a layout with R.id.routedate, so it always
     * points at the date field of the mode currently shown.
     */
    private EditText routeDateEdit = null;   //航线选择日期
    private Calendar calendar = null;
    /**
     * Host for the current mode's layout; each setup method empties it before adding its own view,
     * so only one mode's views exist at a time.
     */
    private LinearLayout frameContainer;

    //气象航班切换标志
    private boolean isFlightMode = true;
    private ListViewForScrollView historyList;
    private TextView clearHistoryView;

    /**
     * Holder that is cached whole under "flight"; the three history lists below are stored back
     * into it before each ACache.put.
     */
    private Flight flight;//历史航班信息
    /**
     * Newest first: new numbers are inserted at index 0, and only the first five are listed.
     */
    private List<String> flightNumbers;//历史航班号
    /**
     * Index-aligned with flightEnds: entry i of both lists forms one saved city pair, and both
     * lists are always added to, cleared and adopted together.
     */
    private List<Flight.FlightInfo> flightStarts;//历史航班起始城市
    private List<Flight.FlightInfo> flightEnds;//历史航班终点城市
    /**
     * Created only when there is history to show; the save paths null-check it before calling
     * notifyDataSetChanged.
     */
    private LandingPointAdapter landingAdapter;//航线绑定
    private FlightNumAdapter flightNumAdapter;

    /**
     * Filled once on first use and kept across mode switches; its order must match the order in
     * which fragments are added.
     */
    private String[] tabTitles;
    private List<Fragment> fragments;
    private TabPagerAdapter pagerAdapter;

    /**
     * Caches the row's TextView in the view tag so recycled rows skip findViewById.
     */
    class FlightNumViewHolder {
        TextView flightNumView;
    }

    /**
     * Looked up through the activity after the flight layout has been attached, so it is only
     * valid while flight mode is shown.
     */
    EditText flightNumEdit = null;  //航班号/气象航班
    EditText startCityEdit = null;  //起点城市
    EditText endCityEdit = null;    //终点城市

    /**
     * Codes and names for the chosen cities, set by the city picker, a history click, the swap
     * button or the fixed name mapping in the search click; they feed searchFlights and the result
     * extras.
     */
    private String startCode = "";
    private String endCode = "";
    private String startCityName="";
    private String endCityName="";
    private Context context = this;
    /**
     * Request codes for SelectCityActivity; onActivityResult matches them as the literal cases 101
     * and 102.
     */
    private final int startCityRequest = 101;
    private final int endCityRequest = 102;

    /**
     * Builds the route-point mode: a ViewPager of three fragments under a TabLayout, each
     * reporting its chosen points back through the listeners set below.
     */
    private void setupRoutePointView() {
        View routePointView = getLayoutInflater().inflate(R.layout.route_search_route_point, null);
        frameContainer.removeAllViews();
        frameContainer.addView(routePointView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TabLayout slidingTabs = (TabLayout) routePointView.findViewById(R.id.tl_sliding_tabs);
        ViewPager vpRouteSearch = (ViewPager) routePointView.findViewById(R.id.vp_routeSearch);
        // Clears any list left from an earlier visit to this mode before a fresh list of three new
        // fragments is built.
        if (fragments != null) {
            fragments.clear();
        }
        fragments = new ArrayList<>(3);
        //页面初始化
        final LatLngSearchFragment latLngSearchFragment = new LatLngSearchFragment();
        final RouteSearchFragment routeSearchFragment = new RouteSearchFragment();
        final RoutePointSearchFragment routePointSearchFragment = new RoutePointSearchFragment();

        // Page order is 0 route point, 1 city, 2 latitude and longitude, and it has to match the
        // title order in tabTitles used by getPageTitle.
        fragments.add(routePointSearchFragment);
        fragments.add(routeSearchFragment);
        fragments.add(latLngSearchFragment);
        if(tabTitles == null)
            tabTitles = new String[]{"航线点位置", "城市位置", "经纬度位置"};
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // With three pages, a limit of two keeps every page alive off screen, so switching tabs
        // does not recreate a fragment and lose its input.
        vpRouteSearch.setOffscreenPageLimit(2);
        vpRouteSearch.setAdapter(pagerAdapter);
        slidingTabs.setupWithViewPager(vpRouteSearch);
        slidingTabs.setTabMode(TabLayout.MODE_FIXED);

        // All three listeners do the same thing: put the point list in the launching intent under
        // "data", set result code 12 and close.
        routePointSearchFragment.setListener(new RoutePointSearchFragment.OnPointsSelectedListener() {
            @Override
            public void onPointsSelected(List<SearchPointInfo.DataBean> pointList) {
                Intent intent = getIntent();
                // The cast only works if the fragment passes a Serializable List implementation
                // such as ArrayList; any other List would throw ClassCastException here.
                intent.putExtra("data", (Serializable) pointList);
                setResult(12, intent);
                finish();
            }
        });

        routeSearchFragment.setListener(new RouteSearchFragment.OnPointsSelectedListener() {
            @Override
            public void onPointsSelected(List<SearchPointInfo.DataBean> pointList) {
                Intent intent = getIntent();
                intent.putExtra("data", (Serializable) pointList);
                setResult(12, intent);
                finish();
            }
        });

        latLngSearchFragment.setListener(new LatLngSearchFragment.OnPointsSelectedListener() {
            @Override
            public void onPointsSelected(List<SearchPointInfo.DataBean> pointList) {
                Intent intent = getIntent();
                intent.putExtra("data", (Serializable) pointList);
                setResult(12, intent);
                finish();
            }
        });

    }

    //tab页面的Adapter
    class TabPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Reads the outer fields fragments and tabTitles directly, so both must be filled before
         * setAdapter is called; position stays within 0..2 for the three pages.
         */
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    /**
     * Lists the flight-number history, capped at five rows; clicks use the row position directly,
     * so getItem and getItemId are not used.
     */
    class FlightNumAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Shows at most five entries, the newest, e.g. seven stored numbers give five rows and
            // three give three.
            return flightNumbers.size() < 5 ? flightNumbers.size() : 5;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Uses the usual convertView recycling: it inflates list_flight_item and stores a
         * FlightNumViewHolder only when no recycled row is passed in.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FlightNumViewHolder viewHolder;

            if (convertView == null) {
                viewHolder = new FlightNumViewHolder();
                convertView = View.inflate(RouteSerchActivity.this, R.layout.list_flight_item, null);
                viewHolder.flightNumView = (TextView) convertView.findViewById(R.id.tv_flight);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (FlightNumViewHolder) convertView.getTag();
            }

            // Reads through flight rather than flightNumbers, so it relies on flight holding the
            // same entries; each save path calls setFlightNum(flightNumbers) to keep the two in
            // step.
            viewHolder.flightNumView.setText(flight.getFlightNum().get(position));
            return convertView;
        }
    }//航班号绑定

    /**
     * Holds the start and end TextViews of one history row for reuse by LandingPointAdapter.
     */
    class CityViewHolder {
        TextView startCityView;
        TextView endCityView;
    }


    //bind城市名称的initial function
    private void bindCityPicker(EditText editText, final int requestCode) {
        // TYPE_NULL keeps the soft keyboard from opening, so a tap only opens SelectCityActivity,
        // and the chosen city comes back to onActivityResult under the given request code.
        editText.setInputType(InputType.TYPE_NULL);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SelectCityActivity.class);
                startActivityForResult(intent, requestCode);
            }
        });
    }

    //航线气象航班搜索click function
    private void searchFlights(String deptCode, String arrCode) {
        // Sends the departure and arrival codes as request parameters to the flight-list endpoint.
        HashMap<String, String> params = new HashMap<>();
        params.put("dept", deptCode);
        params.put("arr", endCode);
        //参数加获取航班号数据的网址
        String path = "http://airline-data.example/airline/airlinelistfromdeptarr";
        // The response arrives in the callback, so the result activity is opened only after the
        // network call completes.
        HttpUtils.request(path, params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // A null parse result means no usable list, and nothing is opened; a non-null
                // list, even an empty one, is passed on.
                ArrayList<String> data = ForecastParser.parseFlightNumbers(response);
                // Request code 2 sends the user's pick from StartEndCitySerchResultActivity back
                // to onActivityResult case 2, which builds the final result.
                if (data != null) {
                    //获得了所有符合条件的航班信息，显示成一个列表，然后回调到这个activity
                    Intent intent = new Intent(RouteSerchActivity.this, StartEndCitySerchResultActivity.class);
                    intent.putStringArrayListExtra("flightNum", data);
                    intent.putExtra("startCityName", startCityName);
                    intent.putExtra("endCityName",endCityName);
                    startActivityForResult(intent, 2);
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    //航班号input function
    private void setupFlightView() {
        // Builds the flight-number mode: date field, flight-number input, history list and search
        // button.
        View flightView = getLayoutInflater().inflate(R.layout.route_search_flight, null);
        //清除之前的view，添加当前view
        frameContainer.removeAllViews();
        historyList = (ListViewForScrollView) flightView.findViewById(R.id.lv_history);
        clearHistoryView = (TextView) flightView.findViewById(R.id.tv_clear_history);
        routeDateEdit = (EditText) flightView.findViewById(R.id.routedate);
        routeDateEdit.setInputType(InputType.TYPE_NULL);
        setupDatePicker();
        // Must come before the activity-level findViewById calls below, because planeNumedit and
        // routesearch_button are found through the activity only once this view is attached.
        frameContainer.addView(flightView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        flightNumEdit = (EditText) this.findViewById(R.id.planeNumedit);
        // Pre-fills the newest history entry; with no history a fixed literal is used instead.
        if (flightNumbers != null && flightNumbers.size() > 0) {
            flightNumEdit.setText(flightNumbers.get(0).toString().trim());
        } else {
            flightNumEdit.setText("ZBAAZSSS001");
        }
        // The history list and its clear link are shown only when there is at least one stored
        // number.
        if (flightNumbers != null && flightNumbers.size() > 0) {
            historyList.setVisibility(View.VISIBLE);
            clearHistoryView.setVisibility(View.VISIBLE);
            /**
             * 航班号绑定
             */
            flightNumAdapter = new FlightNumAdapter();
            historyList.setAdapter(flightNumAdapter);
            historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position maps directly into flightNumbers, which works because the adapter
                    // shows the first five entries in list order.
                    flightNumEdit.setText(flightNumbers.get(position));
                }
            });
        } else {
            historyList.setVisibility(View.GONE);
            clearHistoryView.setVisibility(View.GONE);
        }

        // Asks for confirmation, then empties the number history, stores the emptied Flight and
        // hides the list; confirming with an empty list does nothing.
        clearHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NormalDialog.Builder builder = new NormalDialog.Builder(RouteSerchActivity.this);
                builder.setTitle("提示");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (flightNumbers.size() > 0) {
                            flightNumbers.clear();
                            flight.setFlightNum(flightNumbers);
                            ACache.get(RouteSerchActivity.this).put("flight", flight);
                            historyList.setVisibility(View.GONE);
                            clearHistoryView.setVisibility(View.GONE);
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        //搜索功能
        Button routesearchbtn = (Button) this.findViewById(R.id.routesearch_button);
        // On a non-empty trimmed number, appends it to the airline-by-name URL and returns it as
        // "webpath" with RESULT_OK; start and end names are the fixed literals. An empty input
        // leaves the screen open with no feedback.
        routesearchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 根据航班号查询航线
                 */
                if (!TextUtils.isEmpty(flightNumEdit.getText().toString().trim())) {
                    /**
                     * 拼接路径
                     */
                    String path = "http://airline-data.example/airline/airlinefromname?name=" +
                            flightNumEdit.getText().toString().trim();
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("webpath", path);
                    resultIntent.putExtra("startCityName","北京");
                    resultIntent.putExtra("endCityName","上海");
                    // 存储新的航班号
                    boolean alreadyStored = false;
                    // alreadyStored turns true if the trimmed input equals any stored entry. A repeat is
                    // neither added again nor moved to the front.
                    for (String item : flightNumbers) {
                        alreadyStored = flightNumEdit.getText().toString().trim().equals(item) ? true : alreadyStored;
                    }
                    if (!alreadyStored) {
                        // Inserting at index 0 makes the newest number the first row and the
                        // prefill the next time flight mode opens.
                        flightNumbers.add(0, flightNumEdit.getText().toString().trim());
                        flight.setFlightNum(flightNumbers);
                        ACache.get(RouteSerchActivity.this).put("flight", flight);
                        if (flightNumAdapter != null) {
                            flightNumAdapter.notifyDataSetChanged();
                        }
                    }
                    // Runs whether or not the number was new, so a repeated number still returns a
                    // result.
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            }
        });

    }

    /**
     * Builds the landing-point mode: date field, start and end city fields with pickers, a swap
     * button, the city-pair history and the search button.
     */
    private void setupLandingPointView() {
        View landingPointView = getLayoutInflater().inflate(R.layout.route_search_landing_point, null);
        frameContainer.removeAllViews();
        frameContainer.addView(landingPointView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The history views are looked up in this layout, replacing any references left from
        // flight mode.
        historyList = (ListViewForScrollView) landingPointView.findViewById(R.id.lv_history);
        clearHistoryView = (TextView) landingPointView.findViewById(R.id.tv_clear_history);
        routeDateEdit = (EditText) landingPointView.findViewById(R.id.routedate);
        routeDateEdit.setInputType(InputType.TYPE_NULL);
        setupDatePicker();
        startCityEdit = (EditText) landingPointView.findViewById(R.id.startcityedit);
        startCityEdit.setText("北京");
        endCityEdit = (EditText) landingPointView.findViewById(R.id.endcityediit);
        endCityEdit.setText("上海");
        //始发站和目的地的选择
        bindCityPicker(startCityEdit,startCityRequest);
        bindCityPicker(endCityEdit,endCityRequest);
        startCityEdit.setText("北京");
        endCityEdit.setText("上海");

        //城市交换
        ImageView cityswapbtn = (ImageView) this.findViewById(R.id.cityswap);
        // Swaps the shown text, the codes and the stored names together, so all three describe the
        // same direction afterwards.
        cityswapbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tempCityName = startCityEdit.getText().toString();
                startCityEdit.setText(endCityEdit.getText().toString());
                endCityEdit.setText(tempCityName);

                String tempCityCode = startCode;
                startCode = endCode;
                endCode = tempCityCode;

                String tempStoredName=startCityName;
                startCityName=endCityName;
                endCityName=tempStoredName;
            }
        });
        // Shown only when both lists have entries; because they grow and clear together, checking
        // both keeps positions valid in the adapter and in the click handler.
        if (flightStarts != null && flightEnds != null && flightStarts.size() > 0 && flightEnds.size() > 0) {
            historyList.setVisibility(View.VISIBLE);
            clearHistoryView.setVisibility(View.VISIBLE);
            landingAdapter = new LandingPointAdapter();
            historyList.setAdapter(landingAdapter);
            historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The same position indexes both lists, so a click restores the text, names
                    // and codes of one saved pair.
                    Flight.FlightInfo startCityInfo = flightStarts.get(position);
                    Flight.FlightInfo endCityInfo = flightEnds.get(position);
                    startCityEdit.setText(startCityInfo.getCity());
                    endCityEdit.setText(endCityInfo.getCity());
                    startCityName=startCityInfo.getCity();
                    endCityName=endCityInfo.getCity();
                    startCode=startCityInfo.getCao4();
                    endCode=endCityInfo.getCao4();
                }
            });
        } else {
            historyList.setVisibility(View.GONE);
            clearHistoryView.setVisibility(View.GONE);
        }

        // Clears both lists together to keep them aligned and always hides the history views, even
        // when the lists were already empty.
        clearHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NormalDialog.Builder builder = new NormalDialog.Builder(RouteSerchActivity.this);
                builder.setTitle("提示");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (flightStarts.size() > 0 && flightEnds.size() > 0) {
                            flightStarts.clear();
                            flightEnds.clear();
                            flight.setFlightStart(flightStarts);
                            flight.setFlightEnd(flightEnds);
                            ACache.get(RouteSerchActivity.this).put("flight", flight);
                        }
                        historyList.setVisibility(View.GONE);
                        clearHistoryView.setVisibility(View.GONE);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        //搜索功能
        Button routesearchbtn = (Button) this.findViewById(R.id.routesearch_button);
        // Before searching, the names 北京 and 上海 are mapped to fixed codes, so the defaults and a
        // reverted picker still carry a code; any other name keeps the code set earlier by the
        // picker, the swap or a history click.
        routesearchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 根据起始终点城市查询航线
                 */
                if(startCityEdit.getText().toString().equals("北京")){
                    startCode="ZBAA";
                    startCityName="北京";
                }
                if(endCityEdit.getText().toString().equals("上海")){
                    endCode="ZSSS";
                    endCityName="上海";
                }
                if(startCityEdit.getText().toString().equals("上海")){
                    startCode="ZSSS";
                    startCityName="上海";
                }
                if(endCityEdit.getText().toString().equals("北京")){
                    endCode="ZBAA";
                    endCityName="北京";
                }

                // Each city is looked up on its own side only. For example, with history 北京→上海, a
                // search for 上海→北京 finds 上海 missing from the starts and saves a new pair, while
                // 北京→上海 again finds both and saves nothing.
                boolean startKnown = false;
                for (Flight.FlightInfo flightInfo : flightStarts) {
                    startKnown = startCityName.equals(flightInfo.getCity()) ? true : startKnown;
                }

                boolean endKnown = false;
                for (Flight.FlightInfo flightInfo : flightEnds) {
                    endKnown = endCityName.equals(flightInfo.getCity()) ? true : endKnown;
                }

                // A new pair is saved unless both cities already appear on their sides, even in
                // different entries: with history 北京→广州 and 深圳→上海, a search for 北京→上海 is not
                // saved.
                if (!startKnown || !endKnown) {
                    Flight.FlightInfo startInfo = flight.new FlightInfo();
                    startInfo.setCity(startCityName);
                    startInfo.setCao4(startCode);
                    Flight.FlightInfo endInfo = flight.new FlightInfo();
                    endInfo.setCity(endCityName);
                    endInfo.setCao4(endCode);

                    // Both entries go in at index 0 together, so the pair stays aligned and
                    // appears first in the five-row list.
                    flightStarts.add(0, startInfo);
                    flightEnds.add(0, endInfo);
                    flight.setFlightStart(flightStarts);
                    flight.setFlightEnd(flightEnds);
                    ACache.get(RouteSerchActivity.this).put("flight", flight);
                    // Null until a history list has been shown in this mode; the first pair saved
                    // from an empty history appears the next time the mode is built.
                    if (landingAdapter != null) {
                        landingAdapter.notifyDataSetChanged();
                    }
                }
                //开启新的activity
                searchFlights(startCode,endCode);
            }
        });
    }

    //城市航班bind function
    class LandingPointAdapter extends BaseAdapter {

        /**
         * Shows the city-pair history with the same five-row cap as the flight list; clicks use
         * the position directly.
         */
        @Override
        public int getCount() {
            // Counts flightStarts only, which matches flightEnds because the two lists always
            // change together.
            return flightStarts.size() < 5 ? flightStarts.size() : 5;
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
            CityViewHolder viewHolder;

            if (convertView == null) {
                viewHolder = new CityViewHolder();
                convertView = View.inflate(RouteSerchActivity.this, R.layout.list_city_item, null);
                viewHolder.startCityView = (TextView) convertView.findViewById(R.id.tv_city_start);
                viewHolder.endCityView = (TextView) convertView.findViewById(R.id.tv_city_end);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CityViewHolder) convertView.getTag();
            }

            // Reads through flight's lists like the flight-number adapter, so it relies on the
            // setters called in each save path.
            viewHolder.startCityView.setText(flight.getFlightStart().get(position).getCity());
            viewHolder.endCityView.setText(flight.getFlightEnd().get(position).getCity());
            return convertView;
        }
    }//绑定城市和航班的adapter

    /**
     * Resets calendar to now each time a mode is built and shows today's date; the dialog below
     * always opens at that captured date, because calendar is not updated when a date is picked.
     */
    private void setupDatePicker() {
        calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Calendar.MONTH starts at zero, hence the +1: a MONTH of 0 on day 5 of year 2020 shows as
        // 2020年1月5日.
        routeDateEdit.setText(year + "年" + (1 + month) + "月" + day + "日");
        routeDateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's monthOfYear is also zero-based, so the same +1 applies when the
                // chosen date is written back.
                new DatePickerDialog(RouteSerchActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        routeDateEdit.setText(year + "年" + (1 + monthOfYear) + "月"
                                + dayOfMonth + "日");
                    }

                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }


    /**
     * Handles three requests: 2 from the flight result list, and 101 and 102 from
     * SelectCityActivity for the start and end cities.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            // Used only with RESULT_OK; any other result leaves this screen open for a new search.
            case 2://气象航班搜索回调activity页
                if(resultCode==RESULT_OK) {
                    // Builds the same airline-by-name URL as flight mode, using the number the
                    // user picked, and sends back the stored city names with it.
                    String path = "http://airline-data.example/airline/airlinefromname?name="+data.getStringExtra("flightNum");
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("webpath", path);
                    resultIntent.putExtra("startCityName",startCityName);
                    resultIntent.putExtra("endCityName",endCityName);
                    setResult(RESULT_OK,resultIntent);
                    finish();
                }
                break;
            // The name is stored even when it is null or "noCity"; the field then falls back to
            // 北京, and the search click maps that text back to a name and code.
            case 101://始发城市值传递
                startCityName = data.getStringExtra("cityName");
                // Only a real city carries a code, so startCode changes only in this branch.
                if(startCityName!=null&&!"noCity".equals(startCityName)){
                    startCode=data.getStringExtra("cao4");
                    startCityEdit.setText(startCityName);
                }else{
                    startCityEdit.setText("北京");
                }
                break;
            case 102://终点城市值传递
                endCityName = data.getStringExtra("cityName");
                // Same rule as the start city: a real city sets the name, code and text, while
                // null or "noCity" shows 上海 and leaves endCode unchanged.
                if(endCityName!=null&&!"noCity".equals(endCityName)){
                    endCode=data.getStringExtra("cao4");
                    endCityEdit.setText(endCityName);
                }else{
                    endCityEdit.setText("上海");
                }
                break;

        }
    }

    /**
     * Loads the cached history, builds the mode switch and shows route-point mode by default.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_routeserch);
        ImageView backbtn = (ImageView) this.findViewById(R.id.routeback);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        frameContainer = (LinearLayout) findViewById(R.id.frameSwitch);

        // A missing or unreadable cache entry gives null, and a new empty Flight is made in its
        // place.
        flight = (Flight) ACache.get(this).getAsObject("flight");

        if (flight == null) {
            flight = new Flight();
        }
        // Stored lists are adopted only when non-empty; otherwise a new list is used, and it
        // reaches flight the first time a save calls setFlightNum.
        if (flight.getFlightNum() != null && flight.getFlightNum().size() > 0) {
            flightNumbers = flight.getFlightNum();

        } else {
            flightNumbers = new ArrayList<>();
        }

        // The start and end lists are adopted only as a pair, so the two histories always begin
        // the same length.
        if (flight.getFlightStart() != null && flight.getFlightEnd() != null &&
                flight.getFlightStart().size() > 0 && flight.getFlightEnd().size() > 0) {
            flightStarts = flight.getFlightStart();
            flightEnds = flight.getFlightEnd();
        } else {
            flightStarts = new ArrayList<>();
            flightEnds = new ArrayList<>();
        }

        //航线显示选择tab
        final RadioGroup leftGroup = (RadioGroup) findViewById(R.id.rg_routesearch);
        // Checking before the listener is attached means the listener does not fire for this
        // initial state; the explicit setupRoutePointView call below builds the default view
        // instead.
        leftGroup.check(R.id.rb_route_point);
        // Each mode switch rebuilds that mode's views from scratch, so field text typed in one
        // mode is not kept when switching back.
        leftGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_route_point:
                        setupRoutePointView();
                        break;
                    case R.id.rb_landing_point:
                        // Records which of the two form modes is open; route-point mode leaves the
                        // flag as it was.
                        isFlightMode = false;
                        setupLandingPointView();
                        break;
                    case R.id.rb_flight:
                        isFlightMode = true;
                        setupFlightView();
                        break;
                    default:
                        break;
                }
            }
        });
        //默认setup route point view
        setupRoutePointView();
    }

}
