/*
 * Renders an interactive globe on a GLSurfaceView and turns touch input into rotation and zoom.
 * When the surface is created, FrameRenderer builds the layer list: earth, two rings, borders and
 * grid. Each frame it multiplies MatrixStack's model-view matrix by viewMatrix and then draws
 * every layer. Touch events on the UI thread update viewMatrix and mvpMatrix under matrixLock and
 * accumulate pinchZoomDelta, which onDrawFrame turns into a clamped camera distance. startDrag
 * queues a stepped animation that the render loop plays one step per frame, latitude first, then
 * longitude. Positions and the end of the opening zoom are sent as string messages to the Handler
 * given to setSendHandler.
 */
package com.example.testandroid.androidapp.globe;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.globe.gl.Angle;
import com.example.testandroid.androidapp.globe.gl.Matrix4;
import com.example.testandroid.androidapp.globe.gl.MatrixStack;
import com.example.testandroid.androidapp.globe.gl.Point2;
import com.example.testandroid.androidapp.globe.gl.Point3;
import com.example.testandroid.androidapp.globe.gl.GlobeProjection;
import com.example.testandroid.androidapp.globe.gl.RotationTracker;
import com.example.testandroid.androidapp.globe.gl.Transform;
import com.example.testandroid.androidapp.globe.gl.Vector3;
import com.example.testandroid.androidapp.globe.gl.VertexFactory;

import org.afinal.simplecache.ACache;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 渲染在GL表面的球体视图
 *
 */

public class GlobeView extends GLSurfaceView {

    private Context context = null;
    private Resources resources = null;

    // 地球半径
    private float earthRadius = GlobeProjection.unitRadius;

    private FrameRenderer renderer;
    private boolean surfaceReady = false;
    private List<Layer> layers = null;
    private GridLayer gridLayer = null;

    private LineLayerGroup borderLayers = null;

    /**
     * Loaded through the class loader, so the path is relative to the classpath root, not to the
     * Android assets folder.
     */
    private static String borderAssetPath = "assets/chinaborder_simple.txt";


    private float nearPlane = 1.0f;
    /**
     * Ten radii leaves room beyond maxDistance, which is 3.5 radii, so the whole globe stays
     * inside the frustum at any zoom.
     */
    private float farPlane = earthRadius * 10;
    private float frustumLeft, frustumRight, frustumTop, frustumBottom;

    private float cameraDistance = earthRadius * 2;  // 默认相机距离
    private float minDistance = earthRadius * 1.1f; // 最小缩放距离
    private float maxDistance = earthRadius * 3.5f;  // 最大缩放距离
    private float maxZoomFactor = 1;    // 最大缩放比例,对应于maxDistance
    private float minZoomFactor = 0.05f; // 最小缩放比例,对应于minDistance
    private float touchScale = 1;       // 拖拽旋转灵敏度,越大旋转越快
    private float currentDistance = 0;  // 当前视点位置

    private boolean introRunning = true;      // 案例开场标识
    private float introTarget = earthRadius * 2.1f; // 开场时视点到中心的距离
    private float introStep = 200;                   // 开场动画每次缩放距离
    /**
     * Starts at maxDistance and shrinks toward introTarget during the opening animation; after
     * that it is the base from which pinchZoomDelta is subtracted.
     */
    private float introDistance = maxDistance;

    RotationTracker gridTexture = null; // 触屏旋转跟踪器
    private Matrix4 mvpMatrix = new Matrix4(); // 模型-视图-投影矩阵
    private Matrix4 viewMatrix = new Matrix4(); // 视图矩阵(旋转图层后的模型矩阵)
    /**
     * Guards mvpMatrix and viewMatrix, which touch handling writes on the UI thread while
     * drawLayers reads viewMatrix on the GL thread.
     */
    private final Object matrixLock = new Object();
    /**
     * drawLayers copies viewMatrix here under the lock so the rest of the frame works on a stable
     * copy.
     */
    private float[] viewMatrixArray = new float[16];
    private Handler messageHandler;
    private boolean captureRequested;
    private SphereLayer pendingCapture;

