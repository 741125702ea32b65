/*
 * Measures text bounds, sets a hint at a fixed size, and picks a dip text size from a string's
 * length.
 */
package com.example.testandroid.androidapp.utils;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

public class TextSizeUtils {
    public static Rect measureTextBounds(String text, Paint paint) {
        Rect rect = new Rect();
        // The rect bounds the glyphs of the whole string relative to the drawing origin on the
        // baseline, so its top is usually negative.
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect;
    }

    /**
     * 改变浮动hint的字体大小
     */
    public static void setHintSize(EditText editText, String object, int size) {
        SpannableString ss = new SpannableString(object);
        // true makes size a dip value rather than pixels.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(size, true);
        // Spanning the whole string sizes every character of the hint.
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(ss));
    }

    /**
     * 根据文字长度自识别自动调整字体大小
     * @param view 文本控件
     * @param text 文本内容
     */
    public static void autoSizeText(TextView view, String text) {
        // Null or empty text leaves the size unchanged; otherwise longer text gets smaller sizes,
        // one dip less per extra character from 14 for up to three characters down to 10 for seven
        // or more, e.g. five characters give 12.
        if (text != null && text.length() != 0) {
            if (text.length() <= 3) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            } else if (text.length() <= 4) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            } else if (text.length() <= 5) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            } else if (text.length() <= 6) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            } else {
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            }
        }
    }

    public static void autoSizeTextSmall(TextView view, String text) {
        if (text != null && text.length() != 0) {
            // Steps from 13 dip for up to seven characters, to 12 for eight, to 11 beyond; null or
            // empty text changes nothing.
            if (text.length() <= 7) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            } else if (text.length() <= 8) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            } else {
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            }
        }
    }
}
