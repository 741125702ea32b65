/*
 * Draws weather readings and icons from a WeatherInfo onto square bitmaps. renderDetailedIcon lays
 * fields onto a grid of columns and rows, and renderSimpleIcon places a few fields around a
 * central cloud icon. Both build each piece through renderText or scaleToIconSize, whose
 * SizedBitmap width and height drive the placement arithmetic, then rotate the canvas about its
 * centre and overlay the wind barb from drawWindBarb. The layout sizes live in shared fields: the
 * constructor sets them through initSizes, and renderSimpleIcon overwrites them without restoring,
 * so a later renderDetailedIcon call on the same instance uses the simple layout's sizes.
 */
package com.example.testandroid.androidapp.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.utils.WeatherIconHelper;
import com.example.testandroid.androidapp.utils.CloudUtils;

public class WeatherIconRenderer {
    
    /**
     * Width of every produced bitmap, and also its height, since canvasHeight is set equal to it;
     * the constructor replaces this initial value.
     */
    private int size = 200;

    /**
     * Used only for getResources when decoding drawable icons.
     */
    private Activity activity;
    private int canvasHeight;
    /**
     * Layout units shared by the render methods: margin is a column width, rowHeight a row height,
     * textSize the height of every text bitmap and iconSize the side of every scaled icon.
     */
    private float margin;
    private float rowHeight;
    private int textSize;
    private int iconSize;

    public WeatherIconRenderer(Activity activity, int size){

        this.activity = activity;
        this.size = size;

        // Derives every layout field from size; nothing else calls initSizes, so these values hold
        // until renderSimpleIcon overwrites them.
        initSizes();
    }


    /**
     * Draws an unrotated barb on a transparent size-by-size bitmap: a staff from the centre
     * straight up, then, from its far end toward the centre, one filled triangle per 50, one
     * hollow triangle per 20, one full line per 4 and one half line per 2, with a remainder of 0
     * or 1 drawn as nothing; 27 gives one hollow triangle, one full line and one half line.
     * Rotation is left to the caller's canvas.
     */
    private Bitmap drawWindBarb(int windSpeed, int angle){

        // With the cap, 72 draws one filled triangle, one hollow triangle and one half line.
        if(windSpeed>72){
            windSpeed = 72;
        }

        Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(icon);

        //创建矢羽中的矢和矢杆的画笔
        Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        linePaint.setStrokeWidth(2f);

        // With size 200: hp is 100 (integer division before widening), dw 90, the staff end p1 is
        // 28, and feathers reach s1 = 15.48 right and s2 = 9 up; s2 equals 0.1*dw, so each
        // triangle's apex is level with its top.
        float hp = size /2 ;//画布中心点
        float dw = hp*0.9f;//矢杆的参考长度
        float p1 = hp-0.8f*dw;//矢杆末端，也是第一个矢的起点
        float t = 0.2f*dw;
        float s1 = t*0.86f;//矢在水平方向上的伸出量
        float s2 = t*0.5f;//矢在竖直方向上的伸出量

        //画出矢杆
        canvas.drawLine(hp, hp, hp, p1, linePaint);

        float prevp1;
        //先画50级的实心三角矢
        while(windSpeed >= 50) {
            // The paint still has its default fill style here, so this open path is filled as a
            // solid right triangle with its base on the staff from p1 down 0.1*dw.
            Path fillPath = new Path();
            fillPath.moveTo(hp, p1);
            prevp1 = (float)(p1+0.1*dw);
            fillPath.lineTo(hp, prevp1);
            fillPath.lineTo(hp+s1, prevp1-s2);
            canvas.drawPath(fillPath, linePaint);
            // Leaves a gap of 0.05*dw before the next feather, moving toward the centre.
            p1 = (float) (prevp1 + 0.05*dw);
            if(windSpeed<20) {
                p1 = (float) (p1 + 0.05*dw);
            }
            windSpeed -= 50;
        }

        // Switching to stroke only after the filled loop is what makes the 20-unit triangles
        // hollow.
        linePaint.setStyle(Paint.Style.STROKE);

        //画20级空心三角矢
        while(windSpeed >= 20) {
            Path fillPath = new Path();
            fillPath.moveTo(hp, p1);
            prevp1 = (float)(p1+0.1*dw);
            fillPath.lineTo(hp, prevp1);
            fillPath.lineTo(hp+s1, prevp1-s2);
            // Closing adds the third edge, which stroking an open path would leave out.
            fillPath.close();
            canvas.drawPath(fillPath, linePaint);
            p1 = (float) (prevp1 + 0.05*dw);
            if(windSpeed<20) {
                p1 = (float) (p1 + 0.05*dw);
            }
            windSpeed -= 20;
        }

        //画4级小矢线
        while(windSpeed >= 4) {
            // Full feather with the same offsets as a triangle's apex; each line moves the next
            // one 0.1*dw toward the centre.
            canvas.drawLine(hp, p1, hp+s1, p1-s2, linePaint);
            p1 = (float) (p1 + 0.1*dw);
            windSpeed-=4;
        }

        //画2级半长矢线
        while(windSpeed>=2) {
            // Half-length feather: both offsets are halved.
            canvas.drawLine(hp, p1, hp+s1/2, p1-s2/2, linePaint);
            p1 = (float) (p1 + 0.1*dw);
            windSpeed-=2;
        }

        return icon;
    }

