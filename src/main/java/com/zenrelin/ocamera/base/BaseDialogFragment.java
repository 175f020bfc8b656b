/*
 * Base class for dialog pages. A subclass supplies a layout and may override hooks for its page
 * arguments, its view setup, and the window's size, gravity and animation. Arguments are read in
 * onCreate, and the view is set up in onViewCreated after inflation. Window attributes are applied
 * on every onStart, so an override takes effect each time the dialog starts again. On recreation,
 * values written by savePageArguments come back through the same initPageArguments.
 */
package com.zenrelin.ocamera.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 弹窗基类：布局来自getLayoutResId，页面参数同BaseFragment，
 * 窗口宽高、位置、动画取自getLayoutWidth/getLayoutHeight/getGravity/getWindowAnimations。
 */
public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar; theme 0 leaves the dialog on its default theme choice.
        setStyle(STYLE_NO_TITLE, 0);
        // On recreation the saved state is passed. On a first start getArguments() is passed,
        // which is null when none were set, so overrides must allow null.
        initPageArguments(savedInstanceState != null ? savedInstanceState : getArguments());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog places the returned view itself.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * The window exists only once the dialog is started, so its attributes are set here.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Both sizes default to WRAP_CONTENT, so the window fits the inflated layout unless a
        // subclass overrides them.
        window.setLayout(getLayoutWidth(), getLayoutHeight());
        window.setGravity(getGravity());
        window.setWindowAnimations(getWindowAnimations());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        savePageArguments(outState);
    }

    protected abstract int getLayoutResId();

    protected void initPageArguments(Bundle bundle) {
    }

    protected void savePageArguments(Bundle bundle) {
    }

    protected void initView(View view) {
    }

    protected int getLayoutWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getLayoutHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * 0 means no window animation.
     */
    protected int getWindowAnimations() {
        return 0;
    }
}