    /**
     * The layer is not added at once: onSurfaceCreated picks up pendingCapture the next time the
     * surface is created, then clears the flag.
     */
    public void requestCapture(SphereLayer sphereLayer) {
        captureRequested = true;
        pendingCapture = sphereLayer;
    }

    /**
     * 返回旋转到目标经纬度位置的模型矩阵
     **/
    private Transform rotationTransform = new Transform();

    /**
     * 检测滑动和缩放的标识及参数
     **/
    // 双指捏合的图层缩放值
    private float pinchZoomDelta = 0;
    // 双指捏合缩放的灵敏度,可调整成感觉合适的值
    private float pinchSensitivity = 5;
    // 手指的状态: 0为抬起,1为单指滑动,2为双指捏合缩放
    private int touchMode = 0;
    // 初始两指之间的距离
    private float lastPinchDistance = 0;

    // 按压时的触屏坐标
    private float touchDownX = 0;
    private float touchDownY = 0;

    // 按压时的经纬度
    private float originX = 0;
    /**
     * Reference point from which startDrag measures its deltas: longitude 0, latitude 90.
     */
    private float originY = 90;

    /**
     * Total rotation in degrees that the current animated drag must cover in each direction.
     */
    private float dragDeltaX;
    private float dragDeltaY;

    private float startLongitude = 0;
    private float startLatitude = 90;

    /**
     * Index 0 holds longitude and index 1 holds latitude, but messages list latitude first.
     */
    private float[] screenPosition = new float[2];

    /**
     * Written by startDrag from the caller's thread and read by the GL thread in onDrawFrame,
     * which is why it is volatile.
     */
    private volatile boolean dragging = false;
    /**
     * Each counter advances by one per frame up to stepCount; a zero delta starts its counter at
     * stepCount, so that direction takes a single frame.
     */
    private int horizontalSteps = 1;
    private int verticalSteps = 1;
    private int stepCount = 20; // 拖拽旋转时分20步

    /**
     * When true, every rotation reports the screen-centre latitude and longitude through
     * messageHandler.
     */
    private boolean pointMode = false;
    private float lastScreenX = 0;
    private float lastScreenY = 0;

    public GlobeView(final Context context) {
        super(context);
        this.context = context;
        resources = getResources();
        // Must come before setRenderer; all layers use GLES20 calls, which need a version 2
        // context.
        setEGLContextClientVersion(2);
        renderer = new FrameRenderer();
        setRenderer(renderer);
        // Continuous rendering lets the intro, the stepped drag and the pinch zoom advance every
        // frame without calls to requestRender.
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    /**
     * 返回多点触屏时第一个点接触点到第二个点接触点的距离
     */
    private float pinchDistance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        float dis = (float) Math.sqrt(dx * dx + dy * dy);
        return dis;
    }

    /**
     * 旋转动画的纵向一步: 复原图层矩阵后按累计的纬度差旋转
     **/
    private void rotateVerticalStep(int step) {
        // Each vertical step starts again from identity, so it applies the cumulative angle rather
        // than an increment.
        resetMatrices();

        // Latitude 30 gives dragDeltaY 60, so step 5 rotates 60 / 20 × 5 = 15 degrees and step 20
        // rotates the full 60.
        Angle angle = Angle.fromDegrees(dragDeltaY / stepCount * step);
        // The angle in radians goes into the x component of the transform's translation vector,
        // and sendScreenPosition reads it back from there.
        rotationTransform = Transform.fromTranslation(new Vector3((float) angle.radians, 0, 0));

        // 绘制点模式时需要记录并显示
        if (pointMode) sendScreenPosition(true, true, 0);

        // 两个模型矩阵相乘会改变目标对象本身的值,而不是像多个矩阵相加一样生成新对象
        // 注意在GL线程中执行mul/mul.set/add是不加lock将出现意料之外的错误结果
        synchronized (matrixLock) {
            viewMatrix.multiply(rotationTransform);
            // The product is copied into mvpMatrix so that the following steps and touch handling
            // build on it.
            viewMatrix.setProduct(viewMatrix, mvpMatrix);
            mvpMatrix.set(viewMatrix);
        }

    }

