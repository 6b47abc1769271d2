/*
 * Runs one contact sync end to end. A fake contacts provider holds one phone contact, a local
 * SyncMLServer receives it, and HiSyncService is bound through its stub interface as another app
 * would bind it. setUp signs in, points the PIM base URL at the server and turns contact sync on.
 * The test then polls the sync preference file for the final state and checks the server's store
 * and the saved anchor.
 */
package com.huawei.android.ds.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.huawei.android.ds.server.SyncMLServer;
import com.huawei.android.hicloud.hisync.services.HiSyncService;
import com.huawei.android.hicloud.hisync.services.HiSyncServiceStub;
import com.huawei.android.hicloud.hisync.services.SyncType;
import com.huawei.android.hicloud.hisync.util.HiSyncConfig;
import com.huawei.android.hicloud.hisync.util.SettingManager;
import com.huawei.android.hicloud.sync.SyncTestEnv;
import com.huawei.android.hicloud.sync.contact.FakeContactsProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ContactSyncManagerTest {
    private SyncMLServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // With the provider registered under the contacts authority, resolver calls from both the
        // test and the sync code reach FakeContactsProvider.
        Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        SyncTestEnv.signIn();
        server = new SyncMLServer();
        // Must be set before the sync starts, so that its SyncML requests go to this server.
        HiSyncConfig.setPimBaseUrl(server.getUrl());
        SettingManager.setBooleanValue(app, "sync_contact", true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Another app asks the hisync service for a contact sync. A first sync is a slow sync: the
     * phone's contact goes to the server, the sync ends with state 4 and the anchor is kept for
     * the next (two-way) sync.
     */
    @Test
    public void requestedSyncSendsThePhonesContactsToTheServer() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        ContentValues raw = new ContentValues();
        // Null account name and type make a contact kept on the phone with no account.
        raw.putNull(RawContacts.ACCOUNT_NAME);
        raw.putNull(RawContacts.ACCOUNT_TYPE);
        String id = resolver.insert(RawContacts.CONTENT_URI, raw).getLastPathSegment();
        ContentValues name = new ContentValues();
        name.put(Data.RAW_CONTACT_ID, id);
        // A name row for the raw contact; its data2 column holds "Lee", the text looked for in the
        // uploaded record.
        name.put(Data.MIMETYPE, "vnd.android.cursor.item/name");
        name.put("data2", "Lee");
        resolver.insert(Data.CONTENT_URI, name);
        HiSyncService service = Robolectric.buildService(HiSyncService.class).create().get();

        // onBind returns the service's binder, asInterface wraps it, and startSync asks for the
        // contact type only.
        HiSyncServiceStub.asInterface(service.onBind(new Intent("com.huawei.android.hicloud.hisync.HISYNC_SERVICE")))
                .startSync(Arrays.asList(SyncType.CONTACT));
        // Runs the main looper so that work the service posts there is carried out.
        shadowOf(Looper.getMainLooper()).idle();
        // the sync thread stores its final state last
        SharedPreferences prefs = app.getSharedPreferences("sync_contact_spfile", 0);
        // Waits up to 300 × 100 ms (30 seconds) for the status key to appear.
        for (int i = 0; i < 300 && !prefs.contains("sync_syncStatus"); i++) {
            Thread.sleep(100);
        }

        // The default of -1 tells a missing key apart from any stored state.
        assertEquals(4, prefs.getInt("sync_syncStatus", -1));
        // The server's store for user-1 holds exactly one record, and that record carries the
        // contact's name.
        Map<String, String> cloud = server.getContacts("user-1");
        assertEquals(1, cloud.size());
        assertTrue(cloud.values().iterator().next().contains("Lee"));
        // A positive contact_last shows that the anchor was kept for the next sync.
        assertTrue(app.getSharedPreferences("contact_cfg", 0).getLong("contact_last", 0) > 0);
    }
}
