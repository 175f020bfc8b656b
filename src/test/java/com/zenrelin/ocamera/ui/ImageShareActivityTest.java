/*
 * Opens ImageShareActivity in two ways: through CommonPageExchange, and from the editor's save.
 * The page must show the saved photo at full size. Each share button must hand Platform a
 * shareType 2 request with the photo path and log a matching analytics event. The result the page
 * returns decides whether the editor stays open. setUp writes a fresh 400x300 photo before each
 * test.
 */
package com.zenrelin.ocamera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.TestSupport;
import com.zenrelin.ocamera.framework.OcameraHost;
import com.zenrelin.ocamera.util.CommonPageExchange;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.Arrays;

import cn.sharesdk.framework.Platform;

/** The image share page shows the saved photo, shares its file, and hands its result back. */
@RunWith(RobolectricTestRunner.class)
public class ImageShareActivityTest {

    /**
     * The path of the photo setUp writes.
     */
    private String photo;

    @Before
    public void setUp() throws IOException {
        TestSupport.prepareDevice();
        photo = TestSupport.writePhoto("ocamera/pic/saved.jpg", 400, 300, Color.BLACK, null).getPath();
    }

    @Test
    public void showsThePhotoAndSharesItsFileToEachPlatform() {
        // The host starts the share page; the intent it started is captured and used to build the
        // activity.
        CommonPageExchange.goImageSharePage(new OcameraHost(RuntimeEnvironment.getApplication()), photo, 1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ImageShareActivity activity = Robolectric.buildActivity(ImageShareActivity.class, intent).setup().get();

        BitmapDrawable shown = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_image_share_photo)).getDrawable();
        // 400 by 300 matches the written photo, so it is shown unscaled.
        assertEquals(400, shown.getBitmap().getWidth());
        assertEquals(300, shown.getBitmap().getHeight());
        for (int id : new int[]{R.id.tv_share_wechat, R.id.tv_share_wechat_moments, R.id.tv_share_weibo,
                R.id.tv_share_qzone, R.id.tv_share_instagram}) {
            activity.findViewById(id).performClick();
        }
        // Each Platform.SHARES entry is the platform name followed by this suffix.
        String params = " {shareType=2, imagePath=" + photo + "}";
        // Entries come in click order: WeChat, Moments, Weibo, QZone, Instagram.
        assertEquals(Arrays.asList("Wechat" + params, "WechatMoments" + params, "SinaWeibo" + params,
                "QZone" + params, "Instagram" + params), Platform.SHARES);
        assertEquals(Arrays.asList("photo_share-微信", "photo_share-朋友圈", "photo_share-微博",
                "photo_share-QQ空间", "photo_share-Instagram"), MobclickAgent.EVENTS);
    }

    /** Saves in the editor and opens the share page it starts for a result. */
    private static ShadowActivity.IntentForResult saveAndShare(OperationActivity editor) {
        OperationSaveTest.tapSave(editor);
        // The save runs asynchronously, so the test waits until the share page has been started
        // for a result.
        TestSupport.idleUntil(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        return shadowOf(editor).getNextStartedActivityForResult();
    }

    /** Taps the button on the share page and hands its result to the editor; gives the result code. */
    private static int returnResult(OperationActivity editor, ShadowActivity.IntentForResult started, int button) {
        // The page is built from the started intent, so it gets the editor's extras.
        Activity share = Robolectric.buildActivity(ImageShareActivity.class, started.intent).setup().get();
        if (button == R.id.title_bar) {
            // The title bar's left button (its second child, after the divider).
            ((ViewGroup) share.findViewById(R.id.title_bar)).getChildAt(1).performClick();
        } else {
            share.findViewById(button).performClick();
        }
        assertTrue(share.isFinishing());
        // Hands the page's result to the editor as the system would.
        shadowOf(editor).receiveResult(started.intent, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
        return shadowOf(share).getResultCode();
    }

    @Test
    public void oneMoreClosesTheEditorAndBackReturnsToIt() {
        OperationActivity editor = TestSupport.openEditor(photo, OperationActivity.ACTION_GALLERY).get();

        // Back returns RESULT_CANCELED and the editor stays open, which lets it save and share a
        // second time.
        assertEquals(Activity.RESULT_CANCELED, returnResult(editor, saveAndShare(editor), R.id.title_bar));
        assertFalse(editor.isFinishing());

        // "One more" returns RESULT_OK and closes the editor.
        assertEquals(Activity.RESULT_OK, returnResult(editor, saveAndShare(editor), R.id.tv_share_one_more));
        assertTrue(editor.isFinishing());
        // Both back events are logged with the image label.
        assertTrue(MobclickAgent.EVENTS.containsAll(Arrays.asList("share_back-图片", "share_back_index-图片")));
    }
}
