/*
 * Adds an injected presenter to BaseFragment. It is attached in onCreate, after the page arguments
 * are read and before the view exists, and detached in onDestroy.
 */
package com.zenrelin.ocamera.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zenrelin.ocamera.di.component.DaggerFragmentComponent;
import com.zenrelin.ocamera.di.component.FragmentComponent;
import com.zenrelin.ocamera.di.module.FragmentModule;

import javax.inject.Inject;

/**
 * MVP Fragment基类：onCreate里注入并绑定presenter（早于initView），onDestroy时解绑。
 */
public abstract class BaseMVPFragment<P extends BasePresenter> extends BaseFragment implements BaseView {

    @Inject
    protected P presenter;

    protected abstract void initInject();

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so initInject can already use the page arguments read there.
        initInject();
        presenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    protected FragmentComponent getFragmentComponent() {
        // Each call builds a new component whose module reads the host activity from this
        // fragment.
        return DaggerFragmentComponent.builder()
                .fragmentModule(new FragmentModule(this))
                .build();
    }
}
