/*
 * Hosts a two-tab home screen that swaps a gallery fragment and a camera fragment in one
 * container. The camera tab is gated on camera and audio permissions. initData creates both
 * fragments and presses the starting tab programmatically, so every tab change, the first
 * included, runs through onClick and then setCheckedTab. The presenter picks the starting tab and
 * may ask for an update dialog. An EventBus subscription counts new photos on a badge that
 * selecting the gallery tab clears.
 */
package com.zenrelin.ocamera.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.base.BaseMVPActivity;
import com.zenrelin.ocamera.eventbus.GeneraNewPhotoMessageEvent;
import com.zenrelin.ocamera.framework.FragmentController;
import com.zenrelin.ocamera.framework.OcameraHost;
import com.zenrelin.ocamera.presenter.HomePresenter;
import com.zenrelin.ocamera.presenter.contract.HomeContract;
import com.zenrelin.ocamera.ui.fragment.home.HomeGalleryFragment;
import com.zenrelin.ocamera.ui.fragment.home.HomeVideoFragment;
import com.zenrelin.ocamera.util.CommonPageExchange;
import com.zenrelin.ocamera.util.CommonUtil;
import com.zenrelin.ocamera.util.EventHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseMVPActivity<HomePresenter>
        implements HomeContract.View, View.OnClickListener {

    @Override
    protected void initInject() {
        getActivityComponent().inject(this);
    }

    /**
     * Depends on the gallery tab's selected state, so initView must have run first. Whenever the
     * gallery tab is not selected, including before any tab is chosen, the camera name is
     * returned.
     */
    @Override
    protected String getHomeExitEventName() {
        if (tvTabGallery.isSelected()) {
            return "相册";
        } else {
            return "拍照";
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_home;
    }

    /**
     * Request code matched in onRequestPermissionsResult; any other code is passed to the
     * superclass.
     */
    private final int REQUEST_PERMISSIONS = 0x00;

    /**
     * Internal ids passed to setCheckedTab, separate from the tab view ids.
     */
    private final int TAB_ID_GALLERY = 0x00;
    private final int TAB_ID_VIDEO = 0x01;

    private TextView tvTabGallery;
    private TextView tvTabVideo;

    private HomeGalleryFragment galleryFragment;
    private HomeVideoFragment videoFragment;

    @Override
    protected void initView() {
        super.initView();
        tvTabGallery = findViewById(R.id.tv_home_tab_gallery);
        tvTabVideo = findViewById(R.id.tv_home_tab_video);
        tvTabGallery.setOnClickListener(this);
        tvTabVideo.setOnClickListener(this);
        tvNewPhotoCount = findViewById(R.id.tv_home_tab_gallery_new_photo_count);
    }

    @Override
    protected void initData() {
        super.initData();
        // Registered before the first tab is chosen so new-photo events count from the start;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        galleryFragment = HomeGalleryFragment.getInstance();
        videoFragment = HomeVideoFragment.getInstance();
        // callOnClick goes through onClick. No tab is selected yet, so the re-tap guard lets it
        // pass, and choosing the camera still waits on the permission check.
        if (presenter.isCameraFirst(getApplicationContext())) {
            tvTabVideo.callOnClick();
        } else {
            tvTabGallery.callOnClick();
        }
        // Any update prompt arrives later through showUpdateVersionDialog.
        presenter.checkVersion();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Tapping the tab already shown does nothing, so its fragment is not added again and its
        // event is not logged twice.
        if (v.isSelected()) return;
        switch (v.getId()) {
            case R.id.tv_home_tab_gallery:
                setCheckedTab(TAB_ID_GALLERY);
                break;
            case R.id.tv_home_tab_video:
                // The camera tab is not selected here; progressCameraPermission selects it only
                // once both permissions are held.
                progressCameraPermission();
                break;
            default:
                break;
        }
    }


    /**
     * Clears both tabs' selection and bold style before marking one, so only the chosen tab looks
     * selected afterward. The other fragment is hidden before the chosen one is added to the
     * shared container.
     */
    private void setCheckedTab(int tabId) {
        tvTabGallery.setSelected(false);
        tvTabVideo.setSelected(false);
        tvTabGallery.setTypeface(Typeface.DEFAULT);
        tvTabVideo.setTypeface(Typeface.DEFAULT);
        switch (tabId) {
            case TAB_ID_GALLERY:
                tvTabGallery.setSelected(true);
                tvTabGallery.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                FragmentController.hideFragment(getSupportFragmentManager(), videoFragment);
                FragmentController.addFragment(getSupportFragmentManager(),
                        galleryFragment, R.id.fl_home_fragment_container, true);
                EventHelper.onEvent(getApplicationContext(), "index_select", "相册");
                // Selecting the gallery is the only place the new-photo badge is cleared.
                resetNewPhotoCount();
                break;
            case TAB_ID_VIDEO:
                tvTabVideo.setSelected(true);
                tvTabVideo.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                FragmentController.hideFragment(getSupportFragmentManager(), galleryFragment);
                FragmentController.addFragment(getSupportFragmentManager(),
                        videoFragment, R.id.fl_home_fragment_container, true);
                EventHelper.onEvent(getApplicationContext(), "index_select", "相机");
                break;
            default:
                break;
        }
    }

    /**
     * Time of the previous back press in milliseconds. It starts at 0, so the first press only
     * shows the toast.
     */
    private long backPressedTime;

    @Override
    public void onBackPressed() {
        // Exits only when this press comes within 2000 ms of the previous one. For example,
        // presses at 10000 and 11500 exit, since 12000 > 11500, while a second press at 12500
        // would only toast again. The stored time is updated on every press.
        if (backPressedTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            CommonUtil.showToast(getString(R.string.press_again_exit_app));
        }
        backPressedTime = System.currentTimeMillis();
    }

    @Override
    public void showUpdateVersionDialog(String message, final String updateUrl, final boolean isForceUpdate) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle(getString(R.string.update_version_dialog_title));
        builder.setPositiveButton(getString(R.string.update_version_dialog_btn_positive), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CommonPageExchange.goActionURLView(new OcameraHost(HomeActivity.this), updateUrl);
                if (isForceUpdate)
                    finish();
            }
        });
        if (!isForceUpdate)
            builder.setNegativeButton(getString(R.string.update_version_dialog_btn_negative), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        else {
            builder.setCancelable(false);
        }
        builder.show();
    }

    /**
     * Below Android M, permissions are granted at install, so the tab opens directly. From M on,
     * CAMERA and RECORD_AUDIO are each collected if not yet granted. With none missing the tab
     * opens; otherwise only the missing ones are requested, and onRequestPermissionsResult
     * finishes the switch.
     */
    private void progressCameraPermission() {
        List<String> permissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
            if (permissions.size() == 0) {
                setCheckedTab(TAB_ID_VIDEO);
            } else {
                requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_PERMISSIONS);
            }
        } else {
            setCheckedTab(TAB_ID_VIDEO);
        }
    }

    /**
     * Shown when a request was not fully granted. The positive button opens the system settings
     * page for this app, and cancel just closes the dialog, leaving the current tab unchanged.
     */
    private void showCameraPermissionTipsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.permission_no_camera_tips);
        builder.setTitle(getString(R.string.common_tips));
        builder.setPositiveButton(getString(R.string.permission_dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CommonPageExchange.toSystemAPPSettingPage(new OcameraHost(HomeActivity.this));
            }
        });
        builder.setCancelable(false);
        builder.setNegativeButton(getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS:
                // The camera tab opens only if every requested permission was granted. A cancelled
                // request answers with an empty result array, which is no grant.
                boolean granted = grantResults.length > 0;
                for (int permissionResult : grantResults) {
                    if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
                if (granted) {
                    setCheckedTab(TAB_ID_VIDEO);
                } else {
                    showCameraPermissionTipsDialog();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Badge over the gallery tab whose text doubles as the count, so addNewPhotoCount must be able
     * to parse it as a decimal number.
     */
    private TextView tvNewPhotoCount;

    private void resetNewPhotoCount() {
        // The null check guards against a layout that lacks the badge view.
        if (tvNewPhotoCount != null) {
            tvNewPhotoCount.setText("0");
            tvNewPhotoCount.setVisibility(View.GONE);
        }
    }

    private void addNewPhotoCount() {
        if (tvNewPhotoCount != null) {
            // Parses the shown number and adds one, so "2" becomes "3", then makes the badge
            // visible.
            tvNewPhotoCount.setText(String.valueOf(Integer.parseInt(tvNewPhotoCount.getText().toString()) + 1));
            tvNewPhotoCount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on the main thread because it touches a view. Each event adds one even while the
     * gallery is showing, since the badge is cleared only when the gallery tab is newly selected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGeneraNewPhoto(GeneraNewPhotoMessageEvent event) {
        addNewPhotoCount();
    }
}
