/*
 * An immutable pair for module backup code. Both values are set once in the constructor, and
 * nothing here rejects null.
 */
package com.huawei.android.hicloud.backup.model;

import com.huawei.android.hicloud.backup.store.RecordStore;

/**
 * What a module backup works on: the record store its rows are written to (backup) or read from
 * (restore), and the module name.
 */
public class BackupParams {
    private final RecordStore store;
    private final String module;

    public BackupParams(RecordStore store, String module) {
        this.store = store;
        this.module = module;
    }

    public RecordStore getStore() {
        return this.store;
    }

    public String getModule() {
        return this.module;
    }
}
