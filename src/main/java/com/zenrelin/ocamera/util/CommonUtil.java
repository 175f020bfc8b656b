package com.zenrelin.ocamera.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zenrelin.ocamera.framework.App;

/**
 * 通用工具
 */
public class CommonUtil {

    /**
     * Shows a short toast through the application context. Some callers are worker threads, so
     * off the main thread the toast is posted to it.
     */
    public static void showToast(final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // This runs again on the main looper, where the first branch now shows the
                    // toast.
                    showToast(msg);
                }
            });
        }
    }

    /**
     * dp转px，四舍五入
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds positive results to the nearest whole pixel. For
        // example, 6 dp at density 2.75 is 16.5, plus 0.5 gives 17.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
