// Stand-in for GalleryFinal's ThemeConfig (GalleryFinal is not on Maven Central): the picker's
// title bar colour.
package cn.finalteam.galleryfinal;

import android.graphics.Color;

public class ThemeConfig {
    public static final ThemeConfig DARK = new ThemeConfig(Color.rgb(0x38, 0x42, 0x48));

    final int titleBarBgColor;

    private ThemeConfig(int titleBarBgColor) {
        this.titleBarBgColor = titleBarBgColor;
    }
}
