/*
 * Draws a rounded-rectangle button with a large main text and a smaller sub text, each with
 * separate normal and selected colors read from styled attributes. onMeasure stores the chosen
 * size in viewWidth and viewHeight, which the draw methods use in place of getWidth and getHeight,
 * so drawing depends on a prior measure pass. onDraw paints the background first, then the main
 * text, then the sub text, all with one shared paint whose color and size are reset before each
 * use. setSelectedChange switches between the two color sets and redraws.
 */
package com.example.testandroid.androidapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.example.testandroid.androidapp.R;

public class LevelButtonView extends View {
    private String mainText;
    private String subText;
    private int mainTextColor;
    private int subTextColor;

    private int mainTextSelectedColor;
    private int subTextSelectedColor;
    private int backgroundColor;
    private int selectedBackgroundColor;
    private float mainTextSize;
    private float subTextSize;
    private float cornerRadius;
    /**
     * Own selection flag, changed only by setSelectedChange. It picks the color set in all three
     * draw methods.
     */
    private boolean selected = false;
    /**
     * Shared paint whose centered alignment makes the x passed to drawText the horizontal middle
     * of the text.
     */
    private Paint paint;
    private RectF rect;

    public LevelButtonView(Context context) {
        this(context, null);
    }

    public LevelButtonView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LevelButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults are raw pixels, not dp: 28 and 16 for text sizes, 10 for the corner radius.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LevelButtonView);
        // When these attributes are absent, unselected text is white on a translucent black
        // background, and selected text is dark on white.
        mainTextColor = ta.getColor(R.styleable.LevelButtonView_lbMainTextColor, 0xffffffff);
        mainTextSelectedColor = ta.getColor(R.styleable.LevelButtonView_lbMainTextSelectedColor, 0xff1a1c22);
        subTextColor = ta.getColor(R.styleable.LevelButtonView_lbSubTextColor, 0xffffffff);
        subTextSelectedColor = ta.getColor(R.styleable.LevelButtonView_lbSubTextSelectedColor, 0xff1a1c22);
        backgroundColor = ta.getColor(R.styleable.LevelButtonView_lbBackgroundColor, 0x33000000);
        selectedBackgroundColor = ta.getColor(R.styleable.LevelButtonView_lbSelectedBackgroundColor, 0xffffffff);
        mainTextSize = ta.getDimension(R.styleable.LevelButtonView_lbMainTextSize, 28);
        subTextSize = ta.getDimension(R.styleable.LevelButtonView_lbSubTextSize, 16);
        cornerRadius = ta.getDimension(R.styleable.LevelButtonView_lbCornerRadius, 10);
        // Either string may be null when its attribute is absent, and the draw methods then skip
        // that text.
        mainText = ta.getString(R.styleable.LevelButtonView_lbMainText);
        subText = ta.getString(R.styleable.LevelButtonView_lbSubText);


        ta.recycle();
        initPaint(context);
    }

    private void initPaint(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        rect = new RectF();
    }

    private void drawSubText(Canvas canvas) {
        paint.setTextSize(subTextSize);
        if (selected) {
            paint.setColor(subTextSelectedColor);
        } else {
            paint.setColor(subTextColor);
        }

        // The baseline sits at four fifths of the height, so in an 80x80 view the sub text is
        // centered at x 40 with its baseline at y 64.
        if (subText != null) {
            //draw subtext
            canvas.drawText(subText, viewWidth / 2, viewHeight * 4 / 5, paint);
        }
    }

    private void drawMainText(Canvas canvas) {
        paint.setTextSize(mainTextSize);
        if (selected) {
            paint.setColor(mainTextSelectedColor);
        } else {
            paint.setColor(mainTextColor);
        }

        // The baseline, not the glyph center, sits at half the height, so the text appears above
        // the middle. In an 80x80 view it is drawn at (40, 40), and integer division turns a width
        // of 81 into x 40.
        if (mainText != null) {
            //draw maintext
            canvas.drawText(mainText, viewWidth / 2, viewHeight / 2, paint);
        }
    }

    private void drawBackground(Canvas canvas) {
        if (selected) {
            paint.setColor(selectedBackgroundColor);
        } else {
            paint.setColor(backgroundColor);
        }

        // Covers the whole measured area and is drawn before both texts, so they appear on top of
        // it.
        rect.set(0, 0, viewWidth, viewHeight);
        //draw background
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawMainText(canvas);
        drawSubText(canvas);
    }

    /**
     * Set in onMeasure and read by the draw methods. Both stay 0 until the first measure.
     */
    int viewWidth, viewHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fallback size of 80 raw pixels, used when the parent does not fix the size.
        int desiredWidth = 80;
        int desiredHeight = 80;

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            viewWidth = widthSize;
        } else {
            // AT_MOST caps the 80 px default at the parent limit, so a limit of 50 gives 50 and a
            // limit of 200 gives 80. UNSPECIFIED takes 80.
            viewWidth = widthMode == MeasureSpec.AT_MOST ? Math.min(desiredWidth, widthSize) : desiredWidth;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            viewHeight = heightSize;
        } else {
            viewHeight = heightMode == MeasureSpec.AT_MOST ? Math.min(desiredHeight, heightSize) : desiredHeight;
        }


        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * Public way to toggle the selected look, where invalidate requests a redraw with the other
     * color set.
     */
    public void setSelectedChange(boolean selected) {
        this.selected = selected;
        invalidate();
    }

}
