/*
 * Runs the contact sync screen against a local sync server that setUp fills with three vCard
 * contacts. The PIM base URL is pointed at that server before the activity is built, because the
 * screen queries the cloud count as soon as it starts. The count arrives asynchronously, so the
 * tests poll with waitFor before asserting. tearDown clears the URL and stops the server, so later
 * tests do not reach a stopped server.
 */
package com.huawei.android.hicloud.ui.activity;

import static com.huawei.android.hicloud.AppStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.huawei.android.hicloud.R;
import com.huawei.android.hicloud.hisync.util.HiSyncConfig;
import com.huawei.android.hicloud.sync.SyncTestEnv;
import com.huawei.android.hicloud.sync.server.SyncServer;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The contact sync screen with the sync server replacement holding three contacts. */
@RunWith(RobolectricTestRunner.class)
public class SyncContactDialogsTest {
    /**
     * Started fresh for each test in setUp and stopped in tearDown.
     */
    private SyncServer server;
    private SyncContactActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, "com.huawei.android.cg.CloudGallaryService"));
        server = SyncTestEnv.start();
        HiSyncConfig.setPimBaseUrl(server.getUrl());
        for (int i = 0; i < 3; i++) {
            server.putRecord(SyncTestEnv.USER, "addressbook", "contact", "BEGIN:VCARD\nFN:C" + i + "\nEND:VCARD");
        }
        // Built last, so its first cloud count query already sees the three records.
        activity = Robolectric.buildActivity(SyncContactActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Reset before stopping, so nothing created later picks up the old server's URL.
        HiSyncConfig.setPimBaseUrl("");
        server.stop();
    }

    /** The screen asks the cloud how many contacts it holds and shows the answer. */
    @Test
    public void cloudCountIsShown() throws Exception {
        String expected = activity.getString(2131427888, "3");
        // The status text is filled by a background query; polling waits for the formatted "3"
        // instead of reading a half-loaded screen.
        waitFor(() -> expected.equals(activity.statusText.getText().toString()));
        assertEquals(expected, activity.statusText.getText().toString());
    }

    /**
     * "Sync now" opens the direction dialog with both counts; choosing phone-to-cloud and
     * confirming asks once more, naming the contacts the cloud loses.
     */
    @Test
    public void syncNowDialogAsksForTheDirection() throws Exception {
        // The "sync now" button; the direction dialog it opens becomes ShadowAlertDialog's latest
        // dialog.
        activity.findViewById(2131755157).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        TextView cloudCount = dialog.findViewById(R.id.sync_setting_main_progress_text);
        String expected = activity.getString(R.string.sync_setting_progress_photo_text, "3");
        // The dialog's cloud count is loaded separately from the screen's, so it is polled too.
        waitFor(() -> expected.equals(cloudCount.getText().toString()));
        assertEquals(expected, cloudCount.getText().toString());
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());

        // Selecting the second option also updates the status text in the same dialog, which the
        // next line checks.
        activity.syncDialog.selectOption(R.id.sync_setting_second_layout);
        assertEquals(activity.getString(R.string.sync_setting_status_text_second),
                ((TextView) dialog.findViewById(R.id.sync_setting_image_status_text)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming posts the follow-up dialog to the main looper; idling shows it before it is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(confirm);
        // A different, showing dialog proves the confirm step opened a second prompt rather than
        // reusing the first.
        assertTrue(confirm != dialog && confirm.isShowing());
        // The 3 in the message matches the three contacts put on the server in setUp.
        assertEquals(activity.getString(2131427903, 3, 0), shadowOf(confirm).getMessage().toString());
    }
}
