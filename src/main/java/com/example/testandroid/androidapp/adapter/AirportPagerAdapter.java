/*
 * Shows airport weather in a ViewPager whose page views are supplied by the caller. Page 0 gets
 * observed and forecast text from an AirportMessageDetailData, and page 1 gets two ListViews
 * backed by the landing and take-off row adapters. Nothing is inflated here. instantiateItem binds
 * a fresh holder to the stored view, fills it and adds it to the container. destroyItem only
 * removes the view, so the same view objects come back each time the pager returns to a position.
 * Numeric weather values equal to -9999 are treated as missing and shown as "--".
 */
package com.example.testandroid.androidapp.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.data.AirportLand;
import com.example.testandroid.androidapp.data.AirportMessageDetailData;
import com.example.testandroid.androidapp.data.AirportTakeOff;
import com.example.testandroid.androidapp.utils.TimeFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class AirportPagerAdapter extends PagerAdapter {

    /**
     * Used only to build the two row adapters in bindRunWay.
     */
    private Context context;
    /**
     * Page views in position order. Its size sets the page count, and only indexes 0 and 1 receive
     * data; any later page is added as it is.
     */
    private List<View> pages;
    /**
     * May be null or have null data, in which case page 0 keeps whatever text its views already
     * hold.
     */
    private AirportMessageDetailData message;
    /**
     * Passed unchanged to the row adapters, which read the lists when the ListViews ask for rows.
     */
    private List<AirportLand.AirportLandDetail> landDetails;
    private List<AirportTakeOff.AirportTakeOffDetail> takeOffDetails;

    public AirportPagerAdapter(Context context,
                               List<View> pages,
                               AirportMessageDetailData message,
                               List<AirportLand.AirportLandDetail> landDetails,
                               List<AirportTakeOff.AirportTakeOffDetail> takeOffDetails){
        this.context = context;
        this.pages = pages;
        this.message = message;
        this.landDetails = landDetails;
        this.takeOffDetails = takeOffDetails;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in pages so the next instantiateItem for this position
        // reuses it.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // pages must be non-null; every position below this count must have a view in the list.
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each call builds a new holder and reformats all data, so returning to a page repeats the
        // binding. The stored view must have no parent here, or addView throws; destroyItem
        // ensures this for views it removed.
        View view = pages.get(position);
        if (position == 0) {
            AirportInfoHolder infoHolder = new AirportInfoHolder(view);
            bindInfo(infoHolder, message);
        } else if (position == 1) {
            AirportRunWayHolder runWayHolder = new AirportRunWayHolder(view);
            bindRunWay(runWayHolder, landDetails, takeOffDetails);
        }
        container.addView(view);
        // The page view is also its key object, which isViewFromObject compares by identity.
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Fills page 0 in two independent blocks. The observed block runs only when real is non-null;
     * otherwise those views keep their earlier text. The forecast block shows its views when fcst
     * has at least one entry and hides them otherwise.
     */
    private void bindInfo(AirportInfoHolder holder, AirportMessageDetailData message) {
        if (message != null && message.data != null) {
            AirportMessageDetailData.DataBean data = message.data;
            AirportMessageDetailData.DataBean.RealBean real = data.real;
            ArrayList<AirportMessageDetailData.DataBean.FcstBean> fcst = data.fcst;

            //机场实况
            if (real != null) {
                holder.tvTitle.setText("----机场实况----");
                if (data.odate != null) {
                    holder.tvOdate.setText("观测时间：" + TimeFormatUtils.formatDateTimeChinese(data.odate));
                } else {
                    holder.tvOdate.setText("观测时间：--");
                }

                if (real.WTHC != null) {
                    holder.tvWeather.setText("天气现象：" + real.WTHC);
                } else {
                    holder.tvWeather.setText("天气现象：--");
                }

                // Math.round gives the nearest whole degree, e.g. TT 23.6 shows "气温：24℃".
                if (real.TT != -9999) {
                    holder.tvTt.setText("气温：" + Math.round(real.TT) + "℃");
                } else {
                    holder.tvTt.setText("气温：--");
                }

                // Direction and speed are shown only as a pair, but the gust is appended even
                // without them. For example, WD 270, WS 5, GWS 12 gives "270°5米/秒(阵风12米/秒)", while
                // GWS 12 alone gives "(阵风12米/秒)". The empty-string test then shows "--" only when
                // neither part was added.
                String wd = "";
                if (real.WD != -9999 && real.WS != -9999) {
                    wd = Math.round(real.WD) + "°" + Math.round(real.WS) + "米/秒";
                }
                if (real.GWS != -9999) {
                    wd = wd + "(阵风"+ Math.round(real.GWS) + "米/秒)";
                }
                if (!"".equals(wd)) {
                    holder.tvWd.setText("风：" + wd);
                } else {
                    holder.tvWd.setText("风：--");
                }

                // Up to three layers are joined with " , ", each added only when both its amount
                // and its height are present. Null, not "", means no layer was added, so the
                // separator is skipped before the first layer that does appear. For example, only
                // layers 1 and 3 present, as X/600 and Y/1500, gives "X/600米 , Y/1500米".
                String cloud = null;
                if (real.CN1 != null && real.CH1 != -9999) {
                    cloud = real.CN1 + "/" + Math.round(real.CH1) + "米";
                }
                if (real.CN2 != null && real.CH2 != -9999) {
                    cloud = (cloud == null ? "" : cloud + " , ") + real.CN2 + "/" + Math.round(real.CH2) + "米";
                }
                if (real.CN3 != null && real.CH3 != -9999) {
                    cloud = (cloud == null ? "" : cloud + " , ") + real.CN3 + "/" + Math.round(real.CH3) + "米";
                }
                if (cloud != null) {
                    holder.tvCn.setText("云：" + cloud);
                } else {
                    holder.tvCn.setText("云：--");
                }

                if (real.VIS != -9999) {
                    holder.tvVis.setText("能见度：" + Math.round(real.VIS) + "米");
                } else {
                    holder.tvVis.setText("能见度：--");
                }

                // Unlike the other fields, tvShort is hidden when there is no text instead of
                // showing "--". A view hidden by an earlier bind is switched back from GONE when
                // text arrives.
                if(data.FCSTMSGCHN != null){
                    if(holder.tvShort.getVisibility() == View.GONE){
                        holder.tvShort.setVisibility(View.VISIBLE);
                    }
                    holder.tvShort.setText("变化："+data.FCSTMSGCHN+"\n");
                }else{
                    holder.tvShort.setVisibility(View.GONE);
                }

                if (data.msg != null) {
                    holder.tvMessage.setText(data.msg);
                } else {
                    holder.tvMessage.setText("--");
                }
            }

            //机场预报
            if (fcst != null && fcst.size() > 0) {
                // All forecast views are made visible first because the else branch below may have
                // hidden them in an earlier bind of the same page view. tvFcstShort is handled on
                // its own further down.
                holder.tvFcstTitle.setVisibility(View.VISIBLE);
                holder.tvFcstOdate.setVisibility(View.VISIBLE);
                holder.tvFcstVis.setVisibility(View.VISIBLE);
                holder.tvFcstCn.setVisibility(View.VISIBLE);
                holder.tvFcstWeather.setVisibility(View.VISIBLE);
                holder.tvFcstWd.setVisibility(View.VISIBLE);
                holder.tvFcstTt.setVisibility(View.VISIBLE);
                holder.tvFcstMessage.setVisibility(View.VISIBLE);

                // Only the first forecast entry is displayed; any further entries are ignored.
                AirportMessageDetailData.DataBean.FcstBean bean = fcst.get(0);
                holder.tvFcstTitle.setText("----机场预报----");

                // TIME_ED is required. The start is TIME_BG unless it is missing or equal to
                // TIME_ED, in which case odate becomes the start. Without odate as well, the range
                // shows "--".
                if (bean.TIME_ED != null) {
                    if (bean.TIME_BG != null && !bean.TIME_BG.equals(bean.TIME_ED)) {
                        holder.tvFcstOdate.setText("起止时间：" + TimeFormatUtils.formatDateTimeChinese(bean.TIME_BG) + "-" + TimeFormatUtils.formatDateTimeChinese(bean.TIME_ED));
                    } else {
                        if (bean.odate != null) {
                            holder.tvFcstOdate.setText("起止时间：" + TimeFormatUtils.formatDateTimeChinese(bean.odate) + "-" + TimeFormatUtils.formatDateTimeChinese(bean.TIME_ED));
                        } else {
                            holder.tvFcstOdate.setText("起止时间：" + "--");
                        }
                    }
                } else {
                    holder.tvFcstOdate.setText("起止时间：--");
                }

                // Forecast values use the same RealBean type as the observed data, so the null
                // checks, -9999 checks and formatting below mirror the observed block step for
                // step.
                AirportMessageDetailData.DataBean.RealBean fcst1 = bean.fcst;
                if (fcst1.WTHC != null) {
                    holder.tvFcstWeather.setText("天气现象：" + fcst1.WTHC);
                } else {
                    holder.tvFcstWeather.setText("天气现象：--");
                }

                if (fcst1.TT != -9999) {
                    holder.tvFcstTt.setText("气温：" + Math.round(fcst1.TT) + "℃");
                } else {
                    holder.tvFcstTt.setText("气温：--");
                }

                String wd = "";
                if (fcst1.WD != -9999 && fcst1.WS != -9999) {
                    wd = Math.round(fcst1.WD) + "°" + Math.round(fcst1.WS) + "米/秒";
                }
                if (fcst1.GWS != -9999) {
                    wd = wd + "(阵风"+ Math.round(fcst1.GWS) + "米/秒)";
                }
                if (!"".equals(wd)) {
                    holder.tvFcstWd.setText("风：" + wd);
                } else {
                    holder.tvFcstWd.setText("风：--");
                }

                String cloud = null;
                if (fcst1.CN1 != null && fcst1.CH1 != -9999) {
                    cloud = fcst1.CN1 + "/" + Math.round(fcst1.CH1) + "米";
                }
                if (fcst1.CN2 != null && fcst1.CH2 != -9999) {
                    cloud = (cloud == null ? "" : cloud + " , ") + fcst1.CN2 + "/" + Math.round(fcst1.CH2) + "米";
                }
                if (fcst1.CN3 != null && fcst1.CH3 != -9999) {
                    cloud = (cloud == null ? "" : cloud + " , ") + fcst1.CN3 + "/" + Math.round(fcst1.CH3) + "米";
                }
                if (cloud != null) {
                    holder.tvFcstCn.setText("云：" + cloud);
                } else {
                    holder.tvFcstCn.setText("云：--");
                }

                if (fcst1.VIS != -9999) {
                    holder.tvFcstVis.setText("能见度：" + Math.round(fcst1.VIS) + "米");
                } else {
                    holder.tvFcstVis.setText("能见度：--");
                }

                // Same hide-when-absent rule as tvShort, applied to the forecast change text.
                if(bean.FCSTMSGCHN != null){
                    if(holder.tvFcstShort.getVisibility() == View.GONE){
                        holder.tvFcstShort.setVisibility(View.VISIBLE);
                    }
                    holder.tvFcstShort.setText("变化："+bean.FCSTMSGCHN+"\n");
                }else{
                    holder.tvFcstShort.setVisibility(View.GONE);
                }

                if (bean.msg != null) {
                    holder.tvFcstMessage.setText(bean.msg);
                } else {
                    holder.tvFcstMessage.setText("--");
                }
            } else {
                // Without forecast entries, all nine forecast views are hidden, tvFcstShort
                // included, leaving only the observed block visible.
                holder.tvFcstTitle.setVisibility(View.GONE);
                holder.tvFcstOdate.setVisibility(View.GONE);
                holder.tvFcstVis.setVisibility(View.GONE);
                holder.tvFcstCn.setVisibility(View.GONE);
                holder.tvFcstWeather.setVisibility(View.GONE);
                holder.tvFcstWd.setVisibility(View.GONE);
                holder.tvFcstTt.setVisibility(View.GONE);
                holder.tvFcstMessage.setVisibility(View.GONE);
                holder.tvFcstShort.setVisibility(View.GONE);
            }
        }
    }

    /**
     * New adapters are built on every instantiateItem for page 1. AirportLandAdapter accepts a
     * null list and shows no rows for it.
     */
    private void bindRunWay(AirportRunWayHolder holder, List<AirportLand.AirportLandDetail> landList, List<AirportTakeOff.AirportTakeOffDetail> takeOffList) {
        AirportLandAdapter landAdapter = new AirportLandAdapter(context, landList);
        holder.lvAirportLand.setAdapter(landAdapter);
        AirportTakeOffAdapter takeOffAdapter = new AirportTakeOffAdapter(context, takeOffList);
        holder.lvAirportTakeOff.setAdapter(takeOffAdapter);
    }

    class AirportInfoHolder {

        @BindView(R.id.tv_title)
        TextView tvTitle;

        @BindView(R.id.tv_odate)
        TextView tvOdate;

        @BindView(R.id.tv_vis)
        TextView tvVis;

        @BindView(R.id.tv_cn)
        TextView tvCn;

        @BindView(R.id.tv_weather)
        TextView tvWeather;

        @BindView(R.id.tv_wd)
        TextView tvWd;

        @BindView(R.id.tv_tt)
        TextView tvTt;

        @BindView(R.id.tv_fcst_title)
        TextView tvFcstTitle;

        @BindView(R.id.tv_fcst_odate)
        TextView tvFcstOdate;

        @BindView(R.id.tv_fcst_vis)
        TextView tvFcstVis;

        @BindView(R.id.tv_fcst_cn)
        TextView tvFcstCn;

        @BindView(R.id.tv_fcst_weather)
        TextView tvFcstWeather;

        @BindView(R.id.tv_fcst_wd)
        TextView tvFcstWd;

        @BindView(R.id.tv_fcst_tt)
        TextView tvFcstTt;

        @BindView(R.id.tv_message)
        TextView tvMessage;

        @BindView(R.id.tv_fcst_message)
        TextView tvFcstMessage;

        @BindView(R.id.tv_short)
        TextView tvShort;

        @BindView(R.id.tv_fcst_short)
        TextView tvFcstShort;

        AirportInfoHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    class AirportRunWayHolder {

        @BindView(R.id.lv_airport_land)
        ListView lvAirportLand;

        @BindView(R.id.lv_airport_take_off)
        ListView lvAirportTakeOff;

        AirportRunWayHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
