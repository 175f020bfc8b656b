/*
 * Checks that the running application is App's singleton, that start-up stores a non-empty visitor
 * id and a positive screen size, and that a second onCreate keeps the stored id.
 */
package com.zenrelin.ocamera.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.zenrelin.ocamera.util.StorageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startStoresVisitorIdOnceAndReadsScreenSize() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertTrue(App.getInstance() == app);
        String visitorId = StorageManager.getString(app, StorageManager.Visitor_Id);
        assertFalse(TextUtils.isEmpty(visitorId));
        assertTrue(app.screenWidth > 0 && app.screenHeight > 0);

        // A repeated onCreate must not replace an id that is already stored.
        app.onCreate();
        assertEquals(visitorId, StorageManager.getString(app, StorageManager.Visitor_Id));
    }
}
