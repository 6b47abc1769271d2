/*
 * Options map whose putFlag stores booleans as Boolean objects through put and returns this for
 * chaining.
 */
package com.huawei.android.hicloud.backup.logic;

public abstract class OptionMap {
    protected OptionMap() {
    }

    public final OptionMap putFlag(String key, boolean value) {
        put(key, value ? Boolean.TRUE : Boolean.FALSE);
        return this;
    }

    public abstract OptionMap put(String str, Object obj);

    public abstract Object get(String str);
}
