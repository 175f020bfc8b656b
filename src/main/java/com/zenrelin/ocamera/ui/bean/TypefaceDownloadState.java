/*
 * Serializable record of one font's download: its name and id, status flags, and bytes received
 * out of the total.
 */
package com.zenrelin.ocamera.ui.bean;

import java.io.Serializable;

public class TypefaceDownloadState implements Serializable {

    public String fontName;
    public String fontId;

    /**
     * No constructor sets these boxed flags, so they start out null.
     */
    public Boolean isDownloading;
    public Boolean isDownloadDone;

    public int soFarBytes;
    public int totalBytes;
}
