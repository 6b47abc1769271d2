/*
 * Delete command with its Meta and two flags that can only be switched on. setArchive and
 * setSoftDelete take no argument, so once set a flag cannot be cleared on the same object.
 */
package com.huawei.android.ds.syncml.parser;

/**
 * A Delete command with the items to delete; Archive and SftDel flags.
 */
public class DeleteCommand extends SyncCommand {
    private MetaInfo meta;
    private boolean archive;
    private boolean softDelete;

    public MetaInfo getMeta() {
        return meta;
    }

    public void setMeta(MetaInfo meta) {
        this.meta = meta;
    }

    public boolean isArchive() {
        return archive;
    }

    public void setArchive() {
        this.archive = true;
    }

    public boolean isSoftDelete() {
        return softDelete;
    }

    public void setSoftDelete() {
        this.softDelete = true;
    }
}
