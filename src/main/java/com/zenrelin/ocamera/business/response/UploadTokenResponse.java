/*
 * Reply envelope carrying a single UploadTokenBean in data.
 */
package com.zenrelin.ocamera.business.response;

import com.zenrelin.ocamera.business.bean.UploadTokenBean;

public class UploadTokenResponse extends BusinessResponse {
    public UploadTokenBean data;
}
