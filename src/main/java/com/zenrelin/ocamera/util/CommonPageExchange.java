/*
 * Provides static navigation helpers that open the app's own screens, a URL viewer, the system
 * app-details page or an app market through an OcameraHost. The host supplies the context used to
 * build and resolve intents, and it also makes the startActivity calls. Internal screens get their
 * arguments in a Bundle stored under the single extra "argumentBundleExtra" with per-screen keys,
 * so a receiving screen must read that bundle with the same keys. Only goImageSharePage starts for
 * a result. The browser and market intents are first checked with resolveActivity, so a device
 * without a handler gets no launch.
 */
package com.zenrelin.ocamera.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;

import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.framework.OcameraHost;
import com.zenrelin.ocamera.ui.FeedbackActivity;
import com.zenrelin.ocamera.ui.HomeActivity;
import com.zenrelin.ocamera.ui.ImageShareActivity;
import com.zenrelin.ocamera.ui.OperationActivity;
import com.zenrelin.ocamera.ui.SettingActivity;
import com.zenrelin.ocamera.ui.VideoShareActivity;
import com.zenrelin.ocamera.ui.WebActivity;
import com.davemorrissey.labs.subscaleview.ImageViewState;

public class CommonPageExchange {

    /**
     * 跳转到浏览器
     * @param host  OcameraView实现者
     * @param url   要跳转的URL
     */
    public static void goActionURLView(@NonNull OcameraHost host, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
        // When no activity can handle the intent, the call quietly does nothing, and the caller
        // gets no signal.
        if (host.context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            host.startActivity(intent);
        }
    }

    /**
     * 跳转到首页
     * @param host  OcameraView实现者
     */
    public static void goHomePage(@NonNull OcameraHost host) {
        host.startActivity(new Intent(host.context, HomeActivity.class));
    }

    /**
     * 跳转到设置页
     * @param host  OcameraView实现者
     */
    public static void goSettingPage(@NonNull OcameraHost host) {
        host.startActivity(new Intent(host.context, SettingActivity.class));
    }

    /**
     * 跳转到意见反馈页
     * @param host  OcameraView实现者
     */
    public static void goFeedbackPage(@NonNull OcameraHost host){
        host.startActivity(new Intent(host.context, FeedbackActivity.class));
    }

    /**
     * 跳转到图片编辑页
     * @param host              OcameraView实现者
     * @param imagePath         图片路径
     * @param imageState        原始图片缩放状态
     * @param action            编辑操作
     */
    public static void goOperationPage(@NonNull OcameraHost host, @NonNull String imagePath, ImageViewState imageState, String action) {
        Intent intent = new Intent(host.context, OperationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("argumentImagePath", imagePath);
        // The zoom state travels as a Serializable and may be null; in that case the receiver
        // reads null under this key.
        bundle.putSerializable("argumentImageState", imageState);
        bundle.putString("argumentAction",action);
        // This is the same outer extra key that every internal screen in this class uses.
        intent.putExtra("argumentBundleExtra", bundle);
        host.startActivity(intent);
    }

    /**
     * 图片分享页面
     * @param host              OcameraView实现者
     * @param imagePath         要分享的图片路径
     * @param requestCode       请求码
     */
    public static void goImageSharePage(@NonNull OcameraHost host, @NonNull String imagePath, int requestCode){
        Intent intent = new Intent(host.context, ImageShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("argumentImagePath", imagePath);
        intent.putExtra("argumentBundleExtra", bundle);
        // The requestCode comes back to the host's result callback when the share screen finishes.
        host.startActivityForResult(intent,requestCode);
    }

    /**
     * 跳转到系统应用设置页面
     * @param host  OcameraView实现者
     */
    public static void toSystemAPPSettingPage(@NonNull OcameraHost host) {
        // The "package:" URI built from the app's own package name opens its system details page.
        // Unlike the browser and market helpers, this one launches without a resolveActivity
        // check.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,Uri.parse("package:" + host.context.getPackageName()));
        host.startActivity(intent);
    }

    /**
     * 跳转到视频分享页
     * @param host              OcameraView实现者
     * @param videoPath         要分享的视频路径
     * @param currentColorType  选中的边框样式
     */
    public static void toVideoSharePage(@NonNull OcameraHost host, @NonNull String videoPath, int currentColorType) {
        Intent intent = new Intent(host.context, VideoShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("argumentOrigVideoPath",videoPath);
        // The selected frame style travels as a plain int, so the receiver must read it with
        // getInt under the same key.
        bundle.putInt("argumentCoverColorType",currentColorType);
        intent.putExtra("argumentBundleExtra", bundle);
        host.startActivity(intent);
    }

    /**
     * 跳转到通用WebView
     * @param host      OcameraView实现者
     * @param url       跳转URL
     * @param isBackToHome  返回时是否回到首页
     */
    public static void goWebPage(@NonNull OcameraHost host, @NonNull String url, boolean isBackToHome) {
        Intent intent = new Intent(host.context, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("argumentUrl", url);
        // The flag goes to the web screen, which decides what its back action does.
        bundle.putBoolean("argumentIsBackToHome", isBackToHome);
        intent.putExtra("argumentBundleExtra", bundle);
        host.startActivity(intent);
    }

    /**
     * 跳转到应用商店
     * @param host      OcameraView实现者
     */
    public static void toAPPMarket(@NonNull OcameraHost host){
        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + host.context.getPackageName()));
        if (host.context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null){
            host.startActivity(intent);
        }else {
            // With no store installed, the user sees a toast instead of the launch.
            CommonUtil.showToast(host.context.getString(R.string.setting_no_app_market_tips));
        }
    }
}
