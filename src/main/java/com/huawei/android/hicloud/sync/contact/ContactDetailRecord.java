/*
 * Plain holder for one contact group as the sync carries it; ContactSyncBase.prepareGroupData
 * gives it a fresh uid when the uid is null or empty, and keeps an existing one.
 */
package com.huawei.android.hicloud.sync.contact;

/**
 * One contact group as the sync carries it: its title, notes and the uid that follows it between
 * devices.
 */
public final class ContactDetailRecord {
    private String title;
    private String notes;
    private String uid;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
