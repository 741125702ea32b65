/*
 * Shows a zoomable help image under a title, with a back arrow that closes the screen. A loading
 * layout stays visible until the image has loaded.
 */
package com.example.testandroid.androidapp.activity;

import android.app.Activity;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.example.testandroid.androidapp.R;

public class HelpActivity extends Activity {
    private LinearLayout loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ImageView backImageView = (ImageView) findViewById(R.id.ib_back);
        backImageView.setVisibility(View.VISIBLE);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("使用帮助");
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpActivity.this.finish();
            }
        });
        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
        // SubsamplingScaleImageView decodes large images in tiles, so the help drawable can be
        // zoomed without decoding it all at full size.
        SubsamplingScaleImageView scaleImageView = (SubsamplingScaleImageView) findViewById(R.id.imageView);
        scaleImageView.setImage(ImageSource.resource(R.drawable.help));
        scaleImageView.setMinimumScaleType(2);
        scaleImageView.setMinScale(1.0F);
        scaleImageView.setScaleAndCenter(0.5f, new PointF(0,0));
        // Of the listener callbacks, only onImageLoaded acts: it hides the loading layout once the
        // full image is ready.
        scaleImageView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
            @Override
            public void onReady() {

            }

            @Override
            public void onImageLoaded() {
                // The visibility check makes repeated calls harmless.
                if(loadingLayout.getVisibility() == View.VISIBLE){
                    loadingLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPreviewReleased() {

            }

            @Override
            public void onPreviewLoadError(Exception e) {

            }

            @Override
            public void onImageLoadError(Exception e) {
            }

            @Override
            public void onTileLoadError(Exception e) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
