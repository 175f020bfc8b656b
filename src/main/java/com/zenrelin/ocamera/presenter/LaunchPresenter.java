/*
 * Drives the launch screen's image and startup data. getLatestLaunchImage asks the server for
 * launch images, stores the first one whose time window covers now as JSON under
 * "welcomeImageInfo2", and downloads its picture to a file named by the MD5 of its URL plus
 * ".ocm". getCurrentLoadLaunchImage later reads that record back, checks the window again and
 * decodes the file, falling back to a bundled default. The record can be replaced before its file
 * is downloaded, so the default image is shown until the download finishes. The remaining methods
 * store the recommended text and hand font and filter fetching to their utility classes.
 */
package com.zenrelin.ocamera.presenter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.base.RxPresenter;
import com.zenrelin.ocamera.business.BusinessCallback;
import com.zenrelin.ocamera.business.bean.LaunchImageBean;
import com.zenrelin.ocamera.business.response.LaunchImageResponse;
import com.zenrelin.ocamera.business.response.RecommendTextResponse;
import com.zenrelin.ocamera.net.Api;
import com.zenrelin.ocamera.presenter.contract.LaunchContract;
import com.zenrelin.ocamera.util.BitmapUtil;
import com.zenrelin.ocamera.util.FileUtil;
import com.zenrelin.ocamera.util.FontTypefaceDownloadUtil;
import com.zenrelin.ocamera.util.ImageFilterDownloadUtil;
import com.zenrelin.ocamera.util.LogUtil;
import com.zenrelin.ocamera.util.MD5;
import com.zenrelin.ocamera.util.StorageManager;

import java.io.File;
import java.util.List;

import javax.inject.Inject;

public class LaunchPresenter extends RxPresenter<LaunchContract.View> implements LaunchContract.Presenter {

    @Inject
    public LaunchPresenter() {

    }

    @Override
    public void getLatestLaunchImage(final Context context) {
        // The reply is handled asynchronously. A null response, null data or an empty ad list
        // leaves the stored record and files untouched.
        Api.getService().getWelcomeImage("android").clone().enqueue(new BusinessCallback<LaunchImageResponse>() {

            @Override
            public void onBusinessOk(LaunchImageResponse baseResponseData) {
                if (baseResponseData == null || baseResponseData.data == null) {
                    return;
                }
                List<LaunchImageBean> welcomeImageBeanList = baseResponseData.data.ads;
                if (welcomeImageBeanList != null && !welcomeImageBeanList.isEmpty()) {
                    // Only the first bean whose window contains the current time is used, and the
                    // break skips the rest. If none is valid, nothing is stored and the previous
                    // record stays.
                    for (LaunchImageBean launchImageBean : welcomeImageBeanList) {
                        if (isLaunchImageTimeValid(launchImageBean)) {
                            //获取到有效的才进行存储和下载
                            StorageManager.putString(context, "welcomeImageInfo2", JSON.toJSONString(launchImageBean));
                            // This must name the file the same way as downloadLaunchImage and
                            // getCurrentLoadLaunchImage, since the existence check and the later
                            // decode both rely on the paths matching.
                            File localFile = new File(FileUtil.getLaunchImagePath(), MD5.hexdigest(launchImageBean.url) + ".ocm");
                            if (!localFile.exists()) {
                                //如果图片在本地不存在，则发起下载
                                downloadLaunchImage(launchImageBean);
                            }
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Compares in whole seconds since the epoch, inclusive at both ends: with begin_time 1000 and
     * end_time 2000, a current time of 2000 is valid and 2001 is not. A null bean is never valid.
     */
    private boolean isLaunchImageTimeValid(LaunchImageBean launchImageBean) {
        if (launchImageBean != null) {
            long currentTime = System.currentTimeMillis() / 1000;
            return currentTime >= launchImageBean.begin_time && currentTime <= launchImageBean.end_time;
        } else {
            return false;
        }
    }

    /**
     * Starts an asynchronous download straight to the launch image path. Only the pending and
     * completed events are logged; errors, pauses and retries are ignored. Whenever the file is
     * still absent on a later getLatestLaunchImage run, the download is started again.
     */
    private void downloadLaunchImage(LaunchImageBean launchImageBean) {
        String launchImageName = MD5.hexdigest(launchImageBean.url) + ".ocm";
        FileDownloader.getImpl().create(launchImageBean.url)
                .setPath(new File(FileUtil.getLaunchImagePath(), launchImageName).getAbsolutePath())
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        LogUtil.log("启动图下载开始");
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        LogUtil.log("启动图下载完成");
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {

                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {

                    }

                    @Override
                    protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {

                    }
                }).start();
    }

    @Override
    public LaunchImageBean getCurrentLoadLaunchImage(Context context) {
        // Reads the record saved by getLatestLaunchImage. An empty or absent value goes straight
        // to the default image.
        String launchImageInfoFromPreference = StorageManager.getString(context, "welcomeImageInfo2");
        if (!TextUtils.isEmpty(launchImageInfoFromPreference)) {
            LaunchImageBean launchImageBean = JSON.parseObject(launchImageInfoFromPreference, LaunchImageBean.class);
            //判断时效性
            if (isLaunchImageTimeValid(launchImageBean)) {
                // The window is checked again because the saved record may have expired since it
                // was stored. An expired record or a missing file both fall through to the
                // default.
                File file = new File(FileUtil.getLaunchImagePath(), MD5.hexdigest(launchImageBean.url) + ".ocm");
                if (file.exists()) {
                    try {
                        // Any exception while decoding is printed and falls through to the default
                        // rather than propagating.
                        launchImageBean.bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        return launchImageBean;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The fallback bean is built with -1 and the bundled launch_default drawable, so callers
        // always get a bean back.
        return new LaunchImageBean(-1, BitmapUtil.createBitmapByRes(context, R.drawable.launch_default));
    }

    @Override
    public void uploadLaunchImageInfo(String id, boolean isClicked) {
        // Id "-1" is never reported to the server; getCurrentLoadLaunchImage builds its default
        // bean with -1.
        if (TextUtils.equals(id, "-1")) {
            return;
        }
        // Sends "1" for a click and "0" otherwise. The reply goes to a plain BusinessCallback with
        // no overrides.
        Api.getService().uploadWelcomeImageInfo(id, "android", isClicked ? "1" : "0").clone().enqueue(new BusinessCallback<>());
    }

    @Override
    public void getFontTypeface(final Context context) {
        FontTypefaceDownloadUtil.getFontTypefaceInfo(context);
    }

    @Override
    public void getRecommendText(final Context context) {
        // Saves the whole data object as JSON under "recommendText". A null response or null data
        // leaves any earlier saved value in place.
        Api.getService().getRecommendText().clone().enqueue(new BusinessCallback<RecommendTextResponse>() {
            @Override
            public void onBusinessOk(RecommendTextResponse baseResponseData) {
                if (baseResponseData == null || baseResponseData.data == null) {
                    return;
                }
                StorageManager.putString(context, "recommendText", JSON.toJSONString(baseResponseData.data));
            }
        });
    }

    @Override
    public void getImageFilter(Context context) {
        ImageFilterDownloadUtil.getImageFilterInfo(context);
    }
}
