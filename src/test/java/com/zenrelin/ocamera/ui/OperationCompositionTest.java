/*
 * Robolectric tests drive the photo editor's composition tab by touch and clicks on a 1080 px wide
 * screen, then read back which cover shape, padding, colour and adjustment values the activity
 * keeps after confirm, cancel or back. They reuse OperationFilterTest's helpers: openEditor opens
 * a 300x200 photo, dismissGuide taps away the guide overlay a page shows on its first visit, pass
 * advances the main looper, slide taps the seek bar, and preview finds the live GPUImageView.
 * Further tests cover the slider fragment, guides that show once, the dialog on leaving, and the
 * padding arithmetic of HollowUtil and ImageCoverBean.
 */
package com.zenrelin.ocamera.ui;

import static com.zenrelin.ocamera.ui.OperationFilterTest.dismissGuide;
import static com.zenrelin.ocamera.ui.OperationFilterTest.openEditor;
import static com.zenrelin.ocamera.ui.OperationFilterTest.pass;
import static com.zenrelin.ocamera.ui.OperationFilterTest.preview;
import static com.zenrelin.ocamera.ui.OperationFilterTest.slide;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.TestSupport;
import com.zenrelin.ocamera.framework.FragmentController;
import com.zenrelin.ocamera.listener.OnProgressBarListener;
import com.zenrelin.ocamera.ui.bean.ImageCoverBean;
import com.zenrelin.ocamera.ui.fragment.operation.ProgressBarFragment;
import com.zenrelin.ocamera.util.HollowUtil;
import com.zenrelin.ocamera.widget.TitleBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

