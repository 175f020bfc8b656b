package com.zenrelin.ocamera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.MediaStore;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.zenrelin.ocamera.net.Api;
import com.zenrelin.ocamera.stub.MediaStoreProvider;
import com.zenrelin.ocamera.stub.server.ApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * What the tests and the start share: the app wired to the API replacement and the media store
 * replacement as a device would have them, and a main looper run until something has happened.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the API replacement on a free loopback port and points the app at it. */
    public static ApiServer startApiServer() throws IOException {
        ApiServer server = ApiServer.start(0);
        System.setProperty(Api.BASE_URL_PROPERTY, server.baseUrl());
        return server;
    }

    public static void stopApiServer(ApiServer server) {
        System.clearProperty(Api.BASE_URL_PROPERTY);
        server.stop();
    }

    /** The device as a user has it: storage granted, the media store, FileDownloader's service. */
    public static void prepareDevice() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Android starts the service when FileDownloader asks; Robolectric leaves that to us.
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 1);
    }

    /** Makes the active network Wi-Fi (wifi true) or mobile data. */
    public static void setWifi(boolean wifi) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper until the condition holds, waiting for other threads (network). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
