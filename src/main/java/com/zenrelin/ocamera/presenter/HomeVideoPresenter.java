/*
 * Presenter for the video home screen. It saves a captured frame as a JPEG inside a started
 * OcameraThread and reports the saved path or a failure to the view. It also reads two
 * preferences, and the tip check writes a counter on every call.
 */
package com.zenrelin.ocamera.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.qiniu.pili.droid.shortvideo.PLVideoFrame;
import com.zenrelin.ocamera.base.RxPresenter;
import com.zenrelin.ocamera.framework.OcameraThread;
import com.zenrelin.ocamera.presenter.contract.HomeVideoContract;
import com.zenrelin.ocamera.util.FileUtil;
import com.zenrelin.ocamera.util.LogUtil;
import com.zenrelin.ocamera.util.StorageManager;

import java.io.File;
import java.io.FileOutputStream;

import javax.inject.Inject;

public class HomeVideoPresenter extends RxPresenter<HomeVideoContract.View> implements HomeVideoContract.Presenter {


    @Inject
    public HomeVideoPresenter() {
    }

    @Override
    public void saveCaptureFrame(final PLVideoFrame videoFrame) {
        new OcameraThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = videoFrame.toBitmap();
                    // A null bitmap reports neither success nor failure.
                    if (bitmap != null) {
                        File savePhotoFile = FileUtil.getPicFile();
                        // The stream is closed and the bitmap recycled even if compress or flush
                        // throws.
                        FileOutputStream savePhotoOutputStream = new FileOutputStream(savePhotoFile);
                        try {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, savePhotoOutputStream);
                            savePhotoOutputStream.flush();
                        } finally {
                            savePhotoOutputStream.close();
                            bitmap.recycle();
                        }
                        // Success is reported only after the stream is closed. An exception from
                        // conversion, opening the file or writing goes to the catch and reports
                        // failure instead.
                        savePhotoSuccessful(savePhotoFile.getAbsolutePath());
                    }
                } catch (Exception e) {
                    LogUtil.logError("", e);
                    savePhotoFail();
                }
            }
        }).start();
    }

    private void savePhotoFail() {
        if (view != null) {
            view.saveCaptureFrameFail();
        }
    }

    private void savePhotoSuccessful(String path) {
        if (view != null) {
            view.saveCaptureFrameSuccessful(path);
        }
    }

    @Override
    public boolean isJiPaiJiCun(Context context) {
        // Returns true when the key was never stored.
        return StorageManager.getBoolean(context, "IS_JI_PAI_JI_CUN", true);
    }

    @Override
    public boolean isShowCameraTakeTips(Context context) {
        // The count is incremented and saved before the comparison, so only the first three calls
        // return true. Example: stored 0 becomes 1 and gives true, stored 2 becomes 3 and gives
        // true, stored 3 becomes 4 and gives false.
        int count = StorageManager.getInt(context, "IS_SHOW_CAMERA_TAKE_TIPS", 0);
        StorageManager.putInt(context, "IS_SHOW_CAMERA_TAKE_TIPS", ++count);
        return count <= 3;
    }
}
