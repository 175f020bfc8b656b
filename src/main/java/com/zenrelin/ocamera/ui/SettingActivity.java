/*
 * Settings screen that shows three on/off preferences kept in StorageManager and offers a version
 * check, a market rating link, a feedback page and a recommend-share dialog. initView wires the
 * click handlers and paints each switch from its stored value, using the same keys and defaults
 * that onClick later reads and flips, so the two places must stay in step. The version check goes
 * through the injected presenter, which answers through checkVersionSuccessful or
 * checkVersionFail; both close the progress dialog that checkVersion opens.
 */
package com.zenrelin.ocamera.ui;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.base.BaseMVPActivity;
import com.zenrelin.ocamera.business.bean.CheckVersionBean;
import com.zenrelin.ocamera.framework.App;
import com.zenrelin.ocamera.framework.FragmentController;
import com.zenrelin.ocamera.framework.OcameraHost;
import com.zenrelin.ocamera.presenter.SettingPresenter;
import com.zenrelin.ocamera.presenter.contract.SettingContract;
import com.zenrelin.ocamera.ui.fragment.setting.DialogRecommendShareFragment;
import com.zenrelin.ocamera.util.CommonPageExchange;
import com.zenrelin.ocamera.util.CommonUtil;
import com.zenrelin.ocamera.util.EventHelper;
import com.zenrelin.ocamera.util.StorageManager;
import com.zenrelin.ocamera.widget.TitleBar;

public class SettingActivity extends BaseMVPActivity<SettingPresenter> implements SettingContract.View, View.OnClickListener {

    private TextView tvTakeSave;//设置拍即存的状态
    private TextView tvCameraFirst, tvSaveOrigin;//设置启动应用先启动相机的状态，是否保存原图

