package com.zenrelin.ocamera.ui.fragment.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.TestSupport;
import com.zenrelin.ocamera.ui.HomeActivity;
import com.zenrelin.ocamera.ui.OperationActivity;
import com.zenrelin.ocamera.ui.VideoShareActivity;
import com.zenrelin.ocamera.util.StorageManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

/** The camera tab of Home, from the tab's click. */
@RunWith(RobolectricTestRunner.class)
public class HomeVideoTest {

    @Rule
    public final TestSupport.Device device = new TestSupport.Device();
    private HomeActivity home;

    @Before
    public void setUp() {
        // Granted before each start, so the tab can use the camera and record sound.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    private View openCameraTab() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tv_home_tab_video).performClick();
        // Runs the work posted by the tab switch before the take view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return home.findViewById(R.id.iv_home_video_take);
    }

    /**
     * The touch lands at 10, 10 in the view's own space. The event is recycled once it has been
     * dispatched.
     */
    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String[] pictures() {
        String[] names = new File(Environment.getExternalStorageDirectory(), "ocamera/pic").list();
        // list() gives null while the folder does not yet exist.
        return names == null ? new String[0] : names;
    }

    @Test
    public void tapTakesPhotoAndLongPressRecordsVideo() {
        View take = openCameraTab();
        // An immediate down and up counts as a tap and takes one photo.
        touch(take, MotionEvent.ACTION_DOWN);
        touch(take, MotionEvent.ACTION_UP);
        TextView badge = home.findViewById(R.id.tv_home_tab_gallery_new_photo_count);
        TestSupport.idleUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        assertEquals(1, pictures().length);
        assertTrue(pictures()[0].endsWith(".jpg"));

        touch(take, MotionEvent.ACTION_DOWN);
        // Holding for 3 s turns the press into a recording, and the duration shows.
        idleFor(3000);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_home_video_duration).getVisibility());
        touch(take, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoShareActivity.class.getName(), share.getComponent().getClassName());
        Bundle arguments = share.getBundleExtra("argumentBundleExtra");
        assertTrue(new File(arguments.getString(VideoShareActivity.ARGUMENT_ORIG_VIDEO_PATH)).length() > 0);
        assertEquals(-1, arguments.getInt(VideoShareActivity.ARGUMENT_COVER_COLOR_TYPE));
    }

    @Test
    public void withoutInstantSaveTheEditorOpensOnThePhoto() {
        // With IS_JI_PAI_JI_CUN off, a tap opens the editor on the new photo and the gallery badge
        // stays hidden.
        StorageManager.putBoolean(RuntimeEnvironment.getApplication(), StorageManager.IS_JI_PAI_JI_CUN, false);
        View take = openCameraTab();
        touch(take, MotionEvent.ACTION_DOWN);
        touch(take, MotionEvent.ACTION_UP);
        TestSupport.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(OperationActivity.class.getName(), editor.getComponent().getClassName());
        Bundle arguments = editor.getBundleExtra("argumentBundleExtra");
        assertEquals("actionCamera", arguments.getString("argumentAction"));
        // The editor gets the one file saved under ocamera/pic.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "ocamera/pic/" + pictures()[0]).getPath(),
                arguments.getString("argumentImagePath"));
        assertEquals(View.GONE, home.findViewById(R.id.tv_home_tab_gallery_new_photo_count).getVisibility());
    }
}
