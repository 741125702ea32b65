/*
 * Converts a wrapped ProfileForTimeData into chart labels and display values. Its times become day
 * and hour labels, and humidity, temperature and u/v wind inputs become ARGB colors, a direction
 * and a wind icon id. Label methods read profileForTimeData.times on every call, so it must be
 * non-null then. The color and wind methods depend only on their arguments.
 */
package com.example.testandroid.androidapp.data;

import android.graphics.Color;

import com.example.testandroid.androidapp.utils.WindUtils;

import java.util.ArrayList;
import java.util.List;

public class SinglePointProfile {
    ProfileForTimeData profileForTimeData;
    private static final String TAG = "CrossSectionTime";

    public SinglePointProfile(ProfileForTimeData profileForTimeData) {
        this.profileForTimeData = profileForTimeData;
    }

    /**
     * Scales 0..1 components by 255 and truncates without clamping, so callers clamp first; alpha
     * 0.45 becomes 114.
     */
    public int getColor(float alpha,float red,float green,float blue)
    {
        return Color.argb((int)(alpha*255), (int)(255*red), (int)(255*green), (int)(255*blue));
    }
    public List<String> getDay()
    {

        List<String> day = new ArrayList<>();
        // Each time needs at least 8 characters or substring throws; characters 4-5 and 6-7 are
        // joined with a slash, one label per entry in order.
        for (String time: profileForTimeData.times
                ) {
            String realStartTimeMonth=time.substring(4,6);
            String realStartTimeDay=time.substring(6,8);
            String realStartTime=realStartTimeMonth+"/"+realStartTimeDay;
            day.add(realStartTime);
        }
        return day;
    }
    /**
     * rh is x-20 truncated, so x=70 gives rh 50, r=b=0.45, g=0.75 and alpha 1.4 capped to 1. r and
     * b clamp to 0.1..1 and g to 0.5..1, but alpha is capped only from above.
     */
    public int getRHColor(float x)
    {
        int rh=(int)(x-20);
        float rColor=(float)(0.95f-1*rh/100.0);
        float gColor=(float)(1.0f-0.5*rh/100.0);
        float bColor=(float)(0.95f-1.0*rh/100.0);
        float aColor=(float)(0.4f+2*rh/100.0);
        if(aColor>1.0)
            aColor=1;
        if((rColor<0.1)){
            rColor=(float)0.1;
        }
        else if(rColor>1){
            rColor=1.0f;
        }
        if(gColor<0.5){
            gColor=(float)0.5;
        }
        else if(gColor>1.0){
            gColor=1.0f;
        }
        if((bColor<0.1)){
            bColor=(float)0.1;
        }else if(bColor>1){
            bColor=1.0f;
        }
        return getColor(aColor,rColor,gColor,bColor);
    }
    /**
     * Same mapping as getRHColor, taking a double.
     */
    public int getRHDoubleColor(double x)
    {
        int rh=(int)(x-20);
        float rColor=(float)(0.95f-1*rh/100.0);
        float gColor=(float)(1.0f-0.5*rh/100.0);
        float bColor=(float)(0.95f-1.0*rh/100.0);
        float aColor=(float)(0.4f+2*rh/100.0);
        if(aColor>1.0)
            aColor=1;
        if((rColor<0.1)){
            rColor=(float)0.1;
        }
        else if(rColor>1){
            rColor=1.0f;
        }
        if(gColor<0.5){
            gColor=(float)0.5;
        }
        else if(gColor>1.0){
            gColor=1.0f;
        }
        if((bColor<0.1)){
            bColor=(float)0.1;
        }else if(bColor>1){
            bColor=1.0f;
        }
        return getColor(aColor,rColor,gColor,bColor);
    }
    public int getSize()
    {
        return profileForTimeData.times.size();
    }
    public int getTem(float x)
    {
        // width is x+10, so x=-10 itself takes the cold branch. x=14 gives width 24 and, after
        // clamping, r 1, g 0.1 and b 0.05 at a fixed alpha of 0.45.
        float width=x-(-10);
        if(width>0)
        {
            float r=0.85f+width/48.0f;
            if(r<0.7)
                r=(float)0.7;
            else if(r>1)
                r=1;
            float g=0.75f-2.0f*width/48.0f;
            if(g<0.1)
                g=(float)0.1;
            else if(g>0.8)
                g=(float)0.8;
            float b=0.35f-width/48.0f;
            if(b<0.05)
                b=(float)0.05;
            else if(b>0.8)
                b=(float)0.8;
            return Color.argb((int)(0.45f*255), (int)(255*r), (int)(255*g), (int)(255*b));
        }
        else {
            // x=-40 gives width -30, so r=g=0.15 and b is 1.25, clamped to 1 because r and g are
            // not 0.
            float r=0.65f-Math.abs(width)*1.0f/60.0f;
            if(r<0.0) {
                r = 0;
            }
            else if(r>1.0)
                r=1;
            float g=0.65f-Math.abs(width)*1.0f/60.0f;
            if(g<0.0) {
                g = 0;
            }
            else if(g>1.0) {
                g = 1;
            }
            float aColor=0.45f;
            float b=0.75f+Math.abs(width)/60.0f;
            if(b<0.3)
                b=(float)0.3;
            // deep cold: fade blue back down and raise alpha
            if(r==0&&g==0&&b>1.0)
            {
                // r and g reach 0 only once |width| passes 39, where b already exceeds 1. x=-55
                // gives b 1.5, folded to 0.6 with alpha 0.5.
                aColor=0.5f;
                b=1.0f-(b-1.0f)*0.8f;
            }
            else if(b>1.0)
                b=1;
            return getColor(aColor,r,g,b);
        }
    }

    public List<String>  getTime()
    {
        List<String > time = new ArrayList<>();
        for (String t: profileForTimeData.times) {
            // Needs at least 10 characters; characters 8-9 get 时 appended.
            t=t.substring(8,10)+"时";
            time.add(t);
        }
        return time;
    }
    public int getWD(double u,double v)
    {
        // atan2 spans -180..180 degrees, so the result runs 90..450 and is not wrapped. u=1,v=0
        // gives 270 and u=0,v=1 gives 180.
        return (int)(270-(Math.atan2(v,u))*180/Math.PI);
    }
    public int getWindImageId(double u,double v) {
        // A rounded magnitude of 0-1 maps to index 0 and 2 maps to 1. 3..72 maps to (speed+1)/2
        // with integer division, so 3 and 4 give 2 and 72 gives 36. Anything above 72 returns -1.
        int windSpeed = (int) Math.round(Math.sqrt(u * u + v * v));
        if(windSpeed==0||windSpeed==1)
            windSpeed=0;
       else if(windSpeed==2)
            windSpeed=1;
       else if(windSpeed>=3&&windSpeed<=72)
       {
           windSpeed=(windSpeed+1)/2;
       }
       else
           return -1;
        return WindUtils.windIcons[windSpeed];
    }
}
