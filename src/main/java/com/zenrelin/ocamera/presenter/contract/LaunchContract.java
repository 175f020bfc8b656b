/*
 * The view declares no callbacks, so only getCurrentLoadLaunchImage hands a result back, as a
 * LaunchImageBean. uploadLaunchImageInfo reports an id with a clicked flag, and the four void
 * Context calls return nothing through this contract.
 */
package com.zenrelin.ocamera.presenter.contract;

import android.content.Context;

import com.zenrelin.ocamera.base.BasePresenter;
import com.zenrelin.ocamera.base.BaseView;
import com.zenrelin.ocamera.business.bean.LaunchImageBean;

public interface LaunchContract {

    interface View extends BaseView {

    }

    interface Presenter extends BasePresenter<View> {

        void uploadLaunchImageInfo(String id, boolean isClicked);

        LaunchImageBean getCurrentLoadLaunchImage(Context context);

        void getLatestLaunchImage(Context context);

        void getFontTypeface(Context context);

        void getImageFilter(Context context);

        void getRecommendText(Context context);
    }
}
