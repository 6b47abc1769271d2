/*
 * Holds backup options in a string-keyed map that is created on the first put, so any read before
 * a write returns null. The named setters store under fixed keys through put and return this for
 * chaining.
 */
package com.huawei.android.hicloud.backup.logic;

import java.util.HashMap;

public final class BackupParams extends OptionMap {

    private HashMap<String, Object> values;

    @Override
    public final Object get(String s) {
        return this.values != null ? this.values.get(s) : null;
    }

    @Override
    public final OptionMap put(String s, Object obj) {
        if (this.values == null) {
            this.values = new HashMap<>();
        }

        this.values.put(s, obj);
        return this;
    }

    public final OptionMap setBackupDeviceImei(String s) {
        this.put("BackupDeviceIMEI", s);
        return this;
    }

    public final String getBackupDeviceImei() {
        // Throws ClassCastException if put stored a non-String under this key.
        return (String) this.get("BackupDeviceIMEI");
    }

    public final OptionMap setBackupDate(long l) {
        this.put("BackupDATE", l);
        return this;
    }
}
