/*
 * Loads the url given as a page argument into a WebView with JavaScript enabled and shows the
 * page's title in the title bar. The title bar button and the back key both call goBack, which
 * steps back through the WebView history. Only when that history is empty does goBack finish the
 * page, first opening the home page if the argument flag asked for it. Both arguments are saved
 * with the state, so a recreated page keeps its url and its flag.
 */
package com.zenrelin.ocamera.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.base.BaseActivity;
import com.zenrelin.ocamera.framework.OcameraHost;
import com.zenrelin.ocamera.util.CommonPageExchange;
import com.zenrelin.ocamera.widget.TitleBar;

/**
 * Shows a web page under the title bar. Back walks the page's history first; leaving the page
 * opens the home page when it was asked for (as from the launch ad).
 */
public class WebActivity extends BaseActivity {

    public static final String ARGUMENT_URL = "argumentUrl";
    public static final String ARGUMENT_IS_BACK_TO_HOME = "argumentIsBackToHome";

    private String url;
    private boolean isBackToHome;
    private TitleBar titleBar;
    private WebView webView;

    @Override
    protected void initPageArguments(Bundle bundle) {
        super.initPageArguments(bundle);
        // The bundle is read without a null check, so the page needs arguments; a missing flag
        // reads as false.
        url = bundle.getString(ARGUMENT_URL);
        isBackToHome = bundle.getBoolean(ARGUMENT_IS_BACK_TO_HOME);
    }

    @Override
    protected void savePageArguments(Bundle bundle) {
        super.savePageArguments(bundle);
        bundle.putString(ARGUMENT_URL, url);
        bundle.putBoolean(ARGUMENT_IS_BACK_TO_HOME, isBackToHome);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView() {
        super.initView();
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        webView = findViewById(R.id.wv_web_content);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this view, so they go into the history that back walks.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Called on each newly received title, so the bar follows the page as links are
                // followed.
                titleBar.setTitleText(title);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Runs after initView, so both clients are in place before the first load.
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            // Returning here keeps the page open while the WebView still has history.
            return;
        }
        if (isBackToHome) {
            // For example, when opened from the launch ad with the flag true and no history, back
            // opens the home page and then finishes this page.
            CommonPageExchange.goHomePage(new OcameraHost(this));
        }
        finish();
    }

    @Override
    protected String getHomeExitEventName() {
        return "网页";
    }
}
