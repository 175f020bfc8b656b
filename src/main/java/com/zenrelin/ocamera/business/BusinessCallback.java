/*
 * Turns Retrofit callbacks into two business hooks: every onResponse or onFailure path ends in
 * exactly one call to onBusinessOk or onBusinessException, and both hooks do nothing until a
 * subclass overrides them.
 */
package com.zenrelin.ocamera.business;

import com.zenrelin.ocamera.business.response.BusinessResponse;
import com.zenrelin.ocamera.util.LogUtil;

import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BusinessCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response != null) {
            T responseData = response.body();
            // A null body, which Retrofit gives for non-2xx replies, or a body that is not a
            // BusinessResponse, falls to the generic busy failure.
            if (responseData != null && responseData instanceof BusinessResponse) {
                BusinessResponse businessResponse = (BusinessResponse) responseData;
                // Only code 0 is success; any other code hands the server's own response and
                // message to onBusinessException.
                if (businessResponse.code == 0) {
                    //请求成功
                    onBusinessOk(responseData);
                } else {
                    onBusinessException(businessResponse);
                }
            } else {
                onBusinessException(genExceptionBusinessResponse());
            }
        } else {
            onBusinessException(genExceptionBusinessResponse());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        LogUtil.logError("", t);
        // An unresolved host gets the network-timeout message; any other throwable gets the
        // generic busy message.
        if (t instanceof UnknownHostException) {
            onBusinessException(genExceptionBusinessResponse("网络超时，请在稳定的网络下重试"));
        } else {
            onBusinessException(genExceptionBusinessResponse());
        }
    }

    private BusinessResponse genExceptionBusinessResponse(String errorMsg) {
        return new BusinessResponse(-999, errorMsg);
    }

    private BusinessResponse genExceptionBusinessResponse() {
        return genExceptionBusinessResponse("系统繁忙，请稍候再试");
    }

    /**
     * 后台业务正常
     *
     * @param response
     */
    public void onBusinessOk(T response) {

    }

    /**
     * 后台业务错误
     *
     * @param response
     */
    public void onBusinessException(BusinessResponse response) {

    }
}
