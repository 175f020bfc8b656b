/*
 * Gives the photo cover a rectangular hole with rounded corners by drawing a round rectangle with
 * the clearing paint that HollowView passes in. HollowView works out the rectangle from the
 * padding, and this class only adds the corner radius.
 */
package com.zenrelin.ocamera.widget.hollow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.zenrelin.ocamera.util.CommonUtil;

/**
 * Cover with a rectangular hole whose corners are rounded by a fixed radius.
 */
public class RoundCornerHollowView extends HollowView {

    private float cornerRadius;

    public RoundCornerHollowView(Context context) {
        super(context);
        // HollowView's own setup runs in the super call, so the radius is set after it and only
        // once for each constructor.
        init();
    }

    public RoundCornerHollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundCornerHollowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The radius is 6 dp in whole pixels, rounded to the nearest pixel; at density 2.0 that is
        // 6 * 2 + 0.5 = 12.5, cast to 12 px.
        cornerRadius = CommonUtil.dip2px(getContext(), 6.0F);
    }

    @Override
    protected void drawHollow(Canvas canvas, RectF rect, Paint paint) {
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }
}
