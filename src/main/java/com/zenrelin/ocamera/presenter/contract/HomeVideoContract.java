/*
 * The presenter answers two yes-or-no questions from a Context, isJiPaiJiCun and
 * isShowCameraTakeTips, and saves a captured PLVideoFrame. The save outcome reaches the view as a
 * file path in saveCaptureFrameSuccessful or through saveCaptureFrameFail.
 */
package com.zenrelin.ocamera.presenter.contract;

import android.content.Context;

import com.qiniu.pili.droid.shortvideo.PLVideoFrame;
import com.zenrelin.ocamera.base.BasePresenter;
import com.zenrelin.ocamera.base.BaseView;

public interface HomeVideoContract {

    interface View extends BaseView {
        void saveCaptureFrameSuccessful(String filePath);

        void saveCaptureFrameFail();
    }

    interface Presenter extends BasePresenter<View> {

        boolean isJiPaiJiCun(Context context);

        void saveCaptureFrame(PLVideoFrame capturedVideoFrame);

        boolean isShowCameraTakeTips(Context context);
    }
}
