/*
 * Abstract key-value store whose put returns the store for chaining.
 */
package com.huawei.android.hicloud.backup.logic;

public abstract class KeyValueStore {
    protected KeyValueStore() {
    }

    public abstract KeyValueStore put(String s, Object o);
    public abstract Object get(String s);
}
