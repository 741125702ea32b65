/*
 * Draws a pressure-level versus time chart: a left axis labelled 925 to 100, one column per time
 * along the bottom, and for each time and level cell a color block, a rotated icon and a number.
 * setData wraps the raw nested map in CrossSectionTime, takes the time and day labels from it,
 * resizes the columns and invalidates. onDraw then draws the axes, the content and the title. Data
 * must be set before the first draw, because drawContent and the title read it. All geometry comes
 * from the fixed 300×414 dp sizes in init, not from the measured view size.
 */
package com.example.testandroid.androidapp.city;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.example.testandroid.androidapp.data.CrossSectionTime;
import com.example.testandroid.androidapp.utils.ScreenUtils;

import java.util.List;
import java.util.Map;

public class CrossSectionTimeView extends View {
    /**
     * Pixel width of one time column; 32 dp until setData splits 80% of the width among the times.
     */
    int columnWidth;
    int rowHeight;
    int width;
    int height;
    Paint paint;
    Context context;
    String title;
    private List<String> timeLabels;
    private List<String> dayLabels;
    /**
     * Axis labels from bottom to top; index i sits i rows above the bottom axis, matching the
     * "0925" to "0100" keys handled in drawContent.
     */
    String[] pressLevels = new String[]
            {"925", "850", "700", "500", "400", "300", "200", "100"};
    private Path path;
    PathEffect dashEffect;
    private CrossSectionTime data;
    Matrix matrix;

    public CrossSectionTimeView(Context context) {
        super(context);
        init(context);
    }

