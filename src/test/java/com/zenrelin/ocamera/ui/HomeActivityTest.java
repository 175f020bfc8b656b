/*
 * Exercises HomeActivity's gallery and video tabs. The video tab first asks for camera and audio
 * permission, and EventBus new-photo events feed the gallery badge. Leaving takes two back presses
 * inside a time window, and a home-key broadcast logs an exit event. version.json on the test
 * server can raise a forced or optional update dialog. MobclickAgent.EVENTS records analytics as
 * "event-label" strings, and grant and assertShown stand in for the permission answer and the
 * fragment check.
 */
package com.zenrelin.ocamera.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.TestSupport;
import com.zenrelin.ocamera.eventbus.GeneraNewPhotoMessageEvent;
import com.zenrelin.ocamera.util.StorageManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Rule
    public final TestSupport.Device device = new TestSupport.Device();

    @Test
    public void homeSwitchesTabsCountsNewPhotosAndLeavesOnSecondBack() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The selection event is logged asynchronously, so the test waits for it; the gallery tab
        // is the one shown at start.
        TestSupport.idleUntil(() -> MobclickAgent.EVENTS.contains("index_select-相册"));
        assertShown(home, "HomeGalleryFragment");

        home.findViewById(R.id.tv_home_tab_video).performClick();
        // Tapping the video tab asks for camera and audio together, in that order.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
        // With both granted, the video fragment is shown and the camera selection is logged.
        grant(home, PackageManager.PERMISSION_GRANTED);
        assertShown(home, "HomeVideoFragment");
        assertTrue(MobclickAgent.EVENTS.contains("index_select-相机"));

        // Two posted events after idling give a badge of "2".
        EventBus.getDefault().post(new GeneraNewPhotoMessageEvent());
        EventBus.getDefault().post(new GeneraNewPhotoMessageEvent());
        shadowOf(Looper.getMainLooper()).idle();
        TextView badge = home.findViewById(R.id.tv_home_tab_gallery_new_photo_count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        // Switching back to the gallery tab hides the badge.
        home.findViewById(R.id.tv_home_tab_gallery).performClick();
        assertShown(home, "HomeGalleryFragment");
        assertEquals(View.GONE, badge.getVisibility());

        // The first back press only toasts.
        home.onBackPressed();
        assertEquals(home.getString(R.string.press_again_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        Thread.sleep(2100); // the window is on the wall clock
        // The reset lets the next assertion see a new toast rather than the earlier one.
        ShadowToast.reset();
        // The sleep outlasts the exit window, so this press counts as a first one again and only
        // toasts.
        home.onBackPressed();
        assertEquals(home.getString(R.string.press_again_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // A second press inside the window finishes Home.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeKeySendsExitWithTheShownTabsName() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // The system sends ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey" when the home key is
        // pressed.
        Intent homeKey = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
        controller.get().sendBroadcast(homeKey);
        shadowOf(Looper.getMainLooper()).idle();
        // The label is the name of the tab shown at that moment, the gallery.
        assertTrue(MobclickAgent.EVENTS.contains("exit-相册"));

        // Watched only while in front.
        controller.pause();
        // Clearing the events lets the assertion see only what happens after the pause.
        MobclickAgent.EVENTS.clear();
        controller.get().sendBroadcast(homeKey);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MobclickAgent.EVENTS.contains("exit-相册"));
    }

    @Test
    public void cameraFirstAsksForPermissionsAndRefusalTipsOpenAppSettings() throws Exception {
        // The flag makes Home open on the camera tab, so the permission request comes at start-up.
        StorageManager.putBoolean(RuntimeEnvironment.getApplication(), "IS_START_CAMERA", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Two permissions are requested: camera and audio.
        assertEquals(2, shadowOf(home).getLastRequestedPermission().requestedPermissions.length); // camera tab first
        // A cancelled request answers with empty arrays: no grant, so the tips show as for a refusal
        home.onRequestPermissionsResult(0, new String[0], new int[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Without a grant, the video fragment is never added.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("HomeVideoFragment"));
        ShadowDialog.getLatestDialog().dismiss();
        // An explicit denial shows the tips dialog as well.
        grant(home, PackageManager.PERMISSION_DENIED);
        AlertDialog tips = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        // The positive button opens this package's app-details settings page.
        tips.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + home.getPackageName(), settings.getDataString());
        assertNull(home.getSupportFragmentManager().findFragmentByTag("HomeVideoFragment"));

        // Once both permissions are already granted, a new Home shows the video tab straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        assertShown(Robolectric.buildActivity(HomeActivity.class).setup().get(), "HomeVideoFragment");
    }

    @Test
    public void forcedUpdateDialogCannotBeDismissedAndClosesHome() throws Exception {
        // force_update 1 hides the negative button and makes the dialog non-cancelable.
        HomeActivity home = startWithVersion(2, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        // Accepting a forced update closes Home.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void optionalUpdateDialogCanBePutOff() throws Exception {
        HomeActivity home = startWithVersion(2, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button dismisses the dialog and Home stays.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
    }

    /** Home against a server whose version.json offers the given version. */
    private HomeActivity startWithVersion(int version, int forceUpdate) throws Exception {
        // The offered version's content text becomes the dialog's message.
        device.serve("version.json", "{\"version\": " + version + ", \"content\": \"新版本\", "
                + "\"update_url\": \"market://details?id=com.zenrelin.ocamera\", \"force_update\": " + forceUpdate + "}");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The version check returns off the main thread, so the test waits for the dialog to
        // appear.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("新版本", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return home;
    }

    private static void grant(HomeActivity home, int result) {
        // Request code 0, with the same result for both permissions.
        home.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new int[]{result, result});
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertShown(HomeActivity home, String tag) {
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag(tag);
        // A tab counts as shown only when its fragment is added and not hidden; the tag is used as
        // the failure message.
        assertTrue(tag, fragment != null && fragment.isAdded() && !fragment.isHidden());
    }
}
