/*
 * Fetches the font list from the server and stores it as JSON. On Wi-Fi it then starts downloads
 * for each non-default font that is not yet on disk. Each font is saved in the data folder as the
 * MD5 hex of its font_name plus ".ocm", which is the same name typefaceFileExist checks. Download
 * progress lives in a static map keyed by font_id that callers reach through getDownloadQueue.
 * Listener callbacks update the TypefaceDownloadState objects in the map, error removes a failed
 * entry, and refreshDownloadQueue removes finished ones.
 */
package com.zenrelin.ocamera.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zenrelin.ocamera.business.BusinessCallback;
import com.zenrelin.ocamera.business.bean.FontTypefaceBean;
import com.zenrelin.ocamera.business.response.FontTypefaceResponse;
import com.zenrelin.ocamera.net.Api;
import com.zenrelin.ocamera.ui.bean.TypefaceDownloadState;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FontTypefaceDownloadUtil {

    /**
     * The map is keyed by font_id and holds one live state object per started download; it is
     * emptied by every getFontTypefaceInfo call.
     */
    private static Map<String, TypefaceDownloadState> downloadQueue = new HashMap<>();

    /**
     * 字体拉取接口
     */
    public static void getFontTypefaceInfo(final Context context) {
        // All tracked states are dropped before the request, so this call can queue a font again
        // while an earlier download of it is still running.
        downloadQueue.clear();
        Api.getService().getFontTypeface().clone().enqueue(new BusinessCallback<FontTypefaceResponse>() {
            @Override
            public void onBusinessOk(FontTypefaceResponse response) {
                // A null response or a null data list leaves both the stored JSON and the
                // downloads untouched.
                if (null != response && null != response.data){
                    // The list is saved even when the device is off Wi-Fi; only the automatic
                    // downloads below require Wi-Fi.
                    StorageManager.putString(context,"fontTypefaceInfo", JSON.toJSONString(response.data));
                    if (NetworkUtil.isWifiNetAvailable(context)){
                        for (FontTypefaceBean typefaceBean : response.data){
                            // Default fonts are skipped. TextUtils.equals handles null safely, so
                            // a null is_default counts as non-default and the font is downloaded.
                            if (!typefaceFileExist(typefaceBean) && !TextUtils.equals(typefaceBean.is_default,"1")) {
                                downloadFontTypeface(context,typefaceBean);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 判断字体文件在磁盘中是否存在
     */
    public static Boolean typefaceFileExist(FontTypefaceBean fontTypefaceBean){
        // This must build the same file name as the download path below; changing one without the
        // other makes every font look missing. Calling the path getter also creates the data
        // folder.
        return new File(FileUtil.getFontTypefacePath(),MD5.hexdigest(fontTypefaceBean.font_name) + FileUtil.DATA_FILE_SUFFIX).exists();
    }

    /**
     * 字体下载
     */
    public static void downloadFontTypeface(final Context context,FontTypefaceBean fontTypefaceBean) {
        // A null bean is ignored without any log.
        if (null != fontTypefaceBean) {
            // Downloads are keyed by font_id to prevent duplicate tasks; an id stays in the map
            // until it fails, refreshDownloadQueue removes it once it is done, or the next
            // getFontTypefaceInfo clears the map.
            if (!downloadQueue.containsKey(fontTypefaceBean.font_id)) {
                // The fresh state starts with both flags false and becomes visible in the map only
                // after start() has been called.
                final TypefaceDownloadState typefaceDownloadState = new TypefaceDownloadState();
                typefaceDownloadState.fontId = fontTypefaceBean.font_id;
                typefaceDownloadState.isDownloadDone = false;
                typefaceDownloadState.isDownloading = false;
                typefaceDownloadState.fontName = fontTypefaceBean.font_show_name;
                // The task is tagged with font_id, and its target path matches the one checked by
                // typefaceFileExist.
                FileDownloader.getImpl().create(fontTypefaceBean.font_url)
                        .setPath(new File(FileUtil.getFontTypefacePath(),MD5.hexdigest(fontTypefaceBean.font_name) + FileUtil.DATA_FILE_SUFFIX).getAbsolutePath())
                        .setTag(fontTypefaceBean.font_id)
                        .setListener(new FileDownloadListener() {
                            @Override
                            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                LogUtil.log("字体：pending");
                                // Pending marks the download as running and logs the network type,
                                // Wi-Fi or mobile, as the tag of net_download.
                                typefaceDownloadState.isDownloading = true;
                                typefaceDownloadState.isDownloadDone = false;
                                typefaceDownloadState.soFarBytes = soFarBytes;
                                typefaceDownloadState.totalBytes = totalBytes;
                                if (NetworkUtil.isWifiNetAvailable(context)) {
                                    EventHelper.onEvent(context,EventHelper.net_download,"Wi-Fi");
                                }else {
                                    EventHelper.onEvent(context,EventHelper.net_download,"移动网络");
                                }
                            }

                            @Override
                            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                // These byte counts give the progress; for example, 512 of 2048
                                // bytes is 25%.
                                typefaceDownloadState.soFarBytes = soFarBytes;
                                typefaceDownloadState.totalBytes = totalBytes;
                            }

                            @Override
                            protected void completed(BaseDownloadTask task) {
                                LogUtil.log("字体：completed");
                                // This records a per-font flag under "guideNewFontTypeface" plus
                                // the display name. isDownloading is left true, so a finished
                                // entry has both flags set.
                                StorageManager.putString(context, "guideNewFontTypeface" + typefaceDownloadState.fontName, "1");
                                typefaceDownloadState.isDownloadDone = true;
                                EventHelper.onEvent(context,EventHelper.font_download,typefaceDownloadState.fontName);
                            }

                            @Override
                            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                            }

                            @Override
                            protected void error(BaseDownloadTask task, Throwable e) {
                                LogUtil.log("字体：error");
                                // A failed entry leaves the map, so the same font_id can be asked
                                // for again.
                                typefaceDownloadState.isDownloading = false;
                                typefaceDownloadState.isDownloadDone = false;
                                downloadQueue.remove(typefaceDownloadState.fontId);
                            }

                            @Override
                            protected void warn(BaseDownloadTask task) {

                            }

                            @Override
                            protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {

                            }

                            @Override
                            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

                            }

                            @Override
                            protected void blockComplete(BaseDownloadTask task) {
                            }
                        }).start();
                // The entry is registered after start(), and its presence blocks duplicate
                // downloads of the same font_id.
                downloadQueue.put(fontTypefaceBean.font_id, typefaceDownloadState);
            }else {
                // A repeat request for a tracked font is only logged.
                LogUtil.log("下载中/过");
            }
        }
    }

    /**
     * The live map itself is returned, so callers see updates and any change they make also
     * changes the tracking here.
     */
    public static Map<String, TypefaceDownloadState> getDownloadQueue(){
        return downloadQueue;
    }

    /**
     * Keys are gathered first and removed in a second loop, because removing entries while
     * iterating over entrySet would throw ConcurrentModificationException.
     */
    public static void refreshDownloadQueue(){
        if (!downloadQueue.isEmpty()){
            List<String> typefaceDownloadFinish = new ArrayList<>();
            for (Map.Entry<String,TypefaceDownloadState> entry : downloadQueue.entrySet()){
                if (entry.getValue().isDownloadDone){
                    typefaceDownloadFinish.add(entry.getKey());
                }
            }
            for (String key : typefaceDownloadFinish){
                downloadQueue.remove(key);
            }
        }
    }
}
