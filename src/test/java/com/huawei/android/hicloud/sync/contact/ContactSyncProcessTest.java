/*
 * Drives contact sync end to end under Robolectric: a fake contacts provider stands in for the
 * phone's contacts, and SyncTestEnv starts a sync server and the backup service. Each test seeds
 * one or both sides, runs a sync, then reads back the server's records and the provider's rows.
 * Syncs start either through the bound backup service with a messenger, waiting for the result
 * message, or by calling ContactSyncProcess directly. Helpers insert contacts as a user would, so
 * they start dirty, and count rows without leaving out those only flagged deleted. setUp must
 * register the provider before any resolver call.
 */
package com.huawei.android.hicloud.sync.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.huawei.android.hicloud.backup.logic.BackupConfigManager;
import com.huawei.android.hicloud.backup.serviceAIDL.ModuleRst;
import com.huawei.android.hicloud.backup.serviceAIDL.SyncType;
import com.huawei.android.hicloud.sync.SyncTestEnv;
import com.huawei.android.hicloud.sync.change.ContactChangeThread;
import com.huawei.android.hicloud.sync.database.ContactSyncOperator;
import com.huawei.android.hicloud.sync.server.SyncServer;
import com.huawei.android.hicloud.task.frame.TaskFrame;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ContactSyncProcessTest {
    private static final String USER = SyncTestEnv.USER;
    private Application app;
    private ContentResolver resolver;
    private SyncServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = SyncTestEnv.start();
        // Registered under the platform's contacts authority, so every ContactsContract URI the
        // sync code uses lands on FakeContactsProvider.
        Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        resolver = app.getContentResolver();
    }

    @After
    public void tearDown() {
        SyncTestEnv.stopBackupService();
        server.stop();
    }

    /** Adds a contact as the user does: a raw contact of the phone account with a name and a mobile number. */
    private String addLocalContact(String family, String given, String mobile) {
        ContentValues raw = new ContentValues();
        raw.put(RawContacts.ACCOUNT_NAME, "Phone");
        raw.put(RawContacts.ACCOUNT_TYPE, "com.android.huawei.phone");
        // Inserted without the sync-adapter parameter, so the raw contact starts dirty; the
        // returned URI has its query cleared, so its last segment is the new id.
        String id = resolver.insert(RawContacts.CONTENT_URI, raw).getLastPathSegment();
        ContentValues name = new ContentValues();
        name.put(Data.RAW_CONTACT_ID, id);
        name.put(Data.MIMETYPE, "vnd.android.cursor.item/name");
        name.put("data2", family);
        name.put("data4", given);
        resolver.insert(Data.CONTENT_URI, name);
        ContentValues phone = new ContentValues();
        phone.put(Data.RAW_CONTACT_ID, id);
        phone.put(Data.MIMETYPE, "vnd.android.cursor.item/phone_v2");
        phone.put("data1", mobile);
        // In a phone row, data2 is the type, and 2 is Phone.TYPE_MOBILE in the platform's
        // contract.
        phone.put("data2", 2);
        resolver.insert(Data.CONTENT_URI, phone);
        return id;
    }

    private static String cloudContact(String family, String given, String mobile) {
        ContactRecord record = new ContactRecord();
        record.setFamilyName(family);
        record.setGivenName(given);
        record.setCellPhone(mobile);
        // Returns the vCard text that the tests store on the server as a record's body.
        return ContactSyncHelper.buildVCard(record);
    }

    private int sync(int type) {
        // Runs the sync on the calling thread without the backup service and returns only the
        // result code; every normal run here expects 0.
        return new ContactSyncProcess(app).syncContact(SyncTestEnv.callback(), type).getRetCode();
    }

    private int count(String table, String selection) {
        // The URI has no id segment, so the selection is used as given; rows a user deleted are
        // still counted while they are only flagged deleted.
        Cursor c = resolver.query(ContactsContract.AUTHORITY_URI.buildUpon().appendPath(table).build(),
                new String[]{"_id"}, selection, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** The contact screen's manual sync: the backup service runs the contact sync task. */
    @Test
    public void syncUploadsLocalContactsAndAppliesCloudContacts() throws Exception {
        addLocalContact("Lee", "Ann", "5550101");
        server.putRecord(USER, "addressbook", "contact", cloudContact("Kim", "Bo", "5550202"));
        SyncTestEnv.Screen screen = new SyncTestEnv.Screen();

        // The result comes back as messages on screen's messenger; the test waits for the one with
        // what 112, whose obj carries the ModuleRst.
        SyncTestEnv.bindBackupService().doAutoSyncContact(screen.messenger, SyncType.MAMUNAL_INTELLIGENCE_SYNC);

        assertEquals(0, ((ModuleRst) screen.await(112).obj).getRetCode());
        assertEquals(111, screen.received.get(0).what);
        assertEquals(0, app.getSharedPreferences("sync_contact_spfile", 0).getInt("synccontactkeysync_retcode", -1));

        Map<String, String> cloud = server.records(USER, "addressbook/contact");
        assertEquals(2, cloud.size());
        assertTrue(cloud.values().toString().contains("Lee"));
        assertTrue(cloud.values().toString().contains("5550101"));
        // Two raw contacts: Lee's own and Kim's downloaded one.
        assertEquals(2, count("raw_contacts", null));
        assertEquals(1, count("data", "data1='5550202'"));
        // No dirty row remains: neither Lee's, which the user insert marked, nor Kim's downloaded
        // one.
        assertEquals(0, count("raw_contacts", "dirty=1"));
        assertEquals(2, new ContactSyncOperator().queryAll().size());
    }

    /** The direction dialog's choices: phone to cloud (7), then cloud to phone (8), each with contacts only on one side. */
    @Test
    public void eachDirectionReplacesTheOtherSide() throws Exception {
        addLocalContact("Lee", "Ann", "5550101");
        server.putRecord(USER, "addressbook", "contact", cloudContact("Kim", "Bo", "5550202"));
        SyncTestEnv.Screen screen = new SyncTestEnv.Screen();
        com.huawei.android.hicloud.backup.serviceAIDL.IBackupService service = SyncTestEnv.bindBackupService();

        service.doAutoSyncContact(screen.messenger, SyncType.MAMUNAL_LOCALTOCLOUD_SYNC);
        assertEquals(0, ((ModuleRst) screen.await(112).obj).getRetCode());
        // Phone to cloud leaves only Lee's number in the cloud; Kim's record is gone.
        assertEquals(1, server.records(USER, "addressbook/contact").size());
        assertTrue(server.records(USER, "addressbook/contact").values().toString().contains("5550101"));
        assertEquals(1, count("raw_contacts", null));

        addLocalContact("Park", "Jo", "5550303");
        server.putRecord(USER, "addressbook", "contact", cloudContact("Choi", "Min", "5550404"));
        // Waits until the first request's task is no longer registered before sending the second
        // request.
        while (TaskFrame.hasTask("synccontactkey")) {
            Thread.sleep(20);
        }
        // Cleared so the next await cannot match the first run's message.
        screen.received.clear();
        service.doAutoSyncContact(screen.messenger, SyncType.MAMUNAL_CLOUDTOLOCAL_SYNC);
        assertEquals(0, ((ModuleRst) screen.await(112).obj).getRetCode());
        assertEquals(2, server.records(USER, "addressbook/contact").size());
        // Lee and Choi remain. Park's data rows are gone as well, so the raw contact was removed
        // rather than just flagged deleted.
        assertEquals(2, count("raw_contacts", null));
        assertEquals(1, count("data", "data1='5550404'"));
        assertEquals(0, count("data", "data1='5550303'"));
    }

    /** A number under the user's own label, written to the cloud as the app writes it, comes back labelled. */
    @Test
    public void labelledNumberComesBackFromTheCloud() {
        ContactRecord record = new ContactRecord();
        record.setFamilyName("Kim");
        record.addLabeledPhone("Boat", "5550606");
        server.putRecord(USER, "addressbook", "contact", ContactSyncHelper.buildVCard(record));

        assertEquals(0, sync(1));

        // data2=0 is Phone.TYPE_CUSTOM and data3 holds the label, so the user's label came back as
        // a custom type.
        assertEquals(1, count("data", "data1='5550606' AND data2=0 AND data3='Boat'"));
    }

    @Test
    public void localEditsAndDeletesAndCloudDeletesReachTheOtherSide() {
        String edited = addLocalContact("Lee", "Ann", "5550101");
        String deleted = addLocalContact("Park", "Jo", "5550303");
        addLocalContact("Choi", "Min", "5550404");
        // The first sync uploads all three contacts; Choi's guid is then taken as the key of the
        // server record whose body holds the name.
        assertEquals(0, sync(3));
        String choiGuid = null;
        for (Map.Entry<String, String> e : server.records(USER, "addressbook/contact").entrySet()) {
            if (e.getValue().contains("Choi")) {
                choiGuid = e.getKey();
            }
        }
        // here: a number changed and a contact deleted; elsewhere: "Choi" removed from the cloud
        ContentValues phone = new ContentValues();
        phone.put("data1", "5559999");
        // Updated as a user, so Lee's raw contact is marked dirty; the provider finds the row's
        // owner before the number changes, so the selection still matches.
        resolver.update(Data.CONTENT_URI, phone, "raw_contact_id=? AND data1='5550101'", new String[]{edited});
        // A user delete only flags Park's row as deleted and dirty.
        resolver.delete(RawContacts.CONTENT_URI, "_id=?", new String[]{deleted});
        server.removeRecord(USER, "addressbook", "contact", choiGuid);

        assertEquals(0, sync(3));

        Map<String, String> cloud = server.records(USER, "addressbook/contact");
        assertEquals(1, cloud.size());
        assertTrue(cloud.values().iterator().next().contains("5559999"));
        // One row, even though count includes flagged rows: the sync removed both Park's flagged
        // row and Choi's, leaving Lee.
        assertEquals(1, count("raw_contacts", null));
        assertEquals(1, new ContactSyncOperator().queryAll().size());
    }

    /** Posts to the sync server as the recovery screen's recycle-bin client does. */
    private String recycleBin(String path, String body) throws Exception {
        java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(
                com.huawei.android.hicloud.util.AppContextHolder.getHiSyncUrl() + path + "?version=2").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Authorization", "auth");
        conn.setRequestProperty("userId", USER);
        conn.getOutputStream().write(body.getBytes("UTF-8"));
        // The \A delimiter matches only at the start of input, so next returns the whole response
        // body.
        java.util.Scanner scanner = new java.util.Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
        return scanner.next();
    }

    @Test
    public void contactDeletedHereIsRestoredFromTheCloud() throws Exception {
        String id = addLocalContact("Lee", "Ann", "5550101");
        assertEquals(0, sync(1));
        resolver.delete(RawContacts.CONTENT_URI, "_id=?", new String[]{id});
        // Uploads the deletion; the zero count shows the flagged row was also removed on the
        // phone.
        assertEquals(0, sync(3));
        assertEquals(0, count("raw_contacts", null));

        // Asks for the first page of up to 20 recycled contacts and takes the first one, expected
        // to be Lee.
        org.json.JSONObject found = new org.json.JSONObject(recycleBin("/recyclebin/query", "{\"pageSize\":\"20\",\"pageStartIdx\":\"0\"}"));
        org.json.JSONObject contact = found.getJSONArray("contactList").getJSONObject(0);
        assertEquals("Lee", contact.getJSONObject("name").getString("lastName"));
        recycleBin("/recyclebin/restore", "{\"guids\":[\"" + contact.getString("guid") + "\"]}");
        // After the restore, the next sync brings Lee's contact and number back to the phone.
        assertEquals(0, sync(3));

        assertEquals(1, count("raw_contacts", null));
        assertEquals(1, count("data", "data1='5550101'"));
    }

    @Test
    public void manyLocalDeletesStopAnAutomaticSync() {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            ids.add(addLocalContact("Name" + i, "X", "555000" + i));
        }
        assertEquals(0, sync(1));
        for (String id : ids) {
            // User deletes, so all ten rows stay in the table, flagged deleted and dirty, for the
            // sync to find.
            resolver.delete(RawContacts.CONTENT_URI, "_id=?", new String[]{id});
        }
        // sync type 6 (local change): 10 deletions give 4002, reported as 15; nothing is sent
        assertEquals(15, sync(6));
        assertEquals(10, server.records(USER, "addressbook/contact").size());
        // the server cannot be reached: reported as 10
        server.stop();
        assertEquals(10, sync(1));
    }

    @Test
    public void firstSyncAnnouncesDeviceAndClearDropsCloudContacts() throws Exception {
        addLocalContact("Lee", "Ann", "5550101");
        final List<Message> received = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied because the looper recycles the message once handleMessage returns.
                received.add(Message.obtain(msg));
            }
        };
        com.huawei.android.hicloud.sync.logic.SyncLogicUtil logic =
                new com.huawei.android.hicloud.sync.logic.SyncLogicUtil(app, handler);
        // Returns 0 before any sync has run; startFirstSync then posts to the handler, and idling
        // the main looper delivers the message.
        assertEquals(0, logic.getLastSyncTime());
        logic.startFirstSync();
        ShadowLooper.idleMainLooper();
        assertEquals(12308, received.get(0).what);
        assertEquals(1, received.get(0).obj);
        // The device announcement reaches the server on another thread, so this polls up to 50
        // times at 100 ms each.
        for (int i = 0; i < 50 && server.getDeviceInfo(USER) == null; i++) {
            Thread.sleep(100);
        }
        assertTrue(server.getDeviceInfo(USER) != null);

        assertEquals(0, sync(1));
        // clearCloudData with the addressbook drop name returns 0 and leaves no contact records on
        // the server.
        assertEquals(0, new com.huawei.android.hicloud.sync.protocol.CloudSyncClient(app).clearCloudData("pimds.drop.addressbook"));
        assertEquals(0, server.records(USER, "addressbook/contact").size());
    }

    /**
     * A contact added on the phone reaches the cloud by itself: the service's observer, change check, auto sync;
     * the first one before any sync has run (the first sync), the second after it.
     */
    @Test
    public void contactAddedOnThePhoneIsSyncedAutomatically() throws Exception {
        // Turns the contact sync switch on, so the service's observer acts on changes.
        BackupConfigManager.getInstance(app).setSwitch("synccontactkey", true);
        // the observer reads the switch through BackupSettings, a singleton that may keep an earlier test's context
        com.huawei.android.hicloud.backup.logic.BackupSettings.getInstance(app).saveBoolean("synccontactkey", true);
        SyncTestEnv.bindBackupService();

        for (String mobile : new String[]{"5550101", "5550303"}) {
            // Keeps this round's contact from being added while the last round's sync task is
            // still registered.
            while (TaskFrame.hasTask("synccontactkey")) {
                Thread.sleep(20);
            }
            addLocalContact("Lee", "Ann", mobile);
            // the observer waits 10 s for more changes before the change check
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
            // Polls up to 600 times at 50 ms each, idling the main looper every time so work
            // posted to it runs, until the server's records mention the number.
            for (int i = 0; i < 600 && !server.records(USER, "addressbook/contact").toString().contains(mobile); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            assertTrue(server.records(USER, "addressbook/contact").values().toString().contains(mobile));
        }
    }

    @Test
    public void changedContactTriggersAutoSyncMessage() {
        final List<Message> received = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(Message.obtain(msg));
            }
        };
        // Calls run rather than start, so the change check happens on the test thread and its
        // message is posted before the looper is idled.
        new ContactChangeThread(app, handler, false).run();
        ShadowLooper.idleMainLooper();
        // With no contact in the provider, the check posts nothing.
        assertEquals(0, received.size());

        addLocalContact("Lee", "Ann", "5550101");
        new ContactChangeThread(app, handler, false).run();
        ShadowLooper.idleMainLooper();
        // One new dirty contact makes the check post exactly one message, with what 96.
        assertEquals(1, received.size());
        assertEquals(96, received.get(0).what);
    }
}
