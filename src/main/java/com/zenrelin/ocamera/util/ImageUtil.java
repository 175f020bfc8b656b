/*
 * Loads images into ImageView instances through Picasso, with no fade-in and with a fallback
 * drawable shown while loading and on failure.
 */
package com.zenrelin.ocamera.util;

import android.widget.ImageView;

import com.zenrelin.ocamera.R;
import com.squareup.picasso.Picasso;

import java.io.File;

public class ImageUtil {

    /**
     * A local file is resized to size by size pixels and center-cropped to fill that square.
     */
    public static void load(ImageView imageView, File file, int size) {
        Picasso.get().load(file).resize(size, size).centerCrop()
                .noFade().placeholder(R.drawable.common_default_pic_small)
                .error(R.drawable.common_default_pic_small).into(imageView);
    }

    public static void load(ImageView imageView, String imgUrl, int placeholderResource) {
        Picasso.get().load(imgUrl)
                .noFade()
                .placeholder(placeholderResource)
                .error(placeholderResource)
                .into(imageView);
    }
}
