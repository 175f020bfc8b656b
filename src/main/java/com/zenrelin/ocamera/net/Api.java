/*
 * Lazily builds and caches a Retrofit ApiService with Gson conversion. The cache is tied to the
 * base URL that is read on every call.
 */
package com.zenrelin.ocamera.net;

import com.zenrelin.ocamera.framework.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * ApiService入口。基础地址为Constants.Host.API_BASE_URL，系统属性"ocamera.api.baseUrl"可改为另一地址。
 */
public class Api {
    public static final String BASE_URL_PROPERTY = "ocamera.api.baseUrl";

    private static ApiService apiService;
    private static String apiServiceBaseUrl;

    /**
     * The service is built once per base URL; a changed property builds a new one.
     */
    public static synchronized ApiService getService() {
        // With the property unset, the first call builds a service for the constant, and later
        // calls return that same service until the property changes.
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, Constants.Host.API_BASE_URL);
        // Because the method is synchronized, two threads can't both build a service, and the
        // cached service and its URL stay in step.
        if (apiService == null || !baseUrl.equals(apiServiceBaseUrl)) {
            apiService = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);
            apiServiceBaseUrl = baseUrl;
        }
        return apiService;
    }
}
