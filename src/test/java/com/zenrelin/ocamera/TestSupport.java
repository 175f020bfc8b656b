package com.zenrelin.ocamera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.squareup.picasso.PicassoProvider;
import com.umeng.analytics.MobclickAgent;
import com.zenrelin.ocamera.framework.OcameraHost;
import com.zenrelin.ocamera.net.Api;
import com.zenrelin.ocamera.stub.MediaStoreProvider;
import com.zenrelin.ocamera.stub.server.ApiServer;
import com.zenrelin.ocamera.ui.OperationActivity;
import com.zenrelin.ocamera.util.CommonPageExchange;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import java.util.function.BooleanSupplier;

import cn.sharesdk.framework.Platform;

/**
 * What the tests and the start share: the app wired to the API replacement and the media store
 * replacement as a device would have them, and a main looper run until something has happened.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** A test's API replacement (server) and prepared device, from before the test to after it. */
    public static class Device extends ExternalResource {

        public ApiServer server;

        /**
         * The server starts before the device is prepared, so the base URL property is already set
         * when a test builds its first screen.
         */
        @Override
        protected void before() throws IOException {
            server = startApiServer();
            prepareDevice();
        }

        @Override
        protected void after() {
            // Clears the base URL along with the server, so a later test never reaches a server
            // that has stopped.
            stopApiServer(server);
        }

        /** Serves a copy of the data whose file name holds json instead (json null: the file is missing). */
        public void serve(String name, String json) throws IOException {
            // Each call gets a new port, so device.server must be read again after serve; an
            // earlier reference points at a stopped server.
            stopApiServer(server);
            server = startApiServer(name, json);
        }
    }

    /** Starts the API replacement on a free loopback port and points the app at it. */
    public static ApiServer startApiServer() throws IOException {
        ApiServer server = ApiServer.start(0);
        // Set after start, so the property carries the URL of the server that is running.
        System.setProperty(Api.BASE_URL_PROPERTY, server.baseUrl());
        return server;
    }

    /**
     * Starts the API replacement on a copy of stubs/server/data whose file name holds json
     * instead (json null: the file is missing), and points the app at it.
     */
    public static ApiServer startApiServer(String name, String json) throws IOException {
        // A new temporary directory on every call, so a changed file never touches
        // stubs/server/data.
        Path data = Files.createTempDirectory("ocamera-data");
        // Only top-level files are copied. The path is relative to the working directory, and
        // listFiles returns null if the directory is not there.
        for (File file : new File("stubs/server/data").listFiles()) {
            if (file.isFile()) {
                Files.copy(file.toPath(), data.resolve(file.getName()));
            }
        }
        if (json == null) {
            // Throws if name is not among the copied files.
            Files.delete(data.resolve(name));
        } else {
            Files.write(data.resolve(name), json.getBytes(StandardCharsets.UTF_8));
        }
        ApiServer server = ApiServer.start(0, data.toFile());
        System.setProperty(Api.BASE_URL_PROPERTY, server.baseUrl());
        return server;
    }

    public static void stopApiServer(ApiServer server) {
        // The property is cleared before the server stops, so nothing picks up the old URL in
        // between.
        System.clearProperty(Api.BASE_URL_PROPERTY);
        server.stop();
    }

    /**
     * The device as a user has it: storage granted and mounted, the media store, FileDownloader's
     * service, Picasso's provider; no analytics events or shares recorded yet.
     */
    public static void prepareDevice() {
        // These static records outlive a single test; clearing them makes each test count only its
        // own events and shares.
        MobclickAgent.EVENTS.clear();
        Platform.SHARES.clear();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric's external storage starts "removed"; a device has it mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // StatFs reports no space unless told; FileDownloader checks it before each download.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // Queries to the media store authority reach the stub provider instead of an empty
        // resolver.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Android starts the service when FileDownloader asks; Robolectric leaves that to us.
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 1);
        // Android creates Picasso's provider (its manifest entry) before the app; Robolectric does not.
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
    }

    /**
     * Writes a width x height JPEG at path in external storage: all color, or noise (noise not
     * null), which compresses to far more bytes.
     */
    public static File writePhoto(String path, int width, int height, int color, Random noise) throws IOException {
        // One int per pixel; for example, 100 x 50 gives 5000 entries.
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // OR with Color.BLACK forces full alpha, so every noise pixel is opaque. A seeded
            // Random gives the same bytes on every run.
            pixels[i] = noise == null ? color : noise.nextInt() | Color.BLACK;
        }
        // The path is relative to external storage, which prepareDevice has mounted.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps noise photos large compared with single-color ones.
            Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** Opens the editor on the photo as the gallery ("actionGallery") or the camera ("actionCamera") does. */
    public static ActivityController<OperationActivity> openEditor(String path, String action) {
        Application app = RuntimeEnvironment.getApplication();
        CommonPageExchange.goOperationPage(new OcameraHost(app), path, null, action);
        ActivityController<OperationActivity> controller =
                Robolectric.buildActivity(OperationActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // Runs work that the editor posts while it starts, before the test touches it.
        shadowOf(Looper.getMainLooper()).idle();
        // That start is listed among the starts for a result too.
        shadowOf(controller.get()).getNextStartedActivityForResult();
        return controller;
    }

    /** Makes the active network Wi-Fi (wifi true) or mobile data. */
    public static void setWifi(boolean wifi) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Subtype 0, available and connected; only the type differs between Wi-Fi and mobile.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper until the condition holds, waiting for other threads (network). */
    public static void idleUntil(BooleanSupplier condition) {
        // With a step of 0 the looper clock stays put and only messages already due run.
        idleUntil(condition, 0);
    }

    /**
     * Like idleUntil, and the main looper's clock moves on by stepMillis each round, so delayed
     * messages come due as on a device (FileDownloader hands its callbacks over 10 ms apart).
     */
    public static void idleUntil(BooleanSupplier condition, long stepMillis) {
        // The deadline is 15 s of wall-clock time, because the work runs on real threads, not on
        // the looper clock.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(stepMillis));
            // Checked after each idle, so even a condition that is already true gets one round of
            // the looper.
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                // The main looper does not advance while this thread sleeps; the pause only lets
                // other threads move on.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
