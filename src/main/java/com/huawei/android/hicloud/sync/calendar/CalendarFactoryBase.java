/*
 * Base for converters between a ScheduleConfig and vCalendar text: subclasses implement format and
 * parse, and share the formatters and the reusable Date held here across every call on an
 * instance.
 */
package com.huawei.android.hicloud.sync.calendar;

import com.huawei.android.hicloud.sync.schedule.ScheduleConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class CalendarFactoryBase {
    protected SimpleDateFormat dateFormat;
    protected SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
    protected Date date;

    protected CalendarFactoryBase() {
        // Only the date-time pattern is pinned to UTC, while dateFormat keeps the default time
        // zone, so all-day dates follow the local zone.
        this.dateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        this.date = new Date();
    }

    protected static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    public abstract String format(ScheduleConfig item);

    public abstract ScheduleConfig parse(String vCalendar);
}
