/*
 * Handles MiPush SDK callbacks. A tapped notification becomes an activity launch chosen by a JSON
 * payload, and a successful registration binds the stored visitor id as the push user account. The
 * remaining overrides only call the superclass.
 */
package com.zenrelin.ocamera.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenrelin.ocamera.ui.LaunchActivity;
import com.zenrelin.ocamera.ui.WebActivity;
import com.zenrelin.ocamera.util.LogUtil;
import com.zenrelin.ocamera.util.StorageManager;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyPushMessageReceiver extends PushMessageReceiver {

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        super.onReceivePassThroughMessage(context, message);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);

        String payload;
        Map<String, String> extras = message.getExtra();
        // The JSON payload is looked up under the url extra first and falls back to the message
        // content when that extra is absent or empty.
        payload = extras.get("url");

        if (TextUtils.isEmpty(payload)) {
            payload = message.getContent();
        }

        Intent intent;
        Bundle bundle;

        try {
            // Parsing, reading keys and starting the activity all run inside the try, so any
            // exception is logged and the tap opens nothing.
            JSONObject pushMessageJSONObject = new JSONObject(payload);
            int messageType = pushMessageJSONObject.getInt("messageType");
            intent = new Intent();
            // NEW_TASK is required to start an activity from a receiver's Context; CLEAR_TOP
            // brings an existing instance forward instead of stacking another.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            bundle = new Bundle();
            // A messageType of 0 opens the launch screen with an empty bundle; any other value
            // opens the web screen with the URL-decoded webUrl stored as argumentUrl.
            if (messageType == 0) {
                intent.setClass(context, LaunchActivity.class);
            } else {
                intent.setClass(context, WebActivity.class);
                bundle.putString("argumentUrl", Uri.decode(pushMessageJSONObject.getString("webUrl")));
            }
            // The bundle is attached under argumentBundleExtra in both cases, even when it is
            // empty.
            intent.putExtra("argumentBundleExtra", bundle);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.logError("", e);
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        super.onCommandResult(context, message);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        super.onReceiveRegisterResult(context, message);

        String command = message.getCommand();

        List<String> arguments = message.getCommandArguments();
        // Arguments are read only when present, so a null or short list gives null rather than
        // throwing.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);

        if ("register".equals(command)) {
            // A result code of 0 counts as success, and only then is the registration logged with
            // its first argument.
            if (message.getResultCode() == 0L) {
                LogUtil.log("小米推送注册成功：" + cmdArg1);

                // The account is bound only when a visitor id has already been stored; otherwise
                // the registration binds nothing.
                String visitorId = StorageManager.getString(context, "Visitor_Id");
                if (!TextUtils.isEmpty(visitorId)) {
                    MiPushClient.setUserAccount(context, visitorId, null);
                }
            }
        }
    }

}
