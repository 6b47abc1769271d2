/*
 * Keeps an Alert's Data as an unparsed string next to the inherited command id, flags and items.
 */
package com.huawei.android.ds.syncml.parser;

/**
 * An Alert command: the sync type code in its data, anchors in its items.
 */
public class AlertCommand extends SyncCommand {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