    @Override
    protected void initInject() {
        getActivityComponent().inject(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        super.initView();
        ((TitleBar)findViewById(R.id.title_bar)).setOnLeftButtonClickListener(getDefaultOnTitleLeftButtonClickListener());
        tvTakeSave = findViewById(R.id.tv_setting_take_save);
        tvCameraFirst = findViewById(R.id.tv_setting_camera_first);
        tvSaveOrigin = findViewById(R.id.tv_setting_save_origin);
        tvTakeSave.setOnClickListener(this);
        tvCameraFirst.setOnClickListener(this);
        tvSaveOrigin.setOnClickListener(this);
        // The defaults here (true for take-save, false for the other two) must match the
        // defaultChecked values in onClick, or a switch with nothing stored would show one state
        // and flip from another.
        setSwitchText(tvTakeSave, R.string.setting_take_save, StorageManager.getBoolean(getApplicationContext(), "IS_JI_PAI_JI_CUN", true));
        setSwitchText(tvCameraFirst, R.string.setting_camera_first, StorageManager.getBoolean(getApplicationContext(), "IS_START_CAMERA", false));
        setSwitchText(tvSaveOrigin, R.string.setting_save_origin, StorageManager.getBoolean(getApplicationContext(), "IS_SAVE_ORIGIN_IMAGE", false));
        findViewById(R.id.rl_setting_check_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkVersion();
            }
        });
        findViewById(R.id.tv_setting_encourage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the tap under the settings_btn event before leaving for the market page;
                // the feedback button below follows the same pattern.
                EventHelper.onEvent(getApplicationContext(), "settings_btn", "觉得不错就给我们鼓励");
                CommonPageExchange.toAPPMarket(new OcameraHost(SettingActivity.this));
            }
        });
        findViewById(R.id.tv_setting_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventHelper.onEvent(getApplicationContext(), "settings_btn", "意见反馈");
                CommonPageExchange.goFeedbackPage(new OcameraHost(SettingActivity.this));
            }
        });
        findViewById(R.id.tv_setting_recommend_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentController.showDialogFragment(getSupportFragmentManager(), DialogRecommendShareFragment.getInstance());
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        ((TextView)findViewById(R.id.tv_setting_current_version)).setText(getString(R.string.setting_current_version, App.getInstance().getAppVersionName()));
    }

    /**
     * Sets the selected state to match and formats the setting's string resource with the on or
     * off string as its argument, so the label and the selected state always agree.
     */
    private void setSwitchText(TextView textView, int stringResId, boolean isOn) {
        textView.setSelected(isOn);
        textView.setText(getString(stringResId, getString(isOn ? R.string.setting_switch_on : R.string.setting_switch_off)));
    }

    @Override
    public void onClick(View v) {
        // Each switch view maps to its storage key, analytics event id and label resource; only
        // take-save defaults to true when nothing has been stored.
        String storageKey = null, eventID = null;
        int switchStringResId = 0;
        boolean defaultChecked = false;
        switch (v.getId()) {
            case R.id.tv_setting_take_save:
                storageKey = "IS_JI_PAI_JI_CUN";
                eventID = "auto_save";
                switchStringResId = R.string.setting_take_save;
                defaultChecked = true;
                break;
            case R.id.tv_setting_camera_first:
                storageKey = "IS_START_CAMERA";
                eventID = "first_camera";
                switchStringResId = R.string.setting_camera_first;
                break;
            case R.id.tv_setting_save_origin:
                storageKey = "IS_SAVE_ORIGIN_IMAGE";
                eventID = "original_save";
                switchStringResId = R.string.setting_save_origin;
                break;
        }
        // Reads the current value with the same default as initView, writes the inverse, then
        // redraws the tapped view and logs the new state. Example: a first tap on take-save with
        // nothing stored reads true, stores false, shows the off text and logs the off label.
        boolean isOn = StorageManager.getBoolean(getApplicationContext(), storageKey, defaultChecked);
        StorageManager.putBoolean(getApplicationContext(), storageKey, !isOn);
        setSwitchText(((TextView)v), switchStringResId, !isOn);
        EventHelper.onEvent(this, eventID, !isOn ? "开" : "关");
    }

    /**
     * Opens the progress dialog before the request; each presenter callback below is responsible
     * for closing it.
     */
    private void checkVersion() {
        showProgressDialog();
        presenter.checkVersion();
    }

    @Override
    public void checkVersionSuccessful(CheckVersionBean checkVersionBean) {
        hideProgressDialog();
        // An update is offered only when the server's version number is strictly greater than the
        // installed version code: server 12 against installed 11 opens the dialog, while 11
        // against 11 or a null bean shows the already-latest toast.
        if(checkVersionBean != null && checkVersionBean.version > App.getInstance().getAppVersionCode()){
            showUpdateVersionDialog(checkVersionBean.content, checkVersionBean.update_url, checkVersionBean.force_update == 1);
        }else{
            CommonUtil.showToast(getString(R.string.setting_was_latest_version));
        }
    }

    @Override
    public void checkVersionFail(String errorMessage) {
        hideProgressDialog();
        CommonUtil.showToast(errorMessage);
    }

    /**
     * The positive button opens the update URL through the page exchange helper. A forced update
     * (force_update equal to 1) makes the dialog non-cancelable and leaves out the negative
     * button; otherwise the negative button has an empty handler and only closes the dialog.
     */
    private void showUpdateVersionDialog(String versionContent, final String updateUrl, boolean isForceUpdate){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(versionContent);
        builder.setTitle(getString(R.string.update_version_dialog_title));
        builder.setPositiveButton(getString(R.string.update_version_dialog_btn_positive), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                CommonPageExchange.goActionURLView(new OcameraHost(SettingActivity.this), updateUrl);
            }
        });
        if(isForceUpdate){
            builder.setCancelable(false);
        }else{
            builder.setNegativeButton(getString(R.string.update_version_dialog_btn_negative), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
        builder.show();
    }

    @Override
    protected String getHomeExitEventName() {
        return "设置";
    }
}
