/*
 * Holds an Add command's Meta next to the command id, credentials and items it inherits from
 * SyncCommand.
 */
package com.huawei.android.ds.syncml.parser;

/**
 * An Add command with the items to add.
 */
public class AddCommand extends SyncCommand {
    private MetaInfo meta;

    public MetaInfo getMeta() {
        return meta;
    }

    public void setMeta(MetaInfo meta) {
        this.meta = meta;
    }
}
