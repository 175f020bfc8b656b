// Stand-in for Qiniu PLDroid short video's PLCameraSetting: which camera to open and the preview
// size, given as an aspect ratio and a size level. The stand-in recorder sizes its frames from it.
package com.qiniu.pili.droid.shortvideo;

public class PLCameraSetting {

    public enum CAMERA_FACING_ID { CAMERA_FACING_BACK, CAMERA_FACING_FRONT }

    /**
     * Only 4:3 here; the real enum also offers 16:9.
     */
    public enum CAMERA_PREVIEW_SIZE_RATIO {
        RATIO_4_3(4, 3);

        final int width;
        final int height;

        CAMERA_PREVIEW_SIZE_RATIO(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public enum CAMERA_PREVIEW_SIZE_LEVEL {
        PREVIEW_SIZE_LEVEL_1080P(1080);

        final int height;

        CAMERA_PREVIEW_SIZE_LEVEL(int height) {
            this.height = height;
        }
    }

    CAMERA_FACING_ID cameraId;
    CAMERA_PREVIEW_SIZE_RATIO previewSizeRatio;
    CAMERA_PREVIEW_SIZE_LEVEL previewSizeLevel;

    public void setCameraId(CAMERA_FACING_ID cameraId) {
        this.cameraId = cameraId;
    }

    public void setCameraPreviewSizeRatio(CAMERA_PREVIEW_SIZE_RATIO previewSizeRatio) {
        this.previewSizeRatio = previewSizeRatio;
    }

    public void setCameraPreviewSizeLevel(CAMERA_PREVIEW_SIZE_LEVEL previewSizeLevel) {
        this.previewSizeLevel = previewSizeLevel;
    }
}
