/*
 * Detects Home key presses by listening for the broadcast the system sends when system dialogs
 * close, then checking its "reason" extra. The constructor prepares the receiver and a filter for
 * that one action. startWatch registers the receiver on the given context and stopWatch
 * unregisters it, so the calls must be paired; unregistering a receiver that was never registered
 * makes the platform throw. The listener may be set or replaced at any time, because the receiver
 * reads the field on each broadcast.
 */
package com.zenrelin.ocamera.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

/**
 * 监听Home键
 */

public class HomeKeyWatcher {

    private Context context;
    private IntentFilter intentFilter;
    private Receiver receiver;
    private OnHomePressedListener onHomePressedListener;

    public HomeKeyWatcher(Context context) {
        this.context = context;
        receiver = new Receiver();
        intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }


    public interface OnHomePressedListener {
        void onHomePressed();
    }

    public void setOnHomePressedListener(OnHomePressedListener onHomePressedListener) {
        this.onHomePressedListener = onHomePressedListener;
    }

    public void startWatch() {
        if (receiver != null) {
            context.registerReceiver(receiver, intentFilter);
        }
    }

    public void stopWatch() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    class Receiver extends BroadcastReceiver {

        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_GLOBAL_ACTIONS = "globalactions";
        final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            //监听系统弹框
            if (TextUtils.equals(intent.getAction(), Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // A broadcast with no reason extra, or one that arrives before a listener is set,
                // is ignored; of the reasons checked, only "homekey" reaches the listener.
                if (reason != null && onHomePressedListener != null) {
                    //点击Home键
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        onHomePressedListener.onHomePressed();
                    } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {//点击查看最近使用的应用
                    }
                }
            }
        }
    }

}
