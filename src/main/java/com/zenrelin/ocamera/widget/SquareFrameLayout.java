package com.zenrelin.ocamera.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout{

    public SquareFrameLayout(@NonNull Context context) {
        super(context);
    }

    public SquareFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Makes the layout square using the width measured by the normal pass, so height follows
     * width; the children are measured again at that square, so they are never laid out taller.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        int width = getMeasuredWidth( );
        int height = width;
        int squareMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        super.onMeasure(squareMeasureSpec, squareMeasureSpec); //强制设置宽高，确保View为正方形
        // Writing the height into layout params makes later parent passes see the square size;
        // getLayoutParams() must be non-null, so the view must already be attached with params.
        ViewGroup.LayoutParams lp = getLayoutParams( ); //重新设置LayoutPalams
        lp.height = height;
        setLayoutParams( lp );//设置配置
    }
}
