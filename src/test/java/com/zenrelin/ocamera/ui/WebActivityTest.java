/*
 * Opens the web page through CommonPageExchange.goWebPage, builds it from the intent that call
 * started, and checks how back behaves depending on isBackToHome. With the flag set, system back
 * first walks the WebView history; once no history is left, it finishes the page and starts
 * HomeActivity. With the flag clear, the title bar's back button only finishes the page.
 */
package com.zenrelin.ocamera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.framework.OcameraHost;
import com.zenrelin.ocamera.util.CommonPageExchange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web page shows its URL, walks back its history, and goes Home when asked. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private static final String URL = "https://example.com/ad";

    /**
     * Builds the activity from the exact intent goWebPage started, so the URL and flag arrive as
     * the app sends them.
     */
    private static WebActivity open(boolean isBackToHome) {
        CommonPageExchange.goWebPage(new OcameraHost(RuntimeEnvironment.getApplication()), URL, isBackToHome);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void pageFromTheLaunchAdGoesBackThroughItsHistoryThenHome() {
        WebActivity activity = open(true);
        WebView webView = activity.findViewById(R.id.wv_web_content);
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        // The page's history after a link followed inside it.
        shadowOf(webView).pushEntryToHistory(URL);
        shadowOf(webView).pushEntryToHistory(URL + "/more");

        // The first back steps one entry back, to the original URL, and leaves the page open.
        activity.onBackPressed();
        assertEquals(URL, webView.getOriginalUrl());
        assertFalse(activity.isFinishing());

        // With no history left and isBackToHome true, back finishes the page and starts
        // HomeActivity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void titleBackOnlyClosesWhenNotAskedForHome() {
        WebActivity activity = open(false);
        // The title bar's left button (its second child, after the divider).
        ((ViewGroup) activity.findViewById(R.id.title_bar)).getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
        // Null means no activity was started, so Home was not opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
