/*
 * Reply envelope whose data is a list of server filter descriptions.
 */
package com.zenrelin.ocamera.business.response;

import com.zenrelin.ocamera.business.bean.ImageFilterServerBean;

import java.util.List;

public class ImageFilterResponse extends BusinessResponse {
    public List<ImageFilterServerBean> data;
}
