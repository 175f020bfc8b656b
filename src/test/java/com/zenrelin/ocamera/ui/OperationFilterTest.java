/*
 * Robolectric tests for the editor's filter tab, plus the static helpers that
 * OperationCompositionTest imports. openEditor writes a 300x200 transparent photo and opens the
 * editor as the gallery does; pass advances the main looper's clock; tap and slide send real touch
 * events; dismissGuide removes the overlay; preview returns the GPUImageView that is present only
 * while an intensity bar is open. The tests check that a preset filter applies at the chosen
 * intensity and shows the original on a long press, and that a server filter downloads either on
 * request or by itself on Wi-Fi, then applies from its file.
 */
package com.zenrelin.ocamera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.TestSupport;
import com.zenrelin.ocamera.ui.bean.ImageFilterBean;
import com.zenrelin.ocamera.util.FileUtil;
import com.zenrelin.ocamera.util.ImageFilterDownloadUtil;
import com.zenrelin.ocamera.util.StorageManager;
import com.zenrelin.ocamera.widget.subscaleview.SubsamplingScaleImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMixBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/** The editor's filters, opened as the gallery's "next" opens it, on a 1080 px wide phone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class OperationFilterTest {

    /**
     * Applied around every test in this class as a JUnit rule.
     */
    @Rule
    public final TestSupport.Device device = new TestSupport.Device();

    /** A 300x200 photo in the gallery, opened in the editor as the gallery's "next" does. */
    static OperationActivity openEditor() throws Exception {
        // The photo is written transparent under DCIM/Camera.
        File file = TestSupport.writePhoto("DCIM/Camera/photo.jpg", 300, 200, Color.TRANSPARENT, null);
        OperationActivity activity = TestSupport.openEditor(file.getPath(), OperationActivity.ACTION_GALLERY).get();
        // 20 ms lets the work posted while the editor starts up run before any test looks at its
        // views.
        pass(20);
        return activity;
    }

    /** Lets time pass on the main looper. */
    static void pass(long millis) {
        // Runs the tasks that fall due within millis while advancing the looper's clock, so
        // delayed hides and animations complete.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Taps the view a second after the last touch, at (x, y) in its own coordinates. */
    static void tap(View view, float x, float y) {
        pass(1000);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP comes 50 ms after the DOWN, far below the long-press timeout, so the touch counts
        // as a short tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        pass(20);
    }

    /** Taps the slider at the given part of its track. */
    static void slide(OperationActivity activity, float part) {
        SeekBar bar = activity.findViewById(R.id.seek_bar);
        // x is the left padding plus part of the usable track width, so part 0.5 hits the track's
        // middle no matter how wide the paddings are; y is the vertical centre.
        tap(bar, bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * part, bar.getHeight() / 2f);
    }

    /** A tap on a guide, which covers the page, takes it away. */
    static void dismissGuide(OperationActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Content holds the page layout plus the guide as its second child; the assertion fails
        // when no guide shows.
        assertEquals("a guide shows", 2, content.getChildCount());
        content.getChildAt(1).performClick();
        assertEquals(1, content.getChildCount());
    }

    private static View filterItem(OperationActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Scrolling first makes sure a holder is bound at that position; without it
        // findViewHolderForAdapterPosition can return null.
        list.scrollToPosition(position);
        pass(20);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tapFilter(OperationActivity activity, int position) {
        View item = filterItem(activity, position);
        // The tap goes to the RecyclerView at the item's centre in the list's own coordinates, so
        // the list's touch handling picks the item.
        tap((View) item.getParent(), item.getLeft() + item.getWidth() / 2f, item.getTop() + item.getHeight() / 2f);
    }

    static GPUImageView preview(OperationActivity activity) {
        ViewGroup container = activity.findViewById(R.id.fl_operation_image_circle_image_container);
        // The preview is the circle image container's second child; with one child, null stands
        // for no preview.
        return container.getChildCount() > 1 ? (GPUImageView) container.getChildAt(1) : null;
    }

    private static GPUImageLookupFilter lookup(GPUImageFilter filter) {
        // A group yields its last filter, and any other filter is taken as it is; both are cast to
        // a lookup filter.
        return (GPUImageLookupFilter) (filter instanceof GPUImageFilterGroup
                ? ((GPUImageFilterGroup) filter).getFilters().get(((GPUImageFilterGroup) filter).getFilters().size() - 1) : filter);
    }

    @Test
    public void presetFilterAppliesAtTheChosenIntensity() throws Exception {
        OperationActivity activity = openEditor();
        // Opening: the photo under the white circle cover, the filter tab, thumbnails of the photo
        assertEquals(300, ((SubsamplingScaleImageView) activity.findViewById(R.id.iv_operation_image_circle)).getSWidth());
        assertEquals(View.VISIBLE, activity.getFlImageCircleRootContainer().getVisibility());
        assertEquals(View.GONE, activity.getFlImageSquareRootContainer().getVisibility());
        assertEquals(120, activity.findViewById(R.id.hv_operation_image_circle_cover).getPaddingTop());
        assertEquals(-1, activity.getCurrentImageCoverBean().getCoverColorType());
        assertTrue(activity.findViewById(R.id.tv_operation_tab_image_filter).isSelected());
        ImageView thumb = filterItem(activity, 1).findViewById(R.id.tv_image_filter_item_image);
        // The thumbnail for item 1 is scaled to 192 px wide.
        assertEquals(192, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
        dismissGuide(activity);

        // First tap applies the preset, second opens its intensity bar over a live preview
        tapFilter(activity, 1);
        // The first tap on item 1 applies preset id "10000" as type 1; the second tap opens the
        // bar.
        assertEquals("10000", activity.getImageFilterByType(1).id);
        dismissGuide(activity);
        tapFilter(activity, 1);
        GPUImageFilterGroup chain = (GPUImageFilterGroup) preview(activity).getFilter();
        GPUImageFilterGroup guofeng = (GPUImageFilterGroup) chain.getFilters().get(0);
        // The preview chain holds 7 filters, and the preset's own group comes first.
        assertEquals(7, chain.getFilters().size());
        assertEquals(1f, lookup(guofeng).getIntensity(), 1e-4);
        slide(activity, 0.4f);
        assertEquals(0.4f, lookup(guofeng).getIntensity(), 1e-4);
        // The preset's mix filter follows the intensity times 3: 0.4 gives 1.2.
        assertEquals(3f * 0.4f, ((GPUImageMixBlendFilter) guofeng.getFilters().get(0)).getMix(), 1e-4);

        // A long press shows the original in the preview, and release brings the filter back
        View image = activity.getFlImageRootContainer();
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, 540, 0));
        // Holding past the long-press timeout, with 300 ms of margin, swaps the chain for a single
        // filter, which shows the original.
        pass(ViewConfiguration.getLongPressTimeout() + 300);
        assertFalse(preview(activity).getFilter() instanceof GPUImageFilterGroup);
        image.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 540, 540, 0));
        // Release restores the very same chain object, not a rebuilt one.
        assertSame(chain, preview(activity).getFilter());

        activity.findViewById(R.id.ib_panel_confirm_bottom_ok).performClick();
        pass(400);
        assertNull(preview(activity));
        assertEquals(0.4f, activity.getImageFilterByType(1).intensity, 1e-4);
        // After confirm the static isOperation flag is true.
        assertTrue(OperationActivity.isOperation);
    }

    @Test
    public void serverFilterDownloadsOnRequestThenAppliesFromItsFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With Wi-Fi off, the filter info is fetched but no file downloads until a filter is
        // tapped.
        TestSupport.setWifi(false);
        ImageFilterDownloadUtil.getImageFilterInfo(app);
        TestSupport.idleUntil(() -> !StorageManager.getString(app, StorageManager.FILTER_INFO).isEmpty());
        // The filter directory starts empty.
        assertEquals(0, new File(FileUtil.getFilterFilePath()).list().length);
        OperationActivity activity = openEditor();
        dismissGuide(activity);
        View item = filterItem(activity, 9);
        assertEquals(View.VISIBLE, item.findViewById(R.id.fl_image_filter_item_undownload_container).getVisibility());

        tapFilter(activity, 9);
        // Tapping an undownloaded item applies nothing: type 1 stays at id "00000" while the
        // download runs.
        assertEquals("00000", activity.getImageFilterByType(1).id);
        // Waits until the item's undownload marker hides; its "new" icon then shows.
        TestSupport.idleUntil(() -> filterItem(activity, 9).findViewById(R.id.fl_image_filter_item_undownload_container).getVisibility() == View.GONE, 10);
        assertEquals(View.VISIBLE, filterItem(activity, 9).findViewById(R.id.iv_image_filter_item_new_icon).getVisibility());

        tapFilter(activity, 9);
        ImageFilterBean applied = activity.getImageFilterByType(1);
        assertEquals("20001", applied.id);
        // The second tap applies "20001" from a file that now exists.
        assertTrue(new File(applied.filterPath).isFile());
        dismissGuide(activity);
        tapFilter(activity, 9);
        GPUImageLookupFilter warm = lookup(((GPUImageFilterGroup) preview(activity).getFilter()).getFilters().get(0));
        // The downloaded lookup table is 512 px wide, and it starts at full intensity.
        assertEquals(512, warm.getBitmap().getWidth());
        assertEquals(1f, warm.getIntensity(), 1e-4);
    }

    @Test
    public void serverFilterDownloadsOnWifiByItself() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.setWifi(true);
        ImageFilterDownloadUtil.getImageFilterInfo(app);
        // With Wi-Fi on, the test waits until the download queue marks "20001" as done, without
        // any tap.
        TestSupport.idleUntil(() -> ImageFilterDownloadUtil.getDownloadQueue().containsKey("20001")
                && ImageFilterDownloadUtil.getDownloadQueue().get("20001").isDownloadDone, 10);
        OperationActivity activity = openEditor();
        View item = filterItem(activity, 9);
        // The item opens already downloaded, and one tap applies it along with its 512 px lookup.
        assertEquals(View.GONE, item.findViewById(R.id.fl_image_filter_item_undownload_container).getVisibility());
        dismissGuide(activity);
        tapFilter(activity, 9);
        assertEquals("20001", activity.getImageFilterByType(1).id);
        assertEquals(512, lookup(activity.getImageFilterByType(1).gpuImageFilter).getBitmap().getWidth());
    }
}
