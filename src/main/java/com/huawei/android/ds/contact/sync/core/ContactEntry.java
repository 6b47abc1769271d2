/*
 * A mutable holder passed between the sync source and SyncWorker: outgoing entries carry their
 * local id and vCard bytes, incoming ones start with the server ref as id and the received text as
 * bytes. Several accessors are aliases of one field, so setting either name changes both views. It
 * has no equals or hashCode, so maps keyed by entries match by object identity only.
 */
package com.huawei.android.ds.contact.sync.core;

/**
 * One contact or group as the sync library exchanges it: its local id, its vCard bytes and their
 * MIME type, the photo, and the sync id, starred count and version kept with the raw contact.
 */
public class ContactEntry {
    private String id;
    /**
     * The array itself is stored and returned, not copied, so a caller changing it changes the
     * entry.
     */
    private byte[] data;
    private String mimeType;
    private byte[] photo;
    private String syncId;
    /**
     * Starred and version are zero until set.
     */
    private int starred;
    private int version;
    /**
     * False on construction; only markSkipped sets it and nothing clears it.
     */
    private boolean skipped;

    /**
     * Only the id is set; data, MIME type, photo and sync id stay null.
     */
    public ContactEntry(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /** The same field as setMimeType. */
    public void setContentType(String contentType) {
        this.mimeType = contentType;
    }

    public byte[] getPhoto() {
        return photo;
    }

    public void setPhoto(byte[] photo) {
        this.photo = photo;
    }

    public String getSyncId() {
        return syncId;
    }

    public void setSyncId(String syncId) {
        this.syncId = syncId;
    }

    public int getStarred() {
        return starred;
    }

    public void setStarred(int starred) {
        this.starred = starred;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /** The same field as setVersion (the version kept in the raw contact's sync column). */
    public void setPrivateFlag(int version) {
        this.version = version;
    }

    public int getPrivateFlag() {
        return version;
    }

    /** Marks an entry that is left out of this sync (no data is built for it). */
    public void markSkipped() {
        this.skipped = true;
    }

    public boolean isSkipped() {
        return skipped;
    }

    /** The vCard bytes once built (null until the source fills the entry). */
    public byte[] getCachedData() {
        return data;
    }

    /** False for an entry left out of this sync. */
    public boolean isValid() {
        return !skipped;
    }
}
