package com.huawei.android.ds.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.huawei.android.ds.contact2.ContactSyncObserver;
import com.huawei.android.ds.contact2.ContactsChangeObserver;
import com.huawei.android.ds.server.SyncMLServer;
import com.huawei.android.hicloud.sync.contact.FakeContactsProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ContactSyncManagerTest {
    private SyncMLServer server;
    private Application app;

    /**
     * The host's answers (the hisync service's SyncConfigAdapter reads the same from the signed-in
     * account and HiSyncConfig.getPimBaseUrl()).
     */
    private final class Host implements DeviceInfo2 {
        public String getAppVersion() { return "1.0"; }
        public String getSyncUrl() { return server.getUrl() + "/sync"; }
        public int getPhoneType() { return 1; }
        public String getDeviceId() { return "123456789012345"; }
        public String getServiceToken() { return "token-1"; }
        public String getAuthAccount() { return "tester"; }
        public int[] getSyncTypes() { return new int[]{16}; }
        public String getUserId() { return "user-1"; }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        server = new SyncMLServer();
        ContactSyncManager.getInstance().init(new Host(), app, null);
        Handler handler = new Handler(Looper.getMainLooper());
        ContactSyncManager.getInstance().setProgressListener(new ContactsChangeObserver(handler, app));
        ContactSyncManager.getInstance().setResultListener(new ContactSyncObserver(handler, app));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void sync() throws InterruptedException {
        ContactSyncManager.getInstance().startSync(false);
        // the sync thread stores its final state last
        SharedPreferences prefs = app.getSharedPreferences("sync_contact_spfile", 0);
        for (int i = 0; i < 300 && !prefs.contains("sync_syncStatus"); i++) {
            Thread.sleep(100);
        }
    }

    /**
     * A first manual sync is a slow sync: the phone's contact goes to the server, the sync ends
     * with state 4 and the anchor is kept for the next (two-way) sync.
     */
    @Test
    public void manualSyncSendsThePhonesContactsToTheServer() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        ContentValues raw = new ContentValues();
        raw.putNull(RawContacts.ACCOUNT_NAME);
        raw.putNull(RawContacts.ACCOUNT_TYPE);
        String id = resolver.insert(RawContacts.CONTENT_URI, raw).getLastPathSegment();
        ContentValues name = new ContentValues();
        name.put(Data.RAW_CONTACT_ID, id);
        name.put(Data.MIMETYPE, "vnd.android.cursor.item/name");
        name.put("data2", "Lee");
        resolver.insert(Data.CONTENT_URI, name);

        sync();

        assertEquals(4, app.getSharedPreferences("sync_contact_spfile", 0).getInt("sync_syncStatus", -1));
        Map<String, String> cloud = server.getContacts("user-1");
        assertEquals(1, cloud.size());
        assertTrue(cloud.values().iterator().next().contains("Lee"));
        assertTrue(app.getSharedPreferences("contact_cfg", 0).getLong("contact_last", 0) > 0);
    }
}
