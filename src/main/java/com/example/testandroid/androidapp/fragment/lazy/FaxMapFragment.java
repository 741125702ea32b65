/*
 * Shows one fax map image from a URL path, with a round progress bar and pinch zoom. The path
 * arrives through the newInstance arguments and is read back in onCreate. loadData is reached from
 * onCreateView and also, through LazyLoadFragment, when the fragment becomes visible. It loads
 * only once the view exists and the fragment is visible, so whichever happens last starts the
 * download. Glide reports progress to the nested ProgressBarTarget, which updates and then hides
 * the bar.
 */
package com.example.testandroid.androidapp.fragment.lazy;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.progress.ProgressTarget;
import com.example.testandroid.androidapp.view.RoundProgressBar;

import uk.co.senab.photoview.PhotoViewAttacher;

public class FaxMapFragment extends LazyLoadFragment {
    private boolean viewCreated;
    private Context activity;
    private String imageUrl;
    private ImageView imageView;
    private RoundProgressBar progressBar;
    ProgressBarTarget<Bitmap> imageTarget;
    private PhotoViewAttacher attacher;

    public static FaxMapFragment newInstance(String url) {
        Bundle args = new Bundle();
        // The key name says index, but the value is the URL path; onCreate reads the same key.
        args.putString("fragment_index", url);
        FaxMapFragment fragment = new FaxMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadData() {
        if (viewCreated && visibleToUser && (imageView != null) && (progressBar != null)) {
            // Each load builds a fresh target that wraps the image view. The target gets the same
            // full URL that Glide loads, formed by prefixing the stored path with a fixed base.
            imageTarget = new ProgressBarTarget<>(new BitmapImageViewTarget(imageView),progressBar);
            imageTarget.setModel("http://maps.forecast.example"+imageUrl);
            Glide.with(this).load("http://maps.forecast.example"+imageUrl).asBitmap().fitCenter().placeholder(R.drawable.loading).error(R.drawable.nofax).into(imageTarget);
            // Any earlier attacher is cleaned up before a new one is made, so only the latest one
            // stays tied to the image view.
            if (attacher != null) {
                attacher.cleanup();
            }
            attacher = new PhotoViewAttacher(imageView);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        Bundle args = getArguments();
        if (args != null) {
            imageUrl = args.getString("fragment_index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.vp_faxmap_item, container, false);
        imageView = (ImageView) root.findViewById(R.id.iv_faxpic);
        progressBar = (RoundProgressBar) root.findViewById(R.id.rpb_loading);
        viewCreated = true;
        loadData();
        return root;
    }

    class ProgressBarTarget<Z> extends ProgressTarget<String,Z>{
        RoundProgressBar progressBar;

        public ProgressBarTarget(Target<Z> target,RoundProgressBar progressBar) {
            super(target);
            this.progressBar = progressBar;
        }


        @Override
        public float getGranularityPercentage() {
            return 0.1f;
        }

        @Override
        protected void onDownloading(long bytesRead, long expectedLength) {
            if (progressBar.getVisibility()==View.GONE){
                progressBar.setVisibility(View.VISIBLE);
            }
            // The bar appears on the first progress report if it was hidden. Multiplying before
            // dividing keeps the long math exact enough; e.g. 250000 of 1000000 bytes gives 25.
            progressBar.setProgress((int) (100*bytesRead/expectedLength));
        }

        @Override
        protected void onDownloadStart() {

        }

        @Override
        protected void onComplete() {
            // Hides the bar once the download completes.
            if (progressBar.getVisibility()==View.VISIBLE){
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onRelease() {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the zoom attacher when the fragment is destroyed.
        if (attacher!= null){
            attacher.cleanup();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
