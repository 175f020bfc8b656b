/*
 * Share screen for a recorded video: it replays the source video with a white or black cover image
 * laid over it while re-encoding it to a new MP4 file, then shares that file to one of five social
 * platforms. The save starts together with playback when the page is built, and the save listener
 * callbacks set isComplete or isSaveFailed, which doShare checks first. A share needs a remote
 * play URL, so the first share uploads the file through the presenter and resumes from
 * uploadVideoSuccessful with the remembered platform; later shares reuse the cached URL. onDestroy
 * stops playback and cancels any save.
 */
package com.zenrelin.ocamera.ui;

import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.qiniu.pili.droid.shortvideo.PLImageView;
import com.qiniu.pili.droid.shortvideo.PLShortVideoEditor;
import com.qiniu.pili.droid.shortvideo.PLVideoEditSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoPlayerListener;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.base.BaseMVPActivity;
import com.zenrelin.ocamera.eventbus.GalleryReloadMessageEvent;
import com.zenrelin.ocamera.framework.App;
import com.zenrelin.ocamera.framework.Constants;
import com.zenrelin.ocamera.presenter.VideoSharePresenter;
import com.zenrelin.ocamera.presenter.contract.VideoShareContract;
import com.zenrelin.ocamera.util.CommonUtil;
import com.zenrelin.ocamera.util.EventHelper;
import com.zenrelin.ocamera.util.FileUtil;
import com.zenrelin.ocamera.util.LogUtil;
import com.zenrelin.ocamera.widget.TitleBar;

import org.greenrobot.eventbus.EventBus;

public class VideoShareActivity extends BaseMVPActivity<VideoSharePresenter> implements VideoShareContract.View, PLVideoSaveListener, PLVideoPlayerListener{

    /**
     * Bundle keys shared by initPageArguments and savePageArguments; a caller opening this page
     * must supply both.
     */
    public static final String ARGUMENT_ORIG_VIDEO_PATH = "argumentOrigVideoPath";
    public static final String ARGUMENT_COVER_COLOR_TYPE = "argumentCoverColorType";

    private PLShortVideoEditor shortVideoEditor;
    private String origVideoPath;
    /**
     * Destination of the re-encoded video, built from the video directory and a fresh MP4 name
     * each time the editor is set up; this path is what gets uploaded, shared and announced to the
     * gallery.
     */
    private String newVideoPath;
    private int coverColorType;
    private boolean isComplete;//视频是否编辑完毕
    /**
     * Set by onSaveVideoFailed; a share then tells of the failure instead of the save in progress.
     */
    private boolean isSaveFailed;
    private String shareVideoUrl;//分享视频的播放地址
    private Platform prePlatform;//保存的是分享开始的地方
    private ImageView ivPlay;

    @Override
    protected void initInject() {
        getActivityComponent().inject(this);
    }

    @Override
    protected void initPageArguments(Bundle bundle) {
        super.initPageArguments(bundle);
        // Both values must be set before initView runs, because initVideoEditor reads them.
        origVideoPath = bundle.getString(ARGUMENT_ORIG_VIDEO_PATH);
        coverColorType = bundle.getInt(ARGUMENT_COVER_COLOR_TYPE);
    }

    @Override
    protected void savePageArguments(Bundle bundle) {
        super.savePageArguments(bundle);
        // Writes back the same two keys that initPageArguments reads, so a recreated page gets the
        // same source video and cover type.
        bundle.putString(ARGUMENT_ORIG_VIDEO_PATH, origVideoPath);
        bundle.putInt(ARGUMENT_COVER_COLOR_TYPE, coverColorType);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_video_share;
    }

