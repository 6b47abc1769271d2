/*
 * Tests GetSpaceConfigReceiver against a local NoticeServer. setUp starts the server and points
 * HiCloudNotification at it through a system property; tearDown clears the property and stops the
 * server. deliver() broadcasts an action to the receiver, runs the main looper, then waits up to 5
 * s for an alarm, since the fetch runs on its own thread and ends by scheduling the next one. The
 * tests then read the server's request count, the stored config and the next alarm's action.
 */
package com.huawei.android.hicloud.cloudspace.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.huawei.android.hicloud.cloudspace.manager.CloudSpaceInitializer;
import com.huawei.android.hicloud.cloudspace.server.NoticeServer;
import com.huawei.android.hicloud.ui.notification.HiCloudNotification;
import com.huawei.android.hicloud.ui.notification.manager.NotificationConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The cloud space notice config: fetched from the notice server when GetSpaceConfigReceiver gets
 * its alarm, and retried at most three times.
 */
@RunWith(RobolectricTestRunner.class)
public class GetSpaceConfigReceiverTest {
    /**
     * Holds a notice config with priority 2 and two notifications: id 7 above 90 going to
     * "buy_more" once a day, and id 8 between 70 and 90 going to "manage".
     */
    public static final String CONFIG = "{\"hiCloudSpaceNotice\":{\"priority\":2,\"notification\":["
            + "{\"id\":7,\"range\":{\"more_than\":\"90\"},\"frequency\":{\"everyday\":1},"
            + "\"goto\":{\"type\":\"application\",\"uri\":\"buy_more\"},"
            + "\"content\":[{\"language\":\"en_us\",\"title\":\"Almost full\",\"main_text\":\"Buy more\"}]},"
            + "{\"id\":8,\"range\":{\"more_than\":\"70\",\"less_than\":\"90\"},"
            + "\"goto\":{\"type\":\"application\",\"uri\":\"manage\"},"
            + "\"content\":[{\"language\":\"en_us\",\"title\":\"Filling up\",\"main_text\":\"Manage\"}]}]}}";

    private NoticeServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new NoticeServer();
        // The property is set before any broadcast, so every fetch in the test goes to this
        // server.
        System.setProperty(HiCloudNotification.URL_PROPERTY, server.configUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(HiCloudNotification.URL_PROPERTY);
        server.stop();
    }

    private void deliver(String action) throws InterruptedException {
        context.sendBroadcast(new Intent(context, GetSpaceConfigReceiver.class).setAction(action));
        shadowOf(Looper.getMainLooper()).idle();
        // The fetch runs on its own thread.
        long end = System.currentTimeMillis() + 5000;
        // Stops at the first scheduled alarm or after 5 s, so a delivery that schedules nothing
        // always costs the full wait.
        while (System.currentTimeMillis() < end && nextAlarm() == null) {
            Thread.sleep(20);
        }
    }

    private ShadowAlarmManager.ScheduledAlarm nextAlarm() {
        // peekNextScheduledAlarm leaves the alarm scheduled, unlike getNextScheduledAlarm in the
        // retry test, which removes it.
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    private String alarmAction(ShadowAlarmManager.ScheduledAlarm alarm) {
        // The alarm's action is read from the Intent saved inside its PendingIntent.
        return shadowOf(alarm.operation).getSavedIntent().getAction();
    }

    @Test
    public void configAlarmFetchesAndKeepsTheNoticeConfig() throws Exception {
        server.publish(CONFIG);

        deliver("getconfigaction");

        // One broadcast gives exactly one request.
        assertEquals(1, server.requestCount());
        NotificationConfig kept = HiCloudNotification.getInstance().getConfigFromFile();
        assertNotNull(kept);
        assertEquals(2, kept.getHiCloudSpaceNotice().getPriority());
        // The first notification's goto uri "buy_more" shows the nested JSON was parsed and kept,
        // not just the priority.
        assertEquals("buy_more", kept.getHiCloudSpaceNotice().getNotification().get(0).getNoticegoto().getUri());
        ShadowAlarmManager.ScheduledAlarm alarm = nextAlarm();
        assertNotNull(alarm);
        // After a successful fetch the next alarm carries the monthly refresh action.
        assertEquals("getconfigonemonthaction", alarmAction(alarm));
    }

    @Test
    public void failedFetchIsRetriedAtMostThreeTimes() throws Exception {
        // Nothing has been published, so every one of the four fetches fails.
        for (int i = 0; i < 4; i++) {
            ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
            // getNextScheduledAlarm removes each alarm, so this empties the queue; otherwise
            // deliver() would see the old retry alarm at once and not wait for the new fetch.
            while (alarms.getNextScheduledAlarm() != null) {
                // drop the retry alarm the last fetch set
            }
            deliver("getconfigaction");
        }
        // The fourth broadcast sends no request: 3 requests, retry_times 3, and no config stored.
        assertEquals(3, server.requestCount());
        assertEquals(3, CloudSpaceInitializer.getSharedPreferences().getInt("retry_times", 0));
        assertFalse(HiCloudNotification.getInstance().isExist());

        // The monthly refresh starts the count again.
        server.publish(CONFIG);
        // With a config now published, the monthly action still sends a request although
        // retry_times is 3, and the fetched config is stored.
        deliver("getconfigonemonthaction");
        assertEquals(4, server.requestCount());
        assertTrue(HiCloudNotification.getInstance().isExist());
    }
}
