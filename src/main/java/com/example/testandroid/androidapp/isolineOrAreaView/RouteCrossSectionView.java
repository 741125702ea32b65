/*
 * Draws a time-versus-pressure-level chart for a list of point data. setData stores the time
 * labels, level labels and per-time data, allocates the ten contour lists and requests layout and
 * a redraw. onMeasure widens the view to one column per time label plus a margin, and
 * onSizeChanged places the x axis near the bottom. onDraw paints a grey background, then
 * drawChart, then the y axis on top. drawChart works in three passes over the columns: colour
 * bands per level chosen by type, height contours rebuilt on every draw, then wind icons with
 * temperatures. Touch tracking records positions, but only the release has an effect.
 */
package com.example.testandroid.androidapp.isolineOrAreaView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.testandroid.androidapp.data.PointDangerData;
import com.example.testandroid.androidapp.data.PointGFSData;
import com.example.testandroid.androidapp.data.SinglePointData;
import com.example.testandroid.androidapp.utils.ScreenUtils;
import com.example.testandroid.androidapp.utils.WindUtils;
import com.example.testandroid.androidapp.utils.ChartPointUtils;
import com.example.testandroid.androidapp.utils.ChartDataConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Scrollable cross-section chart with one column per time label and pressure levels stacked above
 * the x axis. It draws colour bands, height contours, wind icons and temperatures, and any finger
 * release reports a close through OnCloseViewListener.
 */
public class RouteCrossSectionView extends View {
    /** 数据相关 */
    ArrayList<SinglePointData> pointDataList;// 点数据集合 (List存储一组时间, HashMap存储一个时间点上各个标高值)
    /** 风向 */
    Bitmap markerBitmap;// 风向图片
    /** 横轴标签 */
    List<String> timeLabels;// 时间标签
    /**
     * Read by the same index as timeLabels, so it needs at least as many entries. Each entry is
     * drawn just above the time label of its column.
     */
    List<String> levelLabels;// 时间标签上方一行的标签
    /**
     * 2, 3 and 5 draw turbulence, icing and shear bands from hmDanger; any other value draws
     * humidity bands from hmGFS.
     */
    int type;// 图层显示类型
    OnCloseViewListener closeListener;// 关闭cross-view监听器
    // 坐标
    float leftMargin;// 左边距 = 坐标原点
    int viewHeight;// 视图总高度
    int screenWidth;// 屏幕宽度
    /**
     * Column i spans leftMargin + columnWidth*i to leftMargin + columnWidth*(i+1). Its centre is
     * columnWidth*(2i+1)/2 in integer pixels (columnWidth 72 and i 1 give 108), and it places the
     * grid lines, labels, wind icons and temperatures.
     */
    int columnWidth;// 显示时长单位 = 标签宽度
    int cellHeight;// 气压层级格高度
    /**
     * Set to 92% of the height in onSizeChanged; every level's y is computed from it. It is 0
     * before the first size change.
     */
    float axisY;// x轴的位置
    int lineStrokeWidth;// 线宽
    int labelTextSize;// 下方标签文字
    int valueTextSize;// 数值文字
    // 画笔
    Context context;
    Paint paint;
    Matrix matrix;// 风向图标的缩放、旋转矩阵
    /** 绘制范围 */
    private int contentWidth;// 内容总长度
    /** 拖动逻辑 */
    float gridTopY;// 纵向格线顶端
    /**
     * Down, move and up positions are kept per gesture; ACTION_DOWN resets the totals and the drag
     * flag.
     */
    float downX, downY; // 记录按下的初始位置
    float upX, upY; // 记录抬起的位置
    float moveX, moveY; // 记录移动中的临时位置
    /**
     * Sums of absolute distances from the down point, not from the previous event, so they grow
     * with every move event while the finger stays away.
     */
    float totalDx, totalDy; // 累计位移量
    boolean isDragging = false; // 是否进入拖动事件
    /** 高度等值线坐标 */
    List<Point> contour500;
    List<Point> contour1000;
    List<Point> contour2000;
    List<Point> contour3000;
    List<Point> contour4000;
    List<Point> contour5000;
    List<Point> contour6000;
    List<Point> contour7000;
    List<Point> contour8000;
    List<Point> contour10000;
    // 构造函数
    public RouteCrossSectionView(Context context) {
        super(context);
        init(context);
    }