    @Override
    protected void initView() {
        super.initView();
        initVideoEditor();
        ivPlay = findViewById(R.id.iv_video_share_play);
        // Hidden while the first playback runs; onCompletion shows it because looping is off, and
        // tapping it hides it again and restarts playback.
        ivPlay.setVisibility(View.GONE);
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivPlay.setVisibility(View.GONE);
                if(shortVideoEditor != null){
                    shortVideoEditor.startPlayback();
                }
            }
        });
        ((TitleBar)findViewById(R.id.title_bar)).setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventHelper.onEvent(getApplicationContext(), "share_back", "视频");
                finish();
            }
        });
        findViewById(R.id.tv_share_one_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventHelper.onEvent(getApplicationContext(), "share_back_index", "视频");
                finish();
            }
        });
        View.OnClickListener shareClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(v.getId()){
                    case R.id.tv_share_instagram:
                        // Each case shares first and logs the platform second; doShare may only
                        // show a toast or start an upload, and the event is logged either way.
                        doShare(ShareSDK.getPlatform(Instagram.NAME));
                        EventHelper.onEvent(getApplicationContext(), "video_share", "Instagram");
                        break;
                    case R.id.tv_share_qzone:
                        doShare(ShareSDK.getPlatform(QZone.NAME));
                        EventHelper.onEvent(getApplicationContext(), "video_share", "QQ空间");
                        break;
                    case R.id.tv_share_wechat:
                        doShare(ShareSDK.getPlatform(Wechat.NAME));
                        EventHelper.onEvent(getApplicationContext(), "video_share", "微信");
                        break;
                    case R.id.tv_share_wechat_moments:
                        doShare(ShareSDK.getPlatform(WechatMoments.NAME));
                        EventHelper.onEvent(getApplicationContext(), "video_share", "朋友圈");
                        break;
                    case R.id.tv_share_weibo:
                        doShare(ShareSDK.getPlatform(SinaWeibo.NAME));
                        EventHelper.onEvent(getApplicationContext(), "video_share", "微博");
                        break;
                }
            }
        };
        findViewById(R.id.tv_share_wechat).setOnClickListener(shareClickListener);
        findViewById(R.id.tv_share_wechat_moments).setOnClickListener(shareClickListener);
        findViewById(R.id.tv_share_weibo).setOnClickListener(shareClickListener);
        findViewById(R.id.tv_share_qzone).setOnClickListener(shareClickListener);
        findViewById(R.id.tv_share_instagram).setOnClickListener(shareClickListener);
        float screenWidth = App.getInstance().screenWidth;
        float padding = getResources().getDimension(R.dimen.dp_30);
        // Shrinks the surface container so dp_30 of space is left on each side at full width.
        // Example: on a 1080 px screen with dp_30 at 90 px, scale = (1080 - 180) / 1080 ≈ 0.833,
        // about 900 px wide around the center; fill-after keeps the shrunk size once the 500 ms
        // animation ends.
        float scale = (screenWidth - padding * 2) / screenWidth;
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, scale, 1, scale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(500);
        findViewById(R.id.fl_video_share_surface_container).startAnimation(scaleAnimation);
        /* 最终效果是缩小到上下左右都是留有空间 */
    }

    private void initVideoEditor() {
        PLVideoEditSetting setting = new PLVideoEditSetting();
        setting.setSourceFilepath(origVideoPath);
        newVideoPath = FileUtil.getVideoPath() + FileUtil.generateMP4FileName();
        setting.setDestFilepath(newVideoPath);
        setting.setKeepOriginFile(true);
        shortVideoEditor = new PLShortVideoEditor(findViewById(R.id.surface_view), setting);
        PLImageView plImageView = new PLImageView(this);
        // The white cover constant picks the white drawable; any other cover type falls back to
        // the black one.
        plImageView.setImageResource(coverColorType == Constants.ImageCover.COVER_COLOR_TYPE_WHITE ? R.drawable.common_image_cover_white : R.drawable.common_image_cover_black);
        plImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        shortVideoEditor.addImageView(plImageView);
        // With looping off, playback ends and onCompletion fires, which is what brings up the
        // replay button.
        shortVideoEditor.setPlaybackLoop(false);
        shortVideoEditor.setVideoPlayerListener(this);
        shortVideoEditor.setVideoSaveListener(this);
        // Both listeners are registered above before playback and saving begin here.
        shortVideoEditor.startPlayback();
        shortVideoEditor.save();
    }

    /**
     * Video save listener
     */
    @Override
    public void onSaveVideoSuccess(String filePath) {
        LogUtil.log("PLShortVideoEditor.onSaveVideoSuccess");
        isComplete = true;
        // Posts the new file path on the EventBus so gallery subscribers can reload; the path
        // comes from the field, not from the callback's filePath argument.
        EventBus.getDefault().post(new GalleryReloadMessageEvent(newVideoPath));
    }

    @Override
    public void onSaveVideoFailed(int errorCode) {
        LogUtil.log("PLShortVideoEditor.onSaveVideoFailed" + errorCode);
        isSaveFailed = true;
        CommonUtil.showToast(getString(R.string.home_video_save_video_fail));
    }

    @Override
    public void onSaveVideoCanceled() {
        LogUtil.log("PLShortVideoEditor.onSaveVideoCanceled");
    }

    /**
     * Video play listener
     */
    @Override
    public void onProgressUpdate(float percentage) {

    }

    @Override
    public void onCompletion() {
        // Playback starts inside initVideoEditor, before ivPlay is looked up, so the null check
        // covers a completion arriving that early.
        if(ivPlay != null){
            ivPlay.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void uploadVideoSuccessful(String shareVideoUrl) {
        hideProgressDialog();
        this.shareVideoUrl = shareVideoUrl;
        doShare(prePlatform);
    }

    @Override
    public void uploadVideoFail(String errorMessage) {
        hideProgressDialog();
        CommonUtil.showToast(errorMessage);
    }

    /**
     * Checked in order: an unfinished save gives a toast (the failure text once onSaveVideoFailed
     * has fired, else the saving text); a missing URL starts an upload and waits for
     * uploadVideoSuccessful; only then are share params built. The platform is stored first so the
     * upload path can come back to it.
     */
    private void doShare(Platform platform) {
        prePlatform = platform;
        if(!isComplete){
            CommonUtil.showToast(getString(isSaveFailed ? R.string.home_video_save_video_fail : R.string.video_share_saving));
            return;
        }
        if(TextUtils.isEmpty(shareVideoUrl)){
            showProgressDialog();
            presenter.uploadVideo(newVideoPath);
            return;
        }
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(6);
        sp.setTitle(getString(R.string.vodeo_share_title));
        sp.setText(getString(R.string.vodeo_share_description));
        // The URL, title URL and site URL all use the same video_share_url format filled with the
        // uploaded play URL; the local file path and a bundled logo bitmap are sent along too.
        sp.setUrl(getString(R.string.video_share_url, shareVideoUrl));
        sp.setTitleUrl(getString(R.string.video_share_url, shareVideoUrl));
        sp.setSite(getString(R.string.vodeo_share_title));
        sp.setSiteUrl(getString(R.string.video_share_url, shareVideoUrl));
        sp.setFilePath(newVideoPath);
        sp.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.recommend_share_logo));
        platform.share(sp);
    }

    @Override
    protected String getHomeExitEventName() {
        return "保存";
    }

    /**
     * Leaving the page stops the playback and cancels a save still running, so the editor does no
     * more work for a finished page.
     */
    @Override
    protected void onDestroy() {
        if(shortVideoEditor != null){
            shortVideoEditor.stopPlayback();
            shortVideoEditor.cancelSave();
        }
        super.onDestroy();
    }
}
