/*
 * Converts one ScheduleConfig to and from vCalendar 2.0 text that holds a single VEVENT followed
 * by VALARM blocks. format writes each config field as a CRLF-terminated property line and maps
 * integer codes to STATUS, CLASS and EVENTCALENDARTYPE words. It appends alarms after END:VEVENT.
 * parse unfolds continuation lines, reads the first event's property lines back into the same
 * setters, then scans the whole text for alarms. Timestamps travel as epoch-millisecond strings
 * through the inherited formatters and the shared Date, which each call overwrites.
 */
package com.huawei.android.hicloud.sync.calendar;

import com.huawei.android.hicloud.sync.schedule.ScheduleConfig;
import com.huawei.android.hicloud.sync.schedule.ScheduleItem;
import com.huawei.android.hicloud.util.HiSyncLog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public final class VCalendarFactory extends CalendarFactoryBase {
    /**
     * Properties are emitted in a fixed order; optional ones are skipped when isBlank holds, while
     * SUMMARY, STATUS, TZID, DTSTART, CLASS and EVENTCALENDARTYPE always appear.
     */
    @Override
    public final String format(ScheduleConfig item) {
        HiSyncLog.debug("CalendarFactory", "begin format calendar events to vCalendar.");
        StringBuffer calendarData = new StringBuffer();
        calendarData.append("BEGIN:VCALENDAR\r\n");
        calendarData.append("VERSION:2.0\r\n");
        calendarData.append("BEGIN:VEVENT\r\n");
        calendarData.append("SUMMARY:").append(item.getName()).append("\r\n");
        if (!isBlank(item.getEmail())) {
            calendarData.append("LOCATION:").append(item.getEmail()).append("\r\n");
        }
        if (!isBlank(item.getPhone())) {
            // The two replacements turn a lone carriage return into a line feed, e.g. "a\rb"
            // passes through "a\r\nb" and ends as "a\nb".
            calendarData.append("DESCRIPTION:").append(item.getPhone().replaceAll("\r", "\r\n").replaceAll("\r\n", "\n")).append("\r\n");
        }
        // Mode codes: 0 writes TENTATIVE and 2 writes DECLINED; 1 and any other value write
        // CONFIRMED, which parse reads back as 1.
        switch (item.getMode()) {
            case 0:
                calendarData.append("STATUS:TENTATIVE\r\n");
                break;
            case 1:
                calendarData.append("STATUS:CONFIRMED\r\n");
                break;
            case 2:
                calendarData.append("STATUS:DECLINED\r\n");
                break;
            default:
                calendarData.append("STATUS:CONFIRMED\r\n");
                break;
        }
        calendarData.append("TZID:").append(item.getLabel()).append("\r\n");
        // The start time is an epoch-millisecond string, and Long.valueOf throws
        // NumberFormatException if it is null or not numeric. Example: "0" formats as
        // 19700101T000000Z through the UTC formatter.
        this.date.setTime(Long.valueOf(item.getStartTime()));
        // An enabled config marks an all-day event and uses the default-zone dateFormat, so "0"
        // gives 19700101 in UTC but 19691231 in a zone west of UTC.
        if (item.isEnabled()) {
            calendarData.append("DTSTART;VALUE=DATE:").append(this.dateFormat.format(this.date)).append("\r\n");
        } else {
            calendarData.append("DTSTART:").append(this.dateTimeFormat.format(this.date)).append("\r\n");
        }
        // End time is optional; when present it is formatted the same way as the start, reusing
        // the shared Date.
        if (!isBlank(item.getEndTime())) {
            this.date.setTime(Long.valueOf(item.getEndTime()));
            if (item.isEnabled()) {
                calendarData.append("DTEND;VALUE=DATE:").append(this.dateFormat.format(this.date)).append("\r\n");
            } else {
                calendarData.append("DTEND:").append(this.dateTimeFormat.format(this.date)).append("\r\n");
            }
        }
        // DURATION and RRULE take the stored startDate and endDate text unchanged, with no parsing
        // or checking here.
        if (!isBlank(item.getStartDate())) {
            calendarData.append("DURATION:").append(item.getStartDate()).append("\r\n");
        }
        if (!isBlank(item.getEndDate())) {
            calendarData.append("RRULE:").append(item.getEndDate()).append("\r\n");
        }
        if (!isBlank(item.getRemark())) {
            // The remark holds an epoch-millisecond string and is always written in UTC date-time
            // form, even for all-day events.
            this.date.setTime(Long.valueOf(item.getRemark()));
            calendarData.append("COMPLETED:").append(this.dateTimeFormat.format(this.date)).append("\r\n");
        }
        // retryCount codes: 1 writes CONFIDENTIAL, 2 PRIVATE and 3 PUBLIC; 0 and any other value
        // give DEFAULT, which parse maps back to 0.
        switch (item.getRetryCount()) {
            case 0:
                calendarData.append("CLASS:DEFAULT\r\n");
                break;
            case 1:
                calendarData.append("CLASS:CONFIDENTIAL\r\n");
                break;
            case 2:
                calendarData.append("CLASS:PRIVATE\r\n");
                break;
            case 3:
                calendarData.append("CLASS:PUBLIC\r\n");
                break;
            default:
                calendarData.append("CLASS:DEFAULT\r\n");
                break;
        }
        if (!isBlank(item.getMessage())) {
            calendarData.append("EVENTIMAGETYPE:").append(item.getMessage()).append("\r\n");
        }
        // A sequence of 1 writes LUNAR; every other value writes SOLAR, which is read back as 0.
        switch (item.getSequence()) {
            case 0:
                calendarData.append("EVENTCALENDARTYPE:SOLAR\r\n");
                break;
            case 1:
                calendarData.append("EVENTCALENDARTYPE:LUNAR\r\n");
                break;
            default:
                calendarData.append("EVENTCALENDARTYPE:SOLAR\r\n");
                break;
        }
        calendarData.append("END:VEVENT\r\n");
        // Alarms are written after END:VEVENT, outside the event block, so parse has to look for
        // them across the whole text rather than in the event slice.
        appendAlarms(calendarData, item);
        StringBuffer resultStringBuffer = calendarData.append("END:VCALENDAR\r\n");
        HiSyncLog.debug("CalendarFactory", "end format calendar events to vCalendar.");
        return resultStringBuffer.toString();
    }

    /**
     * Writes nothing unless isChecked is true. Each alarm with minutes then becomes one VALARM
     * block, and alarms without minutes are dropped.
     */
    private static void appendAlarms(StringBuffer calendarData, ScheduleConfig item) {
        if (!item.isChecked()) {
            HiSyncLog.debug("CalendarFactory", "calendar events do not hasalarm.");
            return;
        }
        for (ScheduleItem alarm : item.getItems()) {
            if (alarm.hasMinutes()) {
                // The trigger is a negative duration before the start, e.g. minutes "15" gives
                // -PT15M; parseAlarms recovers 15 by stripping every non-digit.
                String trigger = "-PT" + alarm.getMinutes() + "M";
                calendarData.append("BEGIN:VALARM\r\n");
                calendarData.append("TRIGGER:").append(trigger).append("\r\n");
                // The method is a numeric string, and Integer.valueOf throws NumberFormatException
                // on other text. Codes 3 and 4 share DISPLAY with 0, so after a round trip through
                // parseAlarms they come back as "0".
                switch (Integer.valueOf(alarm.getMethod())) {
                    case 0:
                    case 3:
                    case 4:
                        calendarData.append("ACTION:DISPLAY\r\n");
                        break;
                    case 1:
                        calendarData.append("ACTION:AUDIO\r\n");
                        break;
                    case 2:
                        calendarData.append("ACTION:EMAIL\r\n");
                        break;
                    default:
                        calendarData.append("ACTION:AUDIO\r\n");
                        break;
                }
                calendarData.append("END:VALARM\r\n");
            }
        }
    }

    /**
     * Returns null for null input, when neither calendar marker is found or an event marker is missing, on a
     * timestamp that fails to parse, or when the result is not valid.
     */
    @Override
    public final ScheduleConfig parse(String vCalendar) {
        int calendarBegin;
        int calendarEnd;
        ScheduleConfig item = null;
        if (vCalendar != null) {
            HiSyncLog.info("CalendarFactory", "start parse vCalendar to calendar events.");
            calendarBegin = vCalendar.indexOf("BEGIN:VCALENDAR");
            calendarEnd = vCalendar.indexOf("END:VCALENDAR");
            // Input is rejected here only when both calendar markers are missing; one marker is
            // enough to continue, and their positions are not used after this check.
            if (calendarBegin == -1 && calendarEnd == -1) {
                HiSyncLog.info("CalendarFactory", "[vCalendarParse] vcalendar format error.");
            } else {
                ScheduleConfig item2 = new ScheduleConfig();
                // unfold continuation lines
                String vCalendarAfter = vCalendar.replaceAll("\r\n ", "\n").replaceAll("\r\n\t", "\n");
                // After unfolding, a folded line such as "DESCRIPTION:ab\r\n cd" has become
                // "DESCRIPTION:ab\ncd", which stays one element when split on CRLF below.
                int eventBegin = vCalendarAfter.indexOf("BEGIN:VEVENT");
                int eventEnd = vCalendarAfter.indexOf("END:VEVENT");
                if (eventBegin == -1 || eventEnd == -1) {
                    HiSyncLog.info("CalendarFactory", "[vCalendarParse] vEvent format error.");
                } else {
                    try {
                        // The slice runs from the first BEGIN:VEVENT through the 10 characters of
                        // END:VEVENT, so only the first event is read. Any line without a colon,
                        // including a blank one, is ignored.
                        for (String elem : vCalendarAfter.substring(eventBegin, eventEnd + 10).split("\r\n")) {
                            if (elem.contains(":")) {
                                // Splitting at the first colon only keeps colons inside values,
                                // e.g. "DESCRIPTION:at 10:30" yields the value "at 10:30".
                                String[] keyValue = elem.split(":", 2);
                                String key = keyValue[0];
                                String value = keyValue[1];
                                // Each line is tested against every property in turn. Keys match
                                // case-insensitively, but the coded values of STATUS, CLASS and
                                // EVENTCALENDARTYPE must be upper case. A repeated property
                                // overwrites the earlier one.
                                if ("SUMMARY".equalsIgnoreCase(key)) {
                                    if (value == null) {
                                        value = "";
                                    }
                                    item2.setName(value);
                                }
                                key = keyValue[0];
                                value = keyValue[1];
                                if ("LOCATION".equalsIgnoreCase(key)) {
                                    item2.setEmail(value);
                                }
                                key = keyValue[0];
                                value = keyValue[1];
                                if ("DESCRIPTION".equalsIgnoreCase(key)) {
                                    item2.setPhone(value);
                                }
                                key = keyValue[0];
                                value = keyValue[1];
                                // Anything but TENTATIVE or DECLINED, including lower-case forms,
                                // sets mode 1.
                                if ("STATUS".equalsIgnoreCase(key)) {
                                    if ("TENTATIVE".equals(value)) {
                                        item2.setMode(0);
                                    } else if ("DECLINED".equals(value)) {
                                        item2.setMode(2);
                                    } else {
                                        item2.setMode(1);
                                    }
                                }
                                key = keyValue[0];
                                value = keyValue[1];
                                if ("TZID".equalsIgnoreCase(key)) {
                                    item2.setLabel(value);
                                }
                                key = keyValue[0];
                                value = keyValue[1];
                                // Only bare DTSTART or the VALUE=DATE form match; a key with other
                                // parameters, such as a TZID parameter, is skipped.
                                if ("DTSTART".equalsIgnoreCase(key) || "DTSTART;VALUE=DATE".equalsIgnoreCase(key)) {
                                    // no 'T' time part: all-day date
                                    if (-1 == value.indexOf(84)) {
                                        item2.setEnabled(true);
                                        // An all-day value is read as UTC midnight, e.g. 19700101
                                        // becomes 19700101T000000Z and parses to "0".
                                        value = value + "T000000Z";
                                    }
                                    // A malformed value throws ParseException, which abandons the
                                    // whole parse and leaves the result null.
                                    item2.setStartTime(String.valueOf(this.dateTimeFormat.parse(value).getTime()));
                                }
                                key = keyValue[0];
                                value = keyValue[1];
                                if ("DTEND".equalsIgnoreCase(key) || "DTEND;VALUE=DATE".equalsIgnoreCase(key)) {
                                    // An all-day end also sets enabled, so either date property
                                    // alone marks the event all-day.
                                    if (-1 == value.indexOf(84)) {
                                        item2.setEnabled(true);
                                        value = value + "T000000Z";
                                    }
                                    item2.setEndTime(String.valueOf(this.dateTimeFormat.parse(value).getTime()));
                                }
                                key = keyValue[0];
                                value = keyValue[1];
                                if ("DURATION".equalsIgnoreCase(key)) {
                                    item2.setStartDate(value);
                                }
                                key = keyValue[0];
                                value = keyValue[1];
                                if ("RRULE".equalsIgnoreCase(key)) {
                                    item2.setEndDate(value);
                                }
                                key = keyValue[0];
                                value = keyValue[1];
                                // COMPLETED must carry the full UTC date-time form; a date-only
                                // value throws ParseException.
                                if ("COMPLETED".equalsIgnoreCase(key)) {
                                    item2.setRemark(String.valueOf(this.dateTimeFormat.parse(value).getTime()));
                                }
                                key = keyValue[0];
                                value = keyValue[1];
                                if ("CLASS".equalsIgnoreCase(key)) {
                                    if ("CONFIDENTIAL".equals(value)) {
                                        item2.setRetryCount(1);
                                    } else if ("PRIVATE".equals(value)) {
                                        item2.setRetryCount(2);
                                    } else if ("PUBLIC".equals(value)) {
                                        item2.setRetryCount(3);
                                    } else {
                                        item2.setRetryCount(0);
                                    }
                                }
                                key = keyValue[0];
                                value = keyValue[1];
                                if ("EVENTIMAGETYPE".equalsIgnoreCase(key)) {
                                    item2.setMessage(value);
                                } else if ("EVENTCALENDARTYPE".equalsIgnoreCase(key)) {
                                    // Any value other than upper-case LUNAR sets sequence 0.
                                    item2.setSequence("LUNAR".equals(value) ? 1 : 0);
                                }
                            }
                        }
                        // Alarms are read from the whole unfolded text, not the event slice, which
                        // matches where format writes them.
                        parseAlarms(vCalendarAfter, item2);
                        HiSyncLog.info("CalendarFactory", "end parse vCalendar to calendar events. isValid = " + item2.isValid());
                        // The config is returned only when isValid accepts it; otherwise null
                        // comes back even though every line parsed.
                        if (item2.isValid()) {
                            item = item2;
                        }
                    } catch (ParseException e) {
                        HiSyncLog.error("CalendarFactory", "[vCalendarParse] vEvent parse error.", e);
                    }
                }
            }
        }
        return item;
    }

    /**
     * Collects each BEGIN:VALARM to END:VALARM block in order and builds a ScheduleItem from its
     * TRIGGER and ACTION lines. Only items with minutes are kept, and checked is set by whether
     * the config ends up holding any items.
     */
    private static void parseAlarms(String vCalendar, ScheduleConfig item) {
        List<String> items = new ArrayList<>();
        int alarmBegin = vCalendar.indexOf("BEGIN:VALARM");
        int alarmEnd = vCalendar.indexOf("END:VALARM");
        while (alarmBegin != -1 && alarmEnd != -1) {
            // 10 is the length of END:VALARM, so each block includes its end marker, and both next
            // searches start after it.
            alarmEnd += 10;
            items.add(vCalendar.substring(alarmBegin, alarmEnd));
            alarmBegin = vCalendar.indexOf("BEGIN:VALARM", alarmEnd);
            alarmEnd = vCalendar.indexOf("END:VALARM", alarmEnd);
        }
        for (String alarm : items) {
            ScheduleItem scheduleItem = new ScheduleItem();
            for (String lineStr : alarm.split("\r\n")) {
                if (lineStr.contains(":")) {
                    String[] lineArray = lineStr.split(":", 2);
                    if ("TRIGGER".equalsIgnoreCase(lineArray[0])) {
                        scheduleItem.setMinutes(lineArray[1].replaceAll("[\\D]", ""));
                    } else if ("ACTION".equalsIgnoreCase(lineArray[0])) {
                        // AUDIO and any unrecognized action fall through to method "1". EMAIL
                        // gives "2" and DISPLAY gives "0", with continue skipping that shared
                        // assignment.
                        if (!"AUDIO".equals(lineArray[1])) {
                            if ("EMAIL".equals(lineArray[1])) {
                                scheduleItem.setMethod("2");
                                continue;
                            }
                            if ("DISPLAY".equals(lineArray[1])) {
                                scheduleItem.setMethod("0");
                                continue;
                            }
                        }
                        scheduleItem.setMethod("1");
                    }
                }
            }
            if (scheduleItem.hasMinutes()) {
                item.addItem(scheduleItem);
            }
        }
        // checked ends true exactly when the config holds at least one item after the loop above.
        if (item.getItems().isEmpty()) {
            item.setChecked(false);
        } else {
            item.setChecked(true);
        }
    }
}
