/*
 * Draws a light, semi-transparent grid that splits the view into six equal steps in both
 * directions, all sized from the width, without an outer border.
 */
package com.zenrelin.ocamera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zenrelin.ocamera.util.CommonUtil;

public class LineGridView extends View {
    private Paint mPaint;

    protected void init() {
        mPaint = new Paint();
        // Light grey at alpha 100 of 255, with a 1dp stroke converted to pixels.
        mPaint.setColor(Color.argb(100, 220, 220, 220));
        mPaint.setStrokeWidth(CommonUtil.dip2px(getContext(), 1.0F));
        mPaint.setAntiAlias(true);
    }

    public LineGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineGridView(Context context) {
        super(context);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
    }

    /**
     * 按宽度六等分绘制内部网格线（不绘制边框）
     * @param canvas
     */
    private void drawBackground(Canvas canvas){
        int sliceCount = 6;
        // The same width-based step is used for the horizontal lines, so rows match columns only
        // in a square view. Example: width 1080 gives a step of 180 and lines at 180, 360, 540,
        // 720 and 900.
        int sliceWidthHeight = getWidth() / sliceCount;
        for(int i = 0; i < sliceCount; i ++){
            int xyChange = sliceWidthHeight * i;
            // Skips i = 0 so no line is drawn on the top or left edge; widths under 6 give a step
            // of 0 and no lines at all.
            if(xyChange != 0){
                canvas.drawLine(0, xyChange, getWidth(), xyChange, mPaint);
                canvas.drawLine(xyChange, 0, xyChange, getHeight(), mPaint);
            }
        }
    }

}
