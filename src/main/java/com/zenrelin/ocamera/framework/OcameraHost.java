/*
 * Holds whichever of a Context, Activity or Fragment the caller has and launches activities
 * through it. startActivity prefers the activity and adds a fade-in transition, while
 * startActivityForResult prefers the fragment so the result reaches the fragment's
 * onActivityResult.
 */
package com.zenrelin.ocamera.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.zenrelin.ocamera.R;

/**
 * Activity和Fragment的transition担任，用于跳转
 */
public class OcameraHost {
    public Context context;
    public Activity activity;
    public Fragment fragment;

    public OcameraHost(Context context) {
        this.context = context;
        // activity is set only when the context is itself an Activity.
        if (this.context != null && this.context instanceof Activity) {
            this.activity = (Activity) this.context;
        }
    }

    public OcameraHost(Activity activity) {
        this.activity = activity;
        this.context = this.activity;
    }

    public OcameraHost(Fragment fragment) {
        this.fragment = fragment;
        if (this.fragment != null) {
            // Both stay null if the fragment isn't attached; when it is attached, activity is set,
            // so startActivity takes the activity branch.
            this.context = this.fragment.getActivity();
            this.activity = this.fragment.getActivity();
        }
    }

    public void startActivity(Intent intent) {
        if (activity != null) {
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_activity_stay);
        } else if (fragment != null) {
            fragment.startActivity(intent);
        } else if (context != null) {
            context.startActivity(intent);
        }
    }

    public void startActivityForResult(Intent intent, int REQUEST_CODE) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, REQUEST_CODE);
        } else if (activity != null) {
            activity.startActivityForResult(intent, REQUEST_CODE);
            activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_activity_stay);
        } else if (context != null) {
            context.startActivity(intent);
        }
    }
}
