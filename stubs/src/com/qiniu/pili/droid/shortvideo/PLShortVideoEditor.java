// Stand-in for Qiniu PLDroid short video's PLShortVideoEditor: plays a video with images laid over
// it and saves the edited video. There is no decoder or encoder here: the overlay images are shown
// just above the preview surface, playback ends at once, and save takes a frame (40 ms at 25 fps)
// for each 64 KB of the source, as an encoder takes its time, then copies the source file to the
// destination with a line naming the overlays. Callbacks arrive on the main thread. stopPlayback
// drops a completion not yet delivered; cancelSave drops a save not yet written and reports it.
package com.qiniu.pili.droid.shortvideo;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public class PLShortVideoEditor {

    private static final String TAG = "PLShortVideoEditor";
    // The stand-in's own error code for a source that could not be read or a destination that
    // could not be written.
    private static final int ERROR_WRITE_FILE = -1;
    private static final int BYTES_PER_FRAME = 64 * 1024;
    private static final long FRAME_INTERVAL_MS = 40;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final GLSurfaceView preview;
    private final PLVideoEditSetting setting;
    private int imageViewCount;
    private boolean playbackLoop = true;
    private PLVideoPlayerListener videoPlayerListener;
    private PLVideoSaveListener videoSaveListener;
    private boolean saving;
    private final Runnable completion = () -> videoPlayerListener.onCompletion();
    private final Runnable saveCopy = this::writeCopy;

    public PLShortVideoEditor(GLSurfaceView preview, PLVideoEditSetting setting) {
        this.preview = preview;
        this.setting = setting;
    }

    public void addImageView(PLImageView imageView) {
        ViewGroup parent = (ViewGroup) preview.getParent();
        parent.addView(imageView, parent.indexOfChild(preview) + 1);
        imageViewCount++;
    }

    public void setPlaybackLoop(boolean playbackLoop) {
        this.playbackLoop = playbackLoop;
    }

    public void setVideoPlayerListener(PLVideoPlayerListener videoPlayerListener) {
        this.videoPlayerListener = videoPlayerListener;
    }

    public void setVideoSaveListener(PLVideoSaveListener videoSaveListener) {
        this.videoSaveListener = videoSaveListener;
    }

    /**
     * A looping playback never completes; otherwise it reports its end.
     */
    public void startPlayback() {
        if (!playbackLoop && videoPlayerListener != null) {
            mainHandler.post(completion);
        }
    }

    public void stopPlayback() {
        mainHandler.removeCallbacks(completion);
    }

    /**
     * No onProgressUpdate is sent while saving, unlike the real editor, which reports progress.
     */
    public void save() {
        long frames = new File(setting.sourceFilepath).length() / BYTES_PER_FRAME + 1;
        saving = true;
        mainHandler.postDelayed(saveCopy, frames * FRAME_INTERVAL_MS);
    }

    public void cancelSave() {
        if (saving) {
            saving = false;
            mainHandler.removeCallbacks(saveCopy);
            videoSaveListener.onSaveVideoCanceled();
        }
    }

    private void writeCopy() {
        saving = false;
        String destFilepath = setting.destFilepath;
        try (FileOutputStream out = new FileOutputStream(destFilepath)) {
            out.write(Files.readAllBytes(new File(setting.sourceFilepath).toPath()));
            out.write(("overlay images: " + imageViewCount + "\n").getBytes("UTF-8"));
        } catch (IOException e) {
            Log.e(TAG, "save " + setting.sourceFilepath + " to " + destFilepath, e);
            videoSaveListener.onSaveVideoFailed(ERROR_WRITE_FILE);
            return;
        }
        if (!setting.keepOriginFile) {
            new File(setting.sourceFilepath).delete();
        }
        videoSaveListener.onSaveVideoSuccess(destFilepath);
    }
}
