/*
 * Reads every row of the AIRPORTS table from the bundled meteo database into CityAirport objects.
 * The constructor makes sure the database file is in place before any query. Each getAirports call
 * opens the database, reads all rows and closes it again.
 */
package com.example.testandroid.androidapp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.testandroid.androidapp.data.CityAirport;

import java.util.ArrayList;
import java.util.List;

public class AirportDao {

    private MeteoDatabaseHelper dbHelper;
    private SQLiteDatabase database;


    public AirportDao(Context context) {
        dbHelper = new MeteoDatabaseHelper(context);
        // Copies the database from assets if the file cannot be opened, so the query below finds
        // the AIRPORTS table.
        dbHelper.prepareDatabase();
    }


    public List<CityAirport> getAirports() {

        List<CityAirport> ret = new ArrayList<>();
        database = dbHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM AIRPORTS", null);
        while (cursor.moveToNext()) {

            CityAirport city = new CityAirport();
            // Columns are read by position 3 to 7 and columns 0 to 2 are skipped, so this depends
            // on the table's column order.
            city.icao_c3 = cursor.getString(3);
            city.icao_c4 = cursor.getString(4);
            city.c_name = cursor.getString(5);
            city.e_name = cursor.getString(6);
            city.a_name = cursor.getString(7);

            ret.add(city);


        }
        cursor.close();
        // Closed after every call, so each later call opens the database again through the helper.
        database.close();

        return ret;

    }

}
