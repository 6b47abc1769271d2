/*
 * Name and size of a module, exposed through getters only.
 */
package com.huawei.android.hicloud.backup.logic;

public final class ModuleRecord {
    private String name;
    private int size;

    public final String getName() {
        return this.name;
    }

    public final int getSize() {
        return this.size;
    }
}
