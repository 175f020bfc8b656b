/*
 * Saves a snapshot of a view as a JPEG photo. savePhoto draws the view into a bitmap on the
 * caller's thread, then writes it to a new picture file on an OcameraThread. It reports either the
 * saved path or a failure to the presenter's view.
 */
package com.zenrelin.ocamera.presenter;

import android.graphics.Bitmap;
import android.view.View;

import com.zenrelin.ocamera.base.RxPresenter;
import com.zenrelin.ocamera.framework.OcameraThread;
import com.zenrelin.ocamera.presenter.contract.OperationContract;
import com.zenrelin.ocamera.util.BitmapUtil;
import com.zenrelin.ocamera.util.FileUtil;
import com.zenrelin.ocamera.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;

import javax.inject.Inject;

public class OperationPresenter extends RxPresenter<OperationContract.View> implements OperationContract.Presenter {

    @Inject
    public OperationPresenter(){

    }

    @Override
    public void savePhoto(View view) {
        final Bitmap bitmap = BitmapUtil.createBitmapByView(view);
        // A null bitmap fails at once on the calling thread, while the outcomes inside run() are
        // reported from the worker thread.
        if (bitmap == null) {
            savePhotoFail();
            return;
        }
        OcameraThread ocameraThread = new OcameraThread(new Runnable() {
            @Override
            public void run() {
                try {
                    File photoFile = FileUtil.getPicFile();
                    FileOutputStream outputStream = new FileOutputStream(photoFile);
                    // The stream is closed and the bitmap recycled even if compress or flush
                    // throws.
                    try {
                        // Quality 100 asks for the highest JPEG quality. The bitmap is recycled
                        // after writing, so it must not be used again once the thread has run.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        outputStream.flush();
                    } finally {
                        outputStream.close();
                        bitmap.recycle();
                    }
                    savePhotoSuccessful(photoFile.getAbsolutePath());
                } catch (Exception e) {
                    LogUtil.logError("", e);
                    savePhotoFail();
                }
            }
        });
        ocameraThread.start();
    }

    private void savePhotoFail() {
        // Both report methods skip the call when view is null, so a result that arrives then is
        // dropped.
        if(view != null) {
            view.onSavePhotoFail();
        }
    }

    private void savePhotoSuccessful(final String destPath) {
        if(view != null) {
            view.onSavePhotoSuccessful(destPath);
        }
    }
}
