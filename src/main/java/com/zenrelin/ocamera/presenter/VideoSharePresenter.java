/*
 * Uploads a recorded video for sharing in two steps. It first asks the app's server for an upload
 * key and token, then puts the local file to Qiniu under that key and turns Qiniu's reply into a
 * share URL. Outcomes reach the view as uploadVideoSuccessful or uploadVideoFail. They are dropped
 * when the view is null, and a reply that cannot be parsed is only logged.
 */
package com.zenrelin.ocamera.presenter;

import android.net.Uri;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.zenrelin.ocamera.base.RxPresenter;
import com.zenrelin.ocamera.business.BusinessCallback;
import com.zenrelin.ocamera.business.response.BusinessResponse;
import com.zenrelin.ocamera.business.response.UploadTokenResponse;
import com.zenrelin.ocamera.net.Api;
import com.zenrelin.ocamera.presenter.contract.VideoShareContract;
import com.zenrelin.ocamera.util.FileUtil;
import com.zenrelin.ocamera.util.LogUtil;

import javax.inject.Inject;

import org.json.JSONObject;

public class VideoSharePresenter extends RxPresenter<VideoShareContract.View> implements VideoShareContract.Presenter {

    @Inject
    public VideoSharePresenter() {

    }

    @Override
    public void uploadVideo(final String videoPath) {
        getUploadToken(videoPath);
    }

    private void getUploadToken(final String videoPath){
        // The remote key is a newly generated MP4 name, not the name of the local file passed in.
        Api.getService().getUploadToken(FileUtil.generateMP4FileName(), "android").clone().enqueue(new BusinessCallback<UploadTokenResponse>() {
            @Override
            public void onBusinessOk(UploadTokenResponse baseResponseData) {
                if(view != null){
                    // A need_upload of 1 starts the Qiniu upload with the server-issued key and
                    // token. Any other value is reported as a failure with the server's message.
                    if(baseResponseData.data.need_upload == 1){
                        uploadToQiniu(videoPath, baseResponseData.data.key, baseResponseData.data.token);
                    } else {
                        view.uploadVideoFail(baseResponseData.message);
                    }
                }
            }

            @Override
            public void onBusinessException(BusinessResponse baseResponseData) {
                if(view != null){
                    view.uploadVideoFail(baseResponseData.message);
                }
            }
        });
    }

    private void uploadToQiniu(String videoPath, String filename, String token){
        // A new UploadManager with default settings is built for each upload; the API setting
        // (ocamera.api.baseUrl) makes its host the upload zone too.
        Configuration.Builder configurationBuilder = new Configuration.Builder();
        // Without that property the configuration keeps its default zone. With it, only the URL's
        // authority, its host plus any port, is used.
        String apiBaseUrl = System.getProperty(Api.BASE_URL_PROPERTY);
        if (apiBaseUrl != null) {
            configurationBuilder.zone(new FixedZone(new String[]{Uri.parse(apiBaseUrl).getAuthority()}));
        }
        UploadManager uploadManager = new UploadManager(configurationBuilder.build());
        // The final null leaves the upload options at their defaults. The handler may run after
        // the view is gone, which is why each branch checks view for null.
        uploadManager.put(videoPath, filename, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if(info.isOK()){
                    if(view != null){
                        try {
                            JSONObject data = response.getJSONObject("data");
                            String videoKey = data.getString("key");
                            int width = data.getInt("width");
                            int height = data.getInt("height");
                            // Drops the key's last four characters and appends the video size: key
                            // "abc.mp4" with width 720 and height 1280 gives "abc&w=720&h=1280".
                            String videoUrl = videoKey.substring(0, videoKey.length() - 4) + "&w=" + width + "&h=" + height;
                            view.uploadVideoSuccessful(videoUrl);
                        } catch (Exception e){
                            LogUtil.logError("", e);
                        }
                    }
                } else {
                    if(view != null){
                        // Qiniu's error text is passed on as the failure message.
                        view.uploadVideoFail(info.error);
                    }
                }
            }
        }, null);
    }
}
