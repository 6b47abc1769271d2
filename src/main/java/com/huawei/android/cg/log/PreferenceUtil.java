/*
 * Reads and writes the thumbnail download failure count through CGStatusStore, which decides where
 * and how it is kept; nothing is validated here.
 */
package com.huawei.android.cg.log;

import android.content.Context;

/**
 * The v2 callers' name for the thumbnail download failure count that CGStatusStore keeps.
 */
public final class PreferenceUtil {
    private PreferenceUtil() {
    }

    public static int getThumbDownloadFailCount(Context context) {
        return CGStatusStore.getDownloadFailNum(context);
    }

    public static void setThumbDownloadFailCount(Context context, int count) {
        CGStatusStore.setDownloadFailNum(context, count);
    }
}
