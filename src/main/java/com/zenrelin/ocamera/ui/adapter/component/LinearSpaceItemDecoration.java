/*
 * Adds even spacing to a RecyclerView that uses a LinearLayoutManager. Each item gets space before
 * it along the scroll axis, and the last item also gets space after it, so the gaps between items
 * and at both ends all equal space.
 */
package com.zenrelin.ocamera.ui.adapter.component;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LinearSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    
    public LinearSpaceItemDecoration(int space) {
        this.space=space;
    }
    
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast needs the parent's layout manager to be a LinearLayoutManager or a subclass;
        // any other kind throws ClassCastException here.
        LinearLayoutManager layoutManager =(LinearLayoutManager) parent.getLayoutManager();
        if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
            // Only the last adapter position gets trailing space; for example, with 5 items,
            // position 4 gets both top and bottom.
            if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                outRect.bottom = space;
            }
            outRect.top=space;
        } else {
            if(parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1){
                outRect.right=space;
            }
            outRect.left=space;
        }
    }

}
