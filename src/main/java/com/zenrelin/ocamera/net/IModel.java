/*
 * Contract that lets callers test a response model for no data, auth failure and business error,
 * and read its message.
 */
package com.zenrelin.ocamera.net;

/**
 * 通用model
 */
public interface IModel {

    boolean isNull();

    String getErrorMsg();
    /**
     * 是否token过期或未登录。
     */
    boolean isAuthError();

    /**
     * 请求有返回数据，但业务逻辑错误。
     */
    boolean isBizError();

}
