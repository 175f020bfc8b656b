/*
 * Hooks to rewrite a request before it is sent and a response after it returns, given the
 * interceptor chain.
 */
package com.zenrelin.ocamera.net;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public interface RequestHandler {

    Request onBeforeRequest(Request request, Interceptor.Chain chain);

    Response onAfterRequest(Response response, String result, Interceptor.Chain chain);
}
