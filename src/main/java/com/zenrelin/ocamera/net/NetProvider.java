package com.zenrelin.ocamera.net;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * 网络请求相关配置
 */
public interface NetProvider {

    /***
     * 配置接口日志开关
     *
     * @return true开启 反之false
     */
    boolean configLogEnable();

    /**
     * 配置连接超时
     *
     * @return 毫秒
     */
    long configConnectTimeoutMills();

    /**
     * 配置数据读取超时
     *
     * @return 毫秒
     */
    long configReadTimeoutMills();

    /**
     * 配置非业务性拦截器
     *
     * @return 拦截器数组
     */
    Interceptor[] configInterceptors();

    /**
     * 请求全局处理器
     *
     * @return RequestHandler
     */
    RequestHandler configHandler();

    /**
     * 配置cookie
     *
     * @return cookie
     */
    CookieJar configCookie();

    /**
     * https请求的配置
     *
     * @param builder okhttp builder
     */
    void configHttps(OkHttpClient.Builder builder);

    /**
     * 配置错误处理器
     *
     * @param error 错误信息的bean {@link NetError #}
     * @return true已处理 反之 false未处理
     */
    boolean handleError(NetError error);
}
