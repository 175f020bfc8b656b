/*
 * Opens the video share page the way the camera does: it writes a recording to external storage
 * and passes its path and a cover colour type in a bundle under argumentBundleExtra. It then
 * checks the save, replay and share flow. Saving writes one copy under ocamera/video, which
 * savedCopy reads back. Sharing uploads that copy to the Device rule's ApiServer and passes a link
 * built from the upload key to a ShareSDK platform, each share being recorded in Platform.SHARES.
 * The tests also cover a share tapped before the save finishes, one upload reused across
 * platforms, and a server that refuses the upload token.
 */
package com.zenrelin.ocamera.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qiniu.pili.droid.shortvideo.PLImageView;
import com.sun.net.httpserver.HttpServer;
import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.TestSupport;
import com.zenrelin.ocamera.net.Api;
import com.zenrelin.ocamera.stub.server.ApiServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import cn.sharesdk.framework.Platform;

/** The video share page as the camera opens it. */
@RunWith(RobolectricTestRunner.class)
public class VideoShareActivityTest {

    @Rule
    public final TestSupport.Device device = new TestSupport.Device();

    /**
     * Creates the cache folder first because Files.write does not create parent directories, then
     * builds the intent with the bundle the page reads its path and cover type from.
     */
    private static VideoShareActivity openSharePage(byte[] recording, int coverColorType) throws Exception {
        File video = new File(Environment.getExternalStorageDirectory(), "ocamera/cache/recording.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), recording);
        Bundle bundle = new Bundle();
        bundle.putString(VideoShareActivity.ARGUMENT_ORIG_VIDEO_PATH, video.getPath());
        bundle.putInt(VideoShareActivity.ARGUMENT_COVER_COLOR_TYPE, coverColorType);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoShareActivity.class)
                .putExtra("argumentBundleExtra", bundle);
        return Robolectric.buildActivity(VideoShareActivity.class, intent).setup().get();
    }

    /**
     * Asserts that exactly one file was saved under ocamera/video and returns it; listFiles
     * returns null if that folder does not exist.
     */
    private static File savedCopy() {
        File[] saved = new File(Environment.getExternalStorageDirectory(), "ocamera/video").listFiles();
        assertEquals(1, saved.length);
        return saved[0];
    }

    @Test
    public void savesTheCoveredVideoReplaysAndSharesItsLink() throws Exception {
        // Cover colour type -2 is expected to give the black cover drawable checked below.
        VideoShareActivity activity = openSharePage("recording".getBytes(StandardCharsets.UTF_8), -2);
        // One second of looper time lets the save of this short recording finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup container = activity.findViewById(R.id.fl_video_share_surface_container);
        ImageView cover = null;
        // The cover is the PLImageView among the surface container's children; if there were
        // several, the last one found would be kept.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof PLImageView) {
                cover = (ImageView) container.getChildAt(i);
            }
        }
        assertEquals(activity.getDrawable(R.drawable.common_image_cover_black).getConstantState(),
                cover.getDrawable().getConstantState());
        // The saved bytes are the recording followed by a line reporting one overlay image, which
        // shows the cover was applied during the save.
        assertEquals("recordingoverlay images: 1\n", new String(Files.readAllBytes(savedCopy().toPath()), StandardCharsets.UTF_8));

        View play = activity.findViewById(R.id.iv_video_share_play);
        assertEquals(View.VISIBLE, play.getVisibility());
        // Play hides its button while the video plays; after the looper runs, playback has ended
        // and the button shows again.
        play.performClick();
        assertEquals(View.GONE, play.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, play.getVisibility());

        activity.findViewById(R.id.tv_share_wechat).performClick();
        // Upload and platform share run asynchronously, so the test waits for the first recorded
        // share before checking the upload.
        TestSupport.idleUntil(() -> !Platform.SHARES.isEmpty());
        assertEquals(1, device.server.uploads.size());
        ApiServer.Upload upload = device.server.uploads.get(0);
        assertTrue(upload.key.startsWith("android/ocamera_video_"));
        assertArrayEquals(Files.readAllBytes(savedCopy().toPath()), Files.readAllBytes(upload.file.toPath()));
        // The expected link is video_share_url filled with the upload key minus .mp4, followed by
        // &w=0&h=0; the trailing comma in the check keeps a longer URL from matching.
        String link = activity.getString(R.string.video_share_url, upload.key.replace(".mp4", "") + "&w=0&h=0");
        assertTrue(Platform.SHARES.get(0), Platform.SHARES.get(0).startsWith("Wechat {") && Platform.SHARES.get(0).contains("url=" + link + ","));
    }

    @Test
    public void shareWaitsForTheSaveThenUploadsOnceAndReusesTheLink() throws Exception {
        // 2 MB takes the editor 32 frames (1.3 s) to save, longer than the page takes to appear.
        VideoShareActivity activity = openSharePage(new byte[2 * 1024 * 1024], -1);
        // Tapped before the 1.3 s save ends, share only shows the saving toast.
        activity.findViewById(R.id.tv_share_weibo).performClick();
        assertEquals(activity.getString(R.string.video_share_saving), ShadowToast.getTextOfLatestToast());

        // Two seconds is more than the save takes, so the second tap proceeds to upload and share.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.tv_share_weibo).performClick();
        TestSupport.idleUntil(() -> !Platform.SHARES.isEmpty());
        // A second platform reuses the first upload: the upload count stays at 1, and the QZone
        // share differs from the Weibo one only in its platform name.
        activity.findViewById(R.id.tv_share_qzone).performClick();
        assertEquals(1, device.server.uploads.size());
        assertEquals(2, Platform.SHARES.size());
        assertTrue(Platform.SHARES.get(0).startsWith("SinaWeibo {"));
        assertEquals(Platform.SHARES.get(0).replace("SinaWeibo {", "QZone {"), Platform.SHARES.get(1));
    }

    @Test
    public void refusedTokenShowsTheServersMessage() throws Exception {
        // A separate loopback server on a free port answers every path with code 0, a message, an
        // empty key and token, and need_upload 0.
        HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        refusing.createContext("/", exchange -> {
            byte[] body = "{\"code\":0,\"message\":\"暂停上传\",\"data\":{\"key\":\"\",\"token\":\"\",\"need_upload\":0}}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        // Set before the page is opened so that its token request goes to the refusing server.
        System.setProperty(Api.BASE_URL_PROPERTY, "http://" + refusing.getAddress().getAddress().getHostAddress() + ":" + refusing.getAddress().getPort() + "/");
        try {
            VideoShareActivity activity = openSharePage("recording".getBytes(StandardCharsets.UTF_8), -1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            activity.findViewById(R.id.tv_share_wechat).performClick();
            // The server's message must appear as a toast, and no share may be recorded.
            TestSupport.idleUntil(() -> "暂停上传".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(Platform.SHARES.isEmpty());
        } finally {
            // Stops the server with no delay so the port is released whether or not the test
            // passed.
            refusing.stop(0);
        }
    }
}
