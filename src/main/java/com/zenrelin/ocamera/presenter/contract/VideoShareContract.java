/*
 * uploadVideo takes a path, and the view gets a video URL string in uploadVideoSuccessful or a
 * message in uploadVideoFail.
 */
package com.zenrelin.ocamera.presenter.contract;

import com.zenrelin.ocamera.base.BasePresenter;
import com.zenrelin.ocamera.base.BaseView;

public interface VideoShareContract {

    interface View extends BaseView {

        void uploadVideoSuccessful(String videoUrl);
        void uploadVideoFail(String msg);
    }

    interface Presenter extends BasePresenter<View> {

        void uploadVideo(String path);

    }
}
