/*
 * Displays the image at the path the page was started with and offers back, "one more" and share
 * buttons, each of which logs an event. The path arrives as a page argument and is written back to
 * the saved state, so a recreated page shows and shares the same file. The five share buttons are
 * wired in a loop over three parallel arrays, where the view id, the platform name and the event
 * label at one index belong together.
 */
package com.zenrelin.ocamera.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.base.BaseActivity;
import com.zenrelin.ocamera.util.BitmapUtil;
import com.zenrelin.ocamera.util.EventHelper;
import com.zenrelin.ocamera.widget.TitleBar;

/**
 * Shows the photo the editor saved and shares it as an image to one of five platforms. "One
 * more" returns RESULT_OK, which closes the editor too.
 */
public class ImageShareActivity extends BaseActivity {

    public static final String ARGUMENT_IMAGE_PATH = "argumentImagePath";

    private String imagePath;

    @Override
    protected void initPageArguments(Bundle bundle) {
        super.initPageArguments(bundle);
        // The bundle is read without a null check, so this page must be started with arguments
        // that carry the path.
        imagePath = bundle.getString(ARGUMENT_IMAGE_PATH);
    }

    @Override
    protected void savePageArguments(Bundle bundle) {
        super.savePageArguments(bundle);
        bundle.putString(ARGUMENT_IMAGE_PATH, imagePath);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_image_share;
    }

    @Override
    protected void initView() {
        super.initView();
        ((TitleBar) findViewById(R.id.title_bar)).setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar button logs this event; the system back key falls through to the
                // default behaviour and logs nothing.
                EventHelper.onEvent(getApplicationContext(), "share_back", "图片");
                finish();
            }
        });
        findViewById(R.id.tv_share_one_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventHelper.onEvent(getApplicationContext(), "share_back_index", "图片");
                setResult(RESULT_OK);
                finish();
            }
        });
        // The platforms of the video share page, with the labels its events use.
        final int[] shareViewIds = {R.id.tv_share_wechat, R.id.tv_share_wechat_moments, R.id.tv_share_weibo,
                R.id.tv_share_qzone, R.id.tv_share_instagram};
        final String[] platformNames = {Wechat.NAME, WechatMoments.NAME, SinaWeibo.NAME, QZone.NAME, Instagram.NAME};
        final String[] eventLabels = {"微信", "朋友圈", "微博", "QQ空间", "Instagram"};
        // The three arrays must keep the same length and order. For example, index 2 binds
        // tv_share_weibo to SinaWeibo.NAME and the label 微博.
        for (int i = 0; i < shareViewIds.length; i++) {
            // A final copy of i is captured because each listener runs long after the loop has
            // ended.
            final int index = i;
            findViewById(shareViewIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ShareSDK.getPlatform looks the platform up by name on each tap, and the
                    // share starts before the event is logged.
                    doShare(ShareSDK.getPlatform(platformNames[index]));
                    EventHelper.onEvent(getApplicationContext(), "photo_share", eventLabels[index]);
                }
            });
        }
    }

    @Override
    protected void initData() {
        super.initData();
        ((ImageView) findViewById(R.id.iv_image_share_photo)).setImageBitmap(BitmapUtil.decodeBitmap(imagePath));
    }

    /**
     * The saved file itself is shared, so no upload is needed as for a video. Share type 2 is
     * an image.
     */
    private void doShare(Platform platform) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(2);
        sp.setImagePath(imagePath);
        platform.share(sp);
    }

    @Override
    protected String getHomeExitEventName() {
        return "保存";
    }
}
