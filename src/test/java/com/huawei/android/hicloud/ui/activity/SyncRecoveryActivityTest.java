package com.huawei.android.hicloud.ui.activity;

import static com.huawei.android.hicloud.AppStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.provider.ContactsContract;

import com.huawei.android.hicloud.backup.logic.BackupConfigManager;
import com.huawei.android.hicloud.backup.logic.BackupSettings;
import com.huawei.android.hicloud.sync.ContactBean.SimpleContactBean;
import com.huawei.android.hicloud.sync.SyncTestEnv;
import com.huawei.android.hicloud.sync.contact.FakeContactsProvider;
import com.huawei.android.hicloud.sync.server.SyncServer;
import com.huawei.android.hicloud.util.AppContextHolder;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncRecoveryActivityTest {
    private SyncServer server;

    @After
    public void tearDown() {
        SyncTestEnv.stopBackupService();
        if (server != null) {
            server.stop();
        }
    }

    /**
     * The recovery screen lists the contacts removed from the cloud address book (recycle bin over
     * HTTPS) and restores the chosen one: it is back in the address book, the list is empty, and
     * the sync the restore starts brings it to the phone.
     */
    @Test
    public void listsDeletedContactsAndRestoresOne() throws Exception {
        Application app = signInWithContactSyncOn();
        String vcard = "BEGIN:VCARD\r\nVERSION:2.1\r\nN:Lee;Ann;;;\r\nTEL;CELL:555-0101\r\nEND:VCARD\r\n";
        String guid = server.putRecord(SyncTestEnv.USER, "addressbook", "contact", vcard);
        server.removeRecord(SyncTestEnv.USER, "addressbook", "contact", guid);

        final SyncRecoveryActivity activity = Robolectric.buildActivity(SyncRecoveryActivity.class).setup().get();
        waitFor(() -> activity.contactList.size() == 1);
        SimpleContactBean contact = activity.contactList.get(0);
        assertEquals(guid, contact.getGuid());
        assertEquals("5550101", contact.getCommunication());
        assertTrue(contact.getDisplayName().contains("Lee"));

        contact.setSelected(true);
        SyncRecoveryActivity.restoreSelectedContacts(activity);
        waitFor(() -> activity.contactList.isEmpty() && activity.deletedCount == 1);
        Map<String, String> cloud = server.records(SyncTestEnv.USER, "addressbook/contact");
        assertEquals(1, cloud.size());
        assertEquals(vcard, cloud.values().iterator().next());
        waitFor(() -> app.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, "data1='555-0101'", null, null).getCount() == 1);
    }

    /** A removed contact with no name but a phone number is listed under that number, not as "No name". */
    @Test
    public void unnamedContactWithPhoneIsNotListedAsNoName() throws Exception {
        signInWithContactSyncOn();
        String vcard = "BEGIN:VCARD\r\nVERSION:2.1\r\nN:;;;;\r\nTEL;CELL:555-0102\r\nEND:VCARD\r\n";
        server.removeRecord(SyncTestEnv.USER, "addressbook", "contact",
                server.putRecord(SyncTestEnv.USER, "addressbook", "contact", vcard));

        final SyncRecoveryActivity activity = Robolectric.buildActivity(SyncRecoveryActivity.class).setup().get();
        waitFor(() -> activity.contactList.size() == 1);
        SimpleContactBean contact = activity.contactList.get(0);
        assertEquals("5550102", contact.getCommunication());
        assertEquals("", contact.getDisplayName());
    }

    /** A signed-in user who has synced contacts before, with the sync server and the backup service up. */
    private Application signInWithContactSyncOn() throws Exception {
        SyncTestEnv.signIn();
        server = SyncServer.https().start();
        AppContextHolder.setHiSyncUrl(server.getUrl());
        Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        BackupConfigManager.getInstance(app).setSwitch("synccontactkey", true);
        BackupSettings.getInstance(app).saveBoolean("synccontactkey", true);
        // a user who has synced before
        app.getSharedPreferences("sync_contact_spfile", 0).edit().putLong("sync_syncTime", 1L).commit();
        SyncTestEnv.bindBackupService();
        return app;
    }

}
