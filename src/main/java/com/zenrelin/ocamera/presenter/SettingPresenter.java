/*
 * Asks the server whether a newer app version exists and hands the result to the view. On success
 * the view gets the response data; on a business error it gets the server's message.
 */
package com.zenrelin.ocamera.presenter;

import com.zenrelin.ocamera.base.RxPresenter;
import com.zenrelin.ocamera.business.BusinessCallback;
import com.zenrelin.ocamera.business.response.BusinessResponse;
import com.zenrelin.ocamera.business.response.CheckVersionResponse;
import com.zenrelin.ocamera.net.Api;
import com.zenrelin.ocamera.presenter.contract.SettingContract;

import javax.inject.Inject;

public class SettingPresenter extends RxPresenter<SettingContract.View> implements SettingContract.Presenter {

    @Inject
    public SettingPresenter() {
    }

    @Override
    public void checkVersion() {
        Api.getService().checkVersion("android").clone().enqueue(new BusinessCallback<CheckVersionResponse>() {
            @Override
            public void onBusinessOk(CheckVersionResponse baseResponseData) {
                // Both callbacks do nothing when the response or the view is null, so a reply that
                // arrives then is dropped.
                if(baseResponseData != null && view != null){
                    view.checkVersionSuccessful(baseResponseData.data);
                }
            }

            @Override
            public void onBusinessException(BusinessResponse baseResponseData) {
                if(baseResponseData != null && view != null){
                    view.checkVersionFail(baseResponseData.message);
                }
            }
        });
    }
}
