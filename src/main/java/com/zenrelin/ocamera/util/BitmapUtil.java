package com.zenrelin.ocamera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

/**
 * 图片工具
 */
public class BitmapUtil {

    /**
     * Decodes a drawable at its own pixel size, without density scaling, so lookup tables keep
     * their layout.
     */
    public static Bitmap createBitmapByRes(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With scaling on, the decoder resizes by screen density and moves every cell of a table.
        // Off, a 512-pixel-wide resource decodes 512 wide on any screen.
        options.inScaled = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    /**
     * Draws a laid-out view at its current size; a view with no size gives null.
     */
    public static Bitmap createBitmapByView(View view) {
        // A view that has not been laid out yet has zero size, and createBitmap throws on a zero
        // width or height.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws only the view's own content; its translation, scale and rotation come from the
        // parent, so they are not in the picture.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * null when the file is missing or cannot be decoded.
     */
    public static Bitmap decodeBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * A mutable copy, separate from the source.
     */
    public static Bitmap copyBitmap(Bitmap bitmap) {
        // The copy is always ARGB_8888, whatever the source's config. copy gives null when that
        // conversion is not supported.
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
