/*
 * Presenter that sends user feedback to the server and reports the outcome to its view.
 */
package com.zenrelin.ocamera.presenter;

import com.zenrelin.ocamera.base.RxPresenter;
import com.zenrelin.ocamera.business.BusinessCallback;
import com.zenrelin.ocamera.business.request.FeedbackRequest;
import com.zenrelin.ocamera.business.response.BusinessResponse;
import com.zenrelin.ocamera.framework.App;
import com.zenrelin.ocamera.net.Api;
import com.zenrelin.ocamera.presenter.contract.FeedbackContract;

import javax.inject.Inject;

public class FeedbackPresenter extends RxPresenter<FeedbackContract.View> implements FeedbackContract.Presenter {

    @Inject
    public FeedbackPresenter() {
    }

    @Override
    public void feedback(String content, String mobile) {
        // Every request carries feedback type 1, the platform "android" and the installed version
        // name, along with the user's text and phone number.
        FeedbackRequest feedbackRequest = new FeedbackRequest();
        feedbackRequest.content = content;
        feedbackRequest.feedback_type = 1;
        feedbackRequest.mobile = mobile;
        feedbackRequest.os = "android";
        feedbackRequest.version = App.getInstance().getAppVersionName();
        // A clone of the call is enqueued, so a fresh Call is sent. The result arrives later
        // through BusinessCallback, and each branch checks the view for null before using it; a
        // business failure with no response body reports nothing.
        Api.getService().feedback(feedbackRequest).clone().enqueue(new BusinessCallback<BusinessResponse>() {
            @Override
            public void onBusinessOk(BusinessResponse businessResponse) {
                if (view != null) {
                    view.feedbackSuccessful();
                }
            }

            @Override
            public void onBusinessException(BusinessResponse businessResponse) {
                if (businessResponse != null && view != null) {
                    view.feedbackFail(businessResponse.message);
                }
            }
        });
    }
}
