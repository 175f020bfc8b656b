package com.zenrelin.ocamera.ui.bean;

import java.io.Serializable;

/**
 * Serializable record of one filter's download progress: which filter, whether it is downloading
 * or done, and bytes received so far out of the total.
 */
public class ImageFilterDownloadState implements Serializable {

    public String filterId;
    public String filterName;

    /**
     * These boxed flags stay null with the no-argument constructor; the four-argument one sets
     * both.
     */
    public Boolean isDownloading; // 是否正在下载
    public Boolean isDownloadDone; // 是否下载完成

    public int soFarBytes;
    public int totalBytes;

    public ImageFilterDownloadState() {
    }

    public ImageFilterDownloadState(String filterId, String filterName, boolean isDownloading, boolean isDownloadDone) {
        this.filterId = filterId;
        this.filterName = filterName;
        this.isDownloadDone = isDownloadDone;
        this.isDownloading = isDownloading;
    }
}
