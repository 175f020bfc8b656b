package com.zenrelin.ocamera.base;

/**
 * Presenter side of a contract; the page attaches itself before initView and detaches in
 * onDestroy.
 */
public interface BasePresenter<V extends BaseView> {

    /**
     * Activities call this before their own onCreate sets the layout, so the page's views do not
     * exist yet.
     */
    void attachView(V view);

    /**
     * Called from the page's onDestroy.
     */
    void detachView();
}
