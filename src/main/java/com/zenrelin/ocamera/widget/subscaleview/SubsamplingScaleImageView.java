package com.zenrelin.ocamera.widget.subscaleview;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The library's zoomable image view, plus what the editing and gallery pages need on top of it:
 * finger down / up callbacks, a switch that turns its touch handling off, and where the image
 * currently sits inside the view.
 */
public class SubsamplingScaleImageView extends com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView {

    public interface OnImageTouchListener {
        void onImageTouchDown();

        void onImageTouchUp();
    }

    private OnImageTouchListener onImageTouchListener;
    /**
     * On by default, so the view pans and zooms until it is switched off.
     */
    private boolean globalEnabled = true;

    public SubsamplingScaleImageView(Context context) {
        super(context);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public void setOnImageTouchListener(OnImageTouchListener onImageTouchListener) {
        this.onImageTouchListener = onImageTouchListener;
    }

    /**
     * When off, touches are left to the parent views, so the image neither pans nor zooms.
     */
    public void setGlobalEnabled(boolean globalEnabled) {
        this.globalEnabled = globalEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!globalEnabled) {
            // Returning false here does not consume the down, so the rest of that gesture goes
            // elsewhere and the listener hears nothing.
            return false;
        }
        if (onImageTouchListener != null) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                onImageTouchListener.onImageTouchDown();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                onImageTouchListener.onImageTouchUp();
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * The shown image's place in view pixels, as {left, top, width, height}.
     */
    public int[] getCurrentImageWidthHeightTopAndLeft() {
        // Example: at scale 0.5, an 800x600 image whose corner sits at (40, 100) gives {40, 100,
        // 400, 300}.
        PointF leftTop = sourceToViewCoord(0, 0);
        PointF rightBottom = sourceToViewCoord(getSWidth(), getSHeight());
        return new int[]{Math.round(leftTop.x), Math.round(leftTop.y),
                Math.round(rightBottom.x - leftTop.x), Math.round(rightBottom.y - leftTop.y)};
    }
}
