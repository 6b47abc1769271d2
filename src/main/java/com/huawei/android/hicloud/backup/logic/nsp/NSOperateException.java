/*
 * Checked exception for netdisk operations that carries an integer result code beside the message
 * and cause; the FS_ constants name code values, and getCode returns whichever code was passed in.
 */
package com.huawei.android.hicloud.backup.logic.nsp;

public class NSOperateException extends Exception
{
    private static final long serialVersionUID = 1L;
    public static final int FS_SUCCESS = 0;
    public static final int FS_RESPONSENULL = 2;
    public static final int FS_NET_TIMEOUT = -2;
    public static final int FS_SESSION_TIMEOUT = 6;
    public static final int FS_PARENT_DIR_NOEXIST = 9005;
    public static final int FS_IO_ERROR = -5;
    public static final int FS_UNKNOW = -1;
    public static final int FS_CLOUD_NOSPACE = 206;
    public static final int FS_AUTHFAIL = -3;
    public static final int FS_INVALID_PARAMS = -4;
    public static final int FS_PWDERROR = 401;
    public static final int FS_MASTER_LIMIT = 505;
    /**
     * Stays 0, the FS_SUCCESS value, when the no-argument constructor is used.
     */
    private int code = 0;

    public NSOperateException() {
    }

    public NSOperateException(int code) {
        this.code = code;
    }

    public NSOperateException(int code, String message) {
        super(message);
        this.code = code;
    }

    public NSOperateException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
