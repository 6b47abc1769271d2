/*
 * Empties the local file, share-file, download, version and tag tables and the photo-share cache
 * directory. When asked, it also clears the album, share, deleted-file and category tables, the
 * stored display and path settings, the status store and the app configuration tables. A new DAO
 * is created for each table and tables are emptied one by one.
 */
package com.huawei.android.cg.upload;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.android.cg.log.CGStatusStore;
import com.huawei.android.cg.log.CacheInitializer;
import com.huawei.android.cg.log.FileUtils;
import com.huawei.android.cg.persistence.dao.AlbumInfoOperator;
import com.huawei.android.cg.persistence.dao.AppConfOperator;
import com.huawei.android.cg.persistence.dao.AppInfoOperator;
import com.huawei.android.cg.persistence.dao.CategoryInfoOperator;
import com.huawei.android.cg.persistence.dao.DeletedFileInfoDao;
import com.huawei.android.cg.persistence.dao.DownloadFileInfoDao;
import com.huawei.android.cg.persistence.dao.FVersionInfoDao;
import com.huawei.android.cg.persistence.dao.FileInfoOperator;
import com.huawei.android.cg.persistence.dao.FileInfoOperator2;
import com.huawei.android.cg.persistence.dao.PreFileInfoOperator;
import com.huawei.android.cg.persistence.dao.ShareFileInfoDao;
import com.huawei.android.cg.persistence.dao.ShareInfoOperator;
import com.huawei.android.cg.persistence.dao.ShareReceiverDao;
import com.huawei.android.cg.persistence.dao.SimpleFileInfoOperator;
import com.huawei.android.cg.persistence.dao.TagFileInfoDao;
import com.huawei.android.cg.persistence.dao.TagInfoDao;
import com.huawei.android.cg.persistence.dao.TagVersionDao;

public final class DatabaseCleaner {
    /**
     * Used only for the settings preferences and CGStatusStore, both touched only when clearing
     * visitor data.
     */
    private Context context;

    public DatabaseCleaner(Context context) {
        this.context = context;
    }

    /**
     * With isVisitorLogoutClearData false, albums, categories, deleted-file records, share info,
     * settings, status and app configuration survive and only the per-file tables and cache are
     * emptied.
     */
    public final void clearAll(boolean isVisitorLogoutClearData) {
        if (isVisitorLogoutClearData) {
            new AlbumInfoOperator().execSql("DELETE FROM albuminfo ", null);
            new ShareInfoOperator().deleteAll();
            new DeletedFileInfoDao().execSql("DELETE FROM fileInfo_deleted ", null);
            new CategoryInfoOperator().execSql("DELETE FROM categoryinfo ", null);
        }
        new FileInfoOperator().execSql("DELETE FROM fileInfo ", null);
        new PreFileInfoOperator().execSql("DELETE FROM prefileinfo", null);
        new DownloadFileInfoDao().execSql("DELETE FROM downloadfileInfo ", null);
        new ShareFileInfoDao().execSql("DELETE FROM sharefileinfo ", null);
        new FileInfoOperator2().execSql("DELETE FROM shareprefileinfo", null);
        new SimpleFileInfoOperator().execSql("DELETE FROM sharedownloadfileInfo ", null);
        new ShareReceiverDao().deleteAll();
        new FVersionInfoDao().execSql("DELETE FROM fversioninfo ", null);
        new TagVersionDao().execSql("DELETE FROM tagversioninfo ", null);
        new TagInfoDao().execSql("DELETE FROM taginfo ", null);
        new TagFileInfoDao().execSql("DELETE FROM tagfileinfo ", null);
        // A failure to delete the cache directory is swallowed so the remaining steps still run.
        try {
            FileUtils.deletePath(String.valueOf(CacheInitializer.getRootPath()) + "/.photoShare");
        } catch (Exception e) {
        }
        if (isVisitorLogoutClearData) {
            // This is the same preferences file that CloudStatusNotifier writes upload times to;
            // only the listed size and path keys are removed, so per-type upload time keys stay.
            SharedPreferences.Editor editor = this.context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit();
            editor.remove("lcd_width");
            editor.remove("lcd_height");
            editor.remove("thumb_width");
            editor.remove("thumb_height");
            editor.remove("pathArr");
            editor.remove("pathScreenShotArr");
            editor.remove("lcd_cache_path");
            editor.remove("thumb_cache_path");
            editor.remove("download_path");
            editor.apply();
            // Emptying both tables means ConfManager finds no apps or mappings until loadAppInfos
            // refills them.
            CGStatusStore.clearStatus(this.context);
            new AppInfoOperator().deleteAll();
            new AppConfOperator().deleteAll();
        }
    }
}
