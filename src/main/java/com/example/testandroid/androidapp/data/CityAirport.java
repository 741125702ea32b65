package com.example.testandroid.androidapp.data;

/**
 * One airport row of meteo.db. A title row of the city list has only first_letter set.
 */
public class CityAirport {
    public String icao_c3;
    public String icao_c4;
    public String c_name;
    public String e_name;
    public String a_name;
    public String first_letter;
}