    public CrossSectionTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CrossSectionTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.context = context;
        // Fixed dp sizes turned into pixels; every coordinate is a fraction of these, e.g. the
        // bottom axis at height*0.9.
        width = ScreenUtils.dipToPx(context, 300);
        height = ScreenUtils.dipToPx(context, 414);
        columnWidth = ScreenUtils.dipToPx(context, 32);
        rowHeight = ScreenUtils.dipToPx(context, 38);
        path = new Path();
        // 5-pixel dashes with 5-pixel gaps for the vertical guide lines.
        dashEffect = new DashPathEffect(new float[]{5, 5}, 1);
        matrix = new Matrix();
    }

    private void drawContent(Canvas canvas) {
        // Expects the time, day and profile lists to have at least getSize() entries, since each
        // column index reads all three.
        int itemNumbers = data.getSize();

        // 画底部轴
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(ScreenUtils.dipToPx(this.context, 2));
        // 底部轴的长度随内容变化
        canvas.drawLine(width * 0.1f, height * 0.9f, width * 0.15f + columnWidth * itemNumbers, height * 0.9f, paint);

        // 画中间线
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(dashEffect);
        paint.setStrokeWidth(1);
        for (int index = 0; index < itemNumbers; index++) {
            // Column centre x is 0.1*width + columnWidth*(2i+1)/2 with integer division: at width
            // 300 px and columnWidth 30, column 0 centres at 30+15 = 45 px.
            path.moveTo(width * 0.1f + columnWidth * (2 * index + 1) / 2, height * 0.9f);
            path.lineTo(width * 0.1f + columnWidth * (2 * index + 1) / 2, height * 0.15f);

            canvas.drawPath(path, paint);
        }

        // Cleared so the text and blocks drawn next are solid.
        paint.setPathEffect(null);

        // 文字
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(1);
        paint.setTextSize(ScreenUtils.dipToPx(this.context, 10));

        for (int index = 0; index < itemNumbers; index++) {
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(ScreenUtils.dipToPx(this.context, 10));

            // 时间
            canvas.drawText(timeLabels.get(index),
                    width * 0.1f + columnWidth * (2 * index + 1) / 2, height * 0.94f, paint);

            // 日期
            canvas.drawText(dayLabels.get(index),
                    width * 0.1f + columnWidth * (2 * index + 1) / 2, height * 0.97f, paint);

            // 该时次各气压层的信息
            Map<String, Map<String, String>> pressInfo =
                    data.getPressInfo(data.getTimeRrofileForTime().get(index));
            if (pressInfo != null) {
                for (String pressLevelKey : pressInfo.keySet()) {
                    float point;
                    // 按气压层确定纵坐标
                    if ("0925".equals(pressLevelKey)) {
                        // Level rows stack upward from the axis at 0.9*height; with height 414 and
                        // rowHeight 38, "0925" centres at 372.6-19 = 353.6 and "0850" at 315.6.
                        point = height * 0.9f - rowHeight / 2;
                    } else if ("0850".equals(pressLevelKey)) {
                        point = height * 0.9f - rowHeight / 2 - rowHeight;
                    } else if ("0700".equals(pressLevelKey)) {
                        point = height * 0.9f - rowHeight / 2 - rowHeight * 2;
                    } else if ("0500".equals(pressLevelKey)) {
                        point = height * 0.9f - rowHeight / 2 - rowHeight * 3;
                    } else if ("0400".equals(pressLevelKey)) {
                        point = height * 0.9f - rowHeight / 2 - rowHeight * 4;
                    } else if ("0300".equals(pressLevelKey)) {
                        point = height * 0.9f - rowHeight / 2 - rowHeight * 5;
                    } else if ("0200".equals(pressLevelKey)) {
                        point = height * 0.9f - rowHeight / 2 - rowHeight * 6;
                    } else if ("0100".equals(pressLevelKey)) {
                        point = height * 0.9f - rowHeight / 2 - rowHeight * 7;
                    } else {
                        // Keys outside the eight levels are skipped.
                        continue;
                    }
                    // The info list is read as: slot 0 an icon resource id, slot 1 a rotation in
                    // degrees, slot 2 a fill color and slot 3 the value text; -9999 in a slot
                    // skips that part.
                    List info = data.getInfo(pressInfo.get(pressLevelKey));
                    if(!((Integer) info.get(2)).equals(-9999)) {
                        paint.setColor((Integer) info.get(2)); //设置颜色
                        paint.setStyle(Paint.Style.FILL);//实心矩形

                        canvas.drawRect(width * 0.1f + columnWidth * index,
                                point - rowHeight / 2,
                                width * 0.1f + columnWidth * (index + 1), point + rowHeight / 2, paint);
                    }
                    if(!((Integer) info.get(0)).equals(-9999)){
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), (Integer) info.get(0));
                        matrix.reset();
                        matrix.postScale(0.5f, 0.5f);
                        // The icon is scaled to half size, then rotated about its bottom-left
                        // corner and moved so that this corner sits on the column centre at the
                        // row's centre line.
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        matrix.reset();
                        matrix.postRotate((Integer) info.get(1), 0, bitmap.getHeight());
                        matrix.postTranslate(width * 0.1f + columnWidth * (2 * index + 1) / 2,
                                point - bitmap.getHeight());
                        canvas.drawBitmap(bitmap, matrix, null);
                    }
                    if(!((Integer) info.get(3)).equals(-9999)){
                        paint.setColor(0xFFC31212);
                        paint.setTextSize(ScreenUtils.dipToPx(this.context, 10));
                        canvas.drawText(info.get(3) + "", width * 0.1f + columnWidth * (2 * index + 1) / 2,
                                point, paint);
                    }
                }
            }
        }
    }

    private void drawAxes(Canvas canvas) {
        paint.setStrokeWidth(ScreenUtils.dipToPx(context, 2));
        paint.setColor(Color.WHITE);
        // 左边轴
        canvas.drawLine(width * 0.1f, height * 0.1f, width * 0.1f, height * 0.9f, paint);

        // 文字
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(ScreenUtils.dipToPx(context, 10));
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < pressLevels.length; i++) {
            // Same row formula as drawContent: label i sits at 0.9*height - rowHeight*(2i+1)/2, so
            // "925" is half a row above the axis.
            canvas.drawText(pressLevels[i],
                    width * 0.05f, height * 0.9f - rowHeight * (2 * i + 1) / 2, paint);
        }
    }

    public void setData(Map<String, Map<String, Map<String, String>>> data, String title) {
        // null is ignored, which leaves the previous chart in place.
        if (data != null) {
            this.data = new CrossSectionTime(data);
            this.title = title;
            this.timeLabels = this.data.getTime();
            this.dayLabels = this.data.getDay();
            // With no time labels the previous column width is kept, which avoids dividing by
            // zero.
            if(timeLabels.size() > 0) {
                // E.g. width 300 px and 8 times give 300*0.8/8 = 30 px per column.
                columnWidth = (int) (width * 0.8 / timeLabels.size());
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters because paint is shared: the title relies on the CENTER alignment set by
        // these calls.
        drawAxes(canvas);
        drawContent(canvas);

        paint.setTextSize(ScreenUtils.dipToPx(context, 15));
        paint.setColor(Color.WHITE);
        // Centred on the fixed width, 5 dp above the top of the plot area.
        canvas.drawText(title + "时间剖面图", width /2, height * 0.1f - ScreenUtils.dipToPx(context, 5), paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses default measuring; drawing ignores the measured size and uses the width and height
        // from init.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
