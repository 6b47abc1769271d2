package com.huawei.android.ds;

/**
 * Listing order is not ID order: backup_period holds the lowest entry, 0x7f080000.
 */
public final class R$array {
    public static final int CS_EmailSuffix = 0x7f080003;
    public static final int CS_country = 0x7f080001;
    public static final int CS_national_code = 0x7f080002;
    public static final int backup_period = 0x7f080000;
}
