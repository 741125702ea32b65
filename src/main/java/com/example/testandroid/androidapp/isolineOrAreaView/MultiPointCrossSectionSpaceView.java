package com.example.testandroid.androidapp.isolineOrAreaView;

import android.content.Context;

import com.example.testandroid.androidapp.data.MultiPointProfile;
import com.example.testandroid.androidapp.data.ProfileForSpaceData;

/**
 * The profile along several points: the route cross-section chart with one column per point,
 * labelled by longitude under latitude. It reports whether the chart is wider than the screen,
 * so the caller can show a scroll arrow.
 */
public class MultiPointCrossSectionSpaceView extends RouteCrossSectionView {

    public interface CallbackListener {
        void onShowArrow(boolean show);
    }

    private CallbackListener callbackListener;

    public MultiPointCrossSectionSpaceView(Context context) {
        super(context);
    }

    public void setData(ProfileForSpaceData data) {
        MultiPointProfile profile = new MultiPointProfile(data);
        setData(profile.getlngs(), profile.getlats(), PointCrossSectionTimeView.toPoints(data.datas, data.dangerDatas));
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
