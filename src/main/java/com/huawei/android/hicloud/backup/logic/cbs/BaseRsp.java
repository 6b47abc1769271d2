/*
 * Holds the server's result code. It starts at -1, so an answer that never set it does not read as
 * success (0).
 */
package com.huawei.android.hicloud.backup.logic.cbs;

/**
 * Common part of every cloud backup server answer: its result code, 0 for success.
 */
public class BaseRsp {
    private int result = -1;

    public int getResult() {
        return this.result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
