/*
 * Drives the settings screen under Robolectric and checks what each control does. It covers the
 * toggles' labels, stored flags and analytics events; the version check's progress dialog and its
 * three outcomes (up to date, newer version, server error); the market link; the feedback page;
 * and the recommend-share dialog. Each test builds a fresh activity with setup(), so only what
 * StorageManager stored carries over between activities within a test. The second test relies on
 * this by building a second activity to see the toggles survive. Asynchronous work is waited for
 * by polling a condition with TestSupport.idleUntil.
 */
package com.zenrelin.ocamera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.TestSupport;
import com.zenrelin.ocamera.util.StorageManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Tests that need a particular version.json reply call device.serve before the activity is
     * built; the first test serves nothing and expects the up-to-date toast.
     */
    @Rule
    public final TestSupport.Device device = new TestSupport.Device();

    @Test
    public void settingsSwitchCheckRateFeedbackAndRecommend() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("当前版本：1.0.0", text(setting, R.id.tv_setting_current_version));

        // One click flips the start-in-camera toggle from its off default, and the label, the
        // stored IS_START_CAMERA flag and the event suffix must all change together.
        setting.findViewById(R.id.tv_setting_camera_first).performClick();
        assertEquals("启动时先进入拍摄：开", text(setting, R.id.tv_setting_camera_first));
        assertTrue(StorageManager.getBoolean(setting, "IS_START_CAMERA", false));
        assertTrue(MobclickAgent.EVENTS.contains("first_camera-开"));

        setting.findViewById(R.id.rl_setting_check_version).performClick();
        // The progress dialog shows at once, before any reply arrives, so it is captured now to
        // check later that the reply closed it.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Waits for the already-latest toast, and only then checks that the progress dialog is
        // gone.
        TestSupport.idleUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());

        // No activity handles a market: link yet, so this first click must only show the no-market
        // tip and start nothing.
        setting.findViewById(R.id.tv_setting_encourage).performClick();
        assertEquals(setting.getString(R.string.setting_no_app_market_tips), ShadowToast.getTextOfLatestToast());
        shadowOf(setting.getPackageManager()).addActivityIfNotPresent(new ComponentName("market.app", "market.app.Details"));
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        shadowOf(setting.getPackageManager()).addIntentFilterForActivity(new ComponentName("market.app", "market.app.Details"), market);
        setting.findViewById(R.id.tv_setting_encourage).performClick();
        assertEquals("market://details?id=com.zenrelin.ocamera", shadowOf(setting).getNextStartedActivity().getDataString());

        setting.findViewById(R.id.tv_setting_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(MobclickAgent.EVENTS.contains("settings_btn-意见反馈"));

        setting.findViewById(R.id.tv_setting_recommend_share).performClick();
        // The share dialog is added by a fragment transaction, so the main looper must run before
        // the fragment can be found by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment share = (DialogFragment) setting.getSupportFragmentManager().findFragmentByTag("DialogRecommendShareFragment");
        share.getDialog().findViewById(R.id.ll_recommend_share_wechat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The share request is checked through the ShareSDK log tag, whose first entry must carry
        // the recommend URL; choosing a platform also dismisses the dialog, so its fragment is
        // gone afterwards.
        assertTrue(ShadowLog.getLogsForTag("ShareSDK").get(0).msg.contains("url=" + setting.getString(R.string.recommend_share_content_url)));
        assertTrue(MobclickAgent.EVENTS.contains("settings_share_btn-微信"));
        assertNull(setting.getSupportFragmentManager().findFragmentByTag("DialogRecommendShareFragment"));
    }

    @Test
    public void switchesStartFromTheirDefaultsAndSurviveReopening() {
        // Defaults: take-and-save starts on, camera first and save original start off; the two
        // clicks below flip take-and-save off and save original on.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("即拍即存：开", text(setting, R.id.tv_setting_take_save));
        assertEquals("启动时先进入拍摄：关", text(setting, R.id.tv_setting_camera_first));
        assertEquals("保存原图：关", text(setting, R.id.tv_setting_save_origin));
        setting.findViewById(R.id.tv_setting_take_save).performClick();
        setting.findViewById(R.id.tv_setting_save_origin).performClick();
        assertTrue(MobclickAgent.EVENTS.contains("auto_save-关"));
        assertTrue(MobclickAgent.EVENTS.contains("original_save-开"));

        // A second activity reads the toggles back from storage, so its labels show the values the
        // first one saved.
        SettingActivity reopened = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("即拍即存：关", text(reopened, R.id.tv_setting_take_save));
        // The take-and-save view's selected state follows the toggle, so off means not selected.
        assertFalse(reopened.findViewById(R.id.tv_setting_take_save).isSelected());
        assertEquals("保存原图：开", text(reopened, R.id.tv_setting_save_origin));
        // Each getBoolean default is the opposite of the stored value, so a key that was never
        // written fails the assertion.
        assertFalse(StorageManager.getBoolean(reopened, "IS_JI_PAI_JI_CUN", true));
        assertTrue(StorageManager.getBoolean(reopened, "IS_SAVE_ORIGIN_IMAGE", false));
    }

    @Test
    public void newerVersionShowsOptionalOrForcedUpdateDialog() throws Exception {
        // The served reply has version 2 and force_update 1; the check must end in an update
        // dialog showing its content, with the negative button gone and no way to cancel.
        device.serve("version.json", "{\"version\": 2, \"content\": \"新版本\", "
                + "\"update_url\": \"market://details?id=com.zenrelin.ocamera\", \"force_update\": 1}");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.rl_setting_check_version).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The update dialog takes over as the latest dialog, so the wait ends once the latest is
        // no longer the progress dialog.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != progress);
        assertFalse(progress.isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("新版本", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void serverErrorHidesProgressAndShowsItsMessage() throws Exception {
        // Serving null for version.json must close the progress dialog and end the check with the
        // busy toast.
        device.serve("version.json", null);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.rl_setting_check_version).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        TestSupport.idleUntil(() -> !progress.isShowing());
        assertEquals("系统繁忙，请稍候再试", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads the current text of the TextView with the given id in the given activity.
     */
    private static String text(SettingActivity setting, int id) {
        return ((TextView) setting.findViewById(id)).getText().toString();
    }
}