    /**
     * Pairs a bitmap with the dimensions the layout code aligns and centres by; both producers
     * record the same width and height the bitmap was created with.
     */
    private class SizedBitmap {

        public Bitmap bitmap;
        public int width;
        public int height;

        public SizedBitmap(Bitmap bitmap,int width,int height){

            this.bitmap = bitmap;
            this.width = width;
            this.height = height;
        }
        
    }

    /**
     * Stretches the image to an iconSize square, scaling each axis separately, so aspect ratio is
     * not kept: with iconSize 20 a 40x80 image scales by 0.5 and 0.25.
     */
    private SizedBitmap scaleToIconSize(Bitmap image){

        Bitmap icon = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        int iw = image.getWidth();
        int ih = image.getHeight();

        float sx = iconSize/(float)iw;
        float sy = iconSize/(float)ih;

        Matrix transform = new Matrix();
        transform.postScale(sx, sy);

        canvas.drawBitmap(image, transform, paint);

        //用画笔颜色覆盖左上角区域内已有的像素
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // SRC_IN keeps only pixels the icon already has and gives them the paint's colour, left at
        // its default; size/5 is twice iconSize, so the rectangle covers the whole bitmap and
        // every drawn pixel is recoloured while its transparency is kept.
        canvas.drawRect(0, 0, size/5, size/5, paint);


        return new SizedBitmap(icon,iconSize,iconSize);
    }
    
