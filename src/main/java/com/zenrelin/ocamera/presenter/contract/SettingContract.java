/*
 * checkVersion returns nothing, so its result reaches the view either as a CheckVersionBean in
 * checkVersionSuccessful or as a message in checkVersionFail.
 */
package com.zenrelin.ocamera.presenter.contract;

import com.zenrelin.ocamera.base.BasePresenter;
import com.zenrelin.ocamera.base.BaseView;
import com.zenrelin.ocamera.business.bean.CheckVersionBean;

public interface SettingContract {

    interface View extends BaseView {

        void checkVersionSuccessful(CheckVersionBean checkVersionBean);

        void checkVersionFail(String msg);
    }

    interface Presenter extends BasePresenter<View> {

        void checkVersion();

    }

}
