package com.zenrelin.ocamera.net;

import com.zenrelin.ocamera.business.request.FeedbackRequest;
import com.zenrelin.ocamera.business.response.BusinessResponse;
import com.zenrelin.ocamera.business.response.CheckVersionResponse;
import com.zenrelin.ocamera.business.response.FontTypefaceResponse;
import com.zenrelin.ocamera.business.response.ImageFilterResponse;
import com.zenrelin.ocamera.business.response.LaunchImageResponse;
import com.zenrelin.ocamera.business.response.RecommendTextResponse;
import com.zenrelin.ocamera.business.response.UploadTokenResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * API请求服务类
 */
public interface ApiService {

    /**
     * 获取滤镜信息。
     */
    @GET("v1/supports/filters")
    Call<ImageFilterResponse> getImageFilter();

    /**
     * 获取字体信息。
     */
    @GET("v1/supports/fonts")
    Call<FontTypefaceResponse> getFontTypeface();

    /**
     * 获取上传文件的token。
     *
     * @param prefix 上传文件前缀
     * @param name   上传文件名称
     */
    @GET("v1/supports/uptoken")
    Call<UploadTokenResponse> getUploadToken(@Query("name") String name,
                                             @Query("prefix") String prefix);

    /**
     * 发表意见
     */
    @POST("v1/supports/feedbacks")
    Call<BusinessResponse> feedback(@Body FeedbackRequest feedbackRequest);

    /**
     * 检查版本更新
     *
     * @param os 系统类型
     */
    @GET("v1/supports/version")
    Call<CheckVersionResponse> checkVersion(@Query("os") String os);

    /**
     * 获取推荐字符
     */
    @GET("v1/supports/texts")
    Call<RecommendTextResponse> getRecommendText();

    /**
     * 获取开机广告图片信息
     */
    @GET("v1/supports/ad")
    Call<LaunchImageResponse> getWelcomeImage(@Query("os") String os);

    /**
     * 上报开机广告图片统计信息
     */
    @POST("v1/supports/adstat")
    Call<ResponseBody> uploadWelcomeImageInfo(@Query("id") String welcomeImageId,
                                              @Query("os") String os,
                                              @Query("skip") String skip);
}
