// Stand-in for Qiniu PLDroid short video's PLShortVideoRecorder: camera preview, recording in
// sections and joining them into one video. There is no camera or encoder here: resume reports
// ready, a section lasts from beginSection to endSection (one shorter than a frame at the encoding
// fps holds nothing and is dropped as too short), concatSections writes a small text placeholder
// describing the recording to the set file (with no section there is nothing to join), and
// captureFrame hands a plain frame of the preview size. Callbacks arrive on the main thread.
package com.qiniu.pili.droid.shortvideo;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PLShortVideoRecorder {

    private static final String TAG = "PLShortVideoRecorder";
    // The stand-in's own error code for a placeholder file that could not be written.
    private static final int ERROR_WRITE_FILE = -1;
    // The stand-in's own error code for joining when no section was recorded.
    private static final int ERROR_NO_SECTION = -2;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PLRecordStateListener recordStateListener;
    private PLCameraSetting cameraSetting;
    private PLVideoEncodeSetting videoEncodeSetting;
    private PLRecordSetting recordSetting;
    private boolean cameraOpen;
    private long sectionStartTime = -1;
    private final List<Long> sectionDurations = new ArrayList<>();

    public void setRecordStateListener(PLRecordStateListener recordStateListener) {
        this.recordStateListener = recordStateListener;
    }

    /**
     * Only the camera, video encode and record settings are kept. The preview, microphone, audio
     * and beauty arguments are ignored, while the real recorder renders into the preview and
     * applies them.
     */
    public void prepare(GLSurfaceView preview, PLCameraSetting cameraSetting, PLMicrophoneSetting microphoneSetting,
                        PLVideoEncodeSetting videoEncodeSetting, PLAudioEncodeSetting audioEncodeSetting,
                        PLFaceBeautySetting faceBeautySetting, PLRecordSetting recordSetting) {
        this.cameraSetting = cameraSetting;
        this.videoEncodeSetting = videoEncodeSetting;
        this.recordSetting = recordSetting;
    }

    /**
     * Opens the camera of a prepared recorder and reports ready.
     */
    public void resume() {
        if (recordSetting == null) {
            return;
        }
        cameraOpen = true;
        mainHandler.post(() -> recordStateListener.onReady());
    }

    public void pause() {
        cameraOpen = false;
    }

    public void destroy() {
        cameraOpen = false;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void switchCamera(PLCameraSetting.CAMERA_FACING_ID cameraId) {
        cameraSetting.setCameraId(cameraId);
    }

    /**
     * Only logs; the real recorder focuses the camera on that area.
     */
    public void manualFocus(int focusAreaWidth, int focusAreaHeight, int x, int y) {
        Log.d(TAG, "manualFocus " + focusAreaWidth + "x" + focusAreaHeight + " at " + x + "," + y);
    }

    public void captureFrame(PLCaptureFrameListener listener) {
        if (!cameraOpen) {
            return;
        }
        int height = cameraSetting.previewSizeLevel.height;
        int width = height * cameraSetting.previewSizeRatio.width / cameraSetting.previewSizeRatio.height;
        PLVideoFrame frame = new PLVideoFrame(width, height);
        mainHandler.post(() -> listener.onFrameCaptured(frame));
    }

    public boolean beginSection() {
        if (!cameraOpen || sectionStartTime >= 0) {
            return false;
        }
        sectionStartTime = SystemClock.elapsedRealtime();
        mainHandler.post(() -> recordStateListener.onRecordStarted());
        return true;
    }

    public boolean endSection() {
        if (sectionStartTime < 0) {
            return false;
        }
        long duration = SystemClock.elapsedRealtime() - sectionStartTime;
        sectionStartTime = -1;
        if (duration < 1000 / videoEncodeSetting.encodingFps) {
            mainHandler.post(() -> {
                recordStateListener.onDurationTooShort();
                recordStateListener.onRecordStopped();
            });
            return true;
        }
        sectionDurations.add(duration);
        long totalDuration = getTotalDuration();
        int sectionCount = sectionDurations.size();
        mainHandler.post(() -> {
            recordStateListener.onSectionIncreased(duration, totalDuration, sectionCount);
            recordStateListener.onRecordStopped();
        });
        return true;
    }

    public void deleteAllSections() {
        sectionDurations.clear();
    }

    /**
     * Joins the recorded sections into the record setting's video file.
     */
    public void concatSections(PLVideoSaveListener listener) {
        String filePath = recordSetting.videoFilepath;
        if (sectionDurations.isEmpty()) {
            mainHandler.post(() -> listener.onSaveVideoFailed(ERROR_NO_SECTION));
            return;
        }
        try (FileWriter writer = new FileWriter(filePath)) {
            writer.write("placeholder video from the PLShortVideoRecorder stand-in\n"
                    + "sections: " + sectionDurations.size() + "\n"
                    + "duration ms: " + getTotalDuration() + "\n"
                    + "camera: " + cameraSetting.cameraId + "\n"
                    + "size: " + videoEncodeSetting.encodingSizeLevel + "\n"
                    + "fps: " + videoEncodeSetting.encodingFps + "\n"
                    + "bitrate: " + videoEncodeSetting.encodingBitrate + "\n");
        } catch (IOException e) {
            Log.e(TAG, "concatSections " + filePath, e);
            mainHandler.post(() -> listener.onSaveVideoFailed(ERROR_WRITE_FILE));
            return;
        }
        mainHandler.post(() -> listener.onSaveVideoSuccess(filePath));
    }

    private long getTotalDuration() {
        long total = 0;
        for (long duration : sectionDurations) {
            total += duration;
        }
        return total;
    }
}
