/*
 * Tests the daily space notification, from the alarm the backup service sets to the notification
 * it posts. The setup moves the default time zone so local time is around noon, then stores an
 * account and makes CloudGallaryService unbindable. It also clears updatekeyseven and runs the
 * application's onCreate again. The test creates BackupLogicService, finds the alarm whose intent
 * has spacenotifyaction, fires its PendingIntent, and checks the posted notification and the alarm
 * set for the next day. The teardown restores the saved zone and destroys the service.
 */
package com.huawei.android.hicloud.backup.broadcastReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.huawei.android.cg.CloudGallaryService;
import com.huawei.android.hicloud.backup.logic.BackupConfigManager;
import com.huawei.android.hicloud.backup.serviceAIDL.BackupLogicService;
import com.huawei.android.hicloud.common.account.AccountInfo2;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The daily 9 AM space alarm: the backup service arms it at start, AlarmNotifyReceiver gets it and
 * posts the space-used notification (first start after the update), then sets the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class SpaceNotifyAlarmTest {
    /**
     * Saved before the setup changes the default, so the teardown can put it back for later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private ServiceController<BackupLogicService> service;

    @Before
    public void setUp() {
        // noon here, whatever the clock says, so 9 AM has passed
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // GMT%+d makes a signed zone name; at 03:xx UTC, 12 - 3 gives GMT+9 and a local 12:xx. The
        // offset runs from +12 down to -11, and minutes are not shifted, so local time falls
        // between 12:00 and 12:59.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - utcHour)));
        app = RuntimeEnvironment.getApplication();
        Bundle account = new Bundle();
        account.putString("accountName", "sam@example.com");
        account.putString("serviceToken", "token-s");
        account.putString("userId", "80008");
        AccountInfo2.saveAccount(account, app);
        // bindService for the gallery service then returns false instead of connecting.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, CloudGallaryService.class));
        // the first start after the update to this version (the backup settings singleton may
        // keep an earlier test's flag)
        BackupConfigManager.getInstance(app).setFlag("updatekeyseven", false);
        app.onCreate();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        service.destroy();
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent wraps spacenotifyaction, or null if no
     * alarm does.
     */
    private ShadowAlarmManager.ScheduledAlarm spaceAlarm(AlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if ("spacenotifyaction".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void alarmPostsSpaceUsedNotificationAndSetsTomorrows() throws Exception {
        service = Robolectric.buildService(BackupLogicService.class).create();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = spaceAlarm(alarms);
        // Today at 9:00:00.000 local time; noon has already passed it, yet the first alarm is
        // expected at today's 9 AM, not tomorrow's.
        Calendar nine = Calendar.getInstance();
        nine.set(Calendar.HOUR_OF_DAY, 9);
        nine.set(Calendar.MINUTE, 0);
        nine.set(Calendar.SECOND, 0);
        nine.set(Calendar.MILLISECOND, 0);
        assertEquals(nine.getTimeInMillis(), alarm.triggerAtTime);

        // send fires the PendingIntent's broadcast; idling the main looper lets
        // AlarmNotifyReceiver post the notification and set the next alarm.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        // Looked up by the id 21 that the notification is posted with.
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(21);
        assertNotNull(posted);
        assertEquals("Your cloud space", posted.extras.getString(Notification.EXTRA_TITLE));
        // Compared with the text resolved from the app's own resources, not with a literal.
        assertEquals(app.getString(2131428109), posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("com.huawei.android.hicloud.ui.activity.SpaceDetailActivity",
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        // 86400000 ms is 24 h, so the next alarm is tomorrow at the same 9 AM.
        assertEquals(nine.getTimeInMillis() + 86400000L, spaceAlarm(alarms).triggerAtTime);
    }
}
