/*
 * Base class for fragment pages. A subclass gives a layout, and its hooks run in a fixed order:
 * arguments in onCreate, then initView and initData once the view exists. onVisible and
 * onInvisible report whether the page is on screen, driven by both show/hide changes and
 * resume/pause. Hidden fragments are skipped on resume and pause, so a hidden page is not reported
 * visible just because it resumed. The progress dialog calls are passed to the host activity when
 * it is a BaseActivity and do nothing otherwise.
 */
package com.zenrelin.ocamera.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类：onCreate读取页面参数（getArguments，重建时为保存的状态），
 * 视图创建后依次initView、initData；显示/隐藏及resume/pause时回调onVisible/onInvisible。
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called even without arguments (null), since some pages set up their fields here.
        initPageArguments(savedInstanceState != null ? savedInstanceState : getArguments());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    /**
     * initView runs here rather than in onCreateView, so getView() already returns the root.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // initData follows initView, so any data loading can rely on the views already set up.
        initData();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // When a subclass returns false, a recreated page still gets the saved state in
        // initPageArguments instead of getArguments(), but without its own keys in it.
        if (canSaveInstanceState()) {
            savePageArguments(outState);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onInvisible();
        } else {
            onVisible();
        }
    }

    /**
     * A hidden fragment was already reported invisible, so resume and pause skip it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onVisible();
        }
    }

    @Override
    public void onPause() {
        if (!isHidden()) {
            // Reported before super.onPause, while the fragment still counts as resumed.
            onInvisible();
        }
        super.onPause();
    }

    protected abstract int getLayoutResId();

    protected void initPageArguments(Bundle bundle) {
    }

    protected void savePageArguments(Bundle bundle) {
    }

    /**
     * False keeps savePageArguments from running when the state is saved.
     */
    protected boolean canSaveInstanceState() {
        return true;
    }

    protected void initView(View view) {
    }

    protected void initData() {
    }

    protected void onVisible() {
    }

    protected void onInvisible() {
    }

    public void showProgressDialog() {
        // With a host of another type, or no host at all, nothing is shown.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgressDialog();
        }
    }

    public void hideProgressDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideProgressDialog();
        }
    }
}
