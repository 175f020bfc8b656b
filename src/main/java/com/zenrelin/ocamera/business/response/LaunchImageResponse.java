/*
 * Reply envelope wrapping a time value and launch image entries.
 */
package com.zenrelin.ocamera.business.response;

import com.zenrelin.ocamera.business.bean.BusinessBean;
import com.zenrelin.ocamera.business.bean.LaunchImageBean;

import java.util.List;

public class LaunchImageResponse extends BusinessResponse {
    public LaunchImageResponseData data;

    /**
     * Non-static inner class: creating one needs an enclosing response instance.
     */
    public class LaunchImageResponseData extends BusinessBean {
        public long time;
        public List<LaunchImageBean> ads;
    }
}
