/*
 * Presenter for the character font screen; it builds the list of selectable fonts from JSON stored
 * under "fontTypefaceInfo".
 */
package com.zenrelin.ocamera.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.base.RxPresenter;
import com.zenrelin.ocamera.business.bean.FontTypefaceBean;
import com.zenrelin.ocamera.presenter.contract.CharacterFontTypefaceContract;
import com.zenrelin.ocamera.util.StorageManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 字符字体样式页
 */

public class CharacterFontTypefacePresenter extends RxPresenter<CharacterFontTypefaceContract.View> implements CharacterFontTypefaceContract.Presenter {


    @Inject
    public CharacterFontTypefacePresenter() {
    }

    @Override
    public List<FontTypefaceBean> progressFontTypefaces(Context context) {
        List<FontTypefaceBean> fontTypefaces = new ArrayList<>();
        String fontTypefaceInfo = StorageManager.getString(context, "fontTypefaceInfo", "");
        // Stored JSON is parsed into the list as is. When nothing is stored, the list holds one
        // default entry with the default font id and a localized name, so the empty-storage case
        // never yields an empty list.
        if (!TextUtils.isEmpty(fontTypefaceInfo)) {
            fontTypefaces.addAll(JSON.parseArray(fontTypefaceInfo, FontTypefaceBean.class));
        } else {
            FontTypefaceBean defaultFontTypeface = new FontTypefaceBean();
            defaultFontTypeface.font_id = FontTypefaceBean.DEFAULT_FONT_TYPEFACE_ID;
            defaultFontTypeface.font_show_name = context.getString(R.string.operation_character_font_typeface_default_name);
            fontTypefaces.add(defaultFontTypeface);
        }
        return fontTypefaces;
    }
}
