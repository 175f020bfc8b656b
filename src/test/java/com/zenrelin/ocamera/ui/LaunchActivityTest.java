/*
 * Tests the launch screen from the launcher intent to Home. It shows the default image or a stored
 * ad that is still in its window, moves to Home after a fixed wait, and reports views and clicks
 * to the server's adstats. On a first start it fetches ad info and downloads the launch image, a
 * font and a filter. Downloads are saved as the MD5 of their URL or name plus ".ocm", and the
 * shown image's width tells the default image from the ad. storeAd seeds the stored info and image
 * file the way a fetch leaves them.
 */
package com.zenrelin.ocamera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;

import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.TestSupport;
import com.zenrelin.ocamera.util.FileUtil;
import com.zenrelin.ocamera.util.MD5;
import com.zenrelin.ocamera.util.StorageManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/** The launch screen from the launcher to Home, with its ad. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /**
     * The link of ad 102, expected in the web page's arguments.
     */
    private static final String LINK = "http://m.photo-app.example/summer.html";
    /** launch_default.png is 90 px wide, the server's launch_summer.png 360 px. */
    private static final int DEFAULT_WIDTH = 90;
    private static final int AD_WIDTH = 360;

    @Rule
    public final TestSupport.Device device = new TestSupport.Device();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstStartFetchesAdAndDownloadsThenSecondStartShowsAdAndReportsView() {
        // Wi-Fi is needed for the filter download.
        TestSupport.setWifi(true);
        LaunchActivity first = launch();
        // Nothing is stored yet, so the default image shows.
        assertEquals(DEFAULT_WIDTH, shownWidth(first));
        String url = device.server.baseUrl() + "files/launch_summer.png";
        // Ad 101's window is over, so ad 102 is stored; the launch image, the font and the filter
        // (on Wi-Fi) land in the files the code names.
        File[] files = {new File(FileUtil.getLaunchImagePath(), MD5.hexdigest(url) + ".ocm"),
                new File(FileUtil.getFontTypefacePath(), MD5.hexdigest("DejaVuSerif") + ".ocm"),
                new File(FileUtil.getFilterFilePath(), MD5.hexdigest(device.server.baseUrl() + "files/lut_warm.png") + ".ocm")};
        // The downloads are asynchronous; the test waits until all three files exist.
        TestSupport.idleUntil(() -> files[0].exists() && files[1].exists() && files[2].exists());
        assertTrue(StorageManager.getString(app, "welcomeImageInfo2").contains("\"id\":102"));
        // The same length as the served file means the image was downloaded in full.
        assertEquals(new File("stubs/server/data/files/launch_summer.png").length(), files[0].length());
        assertOpensHomeAfterWait(first);
        assertTrue("the default image is not reported", device.server.adstats.isEmpty());

        LaunchActivity second = launch();
        // The second start shows the image downloaded by the first.
        assertEquals(AD_WIDTH, shownWidth(second));
        assertOpensHomeAfterWait(second);
        TestSupport.idleUntil(() -> !device.server.adstats.isEmpty());
        // A view that runs on to Home reports skip=0.
        assertEquals("[{id=102, os=android, skip=0}]", device.server.adstats.toString());
    }

    @Test
    public void skipReportsClickAndOpensHomeAtOnce() throws Exception {
        storeAd(4102444799L);
        LaunchActivity launch = launch();
        // Skip opens Home at once, without the wait.
        launch.findViewById(R.id.tv_launch_skip).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        // Idling past the wait checks below that no second Home is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestSupport.idleUntil(() -> !device.server.adstats.isEmpty());
        // A skip reports skip=1.
        assertEquals("[{id=102, os=android, skip=1}]", device.server.adstats.toString());
        assertNull("no second Home after the wait", shadowOf(launch).getNextStartedActivity());
    }

    @Test
    public void tapOnAdWithLinkReportsClickAndOpensWebPageBackToHome() throws Exception {
        storeAd(4102444799L);
        LaunchActivity launch = launch();
        // Tapping the ad opens its link with the back-to-home flag, finishes the launch screen and
        // reports skip=1, just as skip does.
        launch.findViewById(R.id.iv_launch_image).performClick();
        Intent web = shadowOf(launch).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        Bundle arguments = web.getBundleExtra("argumentBundleExtra");
        assertEquals(LINK, arguments.getString("argumentUrl"));
        assertTrue(arguments.getBoolean("argumentIsBackToHome"));
        assertTrue(launch.isFinishing());
        TestSupport.idleUntil(() -> !device.server.adstats.isEmpty());
        assertEquals("[{id=102, os=android, skip=1}]", device.server.adstats.toString());
    }

    @Test
    public void storedAdPastItsWindowIsNotShown() throws Exception {
        // Seconds since the epoch minus 60 puts the end a minute in the past, so the default image
        // shows.
        storeAd(System.currentTimeMillis() / 1000 - 60);
        assertEquals(DEFAULT_WIDTH, shownWidth(launch()));
    }

    @Test
    public void missingStorageIsAskedForAndRefusalStillOpensHome() {
        // Denying storage makes the launch screen ask for it.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LaunchActivity launch = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(launch).getLastRequestedPermission();
        // The second requested permission is write access to storage.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[1]);
        // The system's permission dialog is started; the user refuses.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(launch).getNextStartedActivity().getAction());
        // Even with both denied, Home still opens after the usual wait.
        launch.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertOpensHomeAfterWait(launch);
    }

    private LaunchActivity launch() {
        // Resolving the launcher intent checks that the manifest makes LaunchActivity the entry
        // point.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LaunchActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
    }

    private static int shownWidth(LaunchActivity launch) {
        ImageView image = launch.findViewById(R.id.iv_launch_image);
        // The width tells the 90 px default image from the 360 px ad.
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
    }

    private static void assertOpensHomeAfterWait(LaunchActivity launch) {
        // At 1900 ms nothing is started; 100 ms more starts Home, so the wait ends after 1900 ms
        // and by 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(launch).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(HomeActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    /** Ad 102 as the launch screen keeps it after a fetch, with its image, ending at endTime. */
    private void storeAd(long endTime) throws Exception {
        String url = device.server.baseUrl() + "files/launch_summer.png";
        // The same json shape the fetch stores under "welcomeImageInfo2", with only end_time
        // varying.
        StorageManager.putString(app, "welcomeImageInfo2", "{\"id\":102,\"title\":\"夏日\",\"url\":\"" + url
                + "\",\"link\":\"" + LINK + "\",\"begin_time\":1704067200,\"end_time\":" + endTime + "}");
        // Copies the image to the file name the launch screen looks up: MD5 of the URL plus
        // ".ocm".
        Files.copy(new File("stubs/server/data/files/launch_summer.png").toPath(),
                new File(FileUtil.getLaunchImagePath(), MD5.hexdigest(url) + ".ocm").toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
