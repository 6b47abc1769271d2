/*
 * Holds two public String constants, both null.
 */
package com.huawei.android.hicloud.backup.cloudservice.util;

public final class FileConstants {
    public static final String nullStringFirst = null;
    public static final String nullStringSecond = null;
}
