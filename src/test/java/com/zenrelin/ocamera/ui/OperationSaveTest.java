/*
 * Robolectric tests, in native graphics mode, for the editor's save: it renders the shown image
 * container to a JPEG under external storage's ocamera/pic, posts a GalleryReloadMessageEvent with
 * the path, and starts ImageShareActivity for a result. A failed save shows a toast and stays on
 * the page, and a camera shot closed without saving is deleted unless the setting to keep
 * originals is on. The test object registers on the default EventBus in setUp and unregisters in
 * tearDown, so reloads collects every path the editor reports while a test runs.
 */
package com.zenrelin.ocamera.ui;

import static com.zenrelin.ocamera.TestSupport.openEditor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.TestSupport;
import com.zenrelin.ocamera.eventbus.GalleryReloadMessageEvent;
import com.zenrelin.ocamera.util.StorageManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The editor renders what it shows to a JPEG and opens the image share page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OperationSaveTest {

    /**
     * EventBus delivers on the posting thread by default, which may not be the test thread, so the
     * list tolerates adds from another thread.
     */
    private final List<String> reloads = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onGalleryReload(GalleryReloadMessageEvent event) {
        reloads.add(event.filePath);
    }

    @Before
    public void setUp() {
        // This class has no Device rule, so the device is prepared here before each test.
        TestSupport.prepareDevice();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** A landscape photo in external storage, as the gallery lists it. */
    private static String writePhoto() throws IOException {
        return TestSupport.writePhoto("DCIM/photo.jpg", 400, 300, Color.RED, null).getPath();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the work the click posted before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The title bar's right button (its third child: divider, left, right, ...) saves. */
    static void tapSave(OperationActivity activity) {
        ((ViewGroup) activity.findViewById(R.id.title_bar)).getChildAt(2).performClick();
    }

    private static void tap(RecyclerView list, View item) {
        // The centre uses getX/getY, so it lands in the list's coordinates.
        float x = item.getX() + item.getWidth() / 2f, y = item.getY() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void saveRendersTheEditedImageAndOpensTheSharePage() throws IOException {
        // A returning user: the guides were seen, a seal text was cut before.
        for (String seen : new String[]{"guideFastSwitch", "guideFilter", "guideComposition", "guideCompositionSquare"}) {
            // Marking each guide as seen means no overlay appears, so no guide needs dismissing in
            // this test.
            StorageManager.putString(RuntimeEnvironment.getApplication(), seen, "1");
        }
        StorageManager.putString(RuntimeEnvironment.getApplication(), "sealText", "印");
        OperationActivity activity = openEditor(writePhoto(), OperationActivity.ACTION_GALLERY).get();
        // A square cover in black.
        click(activity, R.id.tv_operation_tab_image_composition);
        click(activity, R.id.ll_operation_composition_square);
        View panel = activity.findViewById(R.id.fl_operation_panel_fragment_container);
        panel.findViewById(R.id.iv_composition_panel_square_cover_color).performClick();
        panel.findViewById(R.id.ib_panel_confirm_bottom_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Text, then a seal.
        click(activity, R.id.tv_operation_tab_character);
        click(activity, R.id.tv_operation_character_seal);
        panel.findViewById(R.id.ib_panel_confirm_bottom_ok).performClick();
        // A filter, then back to the text, which selects its frame.
        click(activity, R.id.tv_operation_tab_image_filter);
        RecyclerView filters = activity.findViewById(R.id.recycler_view);
        // Taps the list's second child, the first filter after the original.
        tap(filters, filters.getChildAt(1));
        click(activity, R.id.tv_operation_tab_character);
        // Returning to the text tab shows its delete button and the seal frame.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_character_word_delete).getVisibility());
        assertTrue(activity.findViewById(R.id.seal_frame) != null);

        View shown = activity.getFlImageRootContainer();
        tapSave(activity);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // Waits for the background save until the share page has been started.
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);

        assertFalse(progress.isShowing());
        // After the save, the word and seal delete buttons are hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_character_word_delete).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_character_seal_delete).getVisibility());
        Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImageShareActivity.class.getName(), share.getComponent().getClassName());
        String saved = share.getBundleExtra("argumentBundleExtra").getString("argumentImagePath");
        assertTrue(saved, saved.startsWith(Environment.getExternalStorageDirectory() + "/ocamera/pic/"));
        assertTrue(reloads.contains(saved));
        Bitmap photo = BitmapFactory.decodeFile(saved);
        // The JPEG has the pixel size of the shown container.
        assertEquals(shown.getWidth(), photo.getWidth());
        assertEquals(shown.getHeight(), photo.getHeight());
        // The cover's edge is black, as chosen.
        int edge = photo.getPixel(2, 2);
        // Pixel (2, 2) lies in the cover, and a limit of 40 per channel allows for JPEG error
        // around black.
        assertTrue(Integer.toHexString(edge), Color.red(edge) < 40 && Color.green(edge) < 40 && Color.blue(edge) < 40);
    }

    @Test
    public void failedSaveShowsItsToastAndStays() throws IOException {
        OperationActivity activity = openEditor(writePhoto(), OperationActivity.ACTION_GALLERY).get();
        // Denying the write permission makes the save fail.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tapSave(activity);
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(activity.getString(R.string.operation_save_fail_tips), ShadowToast.getTextOfLatestToast());
        // The progress dialog is dismissed and no share page starts.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cameraShotNotKeptIsDeletedOnCloseAndTellsTheGallery() throws IOException {
        String path = writePhoto();
        // Turning the phone recreates the page, which still edits the shot
        ActivityController<OperationActivity> editor = openEditor(path, OperationActivity.ACTION_CAMERA).recreate();
        assertTrue(new File(path).exists());
        editor.get().finish();
        editor.pause().stop().destroy();
        assertFalse(new File(path).exists());
        // Closing deletes the shot, and the path appears twice in reloads.
        assertEquals(Arrays.asList(path, path), reloads);

        path = writePhoto();
        // With originals kept, closing a camera shot leaves the file and posts nothing, and a
        // gallery open adds no reload either, so the count stays at the first half's 2.
        StorageManager.putBoolean(RuntimeEnvironment.getApplication(), StorageManager.IS_SAVE_ORIGIN_IMAGE, true);
        editor = openEditor(path, OperationActivity.ACTION_CAMERA);
        editor.get().finish();
        editor.pause().stop().destroy();
        openEditor(path, OperationActivity.ACTION_GALLERY).pause().stop().destroy();
        assertEquals(2, reloads.size());
        assertTrue(new File(path).exists());
    }
}
