/*
 * Saves and loads a SettingsProp in the shared preferences file: image dimensions, cache and
 * download paths, and two lists of paths. Each list is flattened into one string by joinPaths and
 * rebuilt by splitPaths. When a key is absent, the dimensions load as 0 and the strings and lists
 * load as null.
 */
package com.huawei.android.cg.log;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.android.cg.vo.SettingsProp;

import java.util.ArrayList;
import java.util.List;

public final class SettingsStore {
    // Each path is followed by the ">>>>" separator
    private static String joinPaths(List<String> pathArr) {
        // An empty list returns null rather than "", so loading gives back null, not an empty
        // list.
        if (pathArr == null || pathArr.size() == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Every path, including the last, is followed by the separator, so ["a","b"] becomes
        // "a>>>>b>>>>".
        for (String path : pathArr) {
            sb.append(path);
            sb.append(">>>>");
        }
        return sb.toString();
    }

    private static List<String> splitPaths(String pathArrStr) {
        if (pathArrStr == null) {
            return null;
        }
        // split drops trailing empty strings, so "a>>>>b>>>>" gives ["a","b"]. An input of only
        // separators, such as ">>>>", gives an empty array, which returns null. An input of ""
        // gives [""], which becomes a list holding one empty string.
        String[] pathList = pathArrStr.split(">>>>");
        if (pathList.length <= 0) {
            return null;
        }
        List<String> pathArr = new ArrayList<>();
        for (String path : pathList) {
            pathArr.add(path);
        }
        return pathArr;
    }

    /**
     * A null settings object writes nothing.
     */
    public static void saveSettings(Context context, SettingsProp settings) {
        if (settings != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit();
            editor.putInt("lcd_width", settings.getLcd_width());
            editor.putInt("lcd_height", settings.getLcd_height());
            editor.putInt("thumb_width", settings.getThumb_width());
            editor.putInt("thumb_height", settings.getThumb_height());
            editor.putString("pathArr", joinPaths(settings.getPathArr()));
            editor.putString("pathScreenShotArr", joinPaths(settings.getPathScreenShotArr()));
            editor.putString("lcd_cache_path", settings.getLcd_cache_path());
            editor.putString("thumb_cache_path", settings.getThumb_cache_path());
            editor.putString("download_path", settings.getDownload_path());
            editor.apply();
        }
    }

    public static SettingsProp loadSettings(Context context) {
        SettingsProp cgSettings = new SettingsProp();
        SharedPreferences preferences = context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0);
        cgSettings.setThumb_width(preferences.getInt("thumb_width", 0));
        cgSettings.setThumb_height(preferences.getInt("thumb_height", 0));
        cgSettings.setLcd_width(preferences.getInt("lcd_width", 0));
        cgSettings.setLcd_height(preferences.getInt("lcd_height", 0));
        cgSettings.setPathArr(splitPaths(preferences.getString("pathArr", null)));
        cgSettings.setPathScreenShotArr(splitPaths(preferences.getString("pathScreenShotArr", null)));
        cgSettings.setThumb_cache_path(preferences.getString("thumb_cache_path", null));
        cgSettings.setLcd_cache_path(preferences.getString("lcd_cache_path", null));
        cgSettings.setDownload_path(preferences.getString("download_path", null));
        return cgSettings;
    }
}
