/*
 * savePhoto takes an Android View to save, and the view learns the outcome as a file path in
 * onSavePhotoSuccessful or through onSavePhotoFail.
 */
package com.zenrelin.ocamera.presenter.contract;

import com.zenrelin.ocamera.base.BasePresenter;
import com.zenrelin.ocamera.base.BaseView;

public interface OperationContract {

    interface View extends BaseView {
        void onSavePhotoSuccessful(String filePath);

        void onSavePhotoFail();
    }

    interface Presenter extends BasePresenter<View> {
        void savePhoto(android.view.View view);

    }

}
