package com.zenrelin.ocamera.widget.collageview;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zenrelin.ocamera.eventbus.OperationCharacterSingleClickMessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Touch listener that moves the view it is set on: one finger drags it, two fingers scale it
 * (within minimumScale..maximumScale) and, when isRotateEnabled, rotate it. Finger positions are
 * taken in the parent's coordinates, so they do not change as the view itself is transformed.
 * The view is kept inside its parent, and a tap (one finger that does not move) posts
 * OperationCharacterSingleClickMessageEvent.
 */
public class MultiTouchListener implements View.OnTouchListener {

    /**
     * The pinch scale is clamped to minimumScale..maximumScale. If minimum is above maximum, every
     * pinch gives minimumScale.
     */
    public boolean isRotateEnabled = true;
    public float minimumScale = 0.5f;
    public float maximumScale = 10.0f;
    /**
     * False makes the listener ignore every event and leave it to the views below.
     */
    public boolean isGlobalEnable = true;

    private float preX, preY, downX, downY;
    private boolean isTap;
    /**
     * These are taken when the second finger lands. Each move scales and rotates from them, not
     * from the last move, so errors do not build up.
     */
    private float startDistance, startAngle, startScale, startRotation;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!isGlobalEnable) {
            return false;
        }
        int pointerCount = event.getPointerCount();
        // Both fingers are mapped before the view is changed, with the matrix the event was
        // dispatched through.
        float[] points = new float[pointerCount * 2];
        for (int i = 0; i < pointerCount; i++) {
            points[i * 2] = event.getX(i);
            points[i * 2 + 1] = event.getY(i);
        }
        // getMatrix maps the view's local points into the parent's using the view's translation,
        // scale and rotation as they are now.
        v.getMatrix().mapPoints(points);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts here, and the tap check measures from this point.
                preX = downX = points[0];
                preY = downY = points[1];
                isTap = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                isTap = false;
                // Only pointers 0 and 1 are used, so a third finger changes nothing.
                if (pointerCount >= 2) {
                    startDistance = distance(points);
                    startAngle = angle(points);
                    startScale = v.getScaleX();
                    startRotation = v.getRotation();
                    preX = (points[0] + points[2]) / 2;
                    preY = (points[1] + points[3]) / 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pointerCount >= 2) {
                    float midX = (points[0] + points[2]) / 2;
                    float midY = (points[1] + points[3]) / 2;
                    // The two fingers' midpoint drags the view, so a pinch can also move it.
                    v.setTranslationX(v.getTranslationX() + midX - preX);
                    v.setTranslationY(v.getTranslationY() + midY - preY);
                    preX = midX;
                    preY = midY;
                    // Two fingers on the same spot give a zero distance, and this check keeps it
                    // out of the division.
                    if (startDistance > 0) {
                        // Example: start scale 1.0 with fingers 100 px apart, now 250 px apart,
                        // gives 2.5.
                        float scale = startScale * distance(points) / startDistance;
                        scale = Math.max(minimumScale, Math.min(maximumScale, scale));
                        v.setScaleX(scale);
                        v.setScaleY(scale);
                    }
                    if (isRotateEnabled) {
                        // atan2 wraps at ±180 degrees, so crossing that line jumps the rotation by
                        // 360, which looks the same.
                        v.setRotation(startRotation + angle(points) - startAngle);
                    }
                } else {
                    v.setTranslationX(v.getTranslationX() + points[0] - preX);
                    v.setTranslationY(v.getTranslationY() + points[1] - preY);
                    preX = points[0];
                    preY = points[1];
                    // The slop is scaled to the screen. Moving farther than it from the down point
                    // makes the gesture no longer a tap.
                    if (Math.hypot(points[0] - downX, points[1] - downY) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                        isTap = false;
                    }
                }
                // This runs after each move, so no move leaves the view outside its parent.
                keepInsideParent(v);
                break;
            case MotionEvent.ACTION_UP:
                if (isTap) {
                    // Only a gesture that never had a second finger and stayed within the slop
                    // posts the event.
                    EventBus.getDefault().post(new OperationCharacterSingleClickMessageEvent());
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The drag goes on from the finger that stays down.
                int remainIndex = event.getActionIndex() == 0 ? 1 : 0;
                // On the next move the remaining finger is index 0, so the one-finger drag carries
                // on from its spot without a jump.
                preX = points[remainIndex * 2];
                preY = points[remainIndex * 2 + 1];
                break;
            default:
                break;
        }
        // Consuming ACTION_DOWN is what makes the rest of the gesture come here.
        return true;
    }

    /**
     * Moves the view back so its scaled bounds lie within the parent (the left and top edges win
     * when it is larger than the parent).
     */
    private static void keepInsideParent(View v) {
        View parent = (View) v.getParent();
        float scaleX = v.getScaleX(), scaleY = v.getScaleY();
        // Scaling about the pivot shifts the left edge by pivotX * (1 - scale). A 200 px view with
        // pivot 100 at scale 2 starts 100 px further left.
        float left = v.getLeft() + v.getTranslationX() + v.getPivotX() * (1 - scaleX);
        float top = v.getTop() + v.getTranslationY() + v.getPivotY() * (1 - scaleY);
        // dx is negative only when the right edge is past the parent's right edge.
        float dx = Math.min(0, parent.getWidth() - (left + v.getWidth() * scaleX));
        float dy = Math.min(0, parent.getHeight() - (top + v.getHeight() * scaleY));
        // Taking the max with -left brings the left edge back to 0, and this overrides dx when
        // both sides stick out.
        v.setTranslationX(v.getTranslationX() + Math.max(dx, -left));
        v.setTranslationY(v.getTranslationY() + Math.max(dy, -top));
    }

    private static float distance(float[] points) {
        return (float) Math.hypot(points[2] - points[0], points[3] - points[1]);
    }

    private static float angle(float[] points) {
        return (float) Math.toDegrees(Math.atan2(points[3] - points[1], points[2] - points[0]));
    }
}