    public RouteCrossSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RouteCrossSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Converts the fixed dp sizes to pixels once. Where 1 dp is 2 px, a column is 72 px and a
     * level cell is 52 px.
     */
    private void init(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);// 创建画笔并设置抗锯齿
        this.context = context;
        screenWidth = ScreenUtils.getScreenWidth(context);// 获取屏幕宽度
        columnWidth = ScreenUtils.dipToPx(context, 36.0f);// 显示时长标签单位长度（px）
        cellHeight = ScreenUtils.dipToPx(context, 26.0f);// 气压层级格高度（px）
        leftMargin = ScreenUtils.dipToPx(context, 2.0f);// 左边距(px)
        matrix = new Matrix();
        lineStrokeWidth = ScreenUtils.dipToPx(context, 2.0f);// 坐标轴线宽（px）
        labelTextSize = ScreenUtils.dipToPx(context, 9.0f);// 下方标签文字
        valueTextSize = ScreenUtils.dipToPx(context, 10.0f);// 数值文字
    }

    /** 绘制动态剖面图 */
    private void drawChart(Canvas canvas) {
        // Draws nothing until setData has supplied all three lists.
        if (timeLabels == null || levelLabels == null || pointDataList == null)
            return;

        // 条件完整则开始绘制
        int listSize = timeLabels.size();
        // 绘制X轴 = 时长轴
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(lineStrokeWidth);
        // The axis stops 5% of the screen width short of the content edge, inside the 10% margin
        // added by onMeasure. Example: 24 columns of 72 px on a 1080 px screen give a content
        // width of 1836 and an axis end at 1782.
        canvas.drawLine(leftMargin, axisY, contentWidth - screenWidth * 0.05f, axisY, paint);
        // 绘制纵向格线
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.argb(200, 100, 100, 100));
        paint.setStrokeWidth(1);
        // One vertical grid line per column, at its centre, from the x axis up to gridTopY.
        for (int i = 0; i < listSize; i++)
            canvas.drawLine(leftMargin + columnWidth * (i * 2 + 1) / 2, axisY, leftMargin + columnWidth * (i * 2 + 1) / 2, gridTopY, paint);

        paint.setTextAlign(Paint.Align.CENTER);
        // 逐一绘制数据
        for (int i = 0; i < listSize; i++) {
            // 绘制X轴标签
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(labelTextSize);
            // The level label sits at 95% and the time label at 98% of the height, both below the
            // axis at 92%. A height of 800 puts them at 760 and 784.
            canvas.drawText(levelLabels.get(i), leftMargin + columnWidth * (i * 2 + 1) / 2, viewHeight * 0.95f, paint);
            canvas.drawText(timeLabels.get(i), leftMargin + columnWidth * (i * 2 + 1) / 2, viewHeight * 0.98f, paint);
            // A null or empty entry only leaves that column without bands; its labels are already
            // drawn.
            SinglePointData singlePointData = pointDataList.get(i);
            if (singlePointData == null || singlePointData.hmGFS == null || singlePointData.hmGFS.size() == 0)
                continue;
            // 绘制色带
            for (int pressureLevel : singlePointData.hmGFS.keySet()) {
                // HashMap key order is unspecified, but each level is drawn at its own y, so the
                // order does not change the picture.
                PointGFSData pointGFSData = singlePointData.hmGFS.get(pressureLevel);
                if (pressureLevel == 9999)
                    continue;// 跳过占位数据
                // 层级标高值处理
                float y = ChartPointUtils.getPressureLevelY(pressureLevel, axisY, cellHeight);
                // 色带判断: 湍流、结冰、切变或湿度
                if (type == 2 || type == 3 || type == 5) {
                    // Danger types look up hmDanger under the same pressure key. A level without
                    // danger data, or whose value is NaN or -9999, gets no band.
                    if (singlePointData.hmDanger == null)
                        continue;
                    PointDangerData pointDangerData = singlePointData.hmDanger.get(pressureLevel);
                    if (pointDangerData == null)
                        continue;
                    if (type == 2) {// 绘制湍流带
                        if (Double.isNaN(pointDangerData.turb) || pointDangerData.turb == -9999)
                            continue;
                        paint.setColor(ChartDataConverter.getDangerColor("TURB", null, (float) pointDangerData.turb));
                    } else if (type == 3) {// 绘制结冰带
                        if (Double.isNaN(pointDangerData.ice) || pointDangerData.ice == -9999)
                            continue;
                        paint.setColor(ChartDataConverter.getDangerColor("ICE", null, (float) pointDangerData.ice));
                    } else if (type == 5) {// 绘制切变带
                        if (Double.isNaN(pointDangerData.vws) || pointDangerData.vws == -9999)
                            continue;
                        paint.setColor(ChartDataConverter.getDangerColor("VWS", null, (float) pointDangerData.vws));
                    }
                    // 绘制单个色带
                    paint.setStyle(Paint.Style.FILL);
                    // The band fills the whole column width and one cell height, centred on the
                    // level's y.
                    canvas.drawRect(leftMargin + columnWidth * i, y - cellHeight / 2, leftMargin + columnWidth * (i + 1), y + cellHeight / 2, paint);
                } else {
                    // 绘制湿度带
                    if (!Double.isNaN(pointGFSData.RH)) {
                        // A colour of -1 is treated as no band and skipped.
                        int color = ChartDataConverter.getHumidityColor(pointGFSData.RH);
                        // 绘制单个色带（RH）
                        if (color != -1) {
                            paint.setColor(color);
                            paint.setStyle(Paint.Style.FILL);
                            canvas.drawRect(leftMargin + columnWidth * i, y - cellHeight / 2, leftMargin + columnWidth * (i + 1), y + cellHeight / 2, paint);
                        }
                    }
                }
            }
        }
        // 清空所有高度等值点
        clearContours();
        // 计算所有高度等值点
        for (int i = 0; i < listSize; i++) {
            // Columns without GFS data add no points, so contour lines connect only the columns
            // that have data.
            SinglePointData singlePointData = pointDataList.get(i);
            if (singlePointData == null || singlePointData.hmGFS == null)
                continue;
            HashMap<Integer, PointGFSData> gfsHashMap = singlePointData.hmGFS;
            if (gfsHashMap == null)
                continue;
            // 计算所有等值点
            contour500 = ChartPointUtils.computeHeightPoints(500, gfsHashMap, contour500, i, axisY, cellHeight, leftMargin, columnWidth);
            // Each call gets the current list and column index, and its result replaces the field,
            // so the points for a height build up from left to right.
            contour1000 = ChartPointUtils.computeHeightPoints(1000, gfsHashMap, contour1000, i, axisY, cellHeight, leftMargin, columnWidth);
            contour2000 = ChartPointUtils.computeHeightPoints(2000, gfsHashMap, contour2000, i, axisY, cellHeight, leftMargin, columnWidth);
            contour3000 = ChartPointUtils.computeHeightPoints(3000, gfsHashMap, contour3000, i, axisY, cellHeight, leftMargin, columnWidth);
            contour4000 = ChartPointUtils.computeHeightPoints(4000, gfsHashMap, contour4000, i, axisY, cellHeight, leftMargin, columnWidth);
            contour5000 = ChartPointUtils.computeHeightPoints(5000, gfsHashMap, contour5000, i, axisY, cellHeight, leftMargin, columnWidth);
            contour6000 = ChartPointUtils.computeHeightPoints(6000, gfsHashMap, contour6000, i, axisY, cellHeight, leftMargin, columnWidth);
            contour7000 = ChartPointUtils.computeHeightPoints(7000, gfsHashMap, contour7000, i, axisY, cellHeight, leftMargin, columnWidth);
            contour8000 = ChartPointUtils.computeHeightPoints(8000, gfsHashMap, contour8000, i, axisY, cellHeight, leftMargin, columnWidth);
            contour10000 = ChartPointUtils.computeHeightPoints(10000, gfsHashMap, contour10000, i, axisY, cellHeight, leftMargin, columnWidth);
        }
        // 绘制所有高度线
        paint.setColor(0xfff1f1f1);
        // All ten height lines share this colour and width; text keeps the centre alignment set
        // earlier.
        paint.setStrokeWidth(2);
        // 500
        if (contour500 != null) {
            // Connects consecutive points. The height label is drawn at the first point only, and
            // only when the list has at least two points, because the loop does not run for fewer.
            for (int i = 0; i < contour500.size() - 1; i++) {
                Point start = contour500.get(i);
                Point end = contour500.get(i + 1);
                canvas.drawLine(start.x, start.y, end.x, end.y, paint);
                if (i == 0)
                    canvas.drawText("500米", start.x, start.y, paint);
            }
        }
        // 1000
        if (contour1000 != null) {
            for (int i = 0; i < contour1000.size() - 1; i++) {
                Point start = contour1000.get(i);
                Point end = contour1000.get(i + 1);
                canvas.drawLine(start.x, start.y, end.x, end.y, paint);
                if (i == 0)
                    canvas.drawText("1000米", start.x, start.y, paint);
            }
        }
        // 2000
        if (contour2000 != null) {
            for (int i = 0; i < contour2000.size() - 1; i++) {
                Point start = contour2000.get(i);
                Point end = contour2000.get(i + 1);
                canvas.drawLine(start.x, start.y, end.x, end.y, paint);
                if (i == 0)
                    canvas.drawText("2000米", start.x, start.y, paint);
            }
        }
        // 3000
        if (contour3000 != null) {
            for (int i = 0; i < contour3000.size() - 1; i++) {
                Point start = contour3000.get(i);
                Point end = contour3000.get(i + 1);
                canvas.drawLine(start.x, start.y, end.x, end.y, paint);
                if (i == 0)
                    canvas.drawText("3000米", start.x, start.y, paint);
            }
        }
        // 4000
        if (contour4000 != null) {
            for (int i = 0; i < contour4000.size() - 1; i++) {
                Point start = contour4000.get(i);
                Point end = contour4000.get(i + 1);
                canvas.drawLine(start.x, start.y, end.x, end.y, paint);
                if (i == 0)
                    canvas.drawText("4000米", start.x, start.y, paint);
            }
        }
        // 5000
        if (contour5000 != null) {
            for (int i = 0; i < contour5000.size() - 1; i++) {
                Point start = contour5000.get(i);
                Point end = contour5000.get(i + 1);
                canvas.drawLine(start.x, start.y, end.x, end.y, paint);
                if (i == 0)
                    canvas.drawText("5000米", start.x, start.y, paint);
            }
        }
        // 6000
        if (contour6000 != null) {
            for (int i = 0; i < contour6000.size() - 1; i++) {
                Point start = contour6000.get(i);
                Point end = contour6000.get(i + 1);
                canvas.drawLine(start.x, start.y, end.x, end.y, paint);
                if (i == 0)
                    canvas.drawText("6000米", start.x, start.y, paint);
            }
        }
        // 7000
        if (contour7000 != null) {
            for (int i = 0; i < contour7000.size() - 1; i++) {
                Point start = contour7000.get(i);
                Point end = contour7000.get(i + 1);
                canvas.drawLine(start.x, start.y, end.x, end.y, paint);
                if (i == 0)
                    canvas.drawText("7000米", start.x, start.y, paint);
            }
        }
        // 8000
        if (contour8000 != null) {
            for (int i = 0; i < contour8000.size() - 1; i++) {
                Point start = contour8000.get(i);
                Point end = contour8000.get(i + 1);
                canvas.drawLine(start.x, start.y, end.x, end.y, paint);
                if (i == 0)
                    canvas.drawText("8000米", start.x, start.y, paint);
            }
        }
        // 10000
        if (contour10000 != null) {
            for (int i = 0; i < contour10000.size() - 1; i++) {
                Point start = contour10000.get(i);
                Point end = contour10000.get(i + 1);
                canvas.drawLine(start.x, start.y, end.x, end.y, paint);
                if (i == 0)
                    canvas.drawText("10000米", start.x, start.y, paint);
            }
        }
        // 动态绘制风固定图标和文字
        for (int i = 0; i < listSize; i++) {
            SinglePointData singlePointData = pointDataList.get(i);
            if (singlePointData == null || singlePointData.hmGFS == null || singlePointData.hmGFS.size() == 0)
                continue;
            for (int pressureLevel : singlePointData.hmGFS.keySet()) {
                PointGFSData pointGFSData = singlePointData.hmGFS.get(pressureLevel);
                if (pressureLevel == 9999)
                    continue;// 占位数据跳过
                // 层级标高值处理
                float y = ChartPointUtils.getPressureLevelY(pressureLevel, axisY, cellHeight);

                // Wind components and temperature for this level. The icon is decoded and scaled
                // anew for every level of every column on each draw.
                double u = pointGFSData.UU;
                double v = pointGFSData.VV;
                double temp = pointGFSData.TT;
                // 获取风符图片
                markerBitmap = BitmapFactory.decodeResource(getResources(), WindUtils.getWindIconForSpeed(u, v));
                matrix.reset();
                // Halves the icon, so a 40 x 60 px resource becomes 20 x 30.
                matrix.postScale(0.5f, 0.5f);// 缩小一半
                markerBitmap = Bitmap.createBitmap(markerBitmap, 0, 0, markerBitmap.getWidth(), markerBitmap.getHeight(), matrix, true);
                // 设置旋转中心
                matrix.reset();
                // Rotates about the bottom-left corner of the halved icon. The translation then
                // puts that corner on the column centre at the level's y, so the icon rises from
                // the point it describes.
                matrix.postRotate(WindUtils.getWindDirection(u, v), 0, markerBitmap.getHeight());
                // 移动到指定画布位置
                matrix.postTranslate(leftMargin + columnWidth * (i * 2 + 1) / 2, y - markerBitmap.getHeight());
                canvas.drawBitmap(markerBitmap, matrix, null);
                // 绘制温度标签
                paint.setColor(0xffc31212);
                paint.setTextSize(valueTextSize);
                // Temperature rounded to a whole number and drawn at the icon's anchor point.
                canvas.drawText("" + Math.round(temp), leftMargin + columnWidth * (i * 2 + 1) / 2, y, paint);
            }
        }
    }

    /** 抬起时通知关闭 */
    private void handleRelease(boolean isDragging, float upX, float upY) {
        // Calls the listener whenever one is set, whether the gesture was a tap or a drag.
        if (closeListener != null)
            closeListener.onClose();
    }

    /** 拖动开始 */
    private void onDragStart() {
    }

    /** 绘制y轴 */
    private void drawAxis(Canvas canvas) {
        // 绘制Y轴 = 高度轴
        paint.setStrokeWidth(lineStrokeWidth);
        paint.setColor(Color.WHITE);
        canvas.drawLine(leftMargin, 0, leftMargin, axisY, paint);
    }

    /** 清空所有等值点 */
    private void clearContours() {
        // Clearing the reused lists before each rebuild keeps points from earlier draws out of the
        // lines. The lists exist here because drawChart only runs after setData has supplied a
        // non-null point list, which allocates them.
        contour500.clear();
        contour1000.clear();
        contour2000.clear();
        contour3000.clear();
        contour4000.clear();
        contour5000.clear();
        contour6000.clear();
        contour7000.clear();
        contour8000.clear();
        contour10000.clear();
    }

    /** 清空传值 */
    public void release() {
        // With these lists null, onDraw paints only the background; the contour lists and the type
        // are kept.
        if (timeLabels != null)
            timeLabels = null;// XY轴显示数据也要清空
        if (levelLabels != null)
            levelLabels = null;
        if (pointDataList != null)
            pointDataList = null;// 数据清空
    }

    /** 设置要传值进本页显示的数据 */
    public void setData(List<String> timeLabels, List<String> levelLabels, ArrayList<SinglePointData> pointList) {
        // Stored by reference, so later changes the caller makes to these lists appear on the next
        // draw.
        this.timeLabels = timeLabels;// 设置时间显示
        this.levelLabels = levelLabels;// 设置上方标签显示
        this.pointDataList = pointList;// 设置GFS数据
        // 各高度等值做好空集初始化
        if (pointList != null) {
            // Capacity matches the number of time points, one possible point per column for each
            // height. A null point list skips this and requests no redraw, although the labels are
            // still replaced.
            int i = pointList.size();
            contour500 = new ArrayList<Point>(i);
            contour1000 = new ArrayList<Point>(i);
            contour2000 = new ArrayList<Point>(i);
            contour3000 = new ArrayList<Point>(i);
            contour4000 = new ArrayList<Point>(i);
            contour5000 = new ArrayList<Point>(i);
            contour6000 = new ArrayList<Point>(i);
            contour7000 = new ArrayList<Point>(i);
            contour8000 = new ArrayList<Point>(i);
            contour10000 = new ArrayList<Point>(i);
            // 配置完毕重新测量并重绘
            requestLayout();
            invalidate();
        }
    }

    /** 绘制整图, 先背景, 再其它 */
    @Override
    protected void onDraw(Canvas canvas) {
        // The background spans from the y axis to the same right end as the x axis, and from the
        // top down to the axis. contentWidth is 0 until onMeasure has seen labels.
        RectF rectF = new RectF(leftMargin, 0, contentWidth - screenWidth * 0.05f, axisY);
        paint.setColor(0xff4c4c4c);
        canvas.drawRect(rectF, paint);// 矩形区域作为背景

        // 判断数据完整再绘制图形
        if (timeLabels == null || levelLabels == null || pointDataList == null)
            return;
        drawChart(canvas);
        drawAxis(canvas);// 放在自定义绘图后，以防被图层覆盖住
    }

    /** 根据需要的宽高决定MeasureSpec */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 宽度测量模式
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Content width is one column per time label plus 10% of the screen width; without labels
        // it keeps its previous value. The measured width is the larger of that and the screen
        // width, so the view is never narrower than the screen.
        if (timeLabels != null)
            contentWidth = (int) (columnWidth * timeLabels.size() + screenWidth * 0.1f);
        // 获取屏幕宽度
        int lessLength = ScreenUtils.getScreenWidth(this.context);
        // 根据内容宽度判断MeasureSpec
        if (contentWidth > lessLength)
            setMeasuredDimension(MeasureSpec.makeMeasureSpec(contentWidth, widthMode), heightMeasureSpec);
        else
            setMeasuredDimension(MeasureSpec.makeMeasureSpec(lessLength, widthMode), heightMeasureSpec);
    }

    /** 在onSizeChanged中确定X轴的位置 */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        // Example: h = 800 gives axisY 736 and gridTopY 16.
        axisY = h * 0.92f;
        gridTopY = h * 0.02f;
    }

    /** 拖动触屏, 以判断关闭剖面图表 */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录按下的初始坐标
                downX = event.getX();
                downY = event.getY();
                // 重置拖动量
                totalDx = 0;
                totalDy = 0;
                // 重置拖动状态
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a finger held 10 px from the down point adds 10 per move event, so the
                // third event passes the 20 px threshold.
                moveX = event.getX();
                moveY = event.getY();
                // 累计位移
                totalDx += Math.abs(moveX - downX);
                totalDy += Math.abs(moveY - downY);
                // 判定为拖动
                if (!isDragging && (totalDx > 20 || totalDy > 20)) {
                    // Set once per gesture, since ACTION_DOWN resets it.
                    isDragging = true;// 标记进入拖动状态
                    onDragStart();
                }
                break;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                upY = event.getY();
                // 抬起，通知主调页面，关闭了 剖面图表视图
                handleRelease(isDragging, upX, upY);
                break;
        }
        // Returning true for every action keeps the later MOVE and UP events of the gesture coming
        // to this view.
        return true;// 触屏事件完全消耗
    }

    /** 设置监听，以接收关闭剖面视图动作状态信息 */
    public void setOnCloseViewListener(OnCloseViewListener listener) {
        this.closeListener = listener;
    }

    /** 外部接口实现 view 关闭事件的接收 */
    public interface OnCloseViewListener {
        // 动作状态信息回传
        void onClose();
    }

    /**
     * 切换要显示的数据类型：2 湍流，3 结冰，5 风切变，其他 相对湿度
     */
    public void setType(int type) {
        // Only requests a redraw: bands are chosen again and contours rebuilt in the next onDraw.
        this.type = type;
        invalidate();// 改变值则刷新
    }
}
