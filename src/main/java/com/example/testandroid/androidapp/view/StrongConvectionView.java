/*
 * Draws a horizontally scrollable chart with one column per time entry, plus an axis with two
 * label lines per column and a left legend. The top row holds colored cells showing values scaled
 * by 100, and below it three line series (vs, cth, cbh) are each stretched between their own
 * minimum and maximum within a fixed-height band. setData stores the labels and danger list and
 * requests a new measure and redraw. onMeasure widens the view to fit every column and reports
 * through OverflowListener whether it exceeds the screen width, and onSizeChanged derives each
 * band's baseline from the height. Each onDraw pass rebuilds values and points from the danger
 * list, then draws axis, series and legend in that order; every touch is consumed and each release
 * posts an EventCloseRouteScrollView on the default EventBus.
 */
package com.example.testandroid.androidapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.data.DangerData;
import com.example.testandroid.androidapp.data.EventCloseRouteScrollView;
import com.example.testandroid.androidapp.data.PointDangerData;
import com.example.testandroid.androidapp.utils.ChartDataConverter;
import com.example.testandroid.androidapp.utils.CoordinateParser;
import com.example.testandroid.androidapp.utils.ScreenUtils;
import com.example.testandroid.androidapp.utils.TextSizeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 强对流滑动时间轴图表
 */
public class StrongConvectionView extends View {

    Context context;
    int screenWidth;
    /**
     * Shared by all three draw methods, each of which changes its color, style, text size or
     * stroke width. Those settings carry over into later steps and into the next frame, so
     * reordering the draw calls changes how text and lines look.
     */
    Paint textPaint;
    Paint linePaint;

    /**
     * Read in pairs by index. drawAxis loops over the size of xLabels, so unitLabels needs at
     * least as many entries, and the label count also sets the measured width.
     */
    List<String> xLabels;
    List<String> unitLabels;
    /**
     * Bottom and top of the plot area, set in onSizeChanged to 92% and 2% of the view height.
     */
    float bottomY;
    float topY;
    float leftMargin;

    float upX;
    float upY;      // 手指抬起的屏幕X和Y坐标
    float downX;
    float downY;    // 手指按下的屏幕坐标
    float moveX;
    float moveY;    // 手指的移动坐标
    float travelX;
    float travelY;  // 手指移动的过程中的累计滑动距离，通常为曲线所以安装X，Y轴分别计算

    /**
     强对流用到的变量
     */
    private int measuredWidth;
    /**
     * Height from the last onSizeChanged; the axis labels sit at 95% and 98% of it.
     */
    private int viewHeight;
    /**
     * Column i spans from leftMargin + i * columnWidth to the start of the next column, and its
     * points and labels sit at the column center.
     */
    private int columnWidth;// 每列的宽度
    private int rowOffset;
    private int unitLineOffset;// 绘制文字单位的偏移量
    private int smallGap;
    private int labelTextSize;
    private int axisTextSize;
    private int lineWidth = 3;// 画曲线的粗细
    private int pointRadius = 6; // 各个散点的圆点半径
    /**
     * Height of each series band: a value at its series minimum lands on the band's baseline, and
     * a value at the maximum lands plotHeight pixels above it.
     */
    private int plotHeight;
    private int cthColor = 0xFF31A4FD;
    private int vsColor = 0xFF999999;
    private int cbhColor = 0xFFABDEFA;
    private int bottomGap;
    /**
     * vs, ts, cth, cbh这四个Y轴画图上下间隔
     * 表示 每两个图draw Y坐标之间的间隔距离。
     */
    private int sectionGap; 

    /**
     * vsBaselineY, tsBaselineY, cthBaselineY, cbhBaselineY 四个Y轴的画图位置在界面上从下到上所对应的最下方Y坐标。
     */
    private int vsBaselineY;
    private int tsBaselineY;
    private int cthBaselineY;
    private int cbhBaselineY;
    private int barHalfHeight; // 画图时柱形图的上下间隔
    /**
     * Rebuilt by every computePoints call with one entry per column; -9999.0 marks a missing
     * value, which gets no dot or label.
     */
    List<Double> vsValues = null;
    List<Double> tsValues = null;
    List<Double> cthValues = null;
    List<Double> cbhValues = null;
    List<DangerData> dangerList;

