/*
 * Replace command holding its Meta; the command id, credentials and items come from SyncCommand.
 */
package com.huawei.android.ds.syncml.parser;

/**
 * A Replace command with the items to replace.
 */
public class RecordingTransferState extends SyncCommand {
    private MetaInfo meta;

    public MetaInfo getMeta() {
        return meta;
    }

    public void setMeta(MetaInfo meta) {
        this.meta = meta;
    }
}
