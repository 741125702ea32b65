package com.example.testandroid.androidapp.data;

import java.io.Serializable;
import java.util.List;

/**
 * Fax chart names and their image paths, in the same order.
 */
public class FaxData implements Serializable {
    public List<String> keyList;
    public List<String> valueList;
}
