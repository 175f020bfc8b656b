/*
 * Runs a square camera preview that records short videos and captures stills from one shutter
 * button: a single tap grabs a frame, a long press begins a recording section, and releasing the
 * button ends it. The recorder reports back through the record-state, save and frame-capture
 * callbacks this class implements. Recording start and completion are forwarded as messages to
 * MyHandler, which drives the elapsed-time counter, the duration label and the progress dialog. On
 * completion the sections are joined and saved to recordVideoPath, then cleared, and the share
 * page opens. Captured frames go to the presenter, which answers through
 * saveCaptureFrameSuccessful or saveCaptureFrameFail.
 */
package com.zenrelin.ocamera.ui.fragment.home;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qiniu.pili.droid.shortvideo.PLAudioEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLCameraSetting;
import com.qiniu.pili.droid.shortvideo.PLCaptureFrameListener;
import com.qiniu.pili.droid.shortvideo.PLMicrophoneSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordStateListener;
import com.qiniu.pili.droid.shortvideo.PLShortVideoRecorder;
import com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoFrame;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.base.BaseMVPFragment;
import com.zenrelin.ocamera.eventbus.GalleryReloadMessageEvent;
import com.zenrelin.ocamera.eventbus.GeneraNewPhotoMessageEvent;
import com.zenrelin.ocamera.framework.App;
import com.zenrelin.ocamera.framework.Constants;
import com.zenrelin.ocamera.framework.OcameraHost;
import com.zenrelin.ocamera.presenter.HomeVideoPresenter;
import com.zenrelin.ocamera.presenter.contract.HomeVideoContract;
import com.zenrelin.ocamera.util.CommonPageExchange;
import com.zenrelin.ocamera.util.CommonUtil;
import com.zenrelin.ocamera.util.EventHelper;
import com.zenrelin.ocamera.util.FileUtil;
import com.zenrelin.ocamera.util.LogUtil;
import com.zenrelin.ocamera.widget.TitleBar;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class HomeVideoFragment extends BaseMVPFragment<HomeVideoPresenter> implements HomeVideoContract.View, PLRecordStateListener, PLVideoSaveListener, PLCaptureFrameListener {

    /**
     * Message codes handled by MyHandler. Recorder callbacks send them so that timer, label and
     * dialog changes run on the handler's looper rather than inside the callback.
     */
    private static final int MESSAGE_START_RECORD_VIDEO = 1;
    private static final int MESSAGE_STOP_RECORD_VIDEO = 2;
    private static final int MESSAGE_START_SAVE_VIDEO = 3;
    private static final int MESSAGE_STOP_SAVE_VIDEO = 4;

    /**
     * Ten seconds in milliseconds. The timer ends the section when its count reaches this value,
     * while the recorder's own limit and the timer's lifetime are both set to twice this value,
     * 20000 ms.
     */
    private final int MAX_RECORD_TIME = 10 * 1000;
    private ImageView ivCover, ivTake, ivSwitchCamera, ivSwitchCover, ivCameraFocus, ivTakeTips;
    private ProgressBar pbDurationProgress;
    private TextView tvDuration;
    private PLShortVideoRecorder videoRecorder;
    private PLCameraSetting.CAMERA_FACING_ID currentCameraType;
    private String recordVideoPath;
    /**
     * Handler's no-argument constructor binds it to the looper of the thread that constructs the
     * fragment.
     */
    private MyHandler myHandler = new MyHandler(this);
    private CountDownTimer recordTimer;
    /**
     * Milliseconds counted by the timer, 100 per tick. It is reset to 0 each time a recording
     * starts.
     */
    private int currentVideoRecordDuration;
    /**
     * Set by onReady and cleared by releaseRecorder. A long press only begins a section while this
     * is true and no recording or save is under way.
     */
    private boolean isRecorderReady = false;
    private boolean isRecording = false;
    private boolean isSaving = false;
    /**
     * True only after a long press has begun a section, so releasing the button after a plain tap
     * does not call endSection.
     */
    private boolean isCanFling = false;
    // 遮罩颜色：-1 白色，-2 黑色
    private int cameraFocusSize, currentCoverColorType = Constants.ImageCover.COVER_COLOR_TYPE_WHITE;
    public static HomeVideoFragment getInstance() {
        return new HomeVideoFragment();
    }

    @Override
    protected boolean canSaveInstanceState() {
        return false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_home_video;
    }

    @Override
    protected void initInject() {
        getFragmentComponent().inject(this);
    }

    @Override
    public void initView(View view) {
        View surfaceViewContainer = view.findViewById(R.id.fl_home_video_surface_container);
        // The height is set equal to the screen width so the preview area is square.
        surfaceViewContainer.getLayoutParams().height = App.getInstance().screenWidth;
        TitleBar titleBar = view.findViewById(R.id.title_bar);
        titleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonPageExchange.goSettingPage(new OcameraHost(HomeVideoFragment.this));
            }
        });
        ivCover = view.findViewById(R.id.iv_home_video_cover);
        ivTake = view.findViewById(R.id.iv_home_video_take);
        ivTakeTips = view.findViewById(R.id.iv_home_video_take_tips);
        ivCameraFocus = view.findViewById(R.id.iv_home_video_set_focus);
        GestureDetectorCompat gestureDetectorCompat = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap asks the recorder for a frame, and the result arrives later in
                // onFrameCaptured. Returning false leaves the event unconsumed by the detector.
                if (videoRecorder != null) {
                    videoRecorder.captureFrame(HomeVideoFragment.this);
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // A long press before onReady, during recording or while saving is ignored.
                // beginSection starts recording, and onRecordStarted later sets isRecording.
                if (videoRecorder != null && isRecorderReady && !isRecording && !isSaving) {
                    isCanFling = true;
                    videoRecorder.beginSection();
                }
            }
        });
        ivTake.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event goes to the detector first so tap and long-press detection see the
                // whole gesture. Returning true keeps the button receiving the rest of the event
                // stream.
                gestureDetectorCompat.onTouchEvent(event);

                if(event.getAction()==MotionEvent.ACTION_UP) {
                    ivTake.setImageResource(R.drawable.camera_take_icon);
                    // The section is ended only if a long press began it and onRecordStarted has
                    // already set isRecording. Otherwise the release only restores the icon.
                    if (videoRecorder != null && isRecording && !isSaving && isCanFling) {
                        videoRecorder.endSection();
                    }
                }else if (event.getAction()==MotionEvent.ACTION_DOWN) {
                    ivTake.setImageResource(R.drawable.camera_take_icon_focus);

                }
                return true;
            }
        });
        ivSwitchCamera = view.findViewById(R.id.iv_home_video_switch_camera);
        ivSwitchCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoRecorder != null) {
                    // Any facing other than back is treated as front, so each press alternates
                    // between the two cameras.
                    if (currentCameraType == PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK) {
                        currentCameraType = PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
                        EventHelper.onEvent(getContext(), "change_camera", "前");

                    } else {
                        currentCameraType = PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
                        EventHelper.onEvent(getContext(), "change_camera", "后");
                    }
                    videoRecorder.switchCamera(currentCameraType);
                }
            }
        });
        ivSwitchCover = view.findViewById(R.id.iv_home_video_switch_cover);
        ivSwitchCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCoverColor();
            }
        });
        pbDurationProgress = view.findViewById(R.id.pb_home_video_duration_progress);
        tvDuration = view.findViewById(R.id.tv_home_video_duration);
        view.findViewById(R.id.surface_view)
                .setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            // The point is offset by half the icon size so the icon is centred on
                            // the touch. For example, a 60 px icon and a touch at (200, 300) give
                            // (170, 270). The division is integer, so 61 / 2 is 30.
                            float afterX = motionEvent.getX() - cameraFocusSize / 2;
                            float afterY = motionEvent.getY() - cameraFocusSize / 2;
                            manualCameraFocus(afterX, afterY);
                        }
                        // Returning false leaves the touch unconsumed by this listener.
                        return false;
                    }
                });
        initVideoRecorder(view);
    }

    @Override
    protected void initData() {
        super.initData();
        // Until this runs, cameraFocusSize is 0, so focus taps are not offset and the focus area
        // has zero size.
        cameraFocusSize = (int) getResources().getDimension(R.dimen.camera_focus_icon_size);
    }

    private void initVideoRecorder(View view) {
        PLCameraSetting cameraSetting = new PLCameraSetting();
        currentCameraType = PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
        cameraSetting.setCameraId(currentCameraType); // 摄像头选择，后置摄像头
        // The preview uses 4:3 at the 1080p level while encoding uses the 720p level: 1000 * 1024
        // = 1,024,000 bits per second at 25 fps, with hardware codecs for both video and audio.
        cameraSetting.setCameraPreviewSizeRatio(PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO.RATIO_4_3);
        cameraSetting.setCameraPreviewSizeLevel(PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL.PREVIEW_SIZE_LEVEL_1080P);
        PLVideoEncodeSetting videoEncodeSetting = new PLVideoEncodeSetting(getContext());
        videoEncodeSetting.setEncodingSizeLevel(PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.VIDEO_ENCODING_SIZE_LEVEL_720P_1); // 视频编码尺寸
        videoEncodeSetting.setEncodingBitrate(1000 * 1024); // 视频编码码率
        videoEncodeSetting.setEncodingFps(25); // 视频编码帧率
        videoEncodeSetting.setHWCodecEnabled(true);
        PLMicrophoneSetting microphoneSetting = new PLMicrophoneSetting();
        PLAudioEncodeSetting audioEncodeSetting = new PLAudioEncodeSetting();
        audioEncodeSetting.setHWCodecEnabled(true);
        PLRecordSetting recordSetting = new PLRecordSetting();
        // The recorder's limit is 20000 ms, twice the 10-second cap the timer enforces, so the
        // timer's endSection is meant to stop recording first.
        recordSetting.setMaxRecordDuration(MAX_RECORD_TIME * 2L);
        recordSetting.setVideoCacheDir(FileUtil.getCachePath());
        // The output path is chosen once per recorder, so every recording from this instance is
        // saved under the same file name.
        recordVideoPath = FileUtil.getCachePath() + FileUtil.generateMP4FileName();
        recordSetting.setVideoFilepath(recordVideoPath);
        videoRecorder = new PLShortVideoRecorder();
        videoRecorder.setRecordStateListener(this);
        // prepare binds the recorder to the surface view. Readiness is reported through onReady,
        // which enables long presses.
        videoRecorder.prepare(view.findViewById(R.id.surface_view),
                cameraSetting, microphoneSetting, videoEncodeSetting,
                audioEncodeSetting, null, recordSetting);
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // The recorder is paused while the page is hidden and resumed when it is shown, and the
        // screen is kept on only while the page is visible.
        if (videoRecorder != null) {
            videoRecorder.pause();
        }
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        if (videoRecorder != null) {
            videoRecorder.resume();
        }
        // The shutter tip is reconsidered each time the fragment becomes visible.
        progressCameraTakeTips();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    @Override
    public void onDestroy() {
        // The recorder is released before the base class tears down.
        releaseRecorder();
        super.onDestroy();
    }

    private void releaseRecorder() {
        // The ready flag is cleared first so gestures stop beginning sections. The recorder is
        // nulled after destroy so every later null check skips it, and any running timer is
        // cancelled.
        isRecorderReady = false;
        if (videoRecorder != null) {
            videoRecorder.destroy();
            videoRecorder = null;
        }
        stopRecordTimer();
    }

    private void switchCoverColor() {
        // Swaps between the black and white cover overlays and switches the camera and cover icons
        // to the opposite shade. The chosen colour is later passed to the share page and logged on
        // save.
        if (currentCoverColorType == Constants.ImageCover.COVER_COLOR_TYPE_WHITE) {
            ivCover.setImageResource(R.drawable.common_image_cover_black);
            ivSwitchCamera.setImageResource(R.drawable.camera_switch_white_icon);
            ivSwitchCover.setImageResource(R.drawable.cover_swith_black_icon);
            currentCoverColorType = Constants.ImageCover.COVER_COLOR_TYPE_BLACK;
            EventHelper.onEvent(getContext(), "video_color_btn", "黑");
        } else {
            ivCover.setImageResource(R.drawable.common_image_cover_white);
            ivSwitchCamera.setImageResource(R.drawable.camera_switch_black_icon);
            ivSwitchCover.setImageResource(R.drawable.cover_swith_white_icon);
            currentCoverColorType = Constants.ImageCover.COVER_COLOR_TYPE_WHITE;
            EventHelper.onEvent(getContext(), "video_color_btn", "白");
        }
    }

    private void manualCameraFocus(final float x, final float y) {
        if (ivCameraFocus != null) {
            ivCameraFocus.setX(x);
            ivCameraFocus.setY(y);
            ivCameraFocus.setVisibility(View.VISIBLE);
        }
        // The focus icon is hidden 300 ms after each tap.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ivCameraFocus != null) {
                    ivCameraFocus.setVisibility(View.GONE);
                }
            }
        }, 300L);
        if (videoRecorder != null) {
            // The focus area is a square of cameraFocusSize that starts at the offset point, so it
            // covers the region around the touch.
            videoRecorder.manualFocus(cameraFocusSize, cameraFocusSize, (int) x, (int) y);
        }
    }

    @Override
    public void onReady() {
        isRecorderReady = true;
        LogUtil.log("PLShortVideoRecorder.onReady");
    }

    @Override
    public void onError(int errorCode) {
        // Errors are only logged. No flag or UI state is reset here.
        LogUtil.log("PLShortVideoRecorder.onError" + errorCode);
    }

    @Override
    public void onDurationTooShort() {
        CommonUtil.showToast(getString(R.string.home_video_duration_short));
        LogUtil.log("PLShortVideoRecorder.onDurationTooShort");
    }

    @Override
    public void onRecordStarted() {
        LogUtil.log("PLShortVideoRecorder.onRecordStarted");
        // isRecording is set before the start message is sent, so a button release after this
        // point can end the section.
        isRecording = true;
        myHandler.sendEmptyMessage(MESSAGE_START_RECORD_VIDEO);
    }

    @Override
    public void onRecordStopped() {
        LogUtil.log("PLShortVideoRecorder.onRecordStopped");
        // A stop is handled exactly like completion: the timer stops and the sections are joined
        // and saved.
        onRecordCompleted();
    }

    @Override
    public void onProgressUpdate(float percentage) {

    }

    @Override
    public void onSectionIncreased(long incDuration, long totalDuration, int sectionCount) {

    }

    @Override
    public void onSectionDecreased(long decDuration, long totalDuration, int sectionCount) {

    }

    @Override
    public void onRecordCompleted() {
        LogUtil.log("PLShortVideoRecorder.onRecordCompleted");
        // Stop-record is queued before start-save, so the timer is cancelled and the shutter icon
        // reset before the progress dialog appears.
        myHandler.sendEmptyMessage(MESSAGE_STOP_RECORD_VIDEO);
        myHandler.sendEmptyMessage(MESSAGE_START_SAVE_VIDEO);
        isRecording = false;
        isCanFling = false;
        // isSaving stays true until a save callback runs. This blocks new long presses and
        // timer-driven endSection calls.
        isSaving = true;
        // The recorded sections are joined into one video, and the result comes back to this
        // fragment's save callbacks. Each of those callbacks calls onRecordFinished.
        videoRecorder.concatSections(this);
        EventHelper.onEvent(getContext(), "save", "视频");
        if (currentCoverColorType == Constants.ImageCover.COVER_COLOR_TYPE_WHITE) {
            EventHelper.onEvent(getContext(), "video_color", "白");
        } else {
            EventHelper.onEvent(getContext(), "video_color", "黑");
        }
        if (currentCameraType == PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK) {
            EventHelper.onEvent(getContext(), "video_camera", "后");
        } else {
            EventHelper.onEvent(getContext(), "video_camera", "前");
        }
    }

    @Override
    public void onSaveVideoSuccess(String filePath) {
        LogUtil.log("PLShortVideoRecorder.onSaveVideoSuccess");
        // The share page receives recordVideoPath, the path set on the recorder, together with the
        // current cover colour. Navigation is posted through the handler.
        onRecordFinished();
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                CommonPageExchange.toVideoSharePage(new OcameraHost(HomeVideoFragment.this), recordVideoPath, currentCoverColorType);
            }
        });
    }

    @Override
    public void onSaveVideoFailed(int errorCode) {
        LogUtil.log("PLShortVideoRecorder.onSaveVideoFailed" + errorCode);
        onRecordFinished();
        CommonUtil.showToast(getString(R.string.home_video_save_video_fail));
    }

    @Override
    public void onSaveVideoCanceled() {
        LogUtil.log("PLShortVideoRecorder.onSaveVideoCanceled");
        onRecordFinished();
    }

    @Override
    public void onFrameCaptured(PLVideoFrame plVideoFrame) {
        LogUtil.log("PLShortVideoRecorder.onFrameCaptured");
        LogUtil.log(plVideoFrame.getWidth() + "-" + plVideoFrame
                .getHeight());
        // The presenter saves the frame and reports back through saveCaptureFrameSuccessful or
        // saveCaptureFrameFail.
        presenter.saveCaptureFrame(plVideoFrame);
    }


    private void onRecordFinished() {
        // Hides the dialog and resets the progress UI through the handler, then clears both flags.
        // Deleting all sections means the next recording starts from empty.
        myHandler.sendEmptyMessage(MESSAGE_STOP_SAVE_VIDEO);
        isSaving = false;
        isRecording = false;

        if (videoRecorder != null) {
            videoRecorder.deleteAllSections();
        }

    }

    private void startRecordTimer() {
        if (recordTimer == null) {
            // A timer is created only when none exists, so repeated start messages do not stack
            // timers. It runs for 20000 ms with 100 ms ticks.
            recordTimer = new CountDownTimer(MAX_RECORD_TIME * 2L, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Elapsed time is counted by ticks, not read from a clock. After 25 ticks the
                    // label reads 2.5s and the progress value is 25.
                    currentVideoRecordDuration += 100;
                    tvDuration.setText(currentVideoRecordDuration / 1000F + "s");
                    pbDurationProgress.setProgress(currentVideoRecordDuration / 100);
                    // When the count reaches 10000 ms, the running section is ended if recording
                    // and not yet saving, and the cap toast is shown.
                    if (currentVideoRecordDuration >= MAX_RECORD_TIME) {
                        if (videoRecorder != null && isRecording && !isSaving) {
                            videoRecorder.endSection();
                        }
                        CommonUtil.showToast(getString(R.string.home_video_duration_max));
                    }
                }

                @Override
                public void onFinish() {

                }
            };
            recordTimer.start();
        }
    }

    private void stopRecordTimer() {
        // Cancelling and nulling the timer lets the next startRecordTimer create a fresh one.
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
    }


    @Override
    public void saveCaptureFrameFail() {
        CommonUtil.showToast(getString(R.string.home_video_save_capture_fail));
    }

    @Override
    public void saveCaptureFrameSuccessful(String filePath) {
        // The gallery is told to reload with the new file in both modes. The presenter's
        // isJiPaiJiCun check then decides: when true, GeneraNewPhotoMessageEvent is posted and the
        // page stays; otherwise the operation page opens on the file.
        EventBus.getDefault().post(new GalleryReloadMessageEvent(filePath));
        if (presenter.isJiPaiJiCun(getContext())) {
            EventBus.getDefault().post(new GeneraNewPhotoMessageEvent());
            EventHelper.onEvent(getContext(), "camera", "即拍即存");
        } else {
            EventHelper.onEvent(getContext(), "camera", "普通模式");
            CommonPageExchange.goOperationPage(new OcameraHost(this), filePath, null, "actionCamera");
        }
    }

    private void progressCameraTakeTips() {
        // When the presenter allows it, the tip shows for 3000 ms and then hides. Otherwise it is
        // hidden at once.
        if ((presenter.isShowCameraTakeTips(getContext()))) {
            ivTakeTips.setVisibility(View.VISIBLE);
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ivTakeTips != null) {
                        ivTakeTips.setVisibility(View.GONE);
                    }
                }
            }, 3000);
        } else {
            ivTakeTips.setVisibility(View.GONE);
        }
    }

    /**
     * Reaches the fragment through a weak reference, so queued messages hold no strong reference
     * to it. Messages that arrive after the fragment is collected are dropped.
     */
    static class MyHandler extends Handler {

        WeakReference<HomeVideoFragment> weakReference;

        MyHandler(HomeVideoFragment fragment) {
            this.weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeVideoFragment fragment = weakReference.get();
            if (fragment == null) return;
            switch (msg.what) {
                case MESSAGE_START_RECORD_VIDEO:
                    // The duration is zeroed and the label shown before the timer starts, so each
                    // recording counts from 0.
                    fragment.currentVideoRecordDuration = 0;
                    fragment.tvDuration.setVisibility(View.VISIBLE);
                    fragment.startRecordTimer();
                    break;
                case MESSAGE_STOP_RECORD_VIDEO:
                    fragment.stopRecordTimer();
                    fragment.ivTake.setImageResource(R.drawable.camera_take_icon);
                    break;
                case MESSAGE_START_SAVE_VIDEO:
                    fragment.showProgressDialog();
                    break;
                case MESSAGE_STOP_SAVE_VIDEO:
                    // Runs after any save outcome, so the progress bar is reset and the duration
                    // label hidden whether the save succeeded, failed or was cancelled.
                    fragment.hideProgressDialog();
                    fragment.pbDurationProgress.setProgress(0);
                    fragment.tvDuration.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
