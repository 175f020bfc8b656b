/*
 * Adds an injected presenter to BaseActivity. The subclass's initInject fills the field, as
 * through getActivityComponent. The presenter holds this page as its view from before the layout
 * is set until onDestroy.
 */
package com.zenrelin.ocamera.base;

import android.os.Bundle;

import com.zenrelin.ocamera.di.component.ActivityComponent;
import com.zenrelin.ocamera.di.component.DaggerActivityComponent;
import com.zenrelin.ocamera.di.module.ActivityModule;

import javax.inject.Inject;

/**
 * MVP页面基类：子类在initInject里注入presenter，presenter在initView之前绑定页面，onDestroy时解绑。
 */
public abstract class BaseMVPActivity<P extends BasePresenter> extends BaseActivity implements BaseView {

    @Inject
    protected P presenter;

    protected abstract void initInject();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injected and attached before super.onCreate runs initView and initData.
        initInject();
        // initInject must have set presenter, or this line throws a NullPointerException.
        presenter.attachView(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached before super.onDestroy, so it drops its view while the page is
        // being torn down.
        presenter.detachView();
        super.onDestroy();
    }

    protected ActivityComponent getActivityComponent() {
        // Each call builds a new component around this activity.
        return DaggerActivityComponent.builder()
                .activityModule(new ActivityModule(this))
                .build();
    }
}
