/*
 * Drives FeedbackActivity against the server the Device rule provides. A filled form posts its
 * content and trimmed mobile number, then closes with a success toast. Empty content is stopped on
 * the screen, and a server refusal toasts the server's own message and keeps the page open. submit
 * finds the title bar's button by its text.
 */
package com.zenrelin.ocamera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /**
     * Supplies device.server, which records each posted feedback as a map.
     */
    @Rule
    public final TestSupport.Device device = new TestSupport.Device();

    @Test
    public void feedbackFromSettingsReachesServerThenCloses() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.tv_setting_feedback).performClick();
        // The activity is built from the intent the settings tap started, so the path from
        // settings is covered too.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("滤镜太少");
        ((EditText) feedback.findViewById(R.id.et_feedback_mobile)).setText(" 13800000000 ");
        submit(feedback);
        // The request is asynchronous; the wait ends when the activity finishes.
        TestSupport.idleUntil(feedback::isFinishing);
        Map<String, Object> sent = device.server.feedbacks.get(0);
        assertEquals("滤镜太少", sent.get("content"));
        // The spaces are trimmed: " 13800000000 " is posted as "13800000000".
        assertEquals("13800000000", sent.get("mobile"));
        assertEquals(feedback.getString(R.string.feedback_success_tips), ShadowToast.getTextOfLatestToast());
        // The progress dialog is closed once the request succeeds.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void emptyContentShowsTipAndSendsNothing() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        submit(feedback);
        assertEquals(feedback.getString(R.string.feedback_empty_content_tips), ShadowToast.getTextOfLatestToast());
        // No dialog at all means no request was started.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(device.server.feedbacks.isEmpty());
    }

    @Test
    public void refusalToastsServersMessageAndStays() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Blank content passes the screen's check (not trimmed) and the server refuses it.
        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("   ");
        submit(feedback);
        TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The toast shows the server's message, not a string from the app's resources.
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
    }

    /** Taps the title bar's "提交". */
    private static void submit(FeedbackActivity feedback) {
        ArrayList<View> found = new ArrayList<>();
        // The first view whose text matches is taken as the button.
        feedback.getWindow().getDecorView().findViewsWithText(found, "提交", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // Idling runs any work the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
