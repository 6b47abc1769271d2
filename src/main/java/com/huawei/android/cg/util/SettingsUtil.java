/*
 * Saves and loads display sizes, image path lists and cache and download paths as a SettingsProp,
 * using the shared settings preferences file. These keys carry no class prefix. saveSettings
 * flattens each path list to one string with joinPaths, and loadSettings rebuilds it with
 * splitPaths. Ints missing on load read as 0 and strings as null.
 */
package com.huawei.android.cg.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.android.cg.vo.SettingsProp;

import java.util.ArrayList;
import java.util.List;

public final class SettingsUtil {
    // Path lists are stored as one string, each entry followed by ">>>>".
    private static String joinPaths(List<String> pathList) {
        // A null or empty list gives null, and putString with null removes the key, so it loads
        // back as null rather than as an empty list.
        if (pathList == null || pathList.size() == 0) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        for (String item : pathList) {
            // The separator follows every entry, including the last: ["a","b"] becomes
            // "a>>>>b>>>>".
            result.append(item).append(">>>>");
        }
        return result.toString();
    }

    private static List<String> splitPaths(String paths) {
        List<String> pathList = null;
        if (paths != null) {
            // split drops trailing empty strings, so "a>>>>b>>>>" gives ["a","b"]. Empty entries
            // at the end are lost: ["a",""] comes back as ["a"]. An entry that contains ">>>>"
            // comes back as several entries.
            String[] arrPaths = paths.split(">>>>");
            // A list holding only empty strings, for example [""] stored as ">>>>", splits to
            // length 0 and loads as null.
            if (arrPaths.length > 0) {
                pathList = new ArrayList<>();
                for (String aPath : arrPaths) {
                    pathList.add(aPath);
                }
            }
        }
        return pathList;
    }

    public static void saveSettings(Context context, SettingsProp oSettingsProp) {
        // A null SettingsProp writes nothing and leaves any stored settings unchanged.
        if (oSettingsProp != null) {
            SharedPreferences.Editor mEdit = context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit();
            mEdit.putInt("lcd_width", oSettingsProp.getLcd_width());
            mEdit.putInt("lcd_height", oSettingsProp.getLcd_height());
            mEdit.putInt("thumb_width", oSettingsProp.getThumb_width());
            mEdit.putInt("thumb_height", oSettingsProp.getThumb_height());
            mEdit.putString("pathArr", joinPaths(oSettingsProp.getPathArr()));
            mEdit.putString("pathScreenShotArr", joinPaths(oSettingsProp.getPathScreenShotArr()));
            mEdit.putString("lcd_cache_path", oSettingsProp.getLcd_cache_path());
            mEdit.putString("thumb_cache_path", oSettingsProp.getThumb_cache_path());
            mEdit.putString("download_path", oSettingsProp.getDownload_path());
            mEdit.commit();
        }
    }

    public static SettingsProp loadSettings(Context context) {
        SettingsProp oSettingsProp = new SettingsProp();
        SharedPreferences shPre = context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0);
        oSettingsProp.setThumb_width(shPre.getInt("thumb_width", 0));
        oSettingsProp.setThumb_height(shPre.getInt("thumb_height", 0));
        oSettingsProp.setLcd_width(shPre.getInt("lcd_width", 0));
        oSettingsProp.setLcd_height(shPre.getInt("lcd_height", 0));
        oSettingsProp.setPathArr(splitPaths(shPre.getString("pathArr", null)));
        oSettingsProp.setPathScreenShotArr(splitPaths(shPre.getString("pathScreenShotArr", null)));
        oSettingsProp.setThumb_cache_path(shPre.getString("thumb_cache_path", null));
        oSettingsProp.setLcd_cache_path(shPre.getString("lcd_cache_path", null));
        oSettingsProp.setDownload_path(shPre.getString("download_path", null));
        return oSettingsProp;
    }
}
