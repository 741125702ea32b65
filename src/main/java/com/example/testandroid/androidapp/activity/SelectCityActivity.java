/*
 * Shows a searchable list of airports grouped under letter titles and returns the chosen one to
 * the caller. onCreate finds the views, then loadAirports reads and sorts the airports and builds
 * the visible list before bindListeners attaches the adapter and listeners. filterAirports
 * rebuilds visibleAirports and letterList together, adding a title row ahead of each letter group.
 * The adapter, the index bar and the click handler all read these two fields, so each text change
 * refilters, notifies the adapter and hands the new letter list to the index bar.
 */
package com.example.testandroid.androidapp.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.db.AirportDao;
import com.example.testandroid.androidapp.data.CityAirport;
import com.example.testandroid.androidapp.view.QuickIndexBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SelectCityActivity extends Activity {
    private Context context = this;
    private int cancelResultCode = 0;
    private int okResultCode = 1;
    private EditText searchEditText;
    private ListView cityListView;
    /**
     * Set by getItemType and read by getView straight after, so it only holds the row currently
     * being drawn.
     */
    private CityAirport currentAirport;
    private List<CityAirport> allAirports;
    /**
     * Holds title rows (first_letter set) and airport rows together, and its indexes are the list
     * positions.
     */
    private List<CityAirport> visibleAirports;
    /**
     * Distinct first characters of e_name, in the order they first appear in visibleAirports.
     */
    private List<String> letterList;
    private ImageView backButton;
    private AirportDao airportRepository;
    private CityAdapter adapter;
    private RelativeLayout headerLayout;
    private QuickIndexBar quickIndexBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        cityListView = (ListView) findViewById(R.id.select_city_list);
        searchEditText = (EditText) findViewById(R.id.select_city_et);
        backButton = (ImageView) findViewById(R.id.select_city_finish);
        headerLayout = (RelativeLayout) findViewById(R.id.select_city_first);
        quickIndexBar = (QuickIndexBar) findViewById(R
                .id.index_city_select);
        // Must run before bindListeners, because it creates the adapter that bindListeners puts on
        // the list.
        loadAirports();
        bindListeners();
    }

    /**
     * listeners
     */
    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SelectCityActivity.this.onBackPressed();
            }
        });
        cityListView.setAdapter(adapter);
        cityListView.setSelected(true);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes visibleAirports directly, because the adapter's rows are
                // exactly that list.
                CityAirport chooseAirport = visibleAirports.get(position);
                // Title rows have first_letter set and are ignored here, so only an airport row
                // sends back cityName and icao_c4 and closes the screen.
                if (chooseAirport.first_letter == null) {
                    Intent data = new Intent(SelectCityActivity.this.context, RouteSerchActivity.class);
                    data.putExtra("cityName", chooseAirport.c_name);
                    data.putExtra("cao4", chooseAirport.icao_c4);
                    SelectCityActivity.this.setResult(cancelResultCode, data);
                    finish();
                }
            }
        });
        refreshIndexBar();
        Drawable searchDrawable = context.getResources().getDrawable(R.drawable.wb_search_icon);
        // Draws the search icon at half its minimum width and height.
        searchDrawable.setBounds(0, 0, searchDrawable.getMinimumWidth() / 2, searchDrawable.getMinimumHeight() / 2);
        searchEditText.setCompoundDrawables(searchDrawable, null, null, null);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Empty text becomes null, which filterAirports treats as showing every airport.
                String target = s.toString().equals("") ? null : s.toString();
                filterAirports(target);
                // filterAirports replaced the list that getCount and getView read, so the list
                // must be redrawn.
                SelectCityActivity.this.adapter.notifyDataSetChanged();
                refreshIndexBar();
            }
        });
    }

    /**
     * 刷新indexbar
     */
    private void refreshIndexBar() {
        // Each filter creates a new letterList object, so it has to be passed to the bar again.
        quickIndexBar.setStringList(letterList);
        // The listener is made only once, and it reads the visibleAirports field when called, so
        // it follows later filters.
        if (quickIndexBar.getOnLetterUpdateListener() == null) {
            quickIndexBar.setOnLetterUpdateListener(new QuickIndexBar.OnLetterUpdateListener() {
                @Override
                public void onLetterUpdate(String letter) {
                    // There is no break, so the last match wins. With one title per letter, that
                    // match is the letter's title row.
                    for (int i = 0, length = visibleAirports.size(); i < length; i++) {
                        String name = visibleAirports.get(i).first_letter;
                        if (name != null) {
                            if (letter.equals("" + name.charAt(0))) {
                                cityListView.setSelection(i);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 加载所有城市
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void loadAirports() {
        airportRepository = new AirportDao(context);
        allAirports = airportRepository.getAirports();
        // Sorting on lowercase e_name keeps names that share a first letter together, so
        // filterAirports makes one title per group.
        Collections.sort(allAirports, new Comparator<CityAirport>() {
            public int compare(CityAirport cityAirport, CityAirport t1) {
                return cityAirport.e_name.toLowerCase().compareTo(t1.e_name.toLowerCase());
            }
        });
        // A null filter copies every airport and builds the letter titles before the adapter is
        // created.
        filterAirports(null);
        adapter = new CityAdapter();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, RouteSerchActivity.class);
        // The cityName "noCity" lets the caller tell that no airport was chosen.
        intent.putExtra("cityName", "noCity");
        setResult(cancelResultCode, intent);
        finish();
    }

    public void filterAirports(String filter) {

        if (visibleAirports != null) {
            visibleAirports.clear();
            visibleAirports = null;
        }
        if (letterList != null) {
            letterList.clear();
            letterList = null;
        }
        letterList = new ArrayList<>();
        visibleAirports = new ArrayList<>();
        if (filter == null) {
            visibleAirports.addAll(allAirports);
        } else {
            // Matching is a case-insensitive substring test on e_name, a_name, c_name, icao_c3 and
            // icao_c4. The else-if chain adds each airport at most once, even when several fields
            // match.
            for (CityAirport dbAirport : allAirports) {
                if (dbAirport.e_name.toLowerCase().contains(filter.toLowerCase())) {
                    visibleAirports.add(dbAirport);
                } else if (dbAirport.a_name.toLowerCase().contains(filter.toLowerCase())) {
                    visibleAirports.add(dbAirport);
                } else if (dbAirport.c_name.toLowerCase().contains(filter.toLowerCase())) {
                    visibleAirports.add(dbAirport);
                } else if (dbAirport.icao_c3.toLowerCase().contains(filter.toLowerCase())) {
                    visibleAirports.add(dbAirport);
                } else if (dbAirport.icao_c4.toLowerCase().contains(filter.toLowerCase())) {
                    visibleAirports.add(dbAirport);
                }
            }
        }
        // insert a title entry before the first airport of each initial letter
        if (visibleAirports.size() > 0) {
            // The size is read again on each pass because inserting titles grows the list. A title
            // inserted at i pushes the airport to i+1, and the next pass finds its letter already
            // listed, so no second title is added. For example, Beijing, Boston and Chicago become
            // B, Beijing, Boston, C, Chicago, with letterList B and C.
            for (int i = 0; i < visibleAirports.size(); i++) {
                String letter = visibleAirports.get(i).e_name;
                // The test uses the exact first character, so an upper-case and a lower-case
                // initial each get their own title.
                if (!letterList.contains("" + letter.charAt(0))) {
                    letterList.add("" + letter.charAt(0));
                    CityAirport title = new CityAirport();
                    title.first_letter = "" + letter.charAt(0);
                    visibleAirports.add(i, title);
                }
            }
        }

    }

    class ViewHolder {
        TextView airportText, cityText, titleText;
        ImageView iconImage;
    }

    /**
     * airport adapter
     */
    class CityAdapter extends BaseAdapter {

        @Override
        public int getViewTypeCount() {
            // Rows are either letter titles or airport entries.
            return 2;
        }

        @Override
        public int getCount() {
            return visibleAirports.size();
        }

        public int getItemType(int position) {
            // Stores the row in currentAirport as a side effect, so getView must call this before
            // it reads that field.
            currentAirport = visibleAirports.get(position);
            if (currentAirport.first_letter != null) {
                return ITEM_TYPE_FIRST;
            }
            return ITEM_TYPE_SECOND;
        }

        @Override
        public Object getItem(int position) {
            // Returns null, and the click handler reads visibleAirports directly instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int itemType = getItemType(position);
            ViewHolder holder = null;
            // Both row kinds use the item_select_city layout, so a recycled view of either kind is
            // reset only by the visibility, colour and enabled state set below.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(SelectCityActivity.this.context, R.layout.item_select_city, null);
                holder.airportText = (TextView) convertView.findViewById(R.id.item_select_airport);
                holder.cityText = (TextView) convertView.findViewById(R.id.item_select_city);
                holder.titleText = (TextView) convertView.findViewById(R.id.item_select_title);
                holder.iconImage = (ImageView) convertView.findViewById(R.id.item_select_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            switch (itemType) {
                case ITEM_TYPE_FIRST:
                    holder.airportText.setVisibility(View.GONE);
                    holder.cityText.setVisibility(View.GONE);
                    holder.titleText.setVisibility(View.VISIBLE);
                    holder.iconImage.setVisibility(View.GONE);
                    convertView.setBackgroundColor(Color.rgb(239, 238, 243));
                    holder.titleText.setText(currentAirport.first_letter);
                    // Title rows are disabled and have a grey background. Airport rows are enabled
                    // and white.
                    convertView.setEnabled(false);
                    break;
                case ITEM_TYPE_SECOND:
                    holder.airportText.setVisibility(View.VISIBLE);
                    holder.cityText.setVisibility(View.VISIBLE);
                    holder.iconImage.setVisibility(View.VISIBLE);
                    holder.titleText.setVisibility(View.GONE);
                    convertView.setBackgroundColor(Color.rgb(255, 255, 255));
                    convertView.setEnabled(true);
                    // Shows c_name(e_name) on the first line and a_name(icao_c3/icao_c4) on the
                    // second.
                    holder.airportText.setText(currentAirport.c_name + "(" + currentAirport.e_name + ")");
                    holder.cityText.setText(currentAirport.a_name + "(" + currentAirport.icao_c3 + "/" + currentAirport.icao_c4 + ")");
                    break;
            }
            return convertView;
        }
    }

    /**
     * The values that getItemType returns and getView switches on.
     */
    private final static int ITEM_TYPE_FIRST = 0;
    private final static int ITEM_TYPE_SECOND = 1;

}
