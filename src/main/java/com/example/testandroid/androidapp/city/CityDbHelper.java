/*
 * Creates and versions the SQLite database for station and airport records, whose two tables share
 * the same columns: an auto-increment id, a code, cname, latitude and longitude.
 */
package com.example.testandroid.androidapp.city;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 站点与机场信息数据库
 */
public class CityDbHelper extends SQLiteOpenHelper {

    public CityDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table stationInfo (id integer primary key autoincrement, stationCode text, " +
                "cname text, latitude real, longitude real)");
        db.execSQL("create table airportInfo (id integer primary key autoincrement, airportCode text, " +
                "cname text, latitude real, longitude real)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops both tables and recreates them empty, so stored rows are
        // discarded rather than migrated.
        db.execSQL("drop table if exists stationInfo");
        db.execSQL("drop table if exists airportInfo");
        onCreate(db);
    }
}
