/*
 * Checks how HiCloudNotification.findSpaceNotice picks a notice from a NotificationConfig parsed
 * from the shared CONFIG JSON of GetSpaceConfigReceiverTest, given a used-space value and an
 * SNTimes stamp. It also checks how the static recordShown changes the next pick. The shown record
 * persists between calls, so the steps must run in this order.
 */
package com.huawei.android.hicloud.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.huawei.android.hicloud.cloudspace.bean.SNTimes;
import com.huawei.android.hicloud.cloudspace.bean.SpaceNotification;
import com.huawei.android.hicloud.cloudspace.receiver.GetSpaceConfigReceiverTest;
import com.huawei.android.hicloud.ui.notification.manager.NotificationConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules that pick the cloud space notice to show: the used share against each notice's
 * range, then how often it was shown.
 */
@RunWith(RobolectricTestRunner.class)
public class HiCloudNotificationTest {
    /**
     * Builds an SNTimes with fixed year, month and week, so two stamps differ only by day; this
     * lets the frequency check tell one day from the next.
     */
    private static SNTimes day(int dayOfMonth) {
        SNTimes time = new SNTimes();
        time.setYear(2026);
        time.setMonth(11);
        time.setWeek(51);
        time.setDay(dayOfMonth);
        return time;
    }

    @Test
    public void noticeIsPickedByUsedSpaceAndFrequency() {
        NotificationConfig config = new Gson().fromJson(GetSpaceConfigReceiverTest.CONFIG, NotificationConfig.class);
        HiCloudNotification notices = HiCloudNotification.getInstance();
        SNTimes monday = day(14);

        // With 50 the value falls in no notice's range. 80 falls in notice 8's range and 95 in
        // notice 7's, while 90 sits on a bound and matches none.
        assertNull(notices.findSpaceNotice(config, 50, monday));
        assertEquals(8, notices.findSpaceNotice(config, 80, monday).getId());
        SpaceNotification full = notices.findSpaceNotice(config, 95, monday);
        assertEquals(7, full.getId());
        assertNull("bounds are exclusive", notices.findSpaceNotice(config, 90, monday));

        // Notice 7 may be shown once a day.
        HiCloudNotification.recordShown(full, monday);
        // On the same day stamp after recordShown, notice 7 is held back; a stamp one day later
        // makes it eligible again.
        assertNull(notices.findSpaceNotice(config, 95, monday));
        SNTimes tuesday = day(15);
        assertEquals(7, notices.findSpaceNotice(config, 95, tuesday).getId());
    }
}
