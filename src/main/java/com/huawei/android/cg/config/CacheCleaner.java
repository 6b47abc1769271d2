/*
 * Resets the local cloud album state. It empties the album, file, download, version and sharing
 * tables, deletes the thumbnail and LCD cache directories, and removes the stored size, path and
 * upload-status keys from the settings preferences. The settings are read before anything is
 * removed, because the cache directory paths come from them.
 */
package com.huawei.android.cg.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.android.cg.database.AlbumDao;
import com.huawei.android.cg.database.DownloadFileDao;
import com.huawei.android.cg.database.FVersionDao;
import com.huawei.android.cg.database.FileDao;
import com.huawei.android.cg.database.PreFileInfoTable;
import com.huawei.android.cg.database.ShareDownloadFileTable;
import com.huawei.android.cg.database.ShareFileInfoTable;
import com.huawei.android.cg.database.ShareFileTable;
import com.huawei.android.cg.database.ShareInfoTable;
import com.huawei.android.cg.database.ShareReceiverTable;
import com.huawei.android.cg.util.FileUtil;
import com.huawei.android.cg.util.SettingsUtil;
import com.huawei.android.cg.vo.SettingsProp;

public final class CacheCleaner {
    private Context context;

    public CacheCleaner(Context context) {
        this.context = context;
    }

    public final void clearAll() {
        // The configured cache paths are taken from these settings, which are loaded before the
        // preference keys of the same names are removed below.
        SettingsProp properties = SettingsUtil.loadSettings(this.context);
        new AlbumDao().execSQL("DELETE FROM albuminfo ", (String[]) null);
        new FileDao().execSQL("DELETE FROM fileInfo ", (String[]) null);
        new PreFileInfoTable().execSQL("DELETE FROM prefileinfo", (String[]) null);
        new DownloadFileDao().execSQL("DELETE FROM downloadfileInfo ", null);
        // The share info and receiver tables are cleared through their own deleteAll rather than
        // through raw SQL.
        new ShareInfoTable().deleteAll();
        new ShareFileTable().execSQL("DELETE FROM sharefileinfo ", (String[]) null);
        new ShareFileInfoTable().execSQL("DELETE FROM shareprefileinfo", (String[]) null);
        new ShareDownloadFileTable().execSQL("DELETE FROM sharedownloadfileInfo ", null);
        new ShareReceiverTable().deleteAll();
        new FVersionDao().execSQL("DELETE FROM fversioninfo ", null);
        // Any failure while deleting the directories is swallowed, so the preference cleanup below
        // still runs.
        try {
            // Default locations, used when no custom thumbnail or LCD path is configured.
            String thumbCache = "/storage/emulated/0/.photoShare/thumb/thumb";
            if (properties.getThumb_cache_path() != null) {
                thumbCache = properties.getThumb_cache_path();
            }
            String lcdCache = "/storage/emulated/0/.photoShare/thumb/lcd";
            if (properties.getLcd_cache_path() != null) {
                lcdCache = properties.getLcd_cache_path();
            }
            FileUtil.deleteDirectory(thumbCache);
            FileUtil.deleteDirectory(lcdCache);
        } catch (Exception e) {
        }
        SharedPreferences.Editor edit = this.context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit();
        edit.remove("lcd_width");
        edit.remove("lcd_height");
        edit.remove("thumb_width");
        edit.remove("thumb_height");
        edit.remove("pathArr");
        edit.remove("pathScreenShotArr");
        edit.remove("lcd_cache_path");
        edit.remove("thumb_cache_path");
        edit.remove("download_path");
        // commit() writes synchronously, so the keys are gone by the time clearAll returns.
        edit.commit();
        // A second editor on the same preferences file removes the per-category upload status,
        // last upload time, change flag and battery level entries.
        SharedPreferences.Editor editCGStatus = this.context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit();
        editCGStatus.remove("CGStatusUtilphotoUpStatus");
        editCGStatus.remove("CGStatusUtilscreenShotUpStatus");
        editCGStatus.remove("CGStatusUtilvideoUpStatus");
        editCGStatus.remove("CGStatusUtilphotoLastUpTime");
        editCGStatus.remove("CGStatusUtilscreenShotLastUpTime");
        editCGStatus.remove("CGStatusUtilvideoLastUpTime");
        editCGStatus.remove("CGStatusUtilphotoUpHaveChange");
        editCGStatus.remove("CGStatusUtilvideoUpHaveChange");
        editCGStatus.remove("CGStatusUtilbatteryCurrentLevel");
        editCGStatus.commit();
    }
}
