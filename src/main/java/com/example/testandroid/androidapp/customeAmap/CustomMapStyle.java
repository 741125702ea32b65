/*
 * Shows a centred popup for choosing a 3D or 2D view mode and a satellite or normal map style, and
 * reads both choices from preferences when the object is built. Clicking a row changes only the
 * in-memory choice and moves the check mark. The confirm button dismisses the popup and writes
 * both values back to preferences. While the popup is open the host Activity window is dimmed, and
 * the dismiss listener restores full opacity. The view is inflated and bound once at construction,
 * but show() builds a fresh PopupWindow around that view on every call.
 */
package com.example.testandroid.androidapp.customeAmap;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.utils.ScreenUtils;
import com.example.testandroid.androidapp.utils.SpUtils;

public class CustomMapStyle  {

    @BindView(R.id.rl_three_dimen)
    RelativeLayout rlThreeDimen;
    @BindView(R.id.rl_two_dimen)
    RelativeLayout rlTwoDimen;
    @BindView(R.id.rl_map_satellite)
    RelativeLayout rlMapSatellite;
    @BindView(R.id.rl_map_normal)
    RelativeLayout rlMapNormal;
    @BindView(R.id.iv_map_normal)
    ImageView ivMapNormal;
    @BindView(R.id.iv_two_dimen)
    ImageView ivTwoDimen;
    @BindView(R.id.iv_map_satellite)
    ImageView ivMapSatellite;
    @BindView(R.id.iv_three_dimen)
    ImageView ivThreeDimen;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.textView)
    TextView textView;
    /**
     * 默认模式 0：3D模式  2D模式(0为3D模式,1为2D模式)
     */
    private int modelStyle = 0;
    /**
     * 默认风格 地图风格(0为卫星地图,1为普通地图)
     */
    private int mapStyle = 0;

    private Context context;
    private PopupWindow popupWindow;
    private View popupView;
    private View anchorView;


    /**
     * The stored choices are read before createView so that the initial check marks match them. A
     * missing key gives 0, which means 3D mode and satellite style.
     */
    public CustomMapStyle(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
        modelStyle = SpUtils.getInt(context, "modelStyle", 0);
        mapStyle = SpUtils.getInt(context, "mapStyle", 0);

        createView();
    }


    /**
     * Checks target and clears the icon of its partner, so only one option of each pair shows a
     * check mark.
     */
    private void checkOption(ImageView target, ImageView clear) {
        target.setImageResource(R.drawable.icon_custom_map_checked);
        clear.setImageBitmap(null);
    }

    private void createView() {
        // ButterKnife.bind must run right after inflation so that the annotated fields and the
        // onClick handler attach to this popup's views. The checkOption calls below rely on those
        // fields being set.
        popupView = View.inflate(context, R.layout.pop_custom_map_style, null);
        ButterKnife.bind(this, popupView);
        if (modelStyle == 0) {
            checkOption(ivThreeDimen, ivTwoDimen);
        } else {
            checkOption(ivTwoDimen, ivThreeDimen);
        }

        if (mapStyle == 0) {
            checkOption(ivMapSatellite, ivMapNormal);
        } else {
            checkOption(ivMapNormal, ivMapSatellite);
        }
        Button btnConfirm = (Button)popupView.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismissing first fires the dismiss listener, which restores window opacity. The
                // saved values are whatever the row clicks last set, and this is the only place
                // they are written to preferences.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                SpUtils.putInt(context, "modelStyle", modelStyle);
                SpUtils.putInt(context, "mapStyle", mapStyle);
            }
        });

    }

    public void show() {
        if (popupView != null) {
            // The width is 300 dp converted to pixels, and the height wraps the content.
            popupWindow = new PopupWindow(popupView, ScreenUtils.dipToPx(context, 300.0F), ViewGroup.LayoutParams.WRAP_CONTENT);

            //这里设置中间部分可点击，让外面区域不消失
            popupWindow.setBackgroundDrawable(null);
            popupWindow.setOutsideTouchable(false);

            //设置浸色背景
            if (context != null && context instanceof Activity) {
                // An alpha of 0.4 dims the whole Activity window behind the popup. It is reset to
                // 1 only by the dismiss listener below.
                WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                lp.alpha = 0.4f;
                ((Activity) context).getWindow().setAttributes(lp);
            }

            // 设置弹出窗体动画效果
            popupWindow.setAnimationStyle(R.style.pop_animation_style);
            //中间
            popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
            // Runs however the popup closes, so the dimming never outlasts the popup when the
            // context is an Activity.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (context != null && context instanceof Activity) {
                        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                        lp.alpha = 1f;
                        ((Activity) context).getWindow().setAttributes(lp);
                    }
                }
            });
        }
    }


    /**
     * A single handler serves all four rows and branches on the clicked row's id. Example: tapping
     * the 2D row sets modelStyle to 1, checks ivTwoDimen and clears ivThreeDimen. Nothing is saved
     * until confirm is pressed.
     */
    @OnClick({R.id.rl_three_dimen, R.id.rl_two_dimen, R.id.rl_map_satellite, R.id.rl_map_normal})
    public void onClick(RelativeLayout relativeLayout) {
        int i = relativeLayout.getId();
        switch (i) {
            case R.id.rl_three_dimen:
                modelStyle = 0;
                checkOption(ivThreeDimen, ivTwoDimen);
                break;
            case R.id.rl_two_dimen:
                modelStyle = 1;
                checkOption(ivTwoDimen, ivThreeDimen);
                break;
            case R.id.rl_map_satellite:
                mapStyle = 0;
                checkOption(ivMapSatellite, ivMapNormal);
                break;
            case R.id.rl_map_normal:
                mapStyle = 1;
                checkOption(ivMapNormal, ivMapSatellite);
                break;
            default:
                break;
        }
    }
}
