/*
 * Presenter for the home screen; it asks the server for the latest Android version and reads
 * whether the app opens on the camera first.
 */
package com.zenrelin.ocamera.presenter;

import android.content.Context;

import com.zenrelin.ocamera.base.RxPresenter;
import com.zenrelin.ocamera.business.BusinessCallback;
import com.zenrelin.ocamera.business.bean.CheckVersionBean;
import com.zenrelin.ocamera.business.response.BusinessResponse;
import com.zenrelin.ocamera.business.response.CheckVersionResponse;
import com.zenrelin.ocamera.framework.App;
import com.zenrelin.ocamera.net.Api;
import com.zenrelin.ocamera.presenter.contract.HomeContract;
import com.zenrelin.ocamera.util.StorageManager;

import javax.inject.Inject;

public class HomePresenter extends RxPresenter<HomeContract.View> implements HomeContract.Presenter {


    @Inject
    public HomePresenter() {
    }

    @Override
    public void checkVersion() {
        Api.getService().checkVersion("android").clone().enqueue(new BusinessCallback<CheckVersionResponse>() {
            @Override
            public void onBusinessOk(CheckVersionResponse checkVersionResponse) {
                if (checkVersionResponse != null) {
                    CheckVersionBean checkVersionInfo = checkVersionResponse.data;
                    // The dialog is offered only when the server's version number exceeds the
                    // installed version code, and its force flag is true only when force_update is
                    // 1. Example: server 12 against installed 11 shows it; 11 against 11 does not.
                    if (checkVersionInfo != null && view != null && checkVersionInfo.version > App.getInstance().getAppVersionCode()) {
                        view.showUpdateVersionDialog(checkVersionInfo.content, checkVersionInfo.update_url, checkVersionInfo.force_update == 1);
                    }
                }
            }

            // Business errors from the check are ignored, so a failed check shows nothing.
            @Override
            public void onBusinessException(BusinessResponse businessResponse) {
            }
        });
    }

    @Override
    public boolean isCameraFirst(Context context) {
        // Returns false when the key was never stored.
        return StorageManager.getBoolean(context, "IS_START_CAMERA", false);
    }
}
