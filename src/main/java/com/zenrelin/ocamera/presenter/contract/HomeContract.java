/*
 * isCameraFirst answers directly from a Context, while checkVersion returns nothing, so its
 * outcome can reach the view only through showUpdateVersionDialog with a message, URL and force
 * flag.
 */
package com.zenrelin.ocamera.presenter.contract;

import android.content.Context;

import com.zenrelin.ocamera.base.BasePresenter;
import com.zenrelin.ocamera.base.BaseView;

public interface HomeContract {

    interface View extends BaseView {
        void showUpdateVersionDialog(String msg, String updateUrl, boolean isForceUpdate);
    }

    interface Presenter extends BasePresenter<View> {

        boolean isCameraFirst(Context context);

        void checkVersion();

    }

}
