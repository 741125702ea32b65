package com.example.testandroid.androidapp.isolineOrAreaView;

import android.content.Context;

import com.example.testandroid.androidapp.data.DangerData;
import com.example.testandroid.androidapp.data.GFSData;
import com.example.testandroid.androidapp.data.ProfileForTimeData;
import com.example.testandroid.androidapp.data.SinglePointData;
import com.example.testandroid.androidapp.data.SinglePointProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * The 24-hour profile of one point: the route cross-section chart with one column per forecast
 * time, labelled by hour under the date. It reports whether the chart is wider than the screen,
 * so the caller can show a scroll arrow.
 */
public class PointCrossSectionTimeView extends RouteCrossSectionView {

    public interface CallbackListener {
        void onShowArrow(boolean show);
    }

    private CallbackListener callbackListener;

    public PointCrossSectionTimeView(Context context) {
        super(context);
    }

    public void setData(ProfileForTimeData data) {
        SinglePointProfile profile = new SinglePointProfile(data);
        setData(profile.getTime(), profile.getDay(), toPoints(data.datas, data.dangerDatas));
    }

    /** One SinglePointData per column from the parallel model and hazard lists. */
    static ArrayList<SinglePointData> toPoints(List<GFSData> datas, List<DangerData> dangerDatas) {
        ArrayList<SinglePointData> points = new ArrayList<>();
        for (int i = 0; datas != null && i < datas.size(); i++) {
            SinglePointData point = new SinglePointData();
            GFSData gfs = datas.get(i);
            if (gfs != null && gfs.gfs != null) {
                point.hmGFS = gfs.gfs.info;
            }
            DangerData danger = dangerDatas != null && i < dangerDatas.size() ? dangerDatas.get(i) : null;
            if (danger != null && danger.danger != null) {
                point.hmDanger = danger.danger.info;
            }
            points.add(point);
        }
        return points;
    }

    public void setCallbackListener(CallbackListener callbackListener) {
        this.callbackListener = callbackListener;
        callbackListener.onShowArrow(getWidth() > screenWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (callbackListener != null) {
            callbackListener.onShowArrow(w > screenWidth);
        }
    }
}
