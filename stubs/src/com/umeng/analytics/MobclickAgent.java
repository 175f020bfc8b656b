// Stand-in for Umeng's MobclickAgent (com.umeng.analytics), which sends analytics events. Here each
// event is logged and kept in EVENTS ("id" or "id-label"), which tests can read.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobclickAgent {

    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    public static void onEvent(Context context, String eventId) {
        record(eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record(eventId + "-" + label);
    }

    private static void record(String event) {
        Log.i("MobclickAgent", "onEvent " + event);
        EVENTS.add(event);
    }
}
