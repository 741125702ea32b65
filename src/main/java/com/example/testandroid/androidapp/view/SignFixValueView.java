/*
 * Both public setters go through set, which stores the colours, labels and flags and redraws.
 * onDraw draws an optional left-aligned title, then a row of equal-width colour boxes spanning the
 * width minus 16dp padding on each side. Under the boxes it puts one 10dp text per label. Labels
 * are placed by index, at box i's left edge or at its middle when centred, so n+1 boundary labels
 * end at the right edge of the bar.
 */
package com.example.testandroid.androidapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A legend of fixed bands: a title over a row of colour boxes, labelled either by level values at
 * the box boundaries (a last level of -9999 means the top band is open-ended) or by one text per
 * box, centred.
 */
public class SignFixValueView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors = new int[0];
    private String[] labels = new String[0];
    private String title = "";
    private boolean centered;
    private boolean bordered;
    private boolean showTitle = true;

    public SignFixValueView(Context context) {
        this(context, null);
    }

    public SignFixValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Boundary labels from levels (one more than colors); with centred set, they sit mid-box. */
    public void setLevelLegend(int[] colors, int[] levels, String title, boolean centered, boolean showTitle) {
        String[] texts = new String[levels.length];
        for (int i = 0; i < levels.length; i++) {
            // E.g. levels {0, 10, 25, -9999} give "0", "10", "25", ">25"; the marker must not be
            // the first level, as its text reads levels[i - 1].
            texts[i] = levels[i] == -9999 ? ">" + levels[i - 1] : String.valueOf(levels[i]);
        }
        set(colors, texts, title, centered, false, showTitle);
    }

    /** One text per box. */
    public void setLabelLegend(int[] colors, String[] labels, String title, boolean centered, boolean bordered,
                               boolean showTitle) {
        set(colors, labels, title, centered, bordered, showTitle);
    }

    private void set(int[] colors, String[] labels, String title, boolean centered, boolean bordered, boolean showTitle) {
        // The arrays are kept, not copied, so changing them later changes the next redraw.
        this.colors = colors;
        this.labels = labels;
        this.title = title == null ? "" : title;
        this.centered = centered;
        this.bordered = bordered;
        this.showTitle = showTitle;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 56dp tall unless the parent's spec limits it; width follows the spec.
        int height = (int) (56 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float textSize = 12 * density, pad = 16 * density;
        float left = pad, right = getWidth() - pad;
        // Without a title the bar moves up to the padding; the bar is 14dp tall either way.
        float barTop = showTitle ? textSize + pad : pad, barBottom = barTop + 14 * density;
        paint.setTextSize(textSize);
        if (showTitle) {
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(title, left, textSize, paint);
        }
        int n = colors.length;
        // No colours means no cell width, so only the title is drawn.
        if (n == 0) return;
        float cell = (right - left) / n;
        for (int i = 0; i < n; i++) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors[i]);
            canvas.drawRect(left + cell * i, barTop, left + cell * (i + 1), barBottom, paint);
            if (bordered) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.GRAY);
                // Same rectangle as the fill, drawn as a grey outline over it.
                canvas.drawRect(left + cell * i, barTop, left + cell * (i + 1), barBottom, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(10 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        float labelY = barBottom + 11 * density;
        for (int i = 0; i < labels.length; i++) {
            // E.g. with cell 80, label 1 sits 80 px right of the bar start, or 120 px when
            // centred.
            float x = centered ? left + cell * (i + 0.5f) : left + cell * i;
            canvas.drawText(labels[i], x, labelY, paint);
        }
    }
}
