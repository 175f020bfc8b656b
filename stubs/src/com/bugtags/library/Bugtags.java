// Stand-in for Bugtags (com.bugtags.library), the crash and bug report SDK. Nothing to start here:
// it logs the call.
package com.bugtags.library;

import android.app.Application;
import android.util.Log;

public class Bugtags {

    public static void start(String appKey, Application application, int invocationEvent) {
        Log.i("Bugtags", "start invocationEvent=" + invocationEvent);
    }
}
