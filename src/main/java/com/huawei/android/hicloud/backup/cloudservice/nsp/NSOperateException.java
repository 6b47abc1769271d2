/*
 * Checked exception that carries an integer status code along with the usual message and cause.
 * The constants name status values the code can take; FS_SESSION_TIMEOUT and FS_USER_LIMIT are
 * visible only inside this package.
 */
package com.huawei.android.hicloud.backup.cloudservice.nsp;

public class NSOperateException extends Exception {
    public static final int FS_AUTHFAIL = -3;
    public static final int FS_CLOUD_NOSPACE = 206;
    public static final int FS_INVALID_PARAMS = -4;
    public static final int FS_IO_ERROR = -5;
    public static final int FS_NET_TIMEOUT = -2;
    public static final int FS_PARENT_DIR_NOEXIST = 9005;
    public static final int FS_PWDERROR = 401;
    public static final int FS_RESPONSENULL = 2;
    static final int FS_SESSION_TIMEOUT = 6;
    public static final int FS_SUCCESS = 0;
    public static final int FS_UNKNOW = -1;
    static final int FS_USER_LIMIT = 505;
    private static final long serialVersionUID = 1;
    /**
     * Defaults to FS_SUCCESS (0), so an instance built with the no-argument constructor reports 0
     * from getCode even though it was thrown.
     */
    private int code = FS_SUCCESS;

    public NSOperateException() {
    }

    public NSOperateException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    public NSOperateException(int code) {
        this.code = code;
    }

    public NSOperateException(int code, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
