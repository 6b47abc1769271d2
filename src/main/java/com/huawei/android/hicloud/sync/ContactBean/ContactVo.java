/*
 * Plain holder for one contact sync table row; every field starts null and is only set by its
 * setter.
 */
package com.huawei.android.hicloud.sync.ContactBean;

/** A row of the contactsync table: the phone's contact id, the cloud etag, uuid and guid. */
public class ContactVo {
    private String contactId;
    private String etag;
    private String uuid;
    private String guid;

    public String getContactId() {
        return contactId;
    }

    /**
     * Getters and setters pass values through unchecked, so a null or empty id is stored as given.
     */
    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
