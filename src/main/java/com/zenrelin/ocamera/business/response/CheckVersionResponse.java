/*
 * Reply envelope carrying a single CheckVersionBean in data.
 */
package com.zenrelin.ocamera.business.response;

import com.zenrelin.ocamera.business.bean.CheckVersionBean;

public class CheckVersionResponse extends BusinessResponse {

    public CheckVersionBean data;

}