    /**
     * Nothing is reset here and each call uses the same increment, so 20 steps add up to
     * dragDeltaX; longitude 116 turns 5.8 degrees per frame.
     */
    private void rotateHorizontalStep(int step) {
        Angle angle = Angle.fromDegrees(dragDeltaX / stepCount);
        rotationTransform = Transform.fromTranslation(new Vector3(0, (float) angle.radians, 0));

        // 绘制点模式时需要记录并显示
        if (pointMode) sendScreenPosition(true, false, step);

        // 两个模型矩阵相乘会改变目标对象本身的值,而不是像多个矩阵相加一样生成新对象
        // 注意在GL线程中执行mul/mul.set/add是不加lock将出现意料之外的错误结果
        synchronized (matrixLock) {
            viewMatrix.multiply(rotationTransform);
            viewMatrix.setProduct(viewMatrix, mvpMatrix);
            mvpMatrix.set(viewMatrix);
        }

    }

    /**
     * Reads the border file and builds one red ColoredLineLayer of width 3 per line, collecting
     * them in a LineLayerGroup appended to layers. It runs from onSurfaceCreated because each line
     * layer compiles shaders and needs the GL context.
     */
    private void loadBorders() {
        InputStream istr = null;
        try {
            BufferedReader reader=null;
            if (istr == null)
                istr = context.getClassLoader().getResourceAsStream(borderAssetPath);
            if (istr == null) {
                System.out.println("读取区域颜色文件有误!");
            }
            InputStreamReader isr = new InputStreamReader(istr, "UTF-8");
            reader = new BufferedReader(isr);
            String aline = "";
            List<ColoredLineLayer> lineLayers = new ArrayList<ColoredLineLayer>();
            while ((aline = reader.readLine()) != null) {
                aline = aline.trim();
                // Only the first whitespace-separated token of a line is used; its outer brackets
                // are dropped and the rest is split on commas into alternating longitude and
                // latitude items.
                String[] splitArray = aline.split("\\s+");
                String indexArray = splitArray[0].substring(1, splitArray[0].length() - 1); // 去掉前后的[ ]
                String[] pArray = indexArray.split(",");

                Point3[] points = new Point3[pArray.length / 2];
                int[] colorsArr = new int[pArray.length / 2]; // 每个点对应的颜色,这里仅用一种颜色

                for (int i = 0; i < pArray.length / 2; i++) {
                    // Longitude items lose their first character and latitude items their last, so
                    // "(116.4" and "39.9)" parse to 116.4 and 39.9; integer division ignores a
                    // trailing unpaired item.
                    float longitude = Float.parseFloat((String) pArray[i * 2].subSequence(1, pArray[i * 2].length()));
                    float latitude = Float.parseFloat((String) pArray[i * 2 + 1].subSequence(0, pArray[i * 2 + 1].length() - 1));

                    // Latitude is passed before longitude here.
                    Point3 p = VertexFactory.createPoint(latitude, longitude, 0);
                    points[i] = p;
                    colorsArr[i] = Color.argb(255, 255, 0, 0);
                }
                ColoredLineLayer lineLayer = new ColoredLineLayer(this, points, colorsArr, 3);
                lineLayers.add(lineLayer);
            }
            borderLayers = new LineLayerGroup(lineLayers);
            layers.add(borderLayers);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (istr != null) {
                try {
                    istr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Vertical drag steps call this so they restart from an unrotated globe.
     */
    void resetMatrices() {
        synchronized (matrixLock) {
            mvpMatrix.setIdentity();
            viewMatrix.setIdentity();
        }
    }

    /**
     * 按压触屏事件时复原图层矩阵并记录此时的触屏点坐标
     */
    void updateTouchPoint(Point2 pt) {
        // At touch down the accumulated view is copied into mvpMatrix, and rotations from the
        // following move events are composed against this snapshot; the tracker then records the
        // touch point as the drag start.
        synchronized (matrixLock) {
            mvpMatrix.set(viewMatrix);
        }
        if (gridTexture != null) gridTexture.dragTo(pt);
    }

    public void addLayer(Layer layer) {
        // Locking the list keeps additions from colliding with drawLayers iterating it on the GL
        // thread.
        synchronized (layers) {
            layers.add(layer);
        }
    }





    public void removeLayer(Layer layer) {
        synchronized (layers) {
            layers.remove(layer);
        }
    }

    /**
     * 本案例包括双指捏合缩放图层和单指拖动旋转图层两个响应事件,在touch函数中根据状态分别提取双指距离和单指坐标
     * 再将该数据累加到缩放图层/旋转图层函数中去更新图层状态
     * 对于每一次touch事件,先通过渲染线程绘制到屏幕,再在此赋值更新图层
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN:
                touchMode = 1;
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                updateTouchPoint(new Point2(touchDownX, touchDownY)); // 记录触屏坐标
                break;
            case MotionEvent.ACTION_UP:
                touchMode = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger switches to pinch mode; lifting any finger sets mode 0, so moves
                // are ignored until the next ACTION_DOWN.
                lastPinchDistance = pinchDistance(ev); // 记录双指间的距离
                touchMode = 2;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                float y = ev.getY();
                float dx = x - touchDownX;
                float dy = y - touchDownY;
                // touchScale scales the drag around the press point: with touchScale 0.5, pressing
                // at x 100 and moving to 300 picks x 200. onDrawFrame lowers touchScale when
                // zoomed in, so the same finger motion turns the globe less.
                float dragToX = touchDownX + dx * touchScale;
                float dragToY = touchDownY + dy * touchScale;
                // 单指触屏
                if (touchMode == 1) {

                    pickRotation(new Point2(dragToX, dragToY)); // 单击触屏点,更新图层旋转矩阵
                }
                // 双指捏合
                else if (touchMode == 2) {
                    float pinchDistance = pinchDistance(ev);
                    // Spreading the fingers raises the delta: going from 200 to 240 pixels adds 40
                    // × 5 = 200. The value is never reset, so it holds the total pinch, and
                    // onDrawFrame subtracts it from introDistance.
                    pinchZoomDelta = pinchZoomDelta + (pinchDistance - lastPinchDistance) * pinchSensitivity; // 通过比较当前双指距离与记录的值求捏合距离
                    lastPinchDistance = pinchDistance;
                }
                break;
        }
        return true;
    }

    /**
     * Sets up the animated turn to a target position: it measures the deltas from the origin (0,
     * 90), primes both step counters and puts the camera back at introTarget; onDrawFrame then
     * plays the steps.
     */
    public void startDrag(String planetName, float longitude, float latitude, float altitude){

        startLongitude = longitude;
        startLatitude = latitude;
        gridLayer.setCenter(longitude, latitude, altitude);
        // Latitude 90 gives no vertical turn; latitude 30 gives dragDeltaY 60.
        dragDeltaY = -(latitude - originY);
        dragDeltaX = longitude - originX;
        if(dragDeltaX == 0) horizontalSteps = stepCount;
        else horizontalSteps = 1;
        if(dragDeltaY == 0) verticalSteps = stepCount;
        else verticalSteps = 1;
        dragging = true;
        MatrixStack.lookAt(0, 0, introTarget, 0, 0, 0, 0, 1, 0);
    }

    public void showCityMarker(String name, float lat, float lng, float alt) {
        // Does nothing until onSurfaceCreated has created gridLayer.
        if (gridLayer != null) startDrag(name, lng, lat, alt);
    }

    /**
     * 根据旋转角计算并发送当前屏幕中心位置的经纬度到UI线程并显示
     * @param hasPre 是否有前一个时刻的经纬度记录
     * */
    public void sendScreenPosition(boolean hasPre, boolean isVertical, int step){
        // Handles three cases. During a vertical step, latitude is 90 minus the x rotation. During
        // a horizontal step, longitude is interpolated as originX + dragDeltaX / 20 × step. For
        // touch rotation, both values come from the tracker's transform relative to the start
        // position.
        if(hasPre){
            if(isVertical){
                if(rotationTransform != null){
                    Vector3 currentPos = rotationTransform.getTranslation();
                    screenPosition[1] = originY -(float) Angle.fromRadians(currentPos.x).degrees;
                }
            }else{
                if(rotationTransform != null) screenPosition[0] = originX +  dragDeltaX / stepCount * step;
            }
        }else{
            // pickRotation assigns a new Transform just before calling, so rotationTransform is
            // set on this path.
            Vector3 currentPos = rotationTransform.getTranslation();
            screenPosition[0] = startLongitude +(float) Angle.fromRadians(currentPos.y).degrees ;
            // Starting at latitude 90 with an x rotation of 30 degrees reports latitude 60.
            screenPosition[1] = startLatitude -(float) Angle.fromRadians(currentPos.x).degrees;
            // When both angles are within 0.0001 degrees of zero, the last reported position is repeated.
            if(Math.abs(Angle.fromRadians(currentPos.y).degrees) < 0.0001 && Math.abs(Angle.fromRadians(currentPos.x).degrees) < 0.0001){
                screenPosition[0] = lastScreenX;
                screenPosition[1] = lastScreenY;
            }
            lastScreenX = screenPosition[0];
            lastScreenY = screenPosition[1];
        }
        // Sent as "lat,lon". The same handler also receives "finish" from the intro.
        String position = screenPosition[1] + "," + screenPosition[0];
        Message msgToSend = new Message();
        msgToSend.obj = position;
        if(messageHandler != null) messageHandler.sendMessage(msgToSend);
    }

    // 根据触屏点更新图层旋转矩阵
    void pickRotation(Point2 pt) {
        // The tracker writes its rotation into a new transform, which is then folded into
        // viewMatrix under the lock.
        rotationTransform = new Transform();
        if(gridTexture != null) gridTexture.pick(pt, rotationTransform);

        // 绘制点模式时需要记录并显示
        if(pointMode)  sendScreenPosition(false, false, 0);

        synchronized (matrixLock) {
            viewMatrix.multiply(rotationTransform);
            // mvpMatrix is left unchanged here and keeps the snapshot taken at touch down.
            viewMatrix.setProduct(viewMatrix, mvpMatrix);
        }
    }

    /**
     * Reports the position at once, computed from the last transform relative to the start
     * position, or the previous screenPosition values if there is no translation.
     */
    public void setIsPoint(boolean isPoint){
        pointMode = isPoint;
        if(rotationTransform != null && rotationTransform.getTranslation() != null)
        {
            Vector3 currentPos = rotationTransform.getTranslation();
            screenPosition[0] = startLongitude +(float) Angle.fromRadians(currentPos.y).degrees ;
            screenPosition[1] = startLatitude -(float) Angle.fromRadians(currentPos.x).degrees;
        }
        String position = screenPosition[1] + "," + screenPosition[0];
        Message msgToSend = new Message();
        msgToSend.obj = position;
        if(messageHandler != null) messageHandler.sendMessage(msgToSend);
    }

    /**
     * The handler receives "lat,lon" position strings and the single string "finish" when the
     * intro ends.
     */
    public void setSendHandler(Handler handler){
        messageHandler = handler;
    }

    /**
     * GlobeView的渲染器
     * 在构建/改变GLSurfaceView时更新图层
     * 渲染每一帧时绘制图层
     **/
    private class FrameRenderer implements GLSurfaceView.Renderer {
        /**
         * Its callbacks run on the GL thread, so every layer is created and drawn there.
         */
        EarthLayer globeLayer;
        RingLayer outerRingLayer;
        RingLayer innerRingLayer;

        @Override
        public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
            // 设置清除窗口所用的颜色
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

            // 添加绘制图层
            if (layers != null) {
                // The list is rebuilt from scratch because a recreated surface has a new GL
                // context, in which earlier shaders, buffers and textures no longer exist.
                layers.clear();
                layers = null;
            }
            layers = new ArrayList<Layer>();
            // 绘制地球
            int[] rids = {R.raw.world_min, R.raw.earthn};
            // Layers draw in insertion order: earth, outer ring, inner ring, borders, grid, then
            // any captured layer.
            globeLayer = new EarthLayer(GlobeView.this, resources, earthRadius,  rids);
            layers.add(globeLayer);

            // 绘制圆环
            outerRingLayer = new RingLayer(3, 0, 1000, GlobeView.this);
            layers.add(outerRingLayer);
            innerRingLayer = new RingLayer(4, 0, 500, GlobeView.this);
            layers.add(innerRingLayer);

            // 绘制行政边界
            loadBorders();

            // 绘制网格
            gridLayer = new GridLayer(GlobeView.this, 30);
            layers.add(gridLayer);

            GLES20.glClearDepthf(1.0f);
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            // LEQUAL also passes fragments at exactly the stored depth.
            GLES20.glDepthFunc(GLES20.GL_LEQUAL);

            // 重置矩阵
            MatrixStack.loadIdentity();
            mvpMatrix.setIdentity();
            viewMatrix.setIdentity();
            viewMatrix.copyTo(viewMatrixArray); // 将视图矩阵写入数组
            rotationTransform.reset();

            // 表面重建时重新设置相机视点
            if (surfaceReady) {
                // surfaceReady becomes true only after a first onSurfaceChanged, so this branch
                // restores the camera and the last target position only when the surface is
                // recreated.
                MatrixStack.lookAt(0, 0, introTarget, 0, 0, 0, 0, 1, 0);
                startDrag("", startLongitude, startLatitude, 0);
            }

            if(captureRequested){
                // Marks the layer for mesh upload into the new context and gives it the ACache
                // bitmap stored under its name.
                pendingCapture.setMeshPending(true);
                Bitmap bitmap = ACache.get(context).getAsBitmap(pendingCapture.getName());
                pendingCapture.setBitmap(bitmap);
                addLayer(pendingCapture);
                captureRequested = false;
            }

        }

        /**
         * 循环绘制每个图层
         **/
        private void drawLayers() {
            // 根据视图矩阵的变化重新计算模型-视图-投影矩阵
            synchronized (matrixLock) {
                // Only the copy is locked; the rest of the frame uses viewMatrixArray.
                viewMatrix.copyTo(viewMatrixArray);
            }

            MatrixStack.push();
            // 取出当前经过最初旋转后的模型矩阵
            float[] modelviewArray = MatrixStack.getModelViewMatrix();
            Matrix4 modelViewMatrix = new Matrix4(modelviewArray);
            // 取出图层矩阵
            Matrix4 handleViewMatrix = new Matrix4(viewMatrixArray);
            Matrix4 retMatrix = new Matrix4();
            // The camera model-view from MatrixStack is multiplied by the touch-driven viewMatrix,
            // and the product replaces the top of the stack for every layer.
            retMatrix.setProduct(modelViewMatrix, handleViewMatrix);
            float[] retArr = new float[16];
            retMatrix.copyTo(retArr);
            MatrixStack.loadMatrix(retArr);

            synchronized (layers) {
                for (Layer layer : layers) {
                    // Each layer is wrapped in push and pop so any transform it applies does not
                    // carry into the next layer.
                    MatrixStack.push();
                    layer.draw();
                    MatrixStack.pop();
                }
            }
            MatrixStack.pop();
        }


        @Override
        public void onDrawFrame(GL10 gl10) {
            // 开场动画: 自动缩放至introTarget距离
            if (introRunning) {
                // introDistance drops 200 units per frame from 3.5 radii and is clamped so it
                // lands exactly on 2.1 radii; the frame after it arrives sends "finish" once and
                // ends the intro.
                if (introDistance > introTarget) {
                    introDistance -= introStep;
                    if (introDistance < introTarget) introDistance = introTarget;
                    MatrixStack.lookAt(0, 0, introDistance, 0, 0, 0, 0, 1, 0);
                } else {
                    introRunning = false;
                    // 动画完成后调用
                    Message msgToSend = new Message();
                    msgToSend.obj = "finish";
                    if(messageHandler != null) messageHandler.sendMessage(msgToSend);
                }
            }

            // 绘制点选中的图层
            if( dragging){
                // All vertical steps run first, then the horizontal ones, one per frame; once both
                // counters pass stepCount, dragging stops and rotationTransform is reset.
                if(verticalSteps <= stepCount){
                    rotateVerticalStep(verticalSteps);
                    verticalSteps ++;
                }
                else if(horizontalSteps <= stepCount){
                    rotateHorizontalStep(horizontalSteps);
                    horizontalSteps ++;
                }else{
                    dragging = false;
                    rotationTransform.reset();
                }
            }

            // 双指缩放图层
            if (pinchZoomDelta != 0) {
                // Runs on every frame while the delta is non-zero. It clamps the distance to the
                // range 1.1–3.5 radii and locks touchScale to the matching end factor.
                if(introDistance - pinchZoomDelta >= maxDistance){
                    currentDistance = maxDistance;
                    touchScale = maxZoomFactor;
                }else if(introDistance - pinchZoomDelta <= minDistance){
                    currentDistance = minDistance;
                    touchScale = minZoomFactor;
                }
                else{
                    currentDistance = introDistance - pinchZoomDelta;
                    // Between 1.1 and 2.1 radii touchScale rises linearly from 0.05 to 1; at 1.6
                    // radii it is 0.5 × 0.95 + 0.05 = 0.525.
                    if(currentDistance >= introTarget) touchScale = maxZoomFactor;
                    else touchScale = (currentDistance - minDistance) * (maxZoomFactor - minZoomFactor) / (introTarget - minDistance) + minZoomFactor;
                }
                MatrixStack.lookAt(0, 0, currentDistance, 0, 0, 0, 0, 1, 0);
            }

            // 清除颜色和深度缓冲
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            drawLayers();
        }

        @Override
        public void onSurfaceChanged(GL10 gl10, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
            // A 1080 × 1920 viewport gives 0.5625, so the frustum spans ±0.5625 horizontally and
            // ±1 vertically at the near plane.
            GlobeProjection.aspectRatio = (float) width / height;
            frustumLeft = frustumRight = GlobeProjection.aspectRatio;
            frustumTop = frustumBottom = 1;
            MatrixStack.setFrustum(-frustumLeft, frustumRight, -frustumBottom, frustumTop, nearPlane, farPlane);

            // 背面剔除
            GLES20.glEnable(GLES20.GL_CULL_FACE);

            // 根据视口尺寸创建触屏旋转跟踪器
            gridTexture = new RotationTracker(width, height);

            MatrixStack.translate(0, 0, cameraDistance);
            // 初始化相机矩阵
            if (!surfaceReady) {
                // Only on the first surface does the camera start at maxDistance, where the intro
                // animation begins.
                MatrixStack.lookAt(0, 0, maxDistance, 0, 0, 0, 0, 1, 0);
            }
            surfaceReady = true;
        }

    }
}
