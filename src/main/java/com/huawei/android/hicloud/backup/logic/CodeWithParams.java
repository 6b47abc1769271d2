/*
 * Pairs an integer code, fixed at construction, with a BackupParams reference stored as given,
 * possibly null.
 */
package com.huawei.android.hicloud.backup.logic;

public final class CodeWithParams {
    private final int code;

    private BackupParams params;

    public CodeWithParams(int code, BackupParams params) {
        this.code = code;
        this.params = params;
    }

    public final int getCode() {
        return this.code;
    }

    public final BackupParams getParams() {
        return this.params;
    }
}
