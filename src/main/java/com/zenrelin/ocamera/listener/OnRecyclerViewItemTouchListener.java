/*
 * Turns single taps on a RecyclerView into item clicks. A GestureDetector sees every event the
 * RecyclerView offers for interception, and on tap-up it finds the child under the touch point and
 * reports it with its layout position. The detector is built with the host's context.
 */
package com.zenrelin.ocamera.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zenrelin.ocamera.framework.OcameraHost;

public class OnRecyclerViewItemTouchListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private OnClickListener onClickListener;

    public OnRecyclerViewItemTouchListener(OcameraHost host, final RecyclerView recyclerView, OnClickListener listener) {
        this.onClickListener = listener;
        gestureDetector = new GestureDetector(host.context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (null != recyclerView) {
                    // The tap coordinates are relative to the RecyclerView, so a tap on padding or
                    // empty space finds no child and reports nothing.
                    View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (null != childView && null != onClickListener) {
                        onClickListener.onItemClick(childView, recyclerView.getChildLayoutPosition(childView));
                        return false;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The tap callback returns false, so reporting a tap does not itself claim the event
        // stream from the child views.
        return gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public interface OnClickListener {
        void onItemClick(View view, int position);
    }

}
