/*
 * The presenter's feedback call sends content and a mobile value, and the view learns the outcome
 * through feedbackSuccessful or through feedbackFail with a message.
 */
package com.zenrelin.ocamera.presenter.contract;

import com.zenrelin.ocamera.base.BasePresenter;
import com.zenrelin.ocamera.base.BaseView;

public interface FeedbackContract {

    interface View extends BaseView {
        void feedbackSuccessful();

        void feedbackFail(String msg);
    }

    interface Presenter extends BasePresenter<View> {
        void feedback(String content, String mobile);
    }

}
