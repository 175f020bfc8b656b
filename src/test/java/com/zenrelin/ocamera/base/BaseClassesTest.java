/*
 * Checks the rules shared by the base pages through real screens. A VideoShareActivity keeps its
 * recording and cover through recreate. HomeActivity and its gallery fragment have their
 * presenters pointed at them on create and cleared on destroy. FeedbackActivity's progress dialog
 * stays up on back when it is not cancelable, and sending feedback shows it until the server
 * answers. Each test runs with the Device rule's API replacement and prepared storage.
 */
package com.zenrelin.ocamera.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.TestSupport;
import com.zenrelin.ocamera.framework.OcameraHost;
import com.zenrelin.ocamera.ui.FeedbackActivity;
import com.zenrelin.ocamera.ui.HomeActivity;
import com.zenrelin.ocamera.ui.VideoShareActivity;
import com.zenrelin.ocamera.ui.fragment.home.HomeGalleryFragment;
import com.zenrelin.ocamera.util.CommonPageExchange;
import com.zenrelin.ocamera.util.FileUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** The rules the base pages carry for every screen, seen through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class BaseClassesTest {

    @Rule
    public final TestSupport.Device device = new TestSupport.Device();

    @Test
    public void pageArgumentsSurviveRecreation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File recorded = new File(Environment.getExternalStorageDirectory(), "recorded.mp4");
        // The bytes "frames" mark the recording, so every saved copy must start with them.
        Files.write(recorded.toPath(), "frames".getBytes());
        CommonPageExchange.toVideoSharePage(new OcameraHost(app), recorded.getPath(), -1);
        ActivityController<VideoShareActivity> controller =
                Robolectric.buildActivity(VideoShareActivity.class, shadowOf(app).getNextStartedActivity()).setup();

        // recreate destroys the page and rebuilds it from its saved state and the same intent.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // The rebuilt page edits the same recording under the white cover it was asked for.
        View surface = controller.get().findViewById(R.id.surface_view);
        ViewGroup container = (ViewGroup) surface.getParent();
        // The cover is found as the child right after the surface in the same parent, so the test
        // depends on that layout order.
        ImageView cover = (ImageView) container.getChildAt(container.indexOfChild(surface) + 1);
        assertEquals(R.drawable.common_image_cover_white, shadowOf(cover.getDrawable()).getCreatedFromResId());
        // At least one file must be saved in the video folder, and each must hold the recording's
        // bytes at its start.
        File[] saved = new File(FileUtil.getVideoPath()).listFiles();
        assertTrue(saved.length > 0);
        for (File file : saved) {
            assertTrue(new String(Files.readAllBytes(file.toPath())).startsWith("frames"));
        }
    }

    @Test
    public void presenterAttachedOnCreateAndDetachedOnDestroy() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        HomeGalleryFragment gallery = (HomeGalleryFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(HomeGalleryFragment.class.getSimpleName());
        // The presenters are kept before destroy, because they stay reachable afterwards while
        // their view is cleared.
        RxPresenter<?> activityPresenter = activity.presenter;
        RxPresenter<?> galleryPresenter = gallery.presenter;
        assertSame(activity, activityPresenter.view);
        assertSame(gallery, galleryPresenter.view);

        // The lifecycle runs in the order the system uses, ending with destroy.
        controller.pause().stop().destroy();

        assertNull(activityPresenter.view);
        assertNull(galleryPresenter.view);
    }

    @Test
    public void progressDialogShownWhileWorkingAndHiddenAfter() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();

        // The editor's save shows it as not cancelable: back leaves it up.
        activity.showProgressDialog(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        activity.hideProgressDialog();
        assertFalse(dialog.isShowing());

        // Sending feedback shows the same dialog until the server answers.
        ((EditText) activity.findViewById(R.id.et_feedback_content)).setText("nice");
        ArrayList<View> submit = new ArrayList<>();
        // The submit button is found by its text inside the title bar.
        activity.findViewById(R.id.title_bar).findViewsWithText(submit, "提交", View.FIND_VIEWS_WITH_TEXT);
        submit.get(0).performClick();
        // The latest dialog is still the same object, so the page reuses one progress dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        // The feedback goes to the server off the main thread, so the looper is run until the
        // dialog is hidden.
        TestSupport.idleUntil(() -> !dialog.isShowing());
        // The server must have recorded exactly one feedback.
        assertEquals(1, device.server.feedbacks.size());
    }
}
