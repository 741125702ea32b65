// Stand-in for GalleryFinal's GalleryFinal (not on Maven Central): opens the stand-in picker
// (PhotoSelectActivity) and hands the chosen images to the caller's callback.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class GalleryFinal {

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    static CoreConfig coreConfig;
    static FunctionConfig functionConfig;
    static int requestCode;
    static OnHanlderResultCallback callback;

    public static void init(CoreConfig config) {
        coreConfig = config;
    }

    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        if (coreConfig == null || config.maxSize <= 0) {
            if (callback != null) {
                callback.onHanlderFailure(requestCode, coreConfig == null ? "GalleryFinal is not initialised" : "maxSize must be above 0");
            }
            return;
        }
        GalleryFinal.functionConfig = config;
        GalleryFinal.requestCode = requestCode;
        GalleryFinal.callback = callback;
        Intent intent = new Intent(coreConfig.context, PhotoSelectActivity.class);
        if (!(coreConfig.context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        coreConfig.context.startActivity(intent);
    }
}
