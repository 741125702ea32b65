/*
 * Serializable grid of per-point values over a latitude and longitude box, with its spacing,
 * column and row counts and a time string; numeric fields start at 9999 until assigned.
 */
package com.example.testandroid.androidapp.model;

import java.io.Serializable;

public class BarbData implements Serializable {
    public static final long serialVersionUID = 1234567893L;
    // 起始纬度
    public double latStart = 9999;
    // 结束纬度
    public double latEnd = 9999;
    // 起始经度
    public double lonStart = 9999;
    // 结束经度
    public double lonEnd = 9999;
    // 经纬格距
    public double delta = 9999;
    // 列数
    public int colNum = 9999;
    // 行数
    public int rowNum = 9999;
    // 特征场的时间值
    public String time = "";
    public String status_code;
    // 存储每个点的特征场值
    public double[][] value = null;
}
