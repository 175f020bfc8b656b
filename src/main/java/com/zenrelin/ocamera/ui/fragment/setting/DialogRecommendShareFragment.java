/*
 * Shows a dialog with four share targets and turns a tap on one into a webpage share through that
 * ShareSDK platform, using the app's recommendation text, link and logo. initView points every
 * target row at the fragment's own onClick. onClick picks the platform by view id, calls doShare,
 * and then logs an analytics event tagged with a label for that platform. doShare asks for the
 * dialog to be dismissed as soon as the share starts, so the event is logged after the dismissal
 * request.
 */
package com.zenrelin.ocamera.ui.fragment.setting;

import android.graphics.BitmapFactory;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.base.BaseDialogFragment;
import com.zenrelin.ocamera.util.EventHelper;

public class DialogRecommendShareFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Each call returns a fresh instance with no arguments.
     */
    public static DialogRecommendShareFragment getInstance(){
        return new DialogRecommendShareFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_recommend_share;
    }

    @Override
    public void initView(View view) {
        // These four ids must match the cases in onClick; a row without a listener does nothing
        // when tapped.
        view.findViewById(R.id.ll_recommend_share_wechat).setOnClickListener(this);
        view.findViewById(R.id.ll_recommend_share_wechat_moments).setOnClickListener(this);
        view.findViewById(R.id.ll_recommend_share_wechat_weibo).setOnClickListener(this);
        view.findViewById(R.id.ll_recommend_share_wechat_qzone).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any id not listed falls to default and is ignored, so a new row needs both a listener
        // and a case here.
        switch (view.getId()){
            case R.id.ll_recommend_share_wechat:
                doShare(ShareSDK.getPlatform(Wechat.NAME));
                EventHelper.onEvent(getContext(),EventHelper.settings_share_btn,"微信");
                break;
            case R.id.ll_recommend_share_wechat_moments:
                doShare(ShareSDK.getPlatform(WechatMoments.NAME));
                EventHelper.onEvent(getContext(),EventHelper.settings_share_btn,"朋友圈");
                break;
            case R.id.ll_recommend_share_wechat_qzone:
                doShare(ShareSDK.getPlatform(QZone.NAME));
                EventHelper.onEvent(getContext(),EventHelper.settings_share_btn,"QQ空间");
                break;
            case R.id.ll_recommend_share_wechat_weibo:
                doShare(ShareSDK.getPlatform(SinaWeibo.NAME));
                EventHelper.onEvent(getContext(),EventHelper.settings_share_btn,"微博");
                break;
            default:
                break;
        }
    }

    /**
     * Every text field comes from a string resource, and the three URL fields share the same link
     * string. The logo is decoded from the drawable again on every call.
     */
    private void doShare(Platform platform){
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(getString(R.string.recommend_share_content_title));
        sp.setText(getString(R.string.recommend_share_content_description));
        sp.setUrl(getString(R.string.recommend_share_content_url));
        sp.setTitleUrl(getString(R.string.recommend_share_content_url));
        sp.setSite(getString(R.string.app_name));
        sp.setSiteUrl(getString(R.string.recommend_share_content_url));
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setImageData(BitmapFactory.decodeResource(getResources(),R.drawable.recommend_share_logo));
        platform.share(sp);
        // The state-loss variant lets the dismissal commit even if the activity has already saved
        // its state, for example while the share screen of another app is covering it.
        dismissAllowingStateLoss();
    }
}
