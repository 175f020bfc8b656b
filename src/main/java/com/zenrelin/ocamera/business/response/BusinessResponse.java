/*
 * Common reply envelope; BusinessCallback treats code 0 as success and any other code as an error.
 */
package com.zenrelin.ocamera.business.response;

import java.io.Serializable;

public class BusinessResponse implements Serializable {
    public int code;
    public String message;

    public BusinessResponse() {

    }

    public BusinessResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
