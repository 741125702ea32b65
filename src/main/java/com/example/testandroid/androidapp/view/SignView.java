/*
 * setColorLegend stores the legend settings, makes the view visible and redraws. onDraw then lays
 * out a title, equal-width colour boxes between 16dp side paddings, and labels 11dp below them,
 * formatted by format.
 */
package com.example.testandroid.androidapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.math.BigDecimal;

/**
 * A colour-scale legend: a title over a row of colour boxes from min to max. Values are labelled
 * under every box or only at both ends, with the given number of decimals.
 */
public class SignView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors = new int[0];
    private String title = "";
    private float min, max;
    private boolean labelEachBand;
    private int decimals;

    public SignView(Context context) {
        this(context, null);
    }

    public SignView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorLegend(int[] colors, String title, float min, float max, boolean labelEachBand, int decimals) {
        this.colors = colors == null ? new int[0] : colors;
        this.title = title == null ? "" : title;
        this.min = min;
        this.max = max;
        this.labelEachBand = labelEachBand;
        this.decimals = decimals;
        setVisibility(VISIBLE);
        invalidate();
    }

    private String format(float value) {
        // BigDecimal rounds half up at the given scale: 2.25 with 1 decimal gives "2.3", 12.5 with
        // 0 gives "13"; toPlainString avoids exponent notation.
        return new BigDecimal(value).setScale(decimals, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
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
        // Equals textSize + pad: the bar starts one padding below the title line.
        float barTop = textSize + 2 * pad / 2, barBottom = barTop + 14 * density;
        paint.setTextSize(textSize);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(title, left, textSize, paint);
        int n = colors.length;
        // Nothing is drawn below the title when there are no colours, which also keeps the cell
        // width from dividing by zero.
        if (n == 0) return;
        float cell = (right - left) / n;
        for (int i = 0; i < n; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(left + cell * i, barTop, left + cell * (i + 1), barBottom, paint);
        }
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(10 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        float labelY = barBottom + 11 * density;
        if (labelEachBand) {
            // Each box is labelled under its middle with its value: the scale has one value per
            // colour, min first and max last. Skip labels that would overlap their neighbour.
            float labelWidth = paint.measureText(format(max)) + 4 * density;
            // Stride between labels so each has room: a label 50 px wide over 30 px cells gives
            // every 2, labelling boxes 0, 2, 4 and so on.
            int every = Math.max(1, (int) Math.ceil(labelWidth / cell));
            for (int i = 0; i < n; i += every) {
                // Value of box i is min + (max - min) * i / (n - 1): min 0, max 50, 6 boxes give
                // 20 for box 2; Math.max keeps a single box from dividing by zero.
                canvas.drawText(format(min + (max - min) * i / Math.max(1, n - 1)), left + cell * (i + 0.5f), labelY, paint);
            }
        } else {
            paint.setTextAlign(Paint.Align.LEFT);
            // End labels are aligned inward, so they sit over the bar's ends rather than centring
            // on them.
            canvas.drawText(format(min), left, labelY, paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(format(max), right, labelY, paint);
        }
    }
}
