/*
 * Holds one network's sync record as plain fields: each getter returns what its setter last
 * stored, with no checks or copies, so strings stay null and status 0 until set.
 */
package com.huawei.android.hicloud.sync.wifi.datamanager;

/**
 * One saved WLAN network as the sync sees it: its local id (the SSID), the cloud guid and etag,
 * the hash of its settings at the last sync, its status in the current run and its settings text.
 */
public final class SyncWlanBean {
    private String id;
    private String etag;
    private String guid;
    /**
     * WlanManager.isHaveChange compares this with WlanUnit.hash of the network's current settings
     * text; any difference, or a record whose id has no saved network, counts as a change.
     */
    private String hash;
    private int status;
    private String data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
