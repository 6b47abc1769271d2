/*
 * Bridges one local calendar in the platform calendar provider and a sync engine, turning event
 * rows and their reminders into ScheduleConfig objects and writing them back in batches. The
 * constructor must run first: it finds the calendar's id and checks which optional event columns
 * exist, and every later query and write depends on that shared state. Reads go through
 * cursorToEventInfo plus loadReminders, and writes go through eventInfoToValues inside
 * ContentProviderOperation batches. A failed read is logged and returns what was gathered so far,
 * while a failed write is rethrown as a SyncServerException with code 400.
 */
package com.huawei.android.hicloud.sync.calendar;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import com.huawei.android.hicloud.sync.exception.SyncServerException;
import com.huawei.android.hicloud.sync.database.CalendarSyncOperator;
import com.huawei.android.hicloud.sync.schedule.ScheduleConfig;
import com.huawei.android.hicloud.sync.schedule.ScheduleHolder;
import com.huawei.android.hicloud.sync.schedule.ScheduleItem;
import com.huawei.android.hicloud.util.HiSyncLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public final class CalendarManager {

    private static final String TAG = "CalendarManager";

    private Context context;

    private ContentResolver resolver;

    /**
     * Events URI marked as coming from a sync adapter for the local phone account; with this flag
     * the calendar provider does not set the dirty flag on changes made through it, and deletes
     * through it remove rows instead of only marking them deleted.
     */
    private Uri syncUri;

    /**
     * Id of the local calendar; it stays -1 if the constructor finds no matching calendar or its
     * query fails, and then every calendar-filtered query below matches no rows.
     */
    private int calendarId = -1;

    /**
     * if have event_image_type or event_calendar_type cloumns.
     */
    private boolean hasImageType = false, hasCalendarType = false;

    public CalendarManager(Context context) {
        this.context = context;
        resolver = this.context.getContentResolver();
        // The account name and type parameters are needed alongside CALLER_IS_SYNCADAPTER, or the
        // provider rejects sync-adapter writes; the same pair selects the calendar just below.
        syncUri = Events.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(Calendars.ACCOUNT_NAME, "Phone")
            .appendQueryParameter(Calendars.ACCOUNT_TYPE, "com.android.huawei.phone").build();

        Cursor cursor = null;
        try {
            /**
             * get default calendarId.
             */
            cursor = resolver.query(Calendars.CONTENT_URI, new String[] {"_id"},
                "account_name=? and account_type=?", new String[] {"Phone", "com.android.huawei.phone"}, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first matching calendar is used if several rows share this account.
                calendarId = cursor.getInt(cursor.getColumnIndex(Calendars._ID));
            }
            HiSyncLog.debug(TAG, "default calendarId = " + calendarId);
        } catch (Exception e) {
            HiSyncLog.error(TAG, "get default calendarId error.", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        cursor = null;
        try {
            /**
             * get the columns of EVENT_IMAGE_TYPE and EVENT_CALENDAR_TYPE.
             */
            cursor =
                resolver.query(Events.CONTENT_URI, null, null, null, Events._ID + " asc limit 1");
            // If the provider has no events yet, moveToFirst fails and both flags stay false even
            // when the columns exist, so the extra fields are then neither read nor written.
            if (cursor != null && cursor.moveToFirst()) {
                this.hasImageType = cursor.getColumnIndex("event_image_type") != -1;
                this.hasCalendarType = cursor.getColumnIndex("event_calendar_type") != -1;
            }
            HiSyncLog.debug(TAG,
                "hasImageType = " + this.hasImageType + "hasCalendarType = " + this.hasCalendarType);
        } catch (Exception e) {
            HiSyncLog.error(TAG, "event_image_type and event_calendar_type cloumns error.", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * @return true if calendar data changed
     */
    public final boolean isDataChanged() {
        Cursor cursor = null;
        try {
            // A dirty value of 1 marks an event the user changed through a non-sync-adapter path
            // since the last clearDirtyFlags.
            String selection = Events.CALENDAR_ID + " = ? and " + Events.DIRTY + "= ?";
            cursor = resolver.query(Events.CONTENT_URI,
                new String[] {Events._ID}, selection, new String[] {String.valueOf(calendarId), "1"},
                null);
            // Any dirty event is enough to report a change, so the count comparison below is
            // skipped.
            if (cursor != null && cursor.getCount() > 0) {
                HiSyncLog.info(TAG, "CalendarObserver get the data change");
                return true;
            }
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            // Second check counts all events of the calendar, so additions or deletions that left
            // no dirty row still show up as a change.
            cursor = resolver.query(Events.CONTENT_URI,
                new String[] {Events._ID}, Events.CALENDAR_ID + " = ?",
                new String[] {String.valueOf(calendarId)}, null);
            if (cursor != null) {
                // Compares the calendarsync table's row count with the provider's event count; for
                // example 12 rows recorded against 13 events means a change, while equal counts
                // mean none.
                final boolean isChanged = new CalendarSyncOperator()
                    .queryCount("SELECT count(1) FROM calendarsync") != cursor.getCount();
                if (isChanged) {
                    return true;
                }
            }
            // Reached only when neither check finds a change; an exception also falls through to
            // false after logging.
            return false;
        } catch (Exception e) {
            HiSyncLog.error(TAG, "CalendarObserver get the data change error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * @return event ids (key) of the default calendar and their dirty values
     */
    public final Map<String, String> queryDirtyEvents() {
        HiSyncLog.debug(TAG, "query calendar events.");
        Cursor cursor = null;
        // Maps each event id of the calendar to its DIRTY column value as a string, covering clean
        // rows ("0") as well as dirty ones ("1"); callers have to filter.
        Map<String, String> ids = new HashMap<String, String>();
        try {
            String selection = Events.CALENDAR_ID + " = ?";
            String[] parms = new String[] {String.valueOf(calendarId)};
            cursor = resolver.query(Events.CONTENT_URI,
                new String[] {Events._ID, Events.DIRTY}, selection, parms, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ids.put(cursor.getString(cursor.getColumnIndex(Events._ID)),
                        cursor.getString(cursor.getColumnIndex(Events.DIRTY)));
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            HiSyncLog.error(TAG, "query calendar events by Id.", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids;
    }

    /**
     * @param holder the specified schedule holder for which obtain the schedule config
     */
    public final void fillEventInfo(ScheduleHolder holder) {
        if (holder == null) {
            return;
        }

        HiSyncLog.debug(TAG, "query calendar events by calendarInfo.");
        // The holder's title carries the provider event id here, not a display title.
        String eventId = holder.getTitle();
        Cursor cursor = null;
        try {
            final String selection = Events._ID + "=?";
            final String[] parms = new String[] {eventId};
            cursor = resolver.query(Events.CONTENT_URI, null, selection, parms, null);
            if (cursor != null && cursor.moveToFirst()) {
                final ScheduleConfig info = cursorToEventInfo(cursor);
                final Map<String, ScheduleConfig> config = new HashMap<String, ScheduleConfig>();
                config.put(eventId, info);
                // Reminders are attached before the validity check, so an invalid config is still
                // filled but never assigned to the holder.
                loadReminders(config);
                if (info.isValid()) {
                    // The holder keeps its old config when the row is missing or the loaded one is
                    // invalid.
                    holder.config = info;
                }
            }
        } catch (Exception e) {
            HiSyncLog.info(TAG, "query calendar events by calendarInfo error.", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * query by event sync ids
     * @return specified event ids and related schedule configs
     */
    public final Map<String, ScheduleConfig> queryEventsByIds(List<String> syncIds) {
        HiSyncLog.debug(TAG, "query calendar events.");
        Map<String, ScheduleConfig> events = new HashMap<String, ScheduleConfig>();
        if (syncIds == null || syncIds.isEmpty()) {
            return events;
        }

        Cursor cursor = null;
        try {
            final StringBuilder builder = new StringBuilder(Events._ID);
            // Builds "_id in (a, b, c)" from the list's toString with the brackets removed; for
            // example [5, 9] becomes "_id in (5, 9)". The ids are placed in the SQL text directly,
            // not bound as arguments.
            final String selection = builder.append(" in (")
                .append(syncIds.toString().replaceAll("[\\[\\]]", ""))
                .append(")").toString();
            cursor = resolver.query(Events.CONTENT_URI, null, selection, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String eventId = cursor.getString(cursor.getColumnIndex(Events._ID));
                    ScheduleConfig info = cursorToEventInfo(cursor);
                    // Invalid rows are left out of the result, so the returned map can hold fewer
                    // entries than the ids asked for.
                    if (info.isValid()) {
                        events.put(eventId, info);
                    }
                } while (cursor.moveToNext());
            }

            // Reminders are loaded in one query for all kept events after the cursor loop, rather
            // than one query per event.
            loadReminders(events);
        } catch (Exception e) {
            HiSyncLog.debug(TAG, "query calendar events.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return events;
    }

    /**
     * Appends every reminder row whose event id is a key of the map to that key's config, using
     * the same bracket-stripped "in (...)" selection built from the key set; a failure is logged
     * and the configs keep whatever items were already added.
     */
    private void loadReminders(Map<String, ScheduleConfig> events) {
        HiSyncLog.debug(TAG, "set events reminders.");
        Cursor cursor = null;
        try {
            StringBuilder builder = new StringBuilder(Reminders.EVENT_ID);
            final String selection = builder.append(" in (")
                .append(events.keySet().toString().replaceAll("[\\[\\]]", ""))
                .append(")").toString();
            cursor = resolver.query(Reminders.CONTENT_URI, null, selection, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String eventId =
                        cursor.getString(cursor.getColumnIndex(Reminders.EVENT_ID));
                    final String minutes =
                        cursor.getString(cursor.getColumnIndex(Reminders.MINUTES));
                    final String method =
                        cursor.getString(cursor.getColumnIndex(Reminders.METHOD));
                    // Each reminder becomes a ScheduleItem of its minutes and method, both kept as
                    // strings.
                    events.get(eventId).addItem(new ScheduleItem(minutes, method));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            HiSyncLog.info(TAG, "set events reminders error.", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * @param holders collection of schedule holders to be added
     * @return list of event ids after insertion
     */
    public final List<String> batchAddEvents(List<ScheduleHolder> holders) {
        List<String> syncIds = null;
        if (holders == null || holders.isEmpty()) {
            HiSyncLog.debug(TAG, "add calendar info is null or empty.");
            return syncIds;
        }

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        try {
            HiSyncLog.debug(TAG,
                "process batch add events info operations. calendar size = " + holders.size());
            for (ScheduleHolder holder : holders) {
                // Before this holder's event insert is added, the list size equals the index that
                // insert will have in the batch.
                final int size = operations.size();
                // The title temporarily holds that batch index so the result loop below can find
                // this holder's insert result; it is replaced with the new event id after
                // applyBatch.
                holder.setTitle(String.valueOf(size));
                final ScheduleConfig info = holder.config;
                ContentValues values = eventInfoToValues(info);
                // Every inserted event is forced into the local calendar, whatever calendar the
                // config came from.
                values.put(Events.CALENDAR_ID, calendarId);
                operations.add(ContentProviderOperation.newInsert(syncUri).withValues(values)
                    .build());
                // Reminder rows are written only when the alarm flag is set, matching the
                // HAS_ALARM value put by eventInfoToValues.
                if (info.isChecked()) {
                    for (ScheduleItem item : info.getItems()) {
                        values = item.toContentValues();
                        operations.add(ContentProviderOperation
                            .newInsert(Reminders.CONTENT_URI)
                            .withValueBackReference(Reminders.EVENT_ID, size).withValues(values)
                            .build());
                    }
                }
            }
            HiSyncLog.debug(TAG, "batch add events info. operation size = " + operations.size());
            // applyBatch returns one result per operation in order, so a stored index picks the
            // event insert's result.
            final ContentProviderResult[] results =
                resolver.applyBatch(CalendarContract.AUTHORITY, operations);

            HiSyncLog.debug(TAG, "process add events info event id.");
            syncIds = new ArrayList<String>();
            for (ScheduleHolder holder : holders) {
                final int index = Integer.valueOf(holder.getTitle());
                // The last path segment of the inserted row's URI is the new event id; the
                // returned list keeps the same order as holders.
                holder.setTitle(results[index].uri.getLastPathSegment());
                syncIds.add(holder.getTitle());
            }
        } catch (Exception e) {
            HiSyncLog.error(TAG, "batch add calendar events.", e);
            // Any failure, including a provider error partway through, is reported as a single
            // server error with code 400.
            throw new SyncServerException(400, "batch add calendar events error.");
        } finally {
            operations.clear();
        }
        return syncIds;
    }

    /**
     * @param holders collection of schedules to be updated
     * @return list of event ids after updation
     */
    public final List<String> batchUpdateEvents(List<ScheduleHolder> holders) {
        List<String> syncIds = null;
        if (holders == null || holders.isEmpty()) {
            HiSyncLog.debug(TAG, "update events info is null or empty.");
            return syncIds;
        }

        String syncId;
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        try {
            HiSyncLog.debug(TAG, "process update events info. calendar size = " + holders.size());
            syncIds = new ArrayList<String>();
            for (ScheduleHolder holder : holders) {
                // For updates the title must already hold the existing event id; it is used both
                // in the update URI and to match reminder rows.
                syncId = holder.getTitle();
                syncIds.add(syncId);
                ScheduleConfig info = holder.config;
                ContentValues values = eventInfoToValues(info);
                values.put(Events.CALENDAR_ID, calendarId);
                operations.add(ContentProviderOperation.newUpdate(syncUri.buildUpon()
                    .appendEncodedPath(syncId).build())
                    .withValues(values).build());
                // All old reminders are deleted before the new ones are inserted; within one batch
                // the order matters, since a delete placed after the inserts would remove the
                // fresh rows too.
                operations.add(ContentProviderOperation.newDelete(Reminders.CONTENT_URI)
                    .withSelection(Reminders.EVENT_ID + "=?",
                        new String[] {syncId}).build());
                // When the alarm flag is off, the event keeps no reminders at all, because the
                // delete above still runs.
                if (info.isChecked()) {
                    for (ScheduleItem item : info.getItems()) {
                        values = item.toContentValues();
                        operations.add(ContentProviderOperation
                            .newInsert(Reminders.CONTENT_URI)
                            .withValue(Reminders.EVENT_ID, syncId).withValues(values).build());
                    }
                }
            }
            HiSyncLog.debug(TAG, "batch update events info. operations size = " + operations.size());

            resolver.applyBatch(CalendarContract.AUTHORITY, operations);
        } catch (Exception e) {
            HiSyncLog.error(TAG, "batch update calendar events.", e);
            throw new SyncServerException(400, "batch update calendar events error.");
        } finally {
            operations.clear();
        }
        // Returns the input ids in input order, not ids read back from the provider.
        return syncIds;
    }

    /**
     * @param ids collection of specified schedules to be deleted
     */
    public final void batchDeleteEvents(List<String> ids) {
        if (ids == null || ids.isEmpty()) {
            HiSyncLog.debug(TAG, "delete events info is null or empty.");
            return;
        }

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        try {
            HiSyncLog.debug(TAG, "process delete calendar events. size = " + ids.size());
            for (final String id : ids) {
                // Each delete goes through the sync-adapter URI, so the row is removed outright
                // instead of being flagged for later sync.
                ops.add(ContentProviderOperation.newDelete(syncUri.buildUpon()
                    .appendEncodedPath(id).build()).build());
            }
            HiSyncLog.debug(TAG, "batch delete calendar events.");
            resolver.applyBatch(CalendarContract.AUTHORITY, ops);
        } catch (Exception e) {
            HiSyncLog.error(TAG, "batch delete calendar events error.", e);
            throw new SyncServerException(400, "batch delete calendar events error.");
        } finally {
            ops.clear();
        }
    }

    /**
     * @param syncIds collection of specified schedules to be updated
     */
    public final void clearDirtyFlags(List<String> syncIds) {
        // Null or empty input does nothing and writes no batch.
        if (syncIds == null || syncIds.isEmpty()) {
            HiSyncLog.debug(TAG, "update dirty eventIds is null or empty.");
            return;
        }

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        try {
            HiSyncLog.debug(TAG, "process update dirty operations. size = " + syncIds.size());
            for (final String id : syncIds) {
                operations.add(ContentProviderOperation.newUpdate(syncUri.buildUpon()
                    .appendEncodedPath(id).build()).withValue(Events.DIRTY, 0).build());
            }
            HiSyncLog.debug(TAG, "batch update dirty.");
            resolver.applyBatch(CalendarContract.AUTHORITY, operations);
        } catch (Exception e) {
            HiSyncLog.error(TAG, "batch update dirty.", e);
            throw new SyncServerException(400, "batch update dirty error.");
        } finally {
            operations.clear();
        }
    }

    /**
     * Reads the current cursor row into a ScheduleConfig, storing provider columns in setters
     * whose names differ from the data: location via setEmail, description via setPhone, status
     * via setMode, timezone via setLabel, duration via setStartDate, recurrence rule via
     * setEndDate and last date via setRemark. eventInfoToValues uses the exact reverse mapping, so
     * the two must be changed together.
     */
    private ScheduleConfig cursorToEventInfo(Cursor cursor) {
        ScheduleConfig info = new ScheduleConfig();
        info.setName(cursor.getString(cursor.getColumnIndex(Events.TITLE)));
        info.setEmail(cursor.getString(cursor.getColumnIndex(Events.EVENT_LOCATION)));
        info.setPhone(cursor.getString(cursor.getColumnIndex(Events.DESCRIPTION)));
        info.setMode(cursor.getInt(cursor.getColumnIndex(Events.STATUS)));
        info.setStartTime(cursor.getString(cursor.getColumnIndex(Events.DTSTART)));
        info.setEndTime(cursor.getString(cursor.getColumnIndex(Events.DTEND)));
        info.setLabel(cursor.getString(cursor.getColumnIndex(Events.EVENT_TIMEZONE)));

        // A row with no timezone gets the device's default zone id, so the written-back config
        // always carries one.
        if (info.getLabel() == null) {
            info.setLabel(TimeZone.getDefault().getID());
        }

        info.setStartDate(cursor.getString(cursor.getColumnIndex(Events.DURATION)));
        // Columns holding 1 count as true; any other value, including 0, counts as false.
        info.setEnabled(cursor.getInt(cursor.getColumnIndex(Events.ALL_DAY)) == 1);
        info.setChecked(cursor.getInt(cursor.getColumnIndex(Events.HAS_ALARM)) == 1);
        info.setEndDate(cursor.getString(cursor.getColumnIndex(Events.RRULE)));
        info.setRemark(cursor.getString(cursor.getColumnIndex(Events.LAST_DATE)));

        // The optional columns are read only when the constructor saw them, since getColumnIndex
        // would return -1 for a missing column.
        if (hasImageType) {
            info.setMessage(
                cursor.getString(cursor.getColumnIndex("event_image_type")));
        }
        if (hasCalendarType) {
            info.setSequence(
                cursor.getInt(cursor.getColumnIndex("event_calendar_type")));
        }

        return info;
    }

    /**
     * Builds insert or update values from a config using the reverse of cursorToEventInfo's
     * mapping; the caller adds CALENDAR_ID, and reminders are written as separate rows.
     */
    private ContentValues eventInfoToValues(ScheduleConfig info) {
        ContentValues values = new ContentValues();
        values.put(Events.TITLE, info.getName());
        values.put(Events.EVENT_LOCATION, info.getEmail());
        values.put(Events.DESCRIPTION, info.getPhone());
        values.put(Events.STATUS, info.getMode());
        values.put(Events.EVENT_TIMEZONE, info.getLabel());
        values.put(Events.HAS_ALARM, info.isChecked() ? 1 : 0);
        values.put(Events.ALL_DAY, info.isEnabled() ? 1 : 0);
        values.put(Events.DTSTART, info.getStartTime());
        values.put(Events.DTEND, info.getEndTime());
        values.put(Events.DURATION, info.getStartDate());
        values.put(Events.RRULE, info.getEndDate());
        values.put(Events.LAST_DATE, info.getRemark());

        // Optional columns are written only if the constructor found them, because putting an
        // unknown column would make the provider reject the insert or update.
        if (hasImageType) {
            values.put("event_image_type", info.getMessage());
        }
        if (hasCalendarType) {
            values.put("event_calendar_type", info.getSequence());
        }

        // Access level, attendee flag and extended-properties flag are fixed on every write,
        // whatever the config holds.
        values.put(Events.ACCESS_LEVEL, Events.ACCESS_DEFAULT);

        values.put(Events.HAS_ATTENDEE_DATA, 1);
        values.put(Events.HAS_EXTENDED_PROPERTIES, 0);
        return values;
    }
}
