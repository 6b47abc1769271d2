/*
 * Plain holder for a Cred element with no checks: either field stays null until it is set, and the
 * data string is kept exactly as given.
 */
package com.huawei.android.ds.syncml.parser;

/**
 * Cred element: its meta (format, type) and data.
 */
public class CredInfo {
    private MetaInfo meta;
    private String data;

    public MetaInfo getMeta() {
        return meta;
    }

    public void setMeta(MetaInfo meta) {
        this.meta = meta;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
