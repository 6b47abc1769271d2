/*
 * Tests the module screens that list which devices hold a cloud backup of one module, working
 * against a BackupServer run in the test. An account is saved before each test, since the screens
 * only query for a signed-in user. The notepad test starts a server, points CloudBackUpConstants
 * at it and uploads modules through CBS. The failure test points at a port where nothing listens.
 * Each screen starts its module's AsyncTask singleton during setup, and waitFor lets that task
 * finish and deliver its result before the list is read.
 */
package com.huawei.android.hicloud.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.huawei.android.hicloud.R;
import com.huawei.android.hicloud.backup.logic.cbs.CBS;
import com.huawei.android.hicloud.backup.logic.cbs.CloudBackUpConstants;
import com.huawei.android.hicloud.backup.server.BackupServer;
import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.hisync.model.HiSyncModelHelper;
import com.huawei.android.hicloud.hisync.model.SyncItem;
import com.huawei.android.hicloud.task.module.NotepadTask;
import com.huawei.android.hicloud.task.module.SmsTask;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HandleModuleActivityTest {
    private BackupServer server;

    /** The screens talk to the backup server for a signed-in account only: sign in, not rely on an earlier test's. */
    @Before
    public void signIn() {
        Bundle account = new Bundle();
        account.putString("accountName", "user@example.com");
        account.putString("serviceToken", "token");
        account.putString("userId", "1001");
        account.putString("deviceId", "dev1");
        AccountInfo2.saveAccount(account, RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        // server stays null in tests that never start one.
        if (this.server != null) {
            this.server.stop();
        }
    }

    /**
     * Polls at most 200 rounds of 50 ms, about 10 s. Each round idles the main looper so the
     * task's posted results get through. A last idle delivers whatever was posted after the final
     * status check.
     */
    private static void waitFor(AsyncTask<?, ?, ?> task) throws InterruptedException {
        for (int i = 0; i < 200 && task.getStatus() == AsyncTask.Status.RUNNING; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The notepad screen queries the backup server and lists the devices whose backup holds the
     * notepad module, by device name; a device with only an SMS backup is not listed.
     */
    @Test
    public void notepadScreenListsDevicesWithNotepadBackup() throws Exception {
        this.server = new BackupServer().start();
        // Must come before the screen opens, since the screen's query task is started during
        // setup.
        CloudBackUpConstants.setHostUrl(this.server.getUrl());
        Application app = RuntimeEnvironment.getApplication();
        // dev1 holds a notepad backup and dev2 only an SMS backup, so the notepad list must show
        // dev1 alone.
        CBS.getInstance(app).uploadModule("dev1", "Mate", "notepad", 2, "[]");
        CBS.getInstance(app).uploadModule("dev2", "P9", "sms", 1, "[]");

        HandleNotepadActivity activity = Robolectric.buildActivity(HandleNotepadActivity.class).setup().get();
        waitFor(NotepadTask.getInstance());

        ListView list = activity.findViewById(R.id.module_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Mate", ((SyncItem) list.getAdapter().getItem(0)).getTitle());
        // The helper's notepad item list holds the same single device as the adapter.
        assertEquals(1, HiSyncModelHelper.getNoteItems().size());
    }

    /**
     * A failed query (no server answers) posts -5: the screen keeps the list it had.
     */
    @Test
    public void failedQueryKeepsTheList() throws Exception {
        // Port 1 on loopback refuses the connection, so the query fails without any server.
        CloudBackUpConstants.setHostUrl("https://127.0.0.1:1/CloudBackup/ClientServlet");
        // Seeds the SMS list with one earlier item; after the failed query that item must still be
        // the only row.
        HiSyncModelHelper.setItems("autosmslistkey", Collections.singletonList(new SyncItem("dev9", "Old", "t")));

        HandleSmsActivity activity = Robolectric.buildActivity(HandleSmsActivity.class).setup().get();
        waitFor(SmsTask.getInstance());

        ListView list = activity.findViewById(R.id.module_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Old", ((SyncItem) list.getAdapter().getItem(0)).getTitle());
    }
}
