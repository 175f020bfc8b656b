// Stand-in for MobSDK (com.mob), which starts ShareSDK. Nothing to start here: it logs the call.
package com.mob;

import android.content.Context;
import android.util.Log;

public class MobSDK {

    public static void init(Context context) {
        Log.i("MobSDK", "init " + context.getPackageName());
    }
}
