/*
 * Shows one-time tutorial overlays and looping scale pulses over camera and filter controls. Each
 * overlay is guarded by a stored string under its own key. While that value is empty, a guide
 * layout is inflated into the given parent, and a tap anywhere on it stores "1" under the key and
 * removes it, so later calls skip it. The pulses shrink a view about its centre and grow it back,
 * forever. Only startImageFilterAnimGuide runs without checking a stored key.
 */
package com.zenrelin.ocamera.ui.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.util.StorageManager;

/**
 * 引导类
 */
public class GuideViewProcessor {

    /**
     * The overlay and the button pulse are gated by separate keys, so either can appear without
     * the other. The layout is inflated against parent only to get matching layout params (attach
     * false), and is attached by the addView at the end.
     */
    public static void progressCompositionFastSwitchGuide(Context context, ViewGroup parent, ImageView fastSwitch) {
        if (TextUtils.isEmpty(StorageManager.getString(context, "guideFastSwitch", ""))) {
            final View guideView = LayoutInflater.from(context).inflate(R.layout.view_guide_composition_fast_switch, parent, false);
            // Storing the key before removing the view is what makes the next call read a
            // non-empty value and skip the overlay.
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideView.setVisibility(View.GONE);
                    StorageManager.putString(context, "guideFastSwitch", "1");
                    parent.removeView(guideView);
                }
            });
            parent.addView(guideView);
        }
        if (TextUtils.isEmpty(StorageManager.getString(context, "guideFastSwitchBreathingAnim", ""))) {
            // Scales from full size to 85% about the view's own centre (pivots 0.5 of its width
            // and height). With REVERSE and INFINITE it shrinks for 950 ms, grows back for 950 ms,
            // and repeats that 1.9 s cycle.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.85f, 1.0f, 0.85f, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(950);
            scaleAnimation.setRepeatMode(Animation.REVERSE);
            scaleAnimation.setRepeatCount(Animation.INFINITE);
            fastSwitch.setAnimation(scaleAnimation);
            fastSwitch.startAnimation(scaleAnimation);
        }
    }

    /**
     * Same one-time overlay pattern, keyed by guideFilter, with no pulse.
     */
    public static void progressImageFilterGuide(Context context, ViewGroup parent) {
        if (TextUtils.isEmpty(StorageManager.getString(context, "guideFilter", ""))) {
            final View guideView = LayoutInflater.from(context).inflate(R.layout.view_guide_image_filter, parent, false);
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideView.setVisibility(View.GONE);
                    StorageManager.putString(context, "guideFilter", "1");
                    parent.removeView(guideView);
                }
            });
            parent.addView(guideView);
        }
    }

    /**
     * Pulses any view down to 75% and back, 900 ms each way, on every call. No stored key is read,
     * so the caller decides when it applies.
     */
    public static void startImageFilterAnimGuide(View view) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.75f, 1.0f, 0.75f, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(900);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        view.setAnimation(scaleAnimation);
        view.startAnimation(scaleAnimation);
    }

    /**
     * The overlay and the pulse on both icons share the guideComposition key, so both start only
     * while that value is empty. Tapping the overlay removes just the overlay view; the icon
     * animations are not touched here.
     */
    public static void progressCompositionCircleSquareGuide(Context context, ViewGroup parent, ImageView circleIcon, ImageView squareIcon) {
        if (TextUtils.isEmpty(StorageManager.getString(context, "guideComposition", ""))) {
            final View guideView = LayoutInflater.from(context).inflate(R.layout.view_guide_composition_circle_square, parent, false);
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideView.setVisibility(View.GONE);
                    StorageManager.putString(context, "guideComposition", "1");
                    parent.removeView(guideView);
                }
            });
            parent.addView(guideView);
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.75f, 1.0f, 0.75f, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(900);
            scaleAnimation.setRepeatMode(Animation.REVERSE);
            scaleAnimation.setRepeatCount(Animation.INFINITE);
            // A single animation object is given to both icons, so they pulse in step.
            circleIcon.setAnimation(scaleAnimation);
            circleIcon.startAnimation(scaleAnimation);
            squareIcon.setAnimation(scaleAnimation);
            squareIcon.startAnimation(scaleAnimation);
        }
    }

    /**
     * The square and circle guides follow the overlay pattern above, each with its own key and
     * layout.
     */
    public static void progressCompositionSquareGuide(Context context, ViewGroup parent) {
        if (TextUtils.isEmpty(StorageManager.getString(context, "guideCompositionSquare", ""))) {
            final View guideView = LayoutInflater.from(context).inflate(R.layout.view_guide_composition_square, parent, false);
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideView.setVisibility(View.GONE);
                    StorageManager.putString(context, "guideCompositionSquare", "1");
                    parent.removeView(guideView);
                }
            });
            parent.addView(guideView);
        }
    }

    public static void progressCompositionCircleGuide(Context context, ViewGroup parent) {
        if (TextUtils.isEmpty(StorageManager.getString(context, "guideCompositionCircle", ""))) {
            final View guideView = LayoutInflater.from(context).inflate(R.layout.view_guide_composition_circle, parent, false);
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideView.setVisibility(View.GONE);
                    StorageManager.putString(context, "guideCompositionCircle", "1");
                    parent.removeView(guideView);
                }
            });
            parent.addView(guideView);
        }
    }

}
