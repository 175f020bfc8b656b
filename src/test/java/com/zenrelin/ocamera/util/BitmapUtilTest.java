package com.zenrelin.ocamera.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import com.zenrelin.ocamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The filters' lookup tables and the launch image come out pixel for pixel on a dense screen. */
    @Test
    @Config(qualifiers = "xxxhdpi")
    public void resourceBitmapsKeepTheirPixelsAtAnyDensity() {
        for (int resId : new int[]{R.drawable.lut_00030, R.drawable.launch_default}) {
            Bitmap stored = BitmapFactory.decodeStream(context.getResources().openRawResource(resId));
            assertTrue(BitmapUtil.createBitmapByRes(context, resId).sameAs(stored));
        }
        assertEquals(512, BitmapUtil.createBitmapByRes(context, R.drawable.lut_00030).getWidth());
    }

    /** The editor decodes the chosen photo and works on a mutable copy, keeping the original. */
    @Test
    public void decodedPhotoCopiesApartFromItsSource() throws Exception {
        Bitmap photo = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap origin = BitmapUtil.decodeBitmap(file.getPath());
        assertTrue(origin.sameAs(photo));
        assertNull(BitmapUtil.decodeBitmap(file.getPath() + ".missing"));

        Bitmap copy = BitmapUtil.copyBitmap(origin);
        assertTrue(copy.isMutable() && copy.sameAs(origin));
        copy.setPixel(0, 0, Color.RED);
        assertEquals(Color.BLUE, origin.getPixel(0, 0));
    }

    /** The save renders the laid-out view at its size; a view with no size gives nothing. */
    @Test
    public void viewCaptureDrawsTheLaidOutView() {
        View view = new View(context);
        assertNull(BitmapUtil.createBitmapByView(view));
        view.setBackgroundColor(Color.GREEN);
        view.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 40, 30);

        Bitmap bitmap = BitmapUtil.createBitmapByView(view);
        assertEquals(40, bitmap.getWidth());
        assertEquals(30, bitmap.getHeight());
        assertEquals(Color.GREEN, bitmap.getPixel(39, 29));
    }
}
