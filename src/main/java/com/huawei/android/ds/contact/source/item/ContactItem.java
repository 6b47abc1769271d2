/*
 * Holds per-source settings that the sync engine reads through getters. Only maxItemsPerMessage is
 * fixed at construction; the rest are set later.
 */
package com.huawei.android.ds.contact.source.item;

/**
 * The settings of one sync source: how many items go in one message, the local and remote
 * database URIs, the MIME type and encoding of the items, and the last/next sync anchors. The
 * anchors are kept in memory here; a subclass stores them (see ContactPreferencesSync).
 */
public class ContactItem {
    /**
     * Always positive, since the constructor replaces any value of zero or less.
     */
    private final int maxItemsPerMessage;
    /**
     * The URIs, MIME type and encoding stay null until their setters run.
     */
    private String sourceUri;
    private String targetUri;
    private String mimeType;
    private String encoding;
    /**
     * Both anchors start at 0 until set; BaseSyncSource.finish copies nextAnchor into lastAnchor
     * after a completed sync.
     */
    private long lastAnchor;
    private long nextAnchor;

    public ContactItem(int maxItemsPerMessage) {
        // Examples: 50 stays 50, while 0 or -5 becomes 200.
        this.maxItemsPerMessage = maxItemsPerMessage > 0 ? maxItemsPerMessage : 200;
    }

    public int getMaxItemsPerMessage() {
        return maxItemsPerMessage;
    }

    public String getSourceUri() {
        return sourceUri;
    }

    public void setSourceUri(String sourceUri) {
        this.sourceUri = sourceUri;
    }

    public String getTargetUri() {
        return targetUri;
    }

    public void setTargetUri(String targetUri) {
        this.targetUri = targetUri;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public long getLastAnchor() {
        return lastAnchor;
    }

    public void setLastAnchor(long lastAnchor) {
        this.lastAnchor = lastAnchor;
    }

    public long getNextAnchor() {
        return nextAnchor;
    }

    public void setNextAnchor(long nextAnchor) {
        this.nextAnchor = nextAnchor;
    }
}
