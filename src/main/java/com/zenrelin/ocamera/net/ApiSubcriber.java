/*
 * Base RxJava subscriber for API calls. It turns any error into a NetError and offers it first to
 * the app-wide provider from XApi; the subclass's onFail runs only when that provider did not
 * handle it. Completion is ignored.
 */
package com.zenrelin.ocamera.net;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.net.UnknownHostException;

import org.json.JSONException;

import rx.Subscriber;

/**
 * Api返回的基类
 *
 * @param <T> IModel Model
 */
public abstract class ApiSubcriber<T extends IModel> extends Subscriber<T> {

    protected abstract void onFail(NetError error);

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        if (e == null) {
            return;
        }

        NetError error;
        // Unknown host maps to no connection, JSON or Gson parse exceptions map to a parse error,
        // and anything else maps to other; an existing NetError keeps its type.
        if (!(e instanceof NetError)) {
            if (e instanceof UnknownHostException) {
                error = new NetError(e, NetError.NoConnectError);
            } else if (e instanceof JSONException
                    || e instanceof JsonParseException
                    || e instanceof JsonSyntaxException) {
                error = new NetError(e, NetError.ParseError);
            } else {
                error = new NetError(e, NetError.OtherError);
            }
        } else {
            error = (NetError) e;
        }

        // If useCommonErrorHandler returns false or no provider is set, the error always goes to
        // onFail.
        boolean commonHandleError = useCommonErrorHandler()
                && XApi.getCommonProvider() != null
                && XApi.getCommonProvider().handleError(error);

        if (!commonHandleError) {
            onFail(error);
        }
    }

    /**
     * 是否使用通用的错误处理器处理运行时错误
     *
     * @return true或者false
     */
    protected boolean useCommonErrorHandler() {
        return true;
    }

}
