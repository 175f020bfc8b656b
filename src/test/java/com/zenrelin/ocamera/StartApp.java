/*
 * Runs the app's start under Robolectric and prints what each screen shows. It puts five noisy
 * photos in two DCIM folders, makes the network Wi-Fi and withholds storage, then starts the
 * launch screen twice with Home in between. launch() builds the launch screen from the package's
 * launch intent and grants any storage request. It then moves the main looper on 2 s and returns
 * the page started next. Before Home opens, the test waits for three .ocm files in the launch
 * image folder, and after the second start it waits until the server has logged an ad report.
 */
package com.zenrelin.ocamera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.zenrelin.ocamera.business.bean.LaunchImageBean;
import com.zenrelin.ocamera.ui.HomeActivity;
import com.zenrelin.ocamera.ui.LaunchActivity;
import com.zenrelin.ocamera.util.FileUtil;
import com.zenrelin.ocamera.widget.TitleBar;

import cn.droidlover.xrecyclerview.XRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;

/**
 * The README's start: App, the launch screen and Home against the API and media store
 * replacements, printing what each screen shows. Its name keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Before each test the rule starts the API replacement and prepares the device, and after it
     * stops that server.
     */
    @Rule
    public final TestSupport.Device device = new TestSupport.Device();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.setWifi(true);
        // Each folder's Random is seeded by its photo count, so the same pixels are written on
        // every run.
        putPhotos("DCIM/Camera", 3);
        putPhotos("DCIM/Trip", 2);
        // A new device: storage is granted when the launch screen asks for it.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        System.out.println("[start] API replacement at " + device.server.baseUrl() + ", 5 photos in "
                + Environment.getExternalStorageDirectory() + "/DCIM");
        // The intent the first start returns is the one Home is later built from.
        Intent home = launch(app, "first start");
        File data = new File(FileUtil.getLaunchImagePath());
        // Polls the looper for up to 15 s until exactly three files ending in .ocm are in the
        // launch image folder.
        TestSupport.idleUntil(() -> data.list((dir, name) -> name.endsWith(".ocm")).length == 3);
        for (File file : data.listFiles()) {
            System.out.println("[downloads] " + file.getName() + " (" + file.length() + " bytes) in " + data);
        }
        showHome(home);
        launch(app, "second start");
        // The second start should log an ad report on the server, so the test waits until the
        // server's list of reports is not empty.
        TestSupport.idleUntil(() -> !device.server.adstats.isEmpty());
        System.out.println("[server] ad reports: " + device.server.adstats);
    }

    private static Intent launch(Application app, String title) {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        // The field is private, so it is read by reflection; an id of -1 is printed as the default
        // image.
        LaunchImageBean shown = ReflectionHelpers.getField(launch, "launchImageBean");
        System.out.println("[" + title + "] " + intent.getComponent().getShortClassName() + " shows "
                + (shown.id == -1 ? "the default image (id -1)" : "ad " + shown.id + " " + shown.title + ", link " + shown.link));
        ShadowActivity shadow = shadowOf(launch);
        // This is null when the screen asked for nothing, as on the second start, because storage
        // was granted on the first.
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request != null) {
            // getNextStartedActivity removes the page it returns, so printing this one here leaves
            // the page started after the delay for the call below.
            System.out.println("[" + title + "] asks for " + Arrays.toString(request.requestedPermissions)
                    + " (" + shadow.getNextStartedActivity().getAction() + "): the user allows");
            shadowOf(app).grantPermissions(request.requestedPermissions);
            // One granted result for each requested permission, given back in the same order as
            // the request.
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            launch.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        // Moving the looper's clock on 2 s lets the launch screen's delayed messages run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadow.getNextStartedActivity();
        System.out.println("[" + title + "] after 2 s opens " + next.getComponent().getShortClassName() + ", closing: " + launch.isFinishing());
        return next;
    }

    private static void showHome(Intent intent) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // XRecyclerView counts its headers among the adapter's items, so the number of images is
        // the item count minus the header count.
        XRecyclerView images = home.findViewById(R.id.rv_gallery_images);
        // Waits until at least one image row is there beyond the headers.
        TestSupport.idleUntil(() -> images.getAdapter().getItemCount() > images.getHeaderCount());
        TextView tab = home.findViewById(R.id.tv_home_tab_gallery);
        TitleBar titleBar = home.findViewById(R.id.title_bar);
        System.out.println("[home] tab " + tab.getText() + (tab.isSelected() ? " (selected)" : "") + " shows "
                + home.getSupportFragmentManager().getFragments().get(0).getClass().getSimpleName() + ": folder "
                + titleBar.getTitleTextView().getText() + ", " + (images.getAdapter().getItemCount() - images.getHeaderCount()) + " images");
    }

    /** Noisy JPEGs compress poorly, so they pass the gallery's 30 KB floor. */
    private static void putPhotos(String folder, int count) throws Exception {
        Random random = new Random(count);
        for (int i = 0; i < count; i++) {
            // The color argument is 0 but is not used, since a noise source is given.
            TestSupport.writePhoto(folder + "/IMG_" + i + ".jpg", 200, 200, 0, random);
        }
    }
}
