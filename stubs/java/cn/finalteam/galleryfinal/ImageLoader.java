// Stand-in for GalleryFinal's ImageLoader (GalleryFinal is not on Maven Central): the app's
// image loading, which the picker uses to draw its thumbnails.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import cn.finalteam.galleryfinal.widget.GFImageView;

public interface ImageLoader {
    void displayImage(Activity activity, String path, GFImageView imageView, Drawable defaultDrawable, int width, int height);

    void clearMemoryCache();
}
