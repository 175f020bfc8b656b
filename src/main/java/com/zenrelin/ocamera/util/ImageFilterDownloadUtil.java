/*
 * Fetches the filter list from the server, stores it as JSON in preferences under FILTER_INFO and,
 * on Wi-Fi, downloads each filter's lut file that is not yet on disk. Each download gets an
 * ImageFilterDownloadState that is set on its ImageFilterServerBean and kept in a static map keyed
 * by filter id, and the download listener updates that state as bytes arrive. A finished download
 * records analytics, sets the new-filter guide flag and posts an ImageFilterDownloadMessageEvent
 * on EventBus. getImageFilterInfo empties the map before each fetch, and refreshDownloadQueue
 * drops entries whose download is done.
 */
package com.zenrelin.ocamera.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zenrelin.ocamera.business.BusinessCallback;
import com.zenrelin.ocamera.business.bean.ImageFilterServerBean;
import com.zenrelin.ocamera.business.response.ImageFilterResponse;
import com.zenrelin.ocamera.eventbus.ImageFilterDownloadMessageEvent;
import com.zenrelin.ocamera.net.Api;
import com.zenrelin.ocamera.ui.bean.ImageFilterDownloadState;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ImageFilterDownloadUtil {
    /**
     * Maps filter id to download state. downloadFilter fills it, getImageFilterInfo empties it and
     * refreshDownloadQueue prunes it; callers reach it through getDownloadQueue.
     */
    private static Map<String, ImageFilterDownloadState> downloadQueue = new HashMap<>();

    // 获取滤镜信息，wifi环境下后台下载
    public static void getImageFilterInfo(final Context context) {
        // The map is cleared before the request, so states of earlier downloads leave it even if
        // their tasks are still running. Their listeners keep updating the detached state objects.
        downloadQueue.clear();
        Api.getService().getImageFilter().clone().enqueue(new BusinessCallback<ImageFilterResponse>() {
            @Override
            public void onBusinessOk(ImageFilterResponse imageFilterResponse) {
                if(imageFilterResponse != null && imageFilterResponse.data != null) {
                    // The list is saved before the Wi-Fi check, so it is stored even when no
                    // download starts.
                    StorageManager.putString(context, StorageManager.FILTER_INFO, JSON.toJSONString(imageFilterResponse.data));
                    if(NetworkUtil.isWifiNetAvailable(context)) {
                        for(ImageFilterServerBean imageFilterServerBean : imageFilterResponse.data) {
                            // Only filters whose file is missing and whose lut_image begins with
                            // "http" are fetched, and these count as automatic downloads.
                            if(!filterFileExist(imageFilterServerBean) && imageFilterServerBean.lut_image.startsWith("http")) {
                                downloadFilter(context, imageFilterServerBean,true);
                            }
                        }
                    }
                }
            }
        });
    }

    // 检查本地存储是否有filter文件
    public static Boolean filterFileExist(ImageFilterServerBean serverBean) {
        // The local name is the MD5 hex of the lut_image string plus ".ocm", that is 32 hex
        // characters followed by the extension. downloadFilter writes to the same name, so the two
        // must stay in step.
        File file = new File(FileUtil.getFilterFilePath(), MD5.hexdigest(serverBean.lut_image) + ".ocm");
        return file.exists();
    }

    //手动或者静默下载滤镜
    public static void downloadFilter(final Context context, ImageFilterServerBean imageFilterServerBean, final boolean isAuto) {
        if(imageFilterServerBean != null) {
            // A fresh state starts as neither downloading nor done and is set on the bean, so
            // anything holding the bean reads the listener's updates.
            final ImageFilterDownloadState filterDownloadState = new ImageFilterDownloadState(imageFilterServerBean.id, imageFilterServerBean.name, false, false);
            imageFilterServerBean.downloadState = filterDownloadState;
            // 根据 imageFilterServerBean.lut_image md5值 存 文件名
            BaseDownloadTask baseDownloadTask = FileDownloader.getImpl().create(imageFilterServerBean.lut_image)
                    .setPath(new File(FileUtil.getFilterFilePath(), MD5.hexdigest(imageFilterServerBean.lut_image) + ".ocm").getAbsolutePath())
                    .setTag(imageFilterServerBean.id)
                    .setListener(new FileDownloadListener() {
                        // Pending marks the state as downloading and records the byte counts known
                        // so far.
                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            LogUtil.log("滤镜：" + filterDownloadState.filterName + "：pending");
                            filterDownloadState.isDownloading = true;
                            filterDownloadState.isDownloadDone = false;
                            filterDownloadState.soFarBytes = soFarBytes;
                            filterDownloadState.totalBytes = totalBytes;
                            NetworkUtil.isWifiNetAvailable(context);
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            filterDownloadState.soFarBytes = soFarBytes;
                            filterDownloadState.totalBytes = totalBytes;
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            LogUtil.log("滤镜：" + filterDownloadState.filterName + "：completed");
                            filterDownloadState.isDownloadDone = true;

                            EventHelper.onEvent(context, "filter_download", filterDownloadState.filterName);
                            if(isAuto) {
                                EventHelper.onEvent(context, "filter_download_way", "自动下载");
                            }else {
                                EventHelper.onEvent(context, "filter_download_way", "手动下载");
                            }
                            // The guide key is GUIDE_NEW_FILTER followed by the filter name,
                            // stored as "1" once the file is done.
                            StorageManager.putString(context, StorageManager.GUIDE_NEW_FILTER + filterDownloadState.filterName, "1");
                            EventBus.getDefault().post(new ImageFilterDownloadMessageEvent(imageFilterServerBean));
                        }

                        // The paused, warn, connected, retry and blockComplete callbacks leave the
                        // state unchanged.
                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            // On error both flags are false, so the entry stays in the map after
                            // refreshDownloadQueue.
                            LogUtil.log("滤镜：" + filterDownloadState.filterName + "：error");
                            filterDownloadState.isDownloading = false;
                            filterDownloadState.isDownloadDone = false;
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {
                        }

                        @Override
                        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        }

                        @Override
                        protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                        }

                        @Override
                        protected void blockComplete(BaseDownloadTask task) {
                        }
                    });
            baseDownloadTask.start();
            // The state is registered under filterId after start, so downloading the same filter
            // again replaces the earlier entry.
            downloadQueue.put(filterDownloadState.filterId, filterDownloadState);
        }
    }

    public static Map<String, ImageFilterDownloadState> getDownloadQueue() {
        // The live map is returned, so changes made by callers affect the shared queue.
        return downloadQueue;
    }

    //回收不用的滤镜下载信息，目前只去除下载完成的
    public static void refreshDownloadQueue() {
        if(!downloadQueue.isEmpty()) {
            // Keys are collected first and removed after the loop, because removing from the map
            // while iterating its entrySet would throw ConcurrentModificationException.
            List<String> needRemoveKeys = new ArrayList<>();
            for (Map.Entry<String, ImageFilterDownloadState> entry : downloadQueue.entrySet()) {
                if (entry.getValue().isDownloadDone) {
                    needRemoveKeys.add(entry.getKey());
                }
            }

            for (String key : needRemoveKeys) {
                downloadQueue.remove(key);
            }
        }
    }
}
