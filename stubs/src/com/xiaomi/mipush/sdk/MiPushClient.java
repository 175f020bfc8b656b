// Stand-in for Xiaomi push's MiPushClient (com.xiaomi.mipush.sdk). There is no push server here:
// registerPush records the app id it was given and setUserAccount records the account, both
// readable by tests.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";

    public static volatile String registeredAppId;
    public static volatile String userAccount;

    /**
     * No register result follows here, unlike the real client.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        registeredAppId = appId;
        Log.i("MiPushClient", "registerPush appId=" + appId);
    }

    public static void setUserAccount(Context context, String userAccount, String category) {
        MiPushClient.userAccount = userAccount;
        Log.i("MiPushClient", "setUserAccount " + userAccount);
    }
}
