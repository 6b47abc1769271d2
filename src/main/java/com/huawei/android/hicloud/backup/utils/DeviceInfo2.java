/*
 * Reads build and product properties once when the class loads, and stores them with flags derived
 * from the SDK level and the phone check.
 */
package com.huawei.android.hicloud.backup.utils;

import android.os.SystemProperties;

public final class DeviceInfo2 {
    public static final boolean isMidSdk;
    public static final boolean isNewSdk;
    public static final boolean isNotPhone;
    public static final boolean isOldSdk;
    public static final boolean isPhone;
    public static final String model;
    public static final String brand;
    public static final String manufacturer;
    public static final String platform;
    public static final int sdkVersion;
    public static final String releaseVersion;
    public static final String displayId;

    static {
        model = SystemProperties.get("ro.product.model");
        brand = SystemProperties.get("ro.product.brand");
        manufacturer = SystemProperties.get("ro.product.manufacturer");
        platform = SystemProperties.get("ro.board.platform");
        // A missing or non-numeric SDK value throws during class initialization.
        sdkVersion = Integer.valueOf(SystemProperties.get("ro.build.version.sdk")).intValue();
        releaseVersion = SystemProperties.get("ro.build.version.release");
        displayId = SystemProperties.get("ro.build.display.id");
        // SDK 10 or lower counts as old, 14 or higher as new, and 11 to 13 as mid; for example, 12
        // sets only isMidSdk.
        isOldSdk = sdkVersion <= 10;
        isNewSdk = sdkVersion >= 14;
        isMidSdk = !isOldSdk && !isNewSdk;
        isPhone = BackupConstant.isPhone();
        isNotPhone = !BackupConstant.isPhone();
    }
}
