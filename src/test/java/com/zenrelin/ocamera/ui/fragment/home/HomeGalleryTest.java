/*
 * Covers the home gallery tab by writing photos with chosen widths, sizes and modification times,
 * then starting HomeActivity. It checks the folder grouping, grid, preview, folder dialog, the
 * next button that opens the editor, the reload after a new photo, and how scrolling moves the
 * preview; HomeGalleryPresenter is also tested alone. Width tells images apart, because the
 * preview's getSWidth reports the source width, and small noise-free files are expected to be left
 * out. Every HomeActivity is started through startHome and kept, so tearDown can destroy it and
 * take it off the shared EventBus before the next test.
 */
package com.zenrelin.ocamera.ui.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.TestSupport;
import com.zenrelin.ocamera.eventbus.GalleryReloadMessageEvent;
import com.zenrelin.ocamera.presenter.HomeGalleryPresenter;
import com.zenrelin.ocamera.ui.HomeActivity;
import com.zenrelin.ocamera.ui.OperationActivity;
import com.zenrelin.ocamera.ui.bean.GalleryFolderBean;
import com.zenrelin.ocamera.ui.bean.GalleryImageBean;
import com.zenrelin.ocamera.util.FileUtil;
import com.zenrelin.ocamera.widget.TitleBar;
import com.zenrelin.ocamera.widget.subscaleview.SubsamplingScaleImageView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** The gallery tab: folders, grid and preview, the folder dialog, "next", reload; its presenter. */
@RunWith(RobolectricTestRunner.class)
public class HomeGalleryTest {

    @Rule
    public final TestSupport.Device device = new TestSupport.Device();
    /**
     * Controllers of every HomeActivity started by startHome, destroyed in tearDown.
     */
    private final List<ActivityController<HomeActivity>> started = new ArrayList<>();

    @After
    public void tearDown() {
        // destroyed, the pages leave the shared EventBus
        for (ActivityController<HomeActivity> controller : started) {
            controller.destroy();
        }
    }

