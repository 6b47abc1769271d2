/*
 * Location with a URI and an optional name. No check ties the two, so a name may be set without a
 * URI and either may be null.
 */
package com.huawei.android.ds.syncml.parser;

/**
 * A SyncML location: its LocURI and optional LocName.
 */
public class Location {
    private String locUri;
    private String locName;

    public String getLocUri() {
        return locUri;
    }

    public void setLocUri(String locUri) {
        this.locUri = locUri;
    }

    public String getLocName() {
        return locName;
    }

    public void setLocName(String locName) {
        this.locName = locName;
    }
}