    /**
     * Draws text into a bitmap exactly textSize tall and as wide as the measured bounds plus 2
     * pixels, starting at x 0.
     */
    private SizedBitmap renderText(String text,int color){
        
        Bitmap bitmap;

        Bitmap icon;
        Canvas canvas;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint.FontMetricsInt fInt;

        int textWidth;

        paint.setColor(color);
        paint.setTextSize(textSize);

        Rect r = new Rect();
        paint.getTextBounds(text, 0, text.length(), r);
        textWidth = r.width() + 2; // add padding

        // createBitmap rejects a zero dimension, so a textSize of 0 (size below 9 after initSizes)
        // throws here and ends the caller's drawing inside its catch.
        icon = Bitmap.createBitmap(textWidth, textSize, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(icon);

        fInt = paint.getFontMetricsInt();
        // Centres the text vertically: top is negative, so the baseline is textSize/2 minus half
        // of top+bottom; textSize 22 with top -24 and bottom 6 puts the baseline at 20.
        canvas.drawText(text, 0, (textSize - fInt.bottom - fInt.top) / 2, paint);
        bitmap = icon;

        return new SizedBitmap(bitmap,textWidth,textSize);
    }

    /**
     * With size 200 this gives margin 40, rowHeight 28 (integer division before the float store),
     * textSize 22 and iconSize 20, so 7 rows fill the height.
     */
    private void initSizes(){

        this.canvasHeight = this.size;
        this.margin = this.size/5;
        this.rowHeight = this.canvasHeight/7;
        this.textSize = this.canvasHeight/9;
        this.iconSize = this.size/10;

    }


    //传入数据并进行整合创建位图，renderDetailedIcon使用17个字段，renderSimpleIcon使用5个字段
    public static class WeatherInfo {

        public String time;
        public String windIconA;
        public String windSpeed;
        public String windDirection;
        public String pressure;
        public String humidity;
        public String visibility;
        public String uvIndex;
        public String weatherIconA;
        public String weatherIconB;
        public String cloudText;
        public String windIconC;
        public String weatherIconC;
        public String windIconB;
        public String weatherIconD;
        public String note;


        public String dateCode;

        public String dateText;
    }

    /**
     * Lays each non-null field into a cell: column one is right-aligned to x 2*margin, columns two
     * and three are centred in [2*margin,3*margin] and [3*margin,4*margin], and each item is
     * centred in row k at rowHeight*k plus half the spare height. Any exception ends drawing and
     * the bitmap comes back with whatever was drawn before it; null is returned only if
     * createBitmap itself fails.
     */
    public Bitmap renderDetailedIcon(WeatherInfo info){

        Bitmap icon = null;

        try {

            icon = Bitmap.createBitmap(size, canvasHeight, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(icon);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            SizedBitmap s;
            int resID;

            if (info.time != null){
                s = renderText(info.time,Color.BLACK);
                // left + margin is 2*margin minus the width, so the right edge sits at 2*margin;
                // with margin 40 a 30-wide text is drawn from x 50.
                float left = margin - s.width;
                float top = (rowHeight - s.height)*0.5f;
                canvas.drawBitmap(s.bitmap, left+margin, top+rowHeight*2, paint);
            }

            if (info.windIconA != null) {

                // A resource id of -1 leaves this cell blank; a non-numeric code throws
                // NumberFormatException into the outer catch.
                resID = WeatherIconHelper.getIconResId(Integer.parseInt(info.windIconA));
                if (resID != -1) {
                    Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resID);
                    s = scaleToIconSize(bitmap);
                    float left = margin - s.width;
                    float top = (rowHeight - s.height)*0.5f;
                    canvas.drawBitmap(s.bitmap, left+margin, top+rowHeight*3, paint);
                }
            }

            if(info.humidity != null){

                s = renderText(info.humidity, Color.BLACK);
                float left = margin - s.width;
                float top = (rowHeight - s.height)*0.5f;
                canvas.drawBitmap(s.bitmap, left + margin, top + rowHeight * 4, paint);
            }

            if(info.pressure != null){

                s = renderText(info.pressure, Color.BLACK);
                float left = margin - s.width;
                float top = (rowHeight - s.height)*0.5f;
                canvas.drawBitmap(s.bitmap, left + margin, top + rowHeight * 5, paint);

            }

            /**
             * 渲染第二列图标
             */

            if (info.weatherIconA != null) {

                resID = CloudUtils.getHighCloudIconResId(Integer.parseInt(info.weatherIconA));
                if (resID != -1) {
                    Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resID);
                    s = scaleToIconSize(bitmap);
                    // Centres the icon in the second column: with margin 40 and iconSize 20, left
                    // is 10 and the icon is drawn from x 90.
                    float left = (margin - s.width) * 0.5f;
                    float top = (rowHeight - s.height) * 0.5f;
                    canvas.drawBitmap(s.bitmap, left + margin * 2, top + rowHeight * 1, paint);
                }
            }
            if (info.weatherIconB != null) {

                resID = CloudUtils.getMiddleCloudIconResId(Integer.parseInt(info.weatherIconB));
                if (resID != -1) {
                    Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resID);
                    s = scaleToIconSize(bitmap);
                    float left = (margin - s.width) * 0.5f;
                    float top = (rowHeight - s.height) * 0.5f;
                    canvas.drawBitmap(s.bitmap, left + margin * 2, top + rowHeight * 2, paint);
                }
            }

            if (info.weatherIconC != null) {

                resID = CloudUtils.getTotalCloudIconResId(Integer.parseInt(info.weatherIconC));
                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resID);
                s = scaleToIconSize(bitmap);
                float left = (margin - s.width) * 0.5f;
                float top = (rowHeight - s.height) * 0.5f;
                canvas.drawBitmap(s.bitmap, left + margin * 2, top + rowHeight * 3, paint);
            }
            if (info.weatherIconD != null) {

                resID = CloudUtils.getLowCloudIconResId(Integer.parseInt(info.weatherIconD));
                if (resID != -1) {
                    Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resID);
                    s = scaleToIconSize(bitmap);
                    float left = (margin - s.width) * 0.5f;
                    float top = (rowHeight - s.height) * 0.5f;
                    canvas.drawBitmap(s.bitmap, left + margin * 2, top + rowHeight * 4, paint);
                }
            }

            if (info.visibility != null) {

                s = renderText(info.visibility, Color.BLACK);
                float left = (margin - s.width) * 0.5f;
                float top = (rowHeight - s.height) * 0.5f;
                canvas.drawBitmap(s.bitmap, left + margin * 2, top + rowHeight * 5, paint);
            }

            if (info.uvIndex != null) {

                s = renderText(info.uvIndex, Color.BLACK);
                float left = (margin - s.width) * 0.5f;
                float top = (rowHeight - s.height) * 0.5f;
                canvas.drawBitmap(s.bitmap, left + margin * 2, top + rowHeight *6, paint);
            }

            if (info.dateCode != null){
                //去掉小数点后只显示最后三位
                String text = info.dateCode.replace(".","");
                // For example 12.345 becomes 12345 and then 345; text shorter than 3 characters
                // after removing dots makes substring throw, which the outer catch absorbs,
                // leaving every later field undrawn.
                text = text.substring(text.length()-3,text.length());
                s = renderText(text, Color.BLACK);
                float left = (margin - s.width) * 0.5f;
                float top = (rowHeight - s.height) * 0.5f;
                canvas.drawBitmap(s.bitmap, left + margin * 3, top + rowHeight * 2, paint);
            }


            if (info.dateText != null) {

                s = renderText(info.dateText.replace(".", ""), Color.BLACK);
                float left = (margin - s.width) * 0.5f;
                float top = (rowHeight - s.height) * 0.5f;
                canvas.drawBitmap(s.bitmap, left + margin * 3, top + rowHeight * 3, paint);
            }

            if (info.windIconB != null) {
                resID = WeatherIconHelper.getIconResId(Integer.parseInt(info.windIconB));
                if (resID != -1) {
                    Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resID);
                    s = scaleToIconSize(bitmap);
                    float top = (rowHeight - s.height) * 0.5f;
                    // windIconB starts at 3*margin and windIconC ends at 4*margin, so the two
                    // share row 4 at opposite edges of the third column.
                    canvas.drawBitmap(s.bitmap, margin * 3, top + rowHeight * 4, paint);
                }
            }

            if (info.windIconC != null) {
                resID = WeatherIconHelper.getIconResId(Integer.parseInt(info.windIconC));
                if (resID != -1) {
                    Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resID);
                    s = scaleToIconSize(bitmap);
                    float left =  margin-s.width;
                    float top = (rowHeight - s.height) * 0.5f;
                    canvas.drawBitmap(s.bitmap, left + margin * 3, top + rowHeight * 4, paint);
                }
            }


            if (info.cloudText != null) {
                s = renderText(info.cloudText, Color.BLACK);
                float left = (margin - s.width) * 0.5f;
                float top = (rowHeight - s.height) * 0.5f;
                canvas.drawBitmap(s.bitmap, left + margin * 3, top + rowHeight * 5, paint);
            }


            if (info.windSpeed != null &&  info.windDirection != null) {
                // Values are parsed as floats and rounded, so 12.6 becomes 13; a rounded speed
                // below 2 draws only the staff.
                int speed = Math.round(Float.parseFloat(info.windSpeed));
                int direction = Math.round(Float.parseFloat(info.windDirection));

                //绕画布中心旋转后画出矢羽
                canvas.translate(size/2,canvasHeight/2);
                // Translate, rotate, translate pivots about the centre, where the staff starts, so
                // direction 0 keeps the staff pointing up and positive degrees turn it clockwise
                // on screen; this runs last, so the rotation touches only the barb.
                canvas.rotate(direction);
                canvas.translate(-size/2,-canvasHeight/2);
                canvas.drawBitmap(drawWindBarb(speed, direction), 0, 0, paint);

            }


        } catch (Exception e){
        }

        return icon;
    }

    /**
     * Replaces the shared layout fields with a 4-row grid whose margin is the centre line x
     * size/2; with size 200 that is margin 100, textSize 28 and rowHeight 50, while iconSize keeps
     * the constructor's value.
     */
    public Bitmap renderSimpleIcon(WeatherInfo info){

        Bitmap icon = null;
        canvasHeight = size;
        this.textSize = canvasHeight/7;
        this.margin = size/2;
        this.rowHeight = canvasHeight/4;

        try {

            icon = Bitmap.createBitmap(size, canvasHeight, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(icon);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            SizedBitmap s;
            int resID;

            //在画布中心画出云图标
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.cloud_0);
            // The cloud_0 icon is drawn for every call, scaled to iconSize and centred on the
            // canvas before any field.
            s = scaleToIconSize(bitmap);
            float left = (size-s.width) * 0.5f;
            float top = (canvasHeight - s.height) * 0.5f;
            canvas.drawBitmap(s.bitmap, left, top, paint);

            if (info.time != null){
                s = renderText(info.time,Color.BLACK);
                // time and pressure are right-aligned to end iconSize left of the centre line, in
                // rows 1 and 2 (canvasHeight/2 is 2*rowHeight); note starts iconSize right of it
                // in row 1, so text clears the central icon.
                left = margin - s.width - iconSize;
                top = rowHeight + (rowHeight - s.height)*0.5f;
                canvas.drawBitmap(s.bitmap, left, top, paint);
            }

            if (info.pressure != null){
                s = renderText(info.pressure,Color.BLACK);
                left = margin - s.width - iconSize;
                top = canvasHeight/2 + (rowHeight - s.height)*0.5f;
                canvas.drawBitmap(s.bitmap, left, top, paint);
            }

            if(info.note != null){
                s = renderText(info.note, Color.BLACK);
                left = margin + iconSize ;
                top = rowHeight + (rowHeight - s.height)*0.5f;
                canvas.drawBitmap(s.bitmap, left, top, paint);

            }

            // Same barb overlay as in renderDetailedIcon; canvasHeight equals size here, so the
            // pivot is the bitmap centre.
            if (info.windSpeed != null &&  info.windDirection != null) {
                int speed = Math.round(Float.parseFloat(info.windSpeed));
                int direction = Math.round(Float.parseFloat(info.windDirection));

                //绕画布中心旋转后画出矢羽
                canvas.translate(size/2,canvasHeight/2);
                canvas.rotate(direction);
                canvas.translate(-size/2,-canvasHeight/2);
                canvas.drawBitmap(drawWindBarb(speed, direction), 0, 0, paint);

            }


        } catch (Exception e){
        }

        // After a parse or decode failure this is the partly drawn bitmap, not null.
        return icon;
    }
}
