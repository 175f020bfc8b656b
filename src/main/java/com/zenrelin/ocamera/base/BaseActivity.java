package com.zenrelin.ocamera.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zenrelin.ocamera.listener.HomeKeyWatcher;
import com.zenrelin.ocamera.util.EventHelper;

/**
 * Activity基类：onCreate依次读取页面参数、加载getLayoutResId的布局、initView、initData。
 * 页面参数来自intent的"argumentBundleExtra"，重建时来自保存的状态，由savePageArguments写回。
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Created on the first show and reused for every later show and hide.
     */
    private ProgressDialog progressDialog;
    private HomeKeyWatcher homeKeyWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved state wins over the intent, so a recreated page keeps what it saved.
        initPageArguments(savedInstanceState != null ? savedInstanceState
                : getIntent().getBundleExtra("argumentBundleExtra"));
        setContentView(getLayoutResId());
        initView();
        initData();
        // Created in onCreate, so onResume and onPause always find it set.
        homeKeyWatcher = new HomeKeyWatcher(this);
        homeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                // Each page names itself through getHomeExitEventName, so this one listener serves
                // every page.
                EventHelper.onEvent(getApplicationContext(), EventHelper.exit, getHomeExitEventName());
            }
        });
    }

    /**
     * The home key is watched only while the page is in front; onPause stops what onResume
     * started.
     */
    @Override
    protected void onResume() {
        super.onResume();
        homeKeyWatcher.startWatch();
    }

    @Override
    protected void onPause() {
        // Stopped before super.onPause, mirroring onResume, which starts it after super.onResume.
        homeKeyWatcher.stopWatch();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Subclasses write their fields under the keys initPageArguments reads, since onCreate
        // hands this bundle back to it when the page is recreated.
        savePageArguments(outState);
    }

    protected abstract int getLayoutResId();

    /**
     * Name sent with the "exit" event when the home key leaves this page.
     */
    protected abstract String getHomeExitEventName();

    /**
     * The bundle is null when the page was started without arguments.
     */
    protected void initPageArguments(Bundle bundle) {
    }

    protected void savePageArguments(Bundle bundle) {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    public void showProgressDialog() {
        showProgressDialog(true);
    }

    public void showProgressDialog(boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        // Set on every call, so a reused dialog takes the latest caller's choice: show(false) then
        // show() leaves it cancelable.
        progressDialog.setCancelable(cancelable);
        // Showing a dialog on a finishing activity can throw a window token error. The dialog is
        // still created and configured here.
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        // Does nothing when no dialog was ever shown or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Callers may be on a timer thread, so the focus and the keyboard are handled on the UI thread.
     */
    public void showKeyBoard(final EditText editText) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /**
     * 标题栏左侧按钮默认关闭页面
     */
    protected View.OnClickListener getDefaultOnTitleLeftButtonClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
    }
}
