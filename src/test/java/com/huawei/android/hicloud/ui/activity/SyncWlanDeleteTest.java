/*
 * Tests deleting the cloud's WLAN records from the WLAN sync screen against a local sync server
 * holding one network. Tapping the row shows a confirmation. Confirming starts a password check,
 * whose answer the test supplies directly through SyncWlanCloudRequestHandler.onFinish. The
 * deletion then runs off the main thread, so the test polls for the completion toast before
 * checking that the server is empty.
 */
package com.huawei.android.hicloud.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.huawei.android.hicloud.sync.SyncTestEnv;
import com.huawei.android.hicloud.sync.server.SyncServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The WLAN sync screen deleting the networks the sync server replacement holds. */
@RunWith(RobolectricTestRunner.class)
public class SyncWlanDeleteTest {
    private SyncServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The row names what it does; tapping it asks first, and once the sign-in SDK has checked the
     * password the cloud's networks are deleted and the user is told.
     */
    @Test
    public void rowDeletesTheCloudNetworks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Declared before the activity is built, so no bind to the gallery service happens during
        // setup.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, "com.huawei.android.cg.CloudGallaryService"));
        server = SyncTestEnv.start();
        server.putRecord(SyncTestEnv.USER, "wlan", "wlan", "{\"ssid\":\"home\"}");
        SyncWlanActivity activity = Robolectric.buildActivity(SyncWlanActivity.class).setup().get();
        assertEquals(activity.getString(2131428192), ((TextView) activity.findViewById(2131755165)).getText().toString());

        // The confirmation is an AlertDialog whose message is the string checked next; its
        // positive button starts the password check.
        activity.onClick(activity.findViewById(2131755768));
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(2131428196), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the sign-in SDK's answer to the password check
        new SyncWlanCloudRequestHandler(activity).onFinish(new Bundle());
        String done = activity.getString(2131428202);
        // Polls for up to 200 × 25 ms = 5 s, idling the main looper each time so a toast posted
        // from background work is actually shown.
        for (int i = 0; i < 200 && !done.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        // The single record put earlier must be gone from the server's wlan collection.
        assertEquals(0, server.records(SyncTestEnv.USER, "wlan/wlan").size());
    }
}
