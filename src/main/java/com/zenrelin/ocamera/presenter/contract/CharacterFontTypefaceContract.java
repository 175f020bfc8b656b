/*
 * Pairs a view that declares no callbacks with a presenter whose progressFontTypefaces takes a
 * Context and returns the list of FontTypefaceBean directly.
 */
package com.zenrelin.ocamera.presenter.contract;

import android.content.Context;

import com.zenrelin.ocamera.base.BasePresenter;
import com.zenrelin.ocamera.base.BaseView;
import com.zenrelin.ocamera.business.bean.FontTypefaceBean;

import java.util.List;

public interface CharacterFontTypefaceContract {

    interface View extends BaseView {

    }

    interface Presenter extends BasePresenter<View> {
        public List<FontTypefaceBean> progressFontTypefaces(Context context);
    }
}
