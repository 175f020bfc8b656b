/*
 * Empty serializable base for request bodies, with only a no-argument constructor.
 */
package com.zenrelin.ocamera.business.request;

import java.io.Serializable;

public class BusinessRequest implements Serializable {

    public BusinessRequest() {
    }
}
