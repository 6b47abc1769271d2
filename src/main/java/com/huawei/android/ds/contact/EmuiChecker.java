/*
 * Decides whether the device reports EMUI 3 or later by reading the ro.build.version.emui system
 * property through reflection and matching its lowercased value. Versions 1 and 2 give false,
 * version 3 gives true, and any other or empty value falls back to checking whether an EMUI class
 * can be loaded.
 */
package com.huawei.android.ds.contact;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.android.ds.contact.util.HiSyncLog;

public final class EmuiChecker {
    public static boolean isEmuiThreeOrLater(Context context) {
        boolean result;
        String emuiVersion = getSystemProperty(context, "ro.build.version.emui");
        if (!TextUtils.isEmpty(emuiVersion)) {
            emuiVersion = emuiVersion.toLowerCase();
        }
        // The lookahead stops two-digit versions from matching: "emotionui_1.6" matches, while
        // "emotionui_10.0" passes all three tests and reaches the class probe.
        if (!TextUtils.isEmpty(emuiVersion) && emuiVersion.matches("(?s).*emotionui[_ ]1(?!\\d).*")) {
            result = false;
        } else if (!TextUtils.isEmpty(emuiVersion) && (emuiVersion.contains("emotionui_2") || emuiVersion.contains("emotionui 2"))) {
            result = false;
        } else if (!TextUtils.isEmpty(emuiVersion) && (emuiVersion.contains("emotionui_3") || emuiVersion.contains("emotionui 3"))) {
            result = true;
        } else {
            HiSyncLog.info("Constant", "emuiVersion = " + emuiVersion);
            // Unknown version string: fall back to probing for an EMUI-only class
            result = hasClass("com.huawei.android.app.ActionBarEx");
        }
        return result;
    }

    private static boolean hasClass(String className) {
        boolean found = true;
        try {
            // Class.forName also initializes the class; only ClassNotFoundException yields false.
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            found = false;
        }
        return found;
    }

    // Reads a system property through the hidden android.os.SystemProperties class
    private static String getSystemProperty(Context context, String key) {
        String value;
        try {
            Class<?> propertiesClass = context.getClassLoader().loadClass("android.os.SystemProperties");
            // get is static, so the receiver is ignored; any failure returns an empty string,
            // which leads to the class probe.
            value = (String) propertiesClass.getMethod("get", String.class).invoke(propertiesClass, key);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            value = "";
        } catch (Exception e) {
            e.printStackTrace();
            value = "";
        }
        return value;
    }
}
