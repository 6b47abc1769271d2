/*
 * Stores a backup's description records with the data store's file, JSON format and write-through
 * behaviour.
 */
package com.huawei.android.hicloud.backup.storage;

/**
 * The record store of a backup's description ("storHandlerForInfo": module names, counts, device),
 * kept like the data store.
 */
public class InfoStorageHandler extends DataStorageHandler {
    public InfoStorageHandler(String filePath) {
        super(filePath);
    }
}
