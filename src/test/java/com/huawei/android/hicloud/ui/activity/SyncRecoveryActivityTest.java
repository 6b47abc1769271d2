package com.huawei.android.hicloud.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.huawei.android.hicloud.sync.ContactBean.SimpleContactBean;
import com.huawei.android.hicloud.sync.SyncTestEnv;
import com.huawei.android.hicloud.sync.server.SyncServer;
import com.huawei.android.hicloud.util.AppContextHolder;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncRecoveryActivityTest {
    private SyncServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * The recovery screen lists the contacts removed from the cloud address book (recycle bin over
     * HTTPS) and restores the chosen one: it is back in the address book and the list is empty.
     */
    @Test
    public void listsDeletedContactsAndRestoresOne() throws Exception {
        SyncTestEnv.signIn();
        server = SyncServer.https().start();
        AppContextHolder.setHiSyncUrl(server.getUrl());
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
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }
}
