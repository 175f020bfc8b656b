package com.zenrelin.ocamera.base;

import rx.subscriptions.CompositeSubscription;

/**
 * Holds the attached view, which is null once the page is gone, so callbacks check it first.
 * Subscriptions added to compositeSubscription are dropped on detach.
 */
public class RxPresenter<V extends BaseView> implements BasePresenter<V> {

    protected V view;
    protected CompositeSubscription compositeSubscription = new CompositeSubscription();

    @Override
    public void attachView(V view) {
        // A later attach replaces the earlier view.
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
        // clear() unsubscribes everything added but keeps the composite usable, so a view attached
        // again can add new subscriptions.
        compositeSubscription.clear();
    }
}
