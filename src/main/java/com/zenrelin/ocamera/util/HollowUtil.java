package com.zenrelin.ocamera.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.zenrelin.ocamera.R;

public class HollowUtil {

    public static ColorDrawable getWhiteColorDrawable(){
        return new ColorDrawable(Color.argb(255, 255, 255, 255));
    }

    public static ColorDrawable getBlackColorDrawable(){
        return new ColorDrawable(Color.argb(255, 0, 0, 0));
    }

    public static int getCircleDefaultPadding(Context context){
        return (int)(context.getResources().getDimension(R.dimen.cover_circle_default_padding));
    }
    /**
     * The padding order is top, right, bottom, left. Landscape splits width/3 between top and
     * bottom, portrait between right and left, so the hole stays centred, and square images fall
     * back to width/8 on every side; e.g. width 900 gives 150 or 112.5.
     */
    public static double[] getSquareDefaultPadding(int width,int bitmapWidth,int bitmapHeight){
        if (bitmapWidth > bitmapHeight){
            return new double[]{(width/6.0),0,(width/6.0),0};
        }else if (bitmapWidth < bitmapHeight){
            return new double[]{0,(width/6.0),0,(width/6.0)};
        }else {
            return getSquare1_1Padding(width);
        }
    }

    public static double[] getSquare1_1Padding(int width){
        return new double[]{(width/8.0),(width/8.0),(width/8.0),(width/8.0)};
    }

    public static double[] getSquare16_9Padding(int width){
        // Half of the 7/16 of the width left over gives each side; e.g. width 1600 gives 350 on
        // the first and third sides.
        double padding = (((width/16.0)*7.0)/2.0);
        return new double[]{padding,0,padding,0};
    }

    public static double[] getSquare9_16Padding(int width){
        double padding = (((width/16.0)*7.0)/2.0);
        return new double[]{0,padding,0,padding};
    }

    public static double[] getSquare21_9Padding(int width){
        // Half of the 12/21 of the width left over, e.g. width 2100 gives 600 on each side.
        double padding = (((width/21.0)*12.0)/2.0);
        return new double[]{padding,0,padding,0};
    }

    public static double[] getSquare9_21Padding(int width){
        double padding = (((width/21.0)*12.0)/2.0);
        return new double[]{0,padding,0,padding};
    }
}
