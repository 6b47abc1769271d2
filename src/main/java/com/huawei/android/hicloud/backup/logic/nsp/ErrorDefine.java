/*
 * Read-only entry of a failure list: name, code and message, with getters only.
 */
package com.huawei.android.hicloud.backup.logic.nsp;

/**
 * One entry of an NSP failList: the path that failed and its error code.
 */
public class ErrorDefine {
    private String name;

    /**
     * Boxed, so it can be null; unboxing it unchecked throws.
     */
    private Integer errCode;

    private String errMsg;

    public String getName() {
        return name;
    }

    public Integer getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
