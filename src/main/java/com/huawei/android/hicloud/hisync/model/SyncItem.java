/*
 * Presents a TaskInfo as a list row: the single name passed to the constructor is returned as both
 * key and item id, title and description are kept only here, and setStatus writes TaskInfo's code.
 */
package com.huawei.android.hicloud.hisync.model;

/**
 * One row of a sync or backup list, a TaskInfo under the names the screens use. On the main
 * screen the key is the module key ("synccontactkey", "autosmslistkey", ...), which is also the
 * item id, and the status is the module's last result code. The module screens fill title and
 * description from backup records.
 */
public class SyncItem extends TaskInfo {
    private String title;
    private String description;

    public SyncItem(String key) {
        super(key);
    }

    public SyncItem(String itemId, String title, String description) {
        super(itemId);
        this.title = title;
        this.description = description;
    }

    public final String getKey() {
        return getName();
    }

    /**
     * Same value as getKey: both read the name given to super, so key and item id can never
     * differ.
     */
    public final String getItemId() {
        return getName();
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setStatus(int status) {
        setCode(status);
    }
}
