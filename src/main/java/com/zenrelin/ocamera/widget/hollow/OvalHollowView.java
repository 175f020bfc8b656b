package com.zenrelin.ocamera.widget.hollow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Cover with an oval hole; equal padding on a square view gives the circle cover.
 */
public class OvalHollowView extends HollowView {

    public OvalHollowView(Context context) {
        super(context);
    }

    public OvalHollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OvalHollowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawHollow(Canvas canvas, RectF rect, Paint paint) {
        // The oval touches all four sides of the rectangle, so unequal sides give an ellipse.
        canvas.drawOval(rect, paint);
    }
}
