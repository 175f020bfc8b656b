/*
 * Exception carrying one of six int error categories, with its message taken from a wrapped cause
 * when one is given.
 */
package com.zenrelin.ocamera.net;

/**
 * 网路请求错误
 */
public class NetError extends Exception {
    public static final int ParseError = 0;//解析错误
    public static final int NoConnectError = 1;//连接错误
    public static final int AuthError = 2;//认证错误
    public static final int NoDataError = 3;//没有返回数据错误
    public static final int BusinessError = 4;//业务错误
    public static final int OtherError = 5;//其他错误

    private Throwable exception;
    private int type = NoConnectError;

    public NetError(Throwable ex, int errorType) {
        exception = ex;
        type = errorType;
    }

    public NetError(String detailMessage, int errorType) {
        super(detailMessage);
        type = errorType;
    }

    @Override
    public String getMessage() {
        // The Throwable constructor passes no detail message to the superclass, so the cause's
        // message is returned. With the String constructor, exception stays null and the detail
        // message is used.
        if (exception != null) {
            return exception.getMessage();
        } else {
            return super.getMessage();
        }
    }

    public int getType() {
        return type;
    }


}
