/*
 * Reply envelope whose data is the list of available font entries.
 */
package com.zenrelin.ocamera.business.response;

import com.zenrelin.ocamera.business.bean.FontTypefaceBean;

import java.util.List;

public class FontTypefaceResponse extends BusinessResponse {
    public List<FontTypefaceBean> data;
}
