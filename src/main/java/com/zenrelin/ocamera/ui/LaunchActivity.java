package com.zenrelin.ocamera.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.base.BaseMVPActivity;
import com.zenrelin.ocamera.business.bean.LaunchImageBean;
import com.zenrelin.ocamera.framework.OcameraHost;
import com.zenrelin.ocamera.presenter.LaunchPresenter;
import com.zenrelin.ocamera.presenter.contract.LaunchContract;
import com.zenrelin.ocamera.util.CommonPageExchange;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher: shows the cached ad image or the default one, starts the startup fetches, asks for
 * the storage permission, then opens the home page after a short wait.
 */
public class LaunchActivity extends BaseMVPActivity<LaunchPresenter> implements LaunchContract.View {

    /**
     * The only request code this page uses; onRequestPermissionsResult matches on it.
     */
    private final int REQUEST_PERMISSIONS = 0x00;
    /**
     * How long the launch image stays before the home page opens, counted after the permission
     * request is answered.
     */
    private final long LAUNCH_WAIT_TIME = 2000;

    private ImageView ivLaunchImage;
    private LaunchImageBean launchImageBean;
    /**
     * Created with the activity on the UI thread, so posted runnables run there.
     */
    private Handler handler = new Handler();

    /**
     * The image was shown for the whole wait, so it is reported as seen but not clicked.
     */
    private Runnable goHomeRunnable = new Runnable() {
        @Override
        public void run() {
            // Reports the ad by its id, with false meaning not clicked.
            presenter.uploadLaunchImageInfo(String.valueOf(launchImageBean.id), false);
            goHome();
        }
    };

    @Override
    protected void initInject() {
        getActivityComponent().inject(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_launch;
    }

    @Override
    protected void initView() {
        super.initView();
        ivLaunchImage = findViewById(R.id.iv_launch_image);
        findViewById(R.id.tv_launch_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removed before goHome so the timed runnable cannot open the home page a second
                // time or report the ad twice.
                handler.removeCallbacks(goHomeRunnable);
                presenter.uploadLaunchImageInfo(String.valueOf(launchImageBean.id), true);
                goHome();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Must return a bean, never null, since its fields are read here, by the listeners and by
        // goHomeRunnable.
        launchImageBean = presenter.getCurrentLoadLaunchImage(getApplicationContext());
        // The bean's bitmap can be null when the cached file does not decode.
        if (launchImageBean.bitmap != null) {
            ivLaunchImage.setImageBitmap(launchImageBean.bitmap);
        } else {
            ivLaunchImage.setImageResource(R.drawable.launch_default);
        }
        // Only an ad with a link reacts to a tap; the default image has none.
        if (!TextUtils.isEmpty(launchImageBean.link)) {
            ivLaunchImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removed so the timed runnable cannot open the home page behind the web page.
                    handler.removeCallbacks(goHomeRunnable);
                    presenter.uploadLaunchImageInfo(String.valueOf(launchImageBean.id), true);
                    // The web page goes on to the home page when it is left.
                    CommonPageExchange.goWebPage(new OcameraHost(LaunchActivity.this), launchImageBean.link, true);
                    // Finished so back from the web page never returns to the launch screen.
                    finish();
                }
            });
        }
        // These fetches start while the launch image shows. goHome never waits for them.
        presenter.getLatestLaunchImage(getApplicationContext());
        presenter.getFontTypeface(getApplicationContext());
        presenter.getImageFilter(getApplicationContext());
        presenter.getRecommendText(getApplicationContext());
        progressStoragePermission();
    }

    @Override
    protected void onDestroy() {
        // A pending runnable would otherwise open the home page after the launch screen is gone.
        handler.removeCallbacks(goHomeRunnable);
        super.onDestroy();
    }

    private void goHome() {
        CommonPageExchange.goHomePage(new OcameraHost(this));
        finish();
    }

    private void startWaitGoHome() {
        handler.postDelayed(goHomeRunnable, LAUNCH_WAIT_TIME);
    }

    /**
     * The gallery reads and the editor and camera save on the storage, so the missing storage
     * permissions are asked for here; the launch goes on whatever the answer.
     */
    private void progressStoragePermission() {
        List<String> permissions = new ArrayList<>();
        // Below M these permissions are granted at install, so the list stays empty and the wait
        // starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        if (permissions.size() == 0) {
            startWaitGoHome();
        } else {
            // Both permissions go in one request, so a single answer starts the wait.
            requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS:
                // Granted or denied, the wait starts; the result arrays are not read.
                startWaitGoHome();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected String getHomeExitEventName() {
        // Event name for leaving the launch screen with the home key.
        return "启动页";
    }
}
