/*
 * Checks external storage permission, mount state and free space, and builds the paths of the
 * public picture folder and the app's cache picture folder. prepare creates both folders unless
 * storage is writable but short of space, in which case it only shows a toast.
 */
package com.zenrelin.ocamera.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.zenrelin.ocamera.framework.App;

import java.io.File;

public class SdcardManager {
    private static final String PICTURE_DIR_NAME = "ocamera_pic";
    private static final String CACHE_PHOTO_DIR = "ocamera_pic_cache";

    public static void prepare() {
        // The toast shows only when permission is granted, the card is mounted and free space is
        // under 10 MB. In every other case, including missing permission, both folders are
        // created.
        if (hasExternalStoragePermission(App.getInstance())
                && isSDCardReadyReadWrite()
                && !isSDCardHasEnoughFreeSpace()) {
            CommonUtil.showToast("Sd卡可用空间不足");
        } else {
            FileUtil.makeFolderPathSafe(getPhotoFilePath());
            FileUtil.makeFolderPathSafe(getCachePhotoPath());
        }
    }

    public static Boolean isSDCardUsable() {
        return hasExternalStoragePermission(App.getInstance())
                && isSDCardReadyReadWrite()
                && isSDCardHasEnoughFreeSpace();
    }

    private static Boolean hasExternalStoragePermission(Context context) {
        return  (context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE")
                == PackageManager.PERMISSION_GRANTED);

    }

    private static Boolean isSDCardReadyReadWrite() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static Boolean isSDCardHasEnoughFreeSpace() {
        File sdcardFile = Environment.getExternalStorageDirectory();
        if (sdcardFile == null) {
            return false;
        }
        // Integer division floors to whole megabytes, so 10,485,759 free bytes give 9 MB and fail
        // the 10 MB minimum.
        long freeMB = sdcardFile.getFreeSpace() / (1024 * 1024);
        LogUtil.log("SDCardManager isSDCardHasEnoughFreeSpace = " + freeMB + " MB");
        return freeMB >= 10;
    }

    /**
     * 图片存储目录
     * @return SD卡中图片存储目录
     */
    public static String getPhotoFilePath() {
        File photoFile = null;
        try {
            photoFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        } catch (Exception e) {
            LogUtil.logError("", e);
        }
        // Both branches end in "/ocamera_pic/"; the fallback builds the Pictures path from the
        // storage root.
        return photoFile != null
                ?photoFile.getAbsolutePath() + "/" + PICTURE_DIR_NAME + "/"
                :Environment.getExternalStorageDirectory().getPath() + "/"
                + Environment.DIRECTORY_PICTURES + "/"
                + PICTURE_DIR_NAME + "/";
    }

    /**
     * 缓存图片目录
     * @return 缓存根目录
     */
    public static String getCachePhotoPath() {
        File file = App.getInstance().getCacheDir();
        // The internal cache dir is preferred; the external Android/Data path is used only when
        // getCacheDir returns null.
        return file != null
                ?file.getAbsolutePath() + "/" + CACHE_PHOTO_DIR + "/"
                :Environment.getExternalStorageDirectory().getPath()
                + "/Android/Data/"
                + App.getInstance().getPackageName()
                + "/cache/"
                + CACHE_PHOTO_DIR
                + "/";
    }
}
