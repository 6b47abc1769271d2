/*
 * Points MarketUpdateService's URL property at a local UpdateServer, saves an account, and asks
 * the UpdateManager singleton to check for an update from a plain activity. The result arrives
 * asynchronously, so the test polls the main looper for an alert dialog holding the update title
 * view. It then checks the title text and that exactly one query reached the server. tearDown
 * dismisses the singleton's dialogs and clears the property.
 */
package com.huawei.android.hicloud.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.huawei.android.ds.R;
import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.update.server.UpdateServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The settings screen's update check: a signed-in user asking for an update sees the new version
 * the update server holds.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    private UpdateServer server;

    @Before
    public void setUp() throws Exception {
        server = new UpdateServer();
        System.setProperty(MarketUpdateService.URL_PROPERTY, server.getCheckUrl());
    }

    @After
    public void tearDown() {
        // The singleton outlives the test, so its dialogs are dismissed here to keep them out of
        // the next test.
        UpdateManager.getInstance().dismissDialogs();
        System.clearProperty(MarketUpdateService.URL_PROPERTY);
        server.stop();
    }

    @Test
    public void checkShowsTheNewVersionToASignedInUser() throws Exception {
        server.publish("com.huawei.android.ds", "9.9.9", 999999, "ds.apk", new byte[] {1, 2, 3}, "fixes");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle account = new Bundle();
        account.putString("accountName", "dave@example.com");
        account.putString("serviceToken", "token-d");
        AccountInfo2.saveAccount(account, activity);

        // The singleton gets this activity as its context before checkUpdate is called.
        UpdateManager.getInstance().setContext(activity);
        UpdateManager.getInstance().checkUpdate(false);

        // Polls for up to 5 seconds, 20 ms apart, running main-looper work each round. Alert
        // dialogs without the update title view are passed over.
        AlertDialog dialog = null;
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            if (latest != null && latest.findViewById(R.id.update_title) != null) {
                dialog = latest;
                break;
            }
            Thread.sleep(20);
        }
        assertNotNull("the update dialog", dialog);
        TextView title = dialog.findViewById(R.id.update_title);
        // The expected title is the update_title format string filled with the published version.
        assertEquals(activity.getString(R.string.update_title, "9.9.9"), title.getText().toString());
        assertEquals(1, server.getQueries().size());
    }
}
