/*
 * Sends MiPush broadcasts to the app's own package and drains the main looper, so the receiver
 * declared in the manifest handles them as it would on a device. A successful register result
 * binds the stored visitor id as MiPushClient.userAccount, and a failed one or an empty id binds
 * none. Tapped notifications carry json in either their "url" extra or their content, and
 * messageType selects WebActivity or LaunchActivity. userAccount is static, so setUp clears it
 * before each test.
 */
package com.zenrelin.ocamera.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.zenrelin.ocamera.ui.LaunchActivity;
import com.zenrelin.ocamera.ui.WebActivity;
import com.zenrelin.ocamera.util.StorageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;

/** Xiaomi push results and tapped notifications reach the app through its manifest receiver. */
@RunWith(RobolectricTestRunner.class)
public class MyPushMessageReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The static would otherwise carry a previous test's account into the null checks.
        MiPushClient.userAccount = null;
    }

    /** What the push service would broadcast to the app. */
    private void deliver(Serializable message) {
        // setPackage limits delivery to this app, so its manifest receiver handles the intent.
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, message));
        // Broadcasts are dispatched on the main looper; idling runs the receiver before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Result code 0 counts as success and any other code as failure, as the tests below show.
     */
    private void register(long resultCode) {
        MiPushCommandMessage message = new MiPushCommandMessage();
        message.setCommand(MiPushClient.COMMAND_REGISTER);
        message.setResultCode(resultCode);
        deliver(message);
    }

    /** Taps a notification carrying json in its "url" extra (url true) or its content. */
    private Intent tap(String json, boolean url) {
        MiPushMessage message = new MiPushMessage();
        if (url) {
            message.getExtra().put("url", json);
        } else {
            message.setContent(json);
        }
        deliver(message);
        // Returns null when the tap started nothing, which the bad-json case relies on.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void registerBindsTheVisitorAndATappedNotificationOpensItsWebPage() {
        register(0);
        // After a successful register, the account equals the stored visitor id.
        assertEquals(StorageManager.getString(app, StorageManager.Visitor_Id), MiPushClient.userAccount);

        Intent web = tap("{\"messageType\":1,\"webUrl\":\"https%3A%2F%2Fexample.com%2Fnews%3Fid%3D7\"}", true);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // A receiver's context is not an activity, so the start needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("https://example.com/news?id=7", web.getBundleExtra("argumentBundleExtra").getString("argumentUrl"));
    }

    @Test
    public void failedRegisterOrNoVisitorIdSetsNoAccount() {
        register(1);
        assertNull(MiPushClient.userAccount);

        // A successful result with an empty visitor id still binds no account.
        StorageManager.putString(app, StorageManager.Visitor_Id, "");
        register(0);
        assertNull(MiPushClient.userAccount);
    }

    @Test
    public void notificationTypeZeroOpensLaunchContentServesWithoutUrlAndBadJsonOpensNothing() {
        assertEquals(LaunchActivity.class.getName(), tap("{\"messageType\":0}", true).getComponent().getClassName());

        // The same json in the content instead of the url extra is read too, and messageType 2
        // also opens the web page.
        Intent web = tap("{\"messageType\":2,\"webUrl\":\"https%3A%2F%2Fexample.com%2F\"}", false);
        assertEquals("https://example.com/", web.getBundleExtra("argumentBundleExtra").getString("argumentUrl"));

        // Content that does not parse as json starts no activity.
        assertNull(tap("not json", false));
    }
}