    /**
     * Parallel to the value lists, with a null entry for each missing value, so indexes stay
     * aligned with columns.
     */
    private List<Point> vsPoints;
    private List<Point> cthPoints;
    private List<Point> cbhPoints;
    /**
     * These starting extremes mean no value has been seen yet. computePoints resets them on every
     * call, and a series whose values are all missing gets no points.
     */
    private double maxVs = -9999;
    private double minVs = 9999999;
    private double maxCth = -9999;
    private double minCth = 9999999;
    private double maxCbh = -9999;
    private double minCbh = 9999999;

    public StrongConvectionView(Context context) {
        super(context);
        init(context);
    }

    public StrongConvectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StrongConvectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Converts every fixed size from dp to pixels and reads the screen width, both once, so all
     * later layout math is in pixels. At a density of 2 this gives leftMargin 120, columnWidth 72
     * and sectionGap 80.
     */
    private void init(Context context) {
        this.axisTextSize = ScreenUtils.dipToPx(context, 12);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(this.axisTextSize);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        // The second setStyle call is the one that holds, leaving the paint in STROKE until
        // drawSeries switches it to FILL.
        textPaint.setStyle(Paint.Style.STROKE);

        this.context = context;
        screenWidth = ScreenUtils.getScreenWidth(context);
        this.columnWidth = ScreenUtils.dipToPx(context, 36);
        this.rowOffset = ScreenUtils.dipToPx(context, 26);
        this.leftMargin = ScreenUtils.dipToPx(context, 60);
        this.smallGap = ScreenUtils.dipToPx(context, 2);
        this.labelTextSize = ScreenUtils.dipToPx(context, 9);
        this.unitLineOffset = ScreenUtils.dipToPx(context, 20);
        this.barHalfHeight = ScreenUtils.dipToPx(context, 12);// 绘制的小柱子的高度
        this.sectionGap = ScreenUtils.dipToPx(context, 40);
        this.bottomGap = ScreenUtils.dipToPx(context, 2);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Draws the left axis line and, centered at half the left margin, each band's name at the band
     * center (baseline minus half of plotHeight), with its unit one unitLineOffset lower. The
     * baselines come from onSizeChanged.
     */
    private void drawLegend(Canvas canvas) {

        // draw vertical line
        this.textPaint.setColor(Color.WHITE);
        canvas.drawLine(leftMargin, bottomY, leftMargin, topY, textPaint);
        canvas.drawText(context.getString(R.string.rb_ts), leftMargin / 2, tsBaselineY - plotHeight / 2, textPaint);
        canvas.drawText(context.getString(R.string.rb_ts_unit), leftMargin / 2, tsBaselineY - plotHeight / 2 + unitLineOffset, textPaint);


        canvas.drawText(context.getString(R.string.rb_vs), leftMargin / 2, vsBaselineY - plotHeight / 2, textPaint);
        canvas.drawText(context.getString(R.string.rb_vs_unit), leftMargin / 2, vsBaselineY - plotHeight / 2 + unitLineOffset, textPaint);

        canvas.drawText(context.getString(R.string.rb_cth), leftMargin / 2, cthBaselineY - plotHeight / 2, textPaint);
        canvas.drawText(context.getString(R.string.rb_cth_unit), leftMargin / 2, cthBaselineY - plotHeight / 2 + unitLineOffset, textPaint);

        canvas.drawText(context.getString(R.string.rb_cbh), leftMargin / 2, cbhBaselineY - plotHeight / 2, textPaint);
        canvas.drawText(context.getString(R.string.rb_cth_unit), leftMargin / 2, cbhBaselineY - plotHeight / 2 + unitLineOffset, textPaint);
    }

    /**
     * Draws the three line series and then the ts row, using the lists that computePoints refills
     * at the start of each call.
     */
    private void drawSeries(Canvas canvas) {

        computePoints();
        this.textPaint.setColor(vsColor);
        this.textPaint.setTextSize(axisTextSize);
        this.linePaint.setColor(vsColor);
        textPaint.setStyle(Paint.Style.FILL);
        Path vsPath = new Path();
        // A null point is skipped without breaking the path: the first real point starts it with
        // moveTo and each later one joins with lineTo, so the line spans missing columns.
        boolean hasFirst = false;
        for (int i = 0; i < vsPoints.size(); i++) {
            Point p = vsPoints.get(i);
            if (p != null) {
                if (!hasFirst) {
                    vsPath.moveTo(p.x, p.y);
                    hasFirst = true;
                } else {
                    vsPath.lineTo(p.x, p.y);
                }
                // Dots and labels use textPaint in FILL; the connecting path is drawn afterwards
                // with linePaint, over the dots.
                canvas.drawCircle(p.x, p.y, pointRadius, textPaint);
                // vsValues and vsPoints share indexes, so this value belongs to this point; its
                // label sits 15 px above the dot.
                Double value = vsValues.get(i);
                if (value != -9999.0) {
                    // Values below 1 go through CoordinateParser.formatDecimal. Larger values are
                    // shown rounded to whole numbers.
                    if (value < 1)
                        canvas.drawText(CoordinateParser.formatDecimal(value), p.x, p.y - 15, textPaint);
                    else
                        canvas.drawText(Math.round(value) + "", p.x, p.y - 15, textPaint);
                }
            }
        }

        canvas.drawPath(vsPath, linePaint);

        // The cbh and cth loops repeat the vs drawing in their own color, but label every value
        // rounded to a whole number.
        this.textPaint.setColor(cbhColor);
        this.linePaint.setColor(cbhColor);
        Path cbhPath = new Path();
        hasFirst = false;
        for (int i = 0; i < cbhPoints.size(); i++) {
            Point p = cbhPoints.get(i);
            if (p != null) {
                if (!hasFirst) {
                    cbhPath.moveTo(p.x, p.y);
                    hasFirst = true;
                } else {
                    cbhPath.lineTo(p.x, p.y);
                }
                canvas.drawCircle(p.x, p.y, pointRadius, textPaint);
                Double value = cbhValues.get(i);
                if (value != -9999.0)
                    canvas.drawText(Math.round(value) + "", p.x, p.y - 15, textPaint);
            }
        }

        canvas.drawPath(cbhPath, linePaint);

        this.textPaint.setColor(cthColor);
        this.linePaint.setColor(cthColor);
        Path cthPath = new Path();
        hasFirst = false;
        for (int i = 0; i < cthPoints.size(); i++) {
            Point p = cthPoints.get(i);
            if (p != null) {
                if (!hasFirst) {
                    cthPath.moveTo(p.x, p.y);
                    hasFirst = true;
                } else {
                    cthPath.lineTo(p.x, p.y);
                }
                canvas.drawCircle(p.x, p.y, pointRadius, textPaint);
                Double value = cthValues.get(i);
                if (value != -9999.0)
                    canvas.drawText(Math.round(value) + "", p.x, p.y - 15, textPaint);
            }
        }

        canvas.drawPath(cthPath, linePaint);

        // The ts row has no points. Each real value gets its cell filled with the
        // ChartDataConverter.getColor color when that color is not white, and always gets its
        // number drawn in white.
        for (int i = 0; i < tsValues.size(); i++) {
            Double value = tsValues.get(i);
            if (value != -9999.0) {

                if (ChartDataConverter.getColor(value) != Color.WHITE) {
                    this.textPaint.setColor(ChartDataConverter.getColor(value));
                    this.textPaint.setStyle(Paint.Style.FILL);
                    // With band center c = tsBaselineY - plotHeight / 2, the cell spans from c -
                    // barHalfHeight to c + barHalfHeight, about 24 dp tall, across the whole
                    // column.
                    canvas.drawRect(leftMargin + i * columnWidth, tsBaselineY - (plotHeight / 2) - this.barHalfHeight, leftMargin + (i + 1) * columnWidth, tsBaselineY - (plotHeight / 2) + this.barHalfHeight, textPaint);
                }
                this.textPaint.setColor(Color.WHITE);
                // Shown scaled by 100 and rounded, so 0.374 prints as 37.
                String str = Math.round(value * 100) + "";
                Rect rect = TextSizeUtils.measureTextBounds(str, textPaint);
                // Adding half the measured text height to the band center moves the text baseline
                // down, so the digits sit vertically centered in the cell.
                canvas.drawText(str, leftMargin + i * columnWidth + columnWidth / 2, tsBaselineY - (plotHeight / 2) + rect.height() / 2, textPaint);
            }
        }

    }

    /**
     * 处理时间点 X轴坐标数据
     * @param canvas
     */
    private void drawAxis(Canvas canvas) {
        // draw bottom horizontal line
        this.textPaint.setColor(Color.WHITE);
        // The bottom axis runs from the left margin to 5% of the screen width short of the
        // measured width.
        canvas.drawLine(leftMargin, bottomY, this.measuredWidth - this.screenWidth * 0.05f, bottomY, textPaint);

        if (this.xLabels != null && this.unitLabels != null) {
            int len = this.xLabels.size();

            for (int i = 0; i < len; i++) {
                this.textPaint.setColor(Color.WHITE);
                this.textPaint.setStyle(Paint.Style.FILL);
                this.textPaint.setTextSize(this.labelTextSize);

                // Labels are centered on each column. With leftMargin 120 and columnWidth 72,
                // column 0 sits at 120 + 72 * 1 / 2 = 156 and column 1 at 120 + 72 * 3 / 2 = 228;
                // integer division drops any half pixel.
                canvas.drawText(this.xLabels.get(i),
                        leftMargin + this.columnWidth * (2 * i + 1) / 2,
                        this.viewHeight * 0.95f,
                        textPaint);

                canvas.drawText(this.unitLabels.get(i),
                        leftMargin + this.columnWidth * (2 * i + 1) / 2,
                        this.viewHeight * 0.98f ,
                        textPaint);

                // The thin grey grid line through each column center leaves textPaint at stroke
                // width 1 for the next pass and later draw steps. Only color, style and size are
                // reset at the top of each pass.
                textPaint.setStrokeWidth(1);
                textPaint.setColor(Color.argb(200, 100, 100, 100));
                canvas.drawLine(leftMargin + this.columnWidth * (2 * i + 1) / 2,
                        bottomY,
                        leftMargin + this.columnWidth * (2 * i + 1) / 2,
                        topY,
                        textPaint);
            }
        }
    }
    /**
     * 根据数据和各项的最大最小值，计算vs、cth、cbh三条曲线各散点的坐标
     */
    public void computePoints() {
        // The lists and extremes are rebuilt on every call, so points always follow the current
        // dangerList.
        maxVs = -9999;
        minVs = 9999999;
        maxCth = -9999;
        minCth = 9999999;
        maxCbh = -9999;
        minCbh = 9999999;
        vsValues = new ArrayList<>();
        tsValues = new ArrayList<>();
        cthValues = new ArrayList<>();
        cbhValues = new ArrayList<>();

        vsPoints = new ArrayList<>();
        cthPoints = new ArrayList<>();
        cbhPoints = new ArrayList<>();

        // Any exception while reading the danger list is caught and ends collection, leaving the
        // values gathered so far to be plotted.
        try {

            if (this.dangerList != null) {

                int size = dangerList.size();

                for (int i = 0; i < size; i++) {
                    DangerData dangerData = dangerList.get(i);
                    DangerData.Danger danger = dangerData.danger;

                    // An entry without a danger or without info adds no column at all, so each
                    // later entry moves one column to the left.
                    if (danger == null || danger.info == null)
                        continue;

                    // Only the entry stored under key 9999 is read.
                    PointDangerData pointDangerData = danger.info.get(9999);
                    // A missing entry still takes a column, with every series marked missing.
                    if (pointDangerData == null) {
                        vsValues.add(Double.valueOf(-9999.0));
                        tsValues.add(Double.valueOf(-9999.0));
                        cthValues.add(Double.valueOf(-9999.0));
                        cbhValues.add(Double.valueOf(-9999.0));
                    } else {
                        // vs, cth and cbh are rounded to whole numbers here, while ts keeps its
                        // fraction for the times-100 display; a NaN becomes the missing marker.
                        vsValues.add(Double.isNaN(pointDangerData.vs) ? Double.valueOf(-9999.0) : Double.valueOf(Math.round(pointDangerData.vs)));
                        tsValues.add(Double.isNaN(pointDangerData.ts) ? Double.valueOf(-9999.0) : pointDangerData.ts);
                        cthValues.add(Double.isNaN(pointDangerData.cth) ? Double.valueOf(-9999.0) : Double.valueOf(Math.round(pointDangerData.cth)));
                        cbhValues.add(Double.isNaN(pointDangerData.cbh) ? Double.valueOf(-9999.0) : Double.valueOf(Math.round(pointDangerData.cbh)));
                        // Skipped entries add no column, so the values just added are the last ones.
                        int last = vsValues.size() - 1;
                        // A missing -9999.0 cannot raise a maximum above its starting value. For
                        // the minimum it is replaced by 9999999, so it cannot lower it either.
                        maxVs = Math.max(maxVs, vsValues.get(last));
                        maxCth = Math.max(maxCth, cthValues.get(last));
                        maxCbh = Math.max(maxCbh, cbhValues.get(last));
                        minVs = Math.min(minVs, vsValues.get(last) == -9999.0 ? 9999999: vsValues.get(last));
                        minCth = Math.min(minCth, cthValues.get(last) == -9999.0 ? 9999999: cthValues.get(last));
                        minCbh = Math.min(minCbh, cbhValues.get(last) == -9999.0 ? 9999999: cbhValues.get(last));
                    }
                }
            }
        } catch (Exception e) {
        }


        // compute points
        if (maxVs != -9999.0 && minVs != 9999999) {
            for (int i = 0; i < vsValues.size(); i++) {
                Double value = vsValues.get(i);
                Point point = null;
                if (value != -9999.0) {
                    point = new Point();
                    // x is the column center, for example 120 + 2 * 72 + 36 = 300 for i = 2.
                    point.x = (int) (this.leftMargin + i * columnWidth + columnWidth/2);
                    // Each real value maps linearly into its band: with minVs 10, maxVs 50,
                    // plotHeight 150 and vsBaselineY 456, the value 30 gives y = 456 - 20 * 150 /
                    // 40 = 381. When every real value is equal, the points sit on the baseline and
                    // no division by zero happens.
                    if (maxVs == minVs)
                        point.y = this.vsBaselineY;
                    else
                        point.y = (int) (this.vsBaselineY -  (value - minVs) * this.plotHeight /  (maxVs - minVs));
                }
                // Added even when null, so point i stays in column i.
                vsPoints.add(point);
            }
        }

        if (maxCbh != -9999999 && minCbh != 9999999) {
            // cbh and cth use the same scaling against their own extremes and baselines.
            for (int i = 0; i < cbhValues.size(); i++) {
                Double value = cbhValues.get(i);
                Point point = null;
                if (value != -9999.0) {
                    point = new Point();
                    point.x = (int) (this.leftMargin + i * columnWidth + columnWidth/2);
                    if (maxCbh == minCbh)
                        point.y = this.cbhBaselineY;
                    else
                        point.y = (int) (this.cbhBaselineY - (value - minCbh) * this.plotHeight / (maxCbh - minCbh));
                }
                cbhPoints.add(point);
            }
        }

        if (maxCth != -9999999 && minCth != 9999999) {
            for (int i = 0; i < cthValues.size(); i++) {
                Double value = cthValues.get(i);
                Point point = null;
                if (value != -9999.0) {
                    point = new Point();
                    point.x = (int) (this.leftMargin + i * columnWidth + columnWidth/2);
                    if (maxCth == minCth)
                        point.y = this.cthBaselineY;
                    else
                        point.y = (int) (this.cthBaselineY - (value - minCth) * this.plotHeight / (maxCth - minCth));
                }
                cthPoints.add(point);
            }
        }
    }
    /**
     * The lists are kept as given. The view is measured again, so a new label count changes the
     * width, and then redrawn.
     */
    public void setData(List<String> xLabels, List<String> unitLabels, List<DangerData> dangerDatas) {
        this.xLabels = xLabels;
        this.unitLabels = unitLabels;
        this.dangerList = dangerDatas;
        this.requestLayout();
        this.invalidate();
    }
    /**
     * Axis first, series over it, legend last, so the legend text sits on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawAxis(canvas);
        drawSeries(canvas);
        drawLegend(canvas);
    }
    /**
     * 改变画布的宽度，改为点的个数  * 每列的宽度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Width is the left margin plus one column per label plus 10% of the screen width,
        // recomputed only when labels exist. With leftMargin 120, columnWidth 72 and a 1080 px
        // screen, 15 labels give 120 + 1080 + 108 = 1308, which is wider than the screen, so
        // overflow is reported and the view takes 1308 px. 10 labels give 948, so the view takes
        // the full screen width instead.
        if (this.xLabels != null && xLabels.size() > 0)
            this.measuredWidth = (int) (leftMargin + this.columnWidth * xLabels.size() + 0.1f * screenWidth);
        int mScreenWidth = ScreenUtils.getScreenWidth(context);
        if (measuredWidth > mScreenWidth) {
            // The listener receives the result on every measure pass, not only when it changes.
            if (overflowListener != null)
                overflowListener.onOverflowChanged(true);
            setMeasuredDimension(MeasureSpec.makeMeasureSpec(measuredWidth, widthMode), heightMeasureSpec);
        } else {
            if (overflowListener != null)
                overflowListener.onOverflowChanged(false);
            setMeasuredDimension(MeasureSpec.makeMeasureSpec(mScreenWidth, widthMode), heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);
        // Traced for h = 1000 at density 2 (sectionGap 80, bottomGap 4): bottomY is 920 and
        // plotHeight is 230 - 80 = 150. The baselines are cbh 916, cth 686, vs 456 and ts 226, so
        // the four bands stack upward 230 px apart with ts at the top.
        this.viewHeight = h;
        this.bottomY = h * 0.92f;
        this.topY = h * 0.02f;
        this.plotHeight = (int) (this.bottomY / 4) - this.sectionGap;
        this.cbhBaselineY = (int) (this.bottomY - this.bottomGap);
        this.cthBaselineY = (int) (this.bottomY - this.plotHeight - this.sectionGap - this.bottomGap);
        this.vsBaselineY = (int) (this.bottomY - (this.plotHeight + this.sectionGap) * 2 - this.bottomGap);
        this.tsBaselineY = (int) (this.bottomY - (this.plotHeight + this.sectionGap) * 3 - this.bottomGap);

    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action keeps the whole gesture coming to this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // A new press clears the travel totals and the moved flag.
                travelX = 0;
                travelY = 0;
                this.hasMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = event.getX();
                moveY = event.getY();
                // Each move event adds its whole distance from the press point, not the step since
                // the previous event, so the totals grow fast. Two move events 12 px from the
                // press already give 24, which passes the 20 px threshold.
                travelX += Math.abs(moveX - downX);
                travelY += Math.abs(moveY - downY);
                int offsetThreshold = 20;
                // hasMoved makes onDragStart run at most once per gesture.
                if (!hasMoved && (travelX > offsetThreshold || travelY > offsetThreshold)) {
                    this.hasMoved = true;
                    onDragStart();
                }
                break;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                upY = event.getY();
                // Posted on every release, whether the finger moved or not.
                notifyRouteClose(this.hasMoved, upX, upY);
                break;
        }
        return true;
    }
    private boolean hasMoved = false;

    private void notifyRouteClose(boolean hasMoved, float upX, float upY) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new EventCloseRouteScrollView());
    }

    private void onDragStart() {
    }

    /**
     * Only one listener is kept; a later call replaces it, and onMeasure reports to it from then
     * on.
     */
    public void setCallbackListener(OverflowListener listener) {
        this.overflowListener = listener;
    }

    private OverflowListener overflowListener;

    public interface OverflowListener {
        void onOverflowChanged(boolean hasOverflow);
    }
}
