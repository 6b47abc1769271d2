/*
 * Holds three process-wide names as static fields with preset defaults; each setter replaces the
 * value for every later caller in the process.
 */
package com.huawei.android.hicloud.sync.contact;

public final class PhoneNames {

    /**
     * displayName and defaultName start with the same text but change independently.
     */
    private static String displayName = "Phone";
    private static String packageName = "com.android.huawei.phone";
    private static String defaultName = "Phone";

    public static String getDisplayName() {
        return displayName;
    }

    public static void setDisplayName(String value) {
        displayName = value;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static void setPackageName(String value) {
        packageName = value;
    }

    public static String getDefaultName() {
        return defaultName;
    }

    public static void setDefaultName(String value) {
        defaultName = value;
    }
}
