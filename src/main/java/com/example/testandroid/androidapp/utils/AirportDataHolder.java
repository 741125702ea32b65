package com.example.testandroid.androidapp.utils;

import com.example.testandroid.androidapp.data.AirportMessageDealData;

import java.util.List;

/**
 * Hands the current airport messages from the map to the airport query screen, which is started
 * without extras.
 */
public class AirportDataHolder {

    private static List<AirportMessageDealData> messages;

    public static void setMessages(List<AirportMessageDealData> list) {
        messages = list;
    }

    public static List<AirportMessageDealData> getMessages() {
        return messages;
    }
}
