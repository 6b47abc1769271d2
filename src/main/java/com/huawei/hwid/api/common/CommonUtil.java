/*
 * Keeps the SDK's target package in the private hwid_sdk preferences, where AccountXmlStore reads
 * it to tag and filter accounts, and asks the system account manager whether the HwID
 * authenticator is registered.
 */
package com.huawei.hwid.api.common;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.Context;

/**
 * The package the SDK stores accounts for, and whether the HwID app offers its accounts.
 */
public final class CommonUtil {
    private CommonUtil() {
    }

    public static void setPackageName(Context context, String packageName) {
        // commit writes before returning, so the new package is stored by the time this call ends.
        context.getSharedPreferences("hwid_sdk", Context.MODE_PRIVATE).edit().putString("packageName", packageName)
                .commit();
    }

    /** The package set last, or the app's own package. */
    public static String getPackageName(Context context) {
        return context.getSharedPreferences("hwid_sdk", Context.MODE_PRIVATE).getString("packageName",
                context.getPackageName());
    }

    /** The HwID app has registered its account type with the system account manager. */
    public static boolean isApkAccountAvailable(Context context) {
        // Only the authenticator type string is compared; the first match ends the scan, and no
        // authenticators at all gives false.
        for (AuthenticatorDescription description : AccountManager.get(context).getAuthenticatorTypes()) {
            if ("com.huawei.hwid".equals(description.type)) {
                return true;
            }
        }
        return false;
    }
}
