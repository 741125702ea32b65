/*
 * Builds a list of unique "name code" rows from the airport messages in AirportDataHolder, shows
 * it in a ListView and narrows it as the user types. Tapping a row posts EventAirportQueryReuslt
 * with that row on the default EventBus and finishes. A receiver must therefore be registered for
 * that event before this screen closes.
 */
package com.example.testandroid.androidapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.adapter.AirportQueryAdapter;
import com.example.testandroid.androidapp.data.AirportMessageDealData;
import com.example.testandroid.androidapp.data.EventAirportQueryReuslt;
import com.example.testandroid.androidapp.utils.AirportDataHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the airports of the current airport messages as "name code", filtered by the search box.
 * A pick posts EventAirportQueryReuslt with that row and closes the screen.
 */
public class AirportQueryActivity extends Activity {

    /**
     * The full, deduplicated list in first-seen order. Filtering never changes it, so every search
     * starts from all rows, not from the previous matches.
     */
    private final List<String> airports = new ArrayList<>();
    private AirportQueryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airport_query);
        ImageView backButton = (ImageView) findViewById(R.id.ib_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("机场查询");

        // A null message list leaves airports empty, and the screen shows no rows.
        List<AirportMessageDealData> messages = AirportDataHolder.getMessages();
        if (messages != null) {
            for (AirportMessageDealData message : messages) {
                String row = message.airportName + " " + message.airportCode;
                // Rows are deduplicated by their whole text, so two messages with the same name
                // and code give one row. The contains check scans the list, so the cost grows with
                // the number of rows for each message.
                if (!airports.contains(row)) {
                    airports.add(row);
                }
            }
        }
        adapter = new AirportQueryAdapter(this, airports);
        ListView listView = (ListView) findViewById(R.id.lv_airport);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row from the adapter, not from airports, because the position indexes
                // the rows currently shown, which after a search are the filtered list.
                EventBus.getDefault().post(new EventAirportQueryReuslt((String) adapter.getItem(position)));
                finish();
            }
        });
        EditText searchText = (EditText) findViewById(R.id.et_airport);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both sides are lowercased and the input is trimmed, so " pek" matches a row
                // "Name PEK" by name or code. An empty box matches every row, since any string
                // contains "".
                String filter = s.toString().trim().toLowerCase();
                List<String> matches = new ArrayList<>();
                for (String airport : airports) {
                    if (airport.toLowerCase().contains(filter)) {
                        matches.add(airport);
                    }
                }
                adapter.replaceItems(matches);
            }
        });
    }
}
