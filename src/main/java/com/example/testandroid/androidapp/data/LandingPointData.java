/*
 * Serializable holder for one list of SearchPointInfo.DataBean entries and a list of such lists.
 * Both fields are public and start as null.
 */
package com.example.testandroid.androidapp.data;

import java.io.Serializable;
import java.util.List;

public class LandingPointData implements Serializable {
    private static final long serialVersionUID = 1234567291L;
    public List<SearchPointInfo.DataBean> datas;
    public List<List<SearchPointInfo.DataBean>> allDatas;
}
