package com.zenrelin.ocamera.widget.hollow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Cover drawn over the photo: the edge drawable fills the whole view and the hole left inside the
 * padding is cleared, so the photo shows through it. Subclasses give the shape of the hole.
 */
public abstract class HollowView extends View {

    /**
     * While this is null, onDraw draws nothing, so there is no cover and no hole.
     */
    private Drawable edgeDrawable;
    private Paint hollowPaint;
    private RectF hollowRect = new RectF();

    public HollowView(Context context) {
        super(context);
        init();
    }

    public HollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HollowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        hollowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLEAR makes the pixels under the shape transparent instead of painting a colour.
        hollowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setEdgeDrawable(Drawable edgeDrawable) {
        this.edgeDrawable = edgeDrawable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (edgeDrawable == null) {
            return;
        }
        // The edge and the hole go into their own layer, so clearing the hole leaves the photo
        // below visible instead of punching through to the window.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        // The bounds are set on every draw, so the drawable follows size changes without an extra
        // step.
        edgeDrawable.setBounds(0, 0, getWidth(), getHeight());
        edgeDrawable.draw(canvas);
        // The hole fills the area inside the padding; with zero padding the whole view is cleared.
        hollowRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        drawHollow(canvas, hollowRect, hollowPaint);
        // Restoring puts the layer, with its hole, onto the canvas below.
        canvas.restoreToCount(saveCount);
    }

    /**
     * Draws the hole's shape inside the given rectangle with the clearing paint.
     */
    protected abstract void drawHollow(Canvas canvas, RectF rect, Paint paint);
}
