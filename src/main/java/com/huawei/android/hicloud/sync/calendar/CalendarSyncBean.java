/*
 * Plain holder for one calendar sync table row, pairing the phone's event id with the cloud etag
 * and guid; fields start null and setters store values unchecked.
 */
package com.huawei.android.hicloud.sync.calendar;

/** A row of the calendarsync table: the phone's event id, the cloud etag and guid. */
public class CalendarSyncBean {
    private String eventId;
    private String etag;
    private String guid;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
