/*
 * Application subclass that, in onCreate, publishes itself as a static singleton, stores a visitor
 * id once, records the screen size and sets up third-party SDKs only in the main process. Version
 * name and code are read lazily from PackageManager and cached in fields, so the first call does
 * the lookup and later calls return the cached value.
 */
package com.zenrelin.ocamera.framework;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bugtags.library.Bugtags;
import com.liulishuo.filedownloader.FileDownloader;
import com.mob.MobSDK;
import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.util.LogUtil;
import com.zenrelin.ocamera.util.SdcardManager;
import com.zenrelin.ocamera.util.StorageManager;
import com.umeng.commonsdk.UMConfigure;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;
import java.util.UUID;

public class App extends Application {
    /**
     * Set in onCreate, so getInstance returns null until the Application has been created.
     */
    private static App instance;
    /**
     * Boxed so that null marks a code not yet read.
     */
    private Integer appVersionCode;
    private String appVersionName;
    /**
     * Zero means not measured; getScreenSize fills each dimension only while it is zero or below.
     */
    public int screenWidth = 0;
    public int screenHeight = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        checkVisitorId();
        getScreenSize();
        // Android runs onCreate once in every process of the app, so shouldInit limits SDK setup
        // to the main process.
        if (shouldInit()) {
            SdcardManager.prepare();
            initUmengAnalytics();
            MobSDK.init(this);
            FileDownloader.setup(this);
            initBugtags();
            initMiPush();
        }
    }

    public static App getInstance() {
        return instance;
    }

    /**
     * Finds the running process entry with this pid and compares its name to the package name,
     * which is the main process's default name; returns false when no entry matches.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    private void initUmengAnalytics() {
        UMConfigure.init(this, null, null, UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    private void initBugtags() {
        Bugtags.start(getString(R.string.bugtags_app_key), this, 0);
    }

    private void initMiPush() {
        MiPushClient.registerPush(this, getString(R.string.mi_push_app_id), getString(R.string.mi_push_app_key));
    }

    private void checkVisitorId() {
        String visitorId = StorageManager.getString(getApplicationContext(), "Visitor_Id");
        // Only an empty value creates a new random UUID, so once stored the id stays the same
        // across launches.
        if (TextUtils.isEmpty(visitorId)) {
            StorageManager.putString(getApplicationContext(), "Visitor_Id", UUID.randomUUID().toString());
        }
    }

    private void getScreenSize(){
        DisplayMetrics dm = getResources().getDisplayMetrics();
        if(this.screenWidth <= 0){
            this.screenWidth = dm.widthPixels;
        }
        if(this.screenHeight <= 0){
            this.screenHeight = dm.heightPixels;
        }
    }

    public String getAppVersionName() {
        // An empty cache triggers a lookup; on NameNotFoundException the field stays empty and the
        // lookup runs again on the next call.
        if (TextUtils.isEmpty(appVersionName)) {
            try {
                appVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return appVersionName;
    }

    /**
     * Cuts at the first underscore, e.g. "2.3.1_beta" gives "2.3.1"; a name without one is
     * returned whole.
     */
    public String getAppVersionNameNoSuffix(){
        String verison = getAppVersionName();
        if(verison.contains("_")){
            return verison.substring(0,verison.indexOf("_"));
        }else{
            return verison;
        }
    }

    public int getAppVersionCode() {
        if (appVersionCode == null) {
            try {
                appVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.logError("", e);
            }
        }
        return appVersionCode;
    }
}