    @Test
    public void galleryShowsFoldersAndPreviewAndOpensEditorWithChosenImage() throws Exception {
        // Modification times set the order: newest first gives p1, c2, c1, and small.jpg, though
        // newest of all, is left out for its size.
        File c1 = writeImage("Camera", "c1.jpg", 200, true, 1000000000000L);
        File c2 = writeImage("Camera", "c2.jpg", 220, true, 1000000100000L);
        writeImage("Camera", "small.jpg", 230, false, 1000000300000L);
        writeImage("Pictures", "p1.jpg", 240, true, 1000000200000L);
        HomeActivity activity = startHome();
        TitleBar titleBar = activity.findViewById(R.id.title_bar);
        RecyclerView grid = activity.findViewById(R.id.rv_gallery_images);
        SubsamplingScaleImageView preview = activity.findViewById(R.id.scale_image_view);
        // "all images" first, newest first, the small file left out; the newest is previewed
        // (the clock moves: Picasso's dispatcher hands results on after a delay)
        TestSupport.idleUntil(() -> preview.getSWidth() == 240 && loaded(grid, 3, R.id.iv_grid_home_gallery_image), 50);
        assertEquals("所有图片", titleBar.getTitleTextView().getText().toString());
        // The adapter holds the preview header row plus one cell per image, so three images give 1
        // + 3.
        assertEquals(1 + 3, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_gallery_no_data_tips).getVisibility());
        // Child 1 is the first image cell after the header, p1, and its checked mark shows it is
        // the previewed image.
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.v_grid_home_gallery_image_checked).getVisibility());

        titleBar.getTitleTextView().performClick();
        // Run only to let pending main-thread work add the folder dialog fragment.
        TestSupport.idleUntil(() -> true);
        HomeGalleryFragment fragment = (HomeGalleryFragment) activity.getSupportFragmentManager().getFragments().get(0);
        DialogFragment dialog = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("DialogHomeGalleryFolderFragment");
        RecyclerView folders = dialog.getView().findViewById(R.id.recycler_view);
        TestSupport.idleUntil(() -> loaded(folders, 2, R.id.iv_list_home_gallery_folder_image), 50);
        // After the all-images row, folders follow their newest image: p1 is newer than c2, so
        // Pictures comes before Camera; the counts leave out the small file.
        String[] names = {"所有图片", "Pictures", "Camera"};
        String[] counts = {"3张", "1张", "2张"};
        for (int i = 0; i < 3; i++) {
            View row = folders.getChildAt(i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.tv_list_home_gallery_folder_name)).getText().toString());
            assertEquals(counts[i], ((TextView) row.findViewById(R.id.tv_list_home_gallery_folder_count)).getText().toString());
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, row.findViewById(R.id.iv_list_home_gallery_folder_checked).getVisibility());
        }

        // Row 2 is Camera; choosing it dismisses the dialog and previews Camera's newest image,
        // c2, whose width is 220.
        tap(folders, folders.getChildAt(2));
        TestSupport.idleUntil(() -> preview.getSWidth() == 220, 50);
        assertFalse(dialog.isAdded());
        assertEquals("Camera", titleBar.getTitleTextView().getText().toString());
        assertEquals(1 + 2, grid.getAdapter().getItemCount());

        // Grid child 2 is Camera's second cell, c1, whose width is 200.
        tap(grid, grid.getChildAt(2));
        TestSupport.idleUntil(() -> preview.getSWidth() == 200, 50);
        ((ViewGroup) titleBar.getChildAt(2)).getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OperationActivity.class.getName(), intent.getComponent().getClassName());
        Bundle arguments = intent.getBundleExtra("argumentBundleExtra");
        assertEquals(c1.getAbsolutePath(), arguments.getString("argumentImagePath"));
        // The preview's state reaches the editor through the intent, so its scale must match
        // exactly.
        assertEquals(preview.getScale(), ((ImageViewState) arguments.getSerializable("argumentImageState")).getScale(), 0);
        assertEquals("actionGallery", arguments.getString("argumentAction"));
        // the editor opens on the scale and centre that the preview shows
        OperationActivity editor = Robolectric.buildActivity(OperationActivity.class, intent).setup().get();
        SubsamplingScaleImageView image = editor.findViewById(R.id.iv_operation_image_circle);
        TestSupport.idleUntil(image::isReady, 50);
        // Scale is compared with a small tolerance against the built editor's view, while the
        // centre must be equal.
        assertEquals(preview.getScale(), image.getScale(), 1e-4);
        assertEquals(preview.getCenter(), image.getCenter());
        editor.finish();

        // a new photo's reload event: scanned, and the gallery loads again
        File c3 = writeImage("Camera", "c3.jpg", 260, true, 1000000400000L);
        // The event carries the new file's path; Camera's grid must grow from 1 + 2 to 1 + 3 with
        // c3 added.
        EventBus.getDefault().post(new GalleryReloadMessageEvent(c3.getAbsolutePath()));
        TestSupport.idleUntil(() -> grid.getAdapter().getItemCount() == 1 + 3, 50);

        // the next start chooses the same folder and image again
        HomeActivity again = startHome();
        SubsamplingScaleImageView againPreview = again.findViewById(R.id.scale_image_view);
        TestSupport.idleUntil(againPreview::isReady, 50);
        assertEquals("Camera", ((TitleBar) again.findViewById(R.id.title_bar)).getTitleTextView().getText().toString());
        // Width 200 is c1, the image chosen earlier, not the newer c3.
        assertEquals(200, againPreview.getSWidth());
    }

    @Test
    public void scrollingPastPreviewHidesItAndScrollingBackShowsIt() throws Exception {
        // Twenty-four images one second apart give enough grid rows to scroll past the preview.
        for (int i = 0; i < 24; i++) {
            writeImage("Camera", "c" + i + ".jpg", 200, true, 1000000000000L + i * 1000L);
        }
        HomeActivity activity = startHome();
        RecyclerView grid = activity.findViewById(R.id.rv_gallery_images);
        View container = activity.findViewById(R.id.ll_home_gallery_image_container);
        SubsamplingScaleImageView preview = activity.findViewById(R.id.scale_image_view);
        TestSupport.idleUntil(preview::isReady, 50);
        int previewHeight = container.getHeight();
        // below the full-width preview row, the same 1 dp gap between the four columns
        for (int i = 1; i < 4; i++) {
            // Grid children 1 to 4 are the first row's four cells, and neighbours must be exactly
            // 1 apart.
            assertEquals(1, grid.getChildAt(i + 1).getLeft() - grid.getChildAt(i).getRight());
        }

        // Scrolling 150 past the preview's height moves the container up by its height, within 1,
        // and no further.
        grid.scrollBy(0, previewHeight + 150);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(-previewHeight, container.getY(), 1);

        // Scrolling back 200, less than the distance scrolled down, brings the whole preview back
        // to Y 0.
        grid.scrollBy(0, -200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, container.getY(), 0);
    }

    @Test
    public void presenterGroupsImagesIntoFoldersAndFindsIndexes() throws Exception {
        File c1 = writeImage("Camera", "c1.jpg", 200, true, 1000000000000L);
        File c2 = writeImage("Camera", "c2.jpg", 200, true, 1000000100000L);
        writeImage("Camera", "small.jpg", 200, false, 1000000300000L);
        File p1 = writeImage("Pictures", "p1.jpg", 200, true, 1000000200000L);
        // A bare FragmentActivity supplies the context and LoaderManager the presenter needs,
        // without the home page.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeGalleryPresenter presenter = new HomeGalleryPresenter();
        List<ArrayList<GalleryFolderBean>> result = new ArrayList<>();
        List<ArrayList<GalleryImageBean>> images = new ArrayList<>();
        // The attached view records each callback's folders and images; the assertions read only
        // the first callback.
        presenter.attachView((galleryFolders, galleryImages) -> {
            result.add(galleryFolders);
            images.add(galleryImages);
        });
        presenter.loadGallery(activity, activity.getSupportLoaderManager());
        TestSupport.idleUntil(() -> !result.isEmpty());

        // All images come newest first, with the small file excluded.
        assertEquals(paths(p1, c2, c1), paths(images.get(0)));
        List<GalleryFolderBean> folders = result.get(0);
        assertEquals(2, folders.size());
        // Pictures comes first because its p1 is newer than Camera's newest, c2, which is also
        // Camera's cover.
        assertEquals("Pictures", folders.get(0).name);
        assertEquals(p1.getParent(), folders.get(0).path);
        assertEquals(paths(p1), paths(folders.get(0).images));
        GalleryFolderBean camera = folders.get(1);
        assertEquals("Camera", camera.name);
        assertEquals(paths(c2, c1), paths(camera.images));
        assertEquals(c2.getAbsolutePath(), camera.coverImage.path);

        // Both lookups return 0 for a path that is absent or null, as the assertions below show.
        assertEquals(1, presenter.indexOfFolders(folders, c1.getParent()));
        assertEquals(0, presenter.indexOfFolders(folders, "/gone"));
        assertEquals(0, presenter.indexOfFolders(folders, null));
        assertEquals(1, presenter.indexOfImage(camera, c1.getAbsolutePath()));
        assertEquals(0, presenter.indexOfImage(camera, p1.getAbsolutePath()));
        assertEquals(0, presenter.indexOfImage(camera, null));
    }

    @Test
    public void emptyGalleryShowsTipAndNextOpensNothing() throws Exception {
        // The only image is the small one, so nothing qualifies: the tip shows and the grid holds
        // only the header.
        writeImage("Camera", "small.jpg", 200, false, 1000000000000L);
        HomeActivity activity = startHome();
        View tips = activity.findViewById(R.id.tv_gallery_no_data_tips);
        TestSupport.idleUntil(() -> tips.getVisibility() == View.VISIBLE);
        RecyclerView grid = activity.findViewById(R.id.rv_gallery_images);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertFalse(((SubsamplingScaleImageView) activity.findViewById(R.id.scale_image_view)).isReady());
        TitleBar titleBar = activity.findViewById(R.id.title_bar);
        ((ViewGroup) titleBar.getChildAt(2)).getChildAt(0).performClick();
        // With no image chosen, next starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void mediaUriWithNoRowMakesNoFolder() {
        // No image in storage: the media store has no row, so no path, for the uri
        assertFalse(FileUtil.makeFolderPathSafe("content://media/external/images/media/1"));
    }

    /**
     * Keeps the controller so tearDown can destroy the page.
     */
    private HomeActivity startHome() {
        started.add(Robolectric.buildActivity(HomeActivity.class).setup());
        return started.get(started.size() - 1).get();
    }

    /** Noise compresses to well over 30 KB, a solid colour to far less; the width tells images apart. */
    private static File writeImage(String folder, String name, int width, boolean large, long modified) throws Exception {
        // Height is always 200; noise comes from a Random seeded with the width, so images of the
        // same width get identical pixels.
        File file = TestSupport.writePhoto(folder + "/" + name, width, 200, Color.RED, large ? new Random(width) : null);
        // The modification time sets the newest-first order the tests check.
        file.setLastModified(modified);
        return file;
    }

    /** Whether the first count rows after the header show a loaded bitmap, not the placeholder. */
    private static boolean loaded(RecyclerView list, int count, int imageId) {
        // Checks the last count children, which are the rows right after the header while
        // everything fits on screen; it returns true only when first is not negative and every
        // checked image holds a BitmapDrawable.
        int first = list.getChildCount() - count;
        for (int i = first; i < list.getChildCount(); i++) {
            if (!(((ImageView) list.getChildAt(i).findViewById(imageId)).getDrawable() instanceof BitmapDrawable)) {
                return false;
            }
        }
        return first >= 0;
    }

    /**
     * Sends a down and an up 50 ms apart at the child's centre, in the list's own coordinates, so
     * the list's item click handling sees a tap; pending work is then allowed to run.
     */
    private static void tap(View list, View child) {
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        TestSupport.idleUntil(() -> true);
    }

    /**
     * Absolute paths in argument order, for comparison with the beans' paths.
     */
    private static List<String> paths(File... files) {
        List<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    /**
     * The beans' paths in list order.
     */
    private static List<String> paths(List<GalleryImageBean> images) {
        List<String> paths = new ArrayList<>();
        for (GalleryImageBean image : images) {
            paths.add(image.path);
        }
        return paths;
    }
}