/** The editor's composition: covers, their sizes and colours, and the adjustments. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class OperationCompositionTest {

    /**
     * Applied around every test in this class as a JUnit rule.
     */
    @Rule
    public final TestSupport.Device device = new TestSupport.Device();

    /**
     * Sends a DOWN at (5, 5), then two MOVEs 20 ms apart that reach half and then all of (dx, dy),
     * and no UP, so the gesture is still in progress when the caller asserts; drag(image, 30, 30)
     * moves to (20, 20) and then to (35, 35).
     */
    private static void drag(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        for (int i = 1; i <= 2; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 5 + dx * i / 2, 5 + dy * i / 2, 0));
        }
    }

    /**
     * Ends the gesture that drag left open, at a fresh timestamp.
     */
    private static void release(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * The cover view's top padding is the cover's top edge inset, compared in pixels.
     */
    private static int coverTop(OperationActivity activity, int id) {
        return activity.findViewById(id).getPaddingTop();
    }

    @Test
    public void coversAndAdjustmentsKeepWhatIsConfirmed() throws Exception {
        OperationActivity activity = openEditor();
        View lineGrid = activity.findViewById(R.id.lgv_operation_line_grid);
        TitleBar titleBar = activity.findViewById(R.id.title_bar);
        // One guide shows on opening and another on the first visit to the composition tab;
        // dismissGuide asserts that a guide is there, so each call must match a guide that is
        // showing.
        dismissGuide(activity);
        activity.findViewById(R.id.tv_operation_tab_image_composition).performClick();
        dismissGuide(activity);

        // The image moves on this tab, with the line grid over it until just after release
        View image = activity.findViewById(R.id.iv_operation_image_circle);
        drag(image, 30, 30);
        // The grid is visible while the finger is still down.
        assertEquals(View.VISIBLE, lineGrid.getVisibility());
        release(image);
        // 150 ms after release lets the grid's delayed hide run.
        pass(150);
        assertEquals(View.GONE, lineGrid.getVisibility());

        // Circle: the handle sizes it, the switch makes it black, confirm keeps both
        activity.findViewById(R.id.ll_operation_composition_circle).performClick();
        pass(20);
        dismissGuide(activity);
        ViewGroup circleRoot = activity.getFlImageCircleRootContainer();
        // The size handle is taken as the last child of the circle root.
        View handle = circleRoot.getChildAt(circleRoot.getChildCount() - 1);
        drag(handle, -50, -50);
        // Dragging the handle up-left by 50 px moves the top padding from its default of 120 to
        // 170, and the title shows the new size as 87%.
        assertEquals(170, coverTop(activity, R.id.hv_operation_image_circle_cover));
        assertEquals("87%", titleBar.getTitleTextView().getText().toString());
        release(handle);
        activity.findViewById(R.id.iv_composition_panel_circle_cover_color).performClick();
        activity.findViewById(R.id.ib_panel_confirm_bottom_ok).performClick();
        pass(20);
        // After confirm the circle root holds two children.
        assertEquals(2, circleRoot.getChildCount());
        // The colour switch takes the cover from its white default of -1 to -2, and confirm keeps
        // both the colour and the 170 padding.
        assertEquals(-2, activity.getCircleImageCoverBean().getCoverColorType());
        assertEquals(170, activity.getCircleImageCoverBean().getCoverTopPadding());

        // Square: a landscape photo's default leaves a centred landscape hole; back and cancel undo edits
        activity.findViewById(R.id.ll_operation_composition_square).performClick();
        pass(20);
        dismissGuide(activity);
        assertEquals(View.VISIBLE, activity.getFlImageSquareRootContainer().getVisibility());
        // For the 300x200 photo the default square padding is 180 above and below, leaving a
        // 1080x720 hole, the same 3:2 shape as the photo.
        assertEquals(180, coverTop(activity, R.id.hv_operation_image_square_cover));
        assertEquals(180, activity.findViewById(R.id.hv_operation_image_square_cover).getPaddingBottom());
        activity.findViewById(R.id.iv_composition_panel_square_169_916_proportion).performClick();
        // The 16:9 preset moves the top padding from 180 to 236.
        assertEquals(236, coverTop(activity, R.id.hv_operation_image_square_cover));
        // Back leaves the square panel without keeping its edit, and the circle shows again.
        activity.onBackPressed();
        pass(20);
        assertEquals(View.VISIBLE, circleRoot.getVisibility());
        activity.findViewById(R.id.ll_operation_composition_square).performClick();
        pass(20);
        activity.findViewById(R.id.iv_composition_panel_square_1_1_proportion).performClick();
        // Cancel likewise drops the 1:1 preset and returns to the circle.
        activity.findViewById(R.id.ib_panel_confirm_bottom_cancel).performClick();
        pass(20);
        assertEquals(View.VISIBLE, circleRoot.getVisibility());

        // The title's fast switch toggles the shape, each with what it keeps
        titleBar.getTitleDrawable().performClick();
        // The switch shows the square with its unconfirmed default of 180, because neither the
        // back nor the cancel above kept an edit.
        assertEquals(View.GONE, circleRoot.getVisibility());
        assertEquals(180, coverTop(activity, R.id.hv_operation_image_square_cover));
        titleBar.getTitleDrawable().performClick();
        assertEquals(View.VISIBLE, circleRoot.getVisibility());

        // Each adjustment's bar, live in the preview; confirm keeps the value, back drops it
        int[] bars = {R.id.tv_operation_composition_brightness, R.id.tv_operation_composition_contrast,
                R.id.tv_operation_composition_fade, R.id.tv_operation_composition_saturation,
                R.id.tv_operation_composition_sharpen, R.id.tv_operation_composition_temperature};
        // The getImageFilterByType keys for the six bars, in the order of bars; key 1 belongs to
        // the preset filter.
        int[] types = {2, 3, 4, 5, 6, 7};
        // Each bar's value when tapped at 0.75 of its track, from 0.5 for brightness up to 7500
        // for temperature.
        float[] kept = {0.5f, 0.5f, 0.5f, 1.5f, 1.125f, 7500f};
        for (int i = 0; i < bars.length; i++) {
            activity.findViewById(bars[i]).performClick();
            pass(20);
            slide(activity, 0.75f);
            // Only brightness also checks the live chain: its second filter holds 0.5 while the
            // bar is still open.
            if (i == 0) {
                GPUImageFilterGroup chain = (GPUImageFilterGroup) preview(activity).getFilter();
                assertEquals(0.5f, ((GPUImageLookupFilter) chain.getFilters().get(1)).getIntensity(), 1e-4);
            }
            activity.findViewById(R.id.ib_panel_confirm_bottom_ok).performClick();
            // 400 ms lets the panel close, after which the preview view is gone.
            pass(400);
            assertNull(preview(activity));
            assertEquals(kept[i], activity.getImageFilterByType(types[i]).intensity, 1e-3);
        }
        // A brightness tap at 0.1 followed by back leaves the confirmed 0.5 in place.
        activity.findViewById(R.id.tv_operation_composition_brightness).performClick();
        pass(20);
        slide(activity, 0.1f);
        activity.onBackPressed();
        pass(400);
        assertNull(preview(activity));
        assertEquals(0.5f, activity.getImageFilterByType(2).intensity, 1e-3);
    }

    @Test
    public void sliderFromAPositiveMinimumShownWithOneAnimation() throws Exception {
        OperationActivity activity = openEditor();
        dismissGuide(activity);
        final int[] reported = new int[2];
        // A slider whose text starts at 30; a tap at the middle of the track gives 50.
        ProgressBarFragment bar = ProgressBarFragment.getInstance(30, 80, 20, false);
        // onProgress stores into reported[0] and onConfirm into reported[1]; cancel records
        // nothing.
        bar.setOnProgressBarListener(new OnProgressBarListener() {
            @Override
            public void onProgress(int time) {
                reported[0] = time;
            }

            @Override
            public void onCancel(int time) {
            }

            @Override
            public void onConfirm(int time) {
                reported[1] = time;
            }
        });
        // -1 for the exit animation is none, as in the overload without animations
        FragmentController.showFragment(activity.getSupportFragmentManager(), bar, R.id.fl_operation_panel_fragment_container, R.anim.anim_fade_in, -1);
        pass(20);
        TextView text = activity.findViewById(R.id.tv_progress_bar_progress_text);
        assertEquals("30", text.getText().toString());
        slide(activity, 0.5f);
        assertEquals("50", text.getText().toString());
        assertEquals(50, reported[0]);
        activity.findViewById(R.id.ib_panel_confirm_bottom_ok).performClick();
        pass(400);
        assertEquals(50, reported[1]);
        // Once confirm has run and 400 ms have passed, the fragment has no view.
        assertNull(bar.getView());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void guidesShowOnce() throws Exception {
        // On the first open the title's fast switch carries an animation and the guide point is
        // visible.
        OperationActivity first = openEditor();
        TitleBar titleBar = first.findViewById(R.id.title_bar);
        View fastSwitch = titleBar.getTitleDrawable();
        assertNotNull(fastSwitch.getAnimation());
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_operation_composition_guide_point).getVisibility());
        dismissGuide(first);
        first.findViewById(R.id.tv_operation_tab_image_composition).performClick();
        dismissGuide(first);
        // A panel hides the breathing switch: none of it is drawn over the panel's title, and it
        // breathes again when back shows it
        first.findViewById(R.id.ll_operation_composition_circle).performClick();
        pass(20);
        dismissGuide(first);
        // The title bar is drawn into a real bitmap (native graphics mode) so that its pixels can
        // be read.
        Bitmap title = Bitmap.createBitmap(titleBar.getWidth(), titleBar.getHeight(), Bitmap.Config.ARGB_8888);
        titleBar.draw(new Canvas(title));
        for (int x = fastSwitch.getLeft(); x < fastSwitch.getLeft() + 4; x++) { // left of the title text
            for (int y = fastSwitch.getTop(); y < fastSwitch.getBottom(); y++) {
                assertEquals(Color.WHITE, title.getPixel(x, y));
            }
        }
        // Back closes the panel, and the switch is visible and animated again.
        first.onBackPressed();
        pass(20);
        assertEquals(View.VISIBLE, fastSwitch.getVisibility());
        assertNotNull(fastSwitch.getAnimation());
        fastSwitch.performClick();
        first.finish();

        // With every guide dismissed and the switch clicked once, a new editor shows no overlay
        // (one content child), no switch animation and no guide point.
        OperationActivity second = openEditor();
        ViewGroup content = second.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        assertNull(((TitleBar) second.findViewById(R.id.title_bar)).getTitleDrawable().getAnimation());
        assertEquals(View.GONE, second.findViewById(R.id.iv_operation_composition_guide_point).getVisibility());
        second.findViewById(R.id.tv_operation_tab_image_composition).performClick();
        // The composition tab shows no guide either on this second open.
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void leavingAsksOnlyAfterChanges() throws Exception {
        OperationActivity untouched = openEditor();
        dismissGuide(untouched);
        // With nothing changed, back finishes at once and no dialog is created.
        untouched.onBackPressed();
        assertTrue(untouched.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        OperationActivity edited = openEditor();
        edited.findViewById(R.id.tv_operation_tab_image_composition).performClick();
        dismissGuide(edited);
        edited.findViewById(R.id.ll_operation_composition_circle).performClick();
        pass(20);
        dismissGuide(edited);
        edited.findViewById(R.id.iv_composition_panel_circle_cover_color).performClick();
        edited.findViewById(R.id.ib_panel_confirm_bottom_ok).performClick();
        pass(20);
        // After a confirmed cover colour change, back asks first: the negative button keeps the
        // editor open, and the positive button finishes it.
        edited.onBackPressed();
        assertFalse(edited.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        pass(20);
        assertFalse(edited.isFinishing());
        edited.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pass(20);
        assertTrue(edited.isFinishing());
    }

    @Test
    public void squarePaddingsLeaveHolesOfTheirShape() {
        // {top, right, bottom, left}: the defaults centre the hole, as the presets do
        assertArrayEquals(new double[]{180, 0, 180, 0}, HollowUtil.getSquareDefaultPadding(1080, 300, 200), 1e-6);
        // A portrait photo swaps the insets to the sides, leaving a 720x1080 hole.
        assertArrayEquals(new double[]{0, 180, 0, 180}, HollowUtil.getSquareDefaultPadding(1080, 200, 300), 1e-6);
        // A square photo gives an 810x810 hole, square like the photo.
        assertArrayEquals(new double[]{810, 810}, hole(1080, HollowUtil.getSquareDefaultPadding(1080, 200, 200)), 1e-6);
        // On a side of 1600 the 16:9 preset's top and bottom together take 700, leaving 1600x900.
        assertArrayEquals(new double[]{1600, 900}, hole(1600, HollowUtil.getSquare16_9Padding(1600)), 1e-6);
        assertArrayEquals(new double[]{2100, 900}, hole(2100, HollowUtil.getSquare21_9Padding(2100)), 1e-6);
    }

    /** The hole's width and height that {top, right, bottom, left} leave in a square of side. */
    private static double[] hole(int side, double[] padding) {
        // The width subtracts the left and right insets and the height subtracts the top and
        // bottom; {180, 0, 180, 0} on 1080 gives {1080, 720}.
        return new double[]{side - padding[1] - padding[3], side - padding[0] - padding[2]};
    }

    @Test
    public void coverCloneIsEditedApart() {
        // The int getters turn a padding of 10.5 into 10 and 20.5 into 21, so these halves go to
        // the even neighbour.
        ImageCoverBean bean = new ImageCoverBean(2, -1, new double[]{10.5, 20.5, 30.5, 40.5});
        ImageCoverBean clone = bean.clone();
        // The clone gets its own padding array and colour: writing 99 and -2 into the clone leaves
        // the original at 10 and -1, while the cover type is copied as 2.
        clone.getCoverPadding()[0] = 99;
        clone.setCoverColorType(-2);
        assertEquals(10, bean.getCoverTopPadding());
        assertEquals(21, bean.getCoverRightPadding());
        assertEquals(-1, bean.getCoverColorType());
        assertEquals(2, clone.getCoverType());
        assertEquals(99, clone.getCoverTopPadding());
    }
}
