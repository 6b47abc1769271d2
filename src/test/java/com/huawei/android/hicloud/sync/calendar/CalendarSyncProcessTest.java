/*
 * Tests the calendar sync end to end against a local SyncServer and a FakeCalendarProvider
 * registered under the calendar authority. setUp signs in and starts the server through
 * SyncTestEnv, then inserts one phone calendar that every local event is added to; tearDown
 * destroys any backup service a test bound and stops the server. Tests either go through the
 * backup service's doAutoSyncCalendar and wait for the screen's messages, or call
 * CalendarSyncProcess.syncCalendar directly through sync() and read its return code. They then
 * compare the server's records, the provider's rows and dirty flags, the sync operator's rows and
 * the stored ctag, and check how server failures map to return codes.
 */
package com.huawei.android.hicloud.sync.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;

import com.huawei.android.hicloud.backup.serviceAIDL.ModuleRst;
import com.huawei.android.hicloud.sync.SyncTestEnv;
import com.huawei.android.hicloud.sync.database.CalendarSyncOperator;
import com.huawei.android.hicloud.sync.database.CtagBatchUpdater;
import com.huawei.android.hicloud.sync.schedule.ScheduleConfig;
import com.huawei.android.hicloud.sync.server.SyncServer;
import com.huawei.android.hicloud.util.AppContextHolder;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarSyncProcessTest {
    private static final String USER = SyncTestEnv.USER;
    private Application app;
    private ContentResolver resolver;
    private SyncServer server;
    /**
     * Parsed from the inserted calendar's URI; every event addLocalEvent creates belongs to it.
     */
    private long calendarId;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = SyncTestEnv.start();
        // Registered before the resolver is used, so every insert, update and query in this class
        // reaches the fake provider.
        Robolectric.setupContentProvider(FakeCalendarProvider.class, CalendarContract.AUTHORITY);
        resolver = app.getContentResolver();
        ContentValues cal = new ContentValues();
        cal.put("account_name", "Phone");
        cal.put("account_type", "com.android.huawei.phone");
        calendarId = Long.parseLong(resolver.insert(CalendarContract.Calendars.CONTENT_URI, cal).getLastPathSegment());
    }

    @After
    public void tearDown() {
        SyncTestEnv.stopBackupService();
        server.stop();
    }

    /**
     * Returns the new event's id, the last segment of its URI, which tests use to build an update
     * URI for that event.
     */
    private String addLocalEvent(String title) {
        ContentValues v = new ContentValues();
        v.put(Events.CALENDAR_ID, calendarId);
        v.put(Events.TITLE, title);
        // Start and end are one hour apart in milliseconds.
        v.put(Events.DTSTART, "1700000000000");
        v.put(Events.DTEND, "1700003600000");
        v.put(Events.EVENT_TIMEZONE, "UTC");
        return resolver.insert(Events.CONTENT_URI, v).getLastPathSegment();
    }

    /**
     * Formats a ScheduleConfig with VCalendarFactory into the text stored on the server as a cloud
     * event.
     */
    private static String cloudEvent(String title) {
        ScheduleConfig config = new ScheduleConfig();
        config.setName(title);
        config.setStartTime("1700100000000");
        config.setEndTime("1700103600000");
        config.setLabel("UTC");
        config.setMode(1);
        return new VCalendarFactory().format(config);
    }

    /**
     * Runs a sync on the calling thread with a fresh process and callback and returns only the
     * return code; the tests pass mode 3, and 9 to force a failure.
     */
    private int sync(int mode) {
        return new CalendarSyncProcess(app).syncCalendar(SyncTestEnv.callback(), mode).getRetCode();
    }

    /**
     * Counts event rows matching a raw SQL selection, where null counts all; the cursor is closed
     * before the count is returned.
     */
    private int countEvents(String selection) {
        Cursor c = resolver.query(Events.CONTENT_URI, new String[]{Events._ID}, selection, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** The calendar screen's sync: the backup service runs the calendar sync task. */
    @Test
    public void syncUploadsLocalEventsAndAppliesCloudEvents() throws Exception {
        addLocalEvent("Dentist");
        server.putRecord(USER, "calendar", "calendar", cloudEvent("Team lunch"));
        SyncTestEnv.Screen screen = new SyncTestEnv.Screen();

        // The screen's messenger receives the service's progress; mode 3 is the same one the
        // direct sync() calls use.
        SyncTestEnv.bindBackupService().doAutoSyncCalendar(screen.messenger, 3);

        // await waits for message 116, whose obj carries a ModuleRst; the first message received
        // before it must be 115.
        assertEquals(0, ((ModuleRst) screen.await(116).obj).getRetCode());
        assertEquals(115, screen.received.get(0).what);
        // The service also stores the return code under a key in sync_contact_spfile, and the -1
        // default shows the key was written.
        assertEquals(0, app.getSharedPreferences("sync_contact_spfile", 0).getInt("synccalendarkeysync_retcode", -1));

        Map<String, String> cloud = server.records(USER, "calendar/calendar");
        // Two records: the uploaded Dentist event plus the Team lunch record already on the
        // server.
        assertEquals(2, cloud.size());
        assertTrue(cloud.values().toString().contains("SUMMARY:Dentist"));
        // Locally the cloud event was added beside the local one, and no row is left dirty after
        // the upload.
        assertEquals(2, countEvents(null));
        assertEquals(1, countEvents("title='Team lunch'"));
        assertEquals(0, countEvents("dirty=1"));
        // The sync operator's table holds one row per synced event, two here.
        assertEquals(2, new CalendarSyncOperator().queryAll().size());
        String localCtag = new CtagBatchUpdater().queryCtags(new String[]{"calendar"}).get(0).getValue();
        // After the sync the stored local ctag must equal the server's ctag for the calendar
        // module.
        assertEquals(server.getCtag(USER, "calendar"), localCtag);
    }

    @Test
    public void cloudDeleteAndLocalEditReachTheOtherSide() {
        addLocalEvent("Gym");
        String keep = addLocalEvent("Call mom");
        // The first sync uploads both events, so the server holds a guid for each.
        assertEquals(0, sync(3));
        Map<String, String> cloud = server.records(USER, "calendar/calendar");
        String gymGuid = null;
        // The record keys are the guids, so the Gym record's guid is found by searching the record
        // text.
        for (Map.Entry<String, String> e : cloud.entrySet()) {
            if (e.getValue().contains("Gym")) {
                gymGuid = e.getKey();
            }
        }
        assertNotNull(gymGuid);
        // another device removed "Gym" (the server ctag moves), and "Call mom" was edited here
        server.removeRecord(USER, "calendar", "calendar", gymGuid);
        ContentValues edit = new ContentValues();
        edit.put(Events.TITLE, "Call dad");
        // The title is changed through the resolver on the event's own URI.
        resolver.update(Events.CONTENT_URI.buildUpon().appendPath(keep).build(), edit, null, null);

        assertEquals(0, sync(3));

        // After the second sync the Gym event is gone locally and only the edited event remains on
        // both sides.
        assertEquals(1, countEvents(null));
        assertEquals(1, server.records(USER, "calendar/calendar").size());
        assertTrue(server.records(USER, "calendar/calendar").values().iterator().next().contains("Call dad"));
    }

    /** The server refuses the calendar as over its limit (a result code the app reads as 14): the sync's end notifies it. */
    @Test
    public void syncOverTheLimitEndsWithItsNotice() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer full = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        full.createContext("/", ex -> {
            // Every request, whatever its path, gets this JSON body with HTTP 200, so the failure
            // comes from the result code inside the body, not from the transport.
            byte[] out = "{\"result\":{\"code\":30001,\"info\":\"over limit\"}}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        full.start();
        // This replaces the URL SyncTestEnv.start set; tearDown still stops the other server.
        AppContextHolder.setHiSyncUrl("http://127.0.0.1:" + full.getAddress().getPort());
        SyncTestEnv.Screen screen = new SyncTestEnv.Screen();
        try {
            SyncTestEnv.bindBackupService().doAutoSyncCalendar(screen.messenger, 3);
            // The local server is stopped in finally so a failed await does not leave it running.
            assertEquals(14, ((ModuleRst) screen.await(116).obj).getRetCode());
        } finally {
            full.stop(0);
        }
        // The first posted notification is taken as the sync's notice.
        Notification shown = shadowOf((NotificationManager) app.getSystemService("notification")).getAllNotifications().get(0);
        assertEquals("Calendar not synced: more than 5000 events", shown.extras.getString(Notification.EXTRA_TEXT));
    }

    /** A full batch of 100 new events: the last, empty flush must not handle the batch's answers again. */
    @Test
    public void aFullBatchOfLocalEventsIsUploaded() {
        // Exactly 100 events, so the batch fills completely and the closing flush has no new
        // events left in it.
        for (int i = 0; i < 100; i++) {
            addLocalEvent("Event " + i);
        }

        assertEquals(0, sync(3));

        // Each event must appear on the server once, and none may be left dirty locally.
        assertEquals(100, server.records(USER, "calendar/calendar").size());
        assertEquals(0, countEvents("dirty=1"));
    }

    @Test
    public void localChangeIsDetectedForAutoSync() {
        String id = addLocalEvent("Dentist");
        // A newly added event counts as a change before any sync.
        assertTrue(new CalendarManager(app).isDataChanged());
        assertEquals(0, sync(3));
        // After a successful sync nothing is reported changed until the title edit below.
        assertEquals(false, new CalendarManager(app).isDataChanged());
        ContentValues edit = new ContentValues();
        edit.put(Events.TITLE, "Dentist 2");
        resolver.update(Events.CONTENT_URI.buildUpon().appendPath(id).build(), edit, null, null);
        assertTrue(new CalendarManager(app).isDataChanged());
    }

    @Test
    public void failuresMapToResultCodes() {
        // a sync mode outside 1..5 is a 500 server error, reported as 10
        assertEquals(10, sync(9));
        // the module is locked by another run: protocol error 411, reported as 5
        server.holdLock(USER, "calendar");
        // The order matters: the lock is taken before the second sync and the server is stopped
        // only after it, so each case meets the failure its comment names.
        assertEquals(5, sync(3));
        // the server cannot be reached: transport failure, reported as 10
        server.stop();
        assertEquals(10, sync(3));
    }
}
