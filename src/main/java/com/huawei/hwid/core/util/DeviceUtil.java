/*
 * Static platform queries: network state through ConnectivityManager, installed packages and
 * resolvable activities through PackageManager, and permission grants. Two methods return fixed
 * feature answers.
 */
package com.huawei.hwid.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * What the device offers: network, installed account app, activities, permissions.
 */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and having no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isHwIdApkInstalled(Context context) {
        // Any installed version counts. The lookup throws NameNotFoundException when the package
        // is absent, and that becomes false.
        try {
            context.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean hasActivityForAction(Context context, String action) {
        // True when at least one activity on the device can handle a bare intent with this action,
        // carrying no data or category.
        return !context.getPackageManager().queryIntentActivities(new Intent(action), 0).isEmpty();
    }

    public static boolean hasActivityForActionInPackage(Context context, String action, String packageName) {
        // A null package is refused. setPackage(null) would leave the intent unrestricted, so it
        // would match activities in any app.
        if (packageName == null) {
            return false;
        }
        Intent intent = new Intent(action);
        intent.setPackage(packageName);
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static boolean hasPermission(PackageManager pm, String permission, String packageName) {
        return pm.checkPermission(permission, packageName) == PackageManager.PERMISSION_GRANTED;
    }

    /** Reading the code from incoming SMS is offered on every device. */
    public static boolean isReadSmsSupported() {
        return true;
    }

    /** The third dialog layout is used from Android 5 on. */
    public static boolean useLayoutVersion3(Context context) {
        return android.os.Build.VERSION.SDK_INT >= 21;
    }
}
