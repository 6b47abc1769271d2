/*
 * Reads and writes the appconf table, which holds per-package upload settings: app version, file
 * type, local upload path, file extensions and a switch status. Batch writes build one
 * bind-argument array per entry, run them through executeBatch and log the elapsed milliseconds.
 * Simple reads go through queryEntities with toEntity, while the mapping queries use queryRows and
 * fill partial AppConf objects by hand from raw string columns. Two of those join appconf with
 * appinfo on the package name to pair an upload path with an album id.
 */
package com.huawei.android.cg.persistence.dao;

import android.database.Cursor;

import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.vo.AppConf;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppConfOperator extends DbOperator {
    private static final String TAG = AppConfOperator.class.getSimpleName();

    /**
     * Positions 0 to 5 follow the column order pName, aVersion, fileType, localUploadPath,
     * fileExt, switchStatus shared by the SELECT statements of this class.
     */
    @Override
    final Object toEntity(Cursor dbCursor) {
        AppConf appConf = new AppConf();
        appConf.setPkgName(dbCursor.getString(0));
        appConf.setAppVersion(dbCursor.getString(1));
        appConf.setFileType(dbCursor.getInt(2));
        appConf.setLocalUploadPath(dbCursor.getString(3));
        appConf.setFileExt(dbCursor.getString(4));
        appConf.setSwitchStatus(dbCursor.getInt(5));
        return appConf;
    }

    /**
     * The timer spans argument building and executeBatch, so the logged time covers the whole
     * batch. Rows that would violate a uniqueness constraint are skipped by INSERT OR IGNORE.
     */
    public final void insertAll(List<AppConf> appConfs) {
        if (appConfs != null && !appConfs.isEmpty()) {
            long t = System.currentTimeMillis();
            ArrayList<String[]> argsList = new ArrayList();
            for (AppConf appConf : appConfs) {
                argsList.add(new String[]{appConf.getPkgName(), appConf.getAppVersion(), String.valueOf(appConf.getFileType()), appConf.getLocalUploadPath(), appConf.getFileExt(), String.valueOf(appConf.getSwitchStatus())});
            }
            executeBatch("INSERT OR IGNORE INTO  appconf(pName,aVersion,fileType,localUploadPath,fileExt,switchStatus) VALUES(?,?,?,?,?,?)", argsList);
            CgLogger.logInfo(TAG, "AppConfOperator batchInsert time is:" + (System.currentTimeMillis() - t));
        }
    }

    /**
     * Each row is matched on both package name and app version, so a switch change for one version
     * leaves other versions of the same package untouched.
     */
    public final void updateSwitchStatus(ArrayList<AppConf> appConfs) {
        if (appConfs != null && !appConfs.isEmpty()) {
            long t = System.currentTimeMillis();
            ArrayList<String[]> argsList = new ArrayList();
            Iterator iterator = appConfs.iterator();
            while (iterator.hasNext()) {
                AppConf appConf = (AppConf) iterator.next();
                argsList.add(new String[]{String.valueOf(appConf.getSwitchStatus()), appConf.getPkgName(), appConf.getAppVersion()});
            }
            executeBatch("UPDATE appconf SET switchStatus = ?  WHERE pName = ? and aVersion = ?", argsList);
            CgLogger.logInfo(TAG, "AppConfOperator batchUpdateByPNameAndVersion time is:" + (System.currentTimeMillis() - t));
        }
    }

    /**
     * Every stored version of the package is returned, one object per row.
     */
    public final ArrayList<AppConf> queryByPkgName(String pkgName) {
        return queryEntities("SELECT pName,aVersion,fileType,localUploadPath,fileExt,switchStatus FROM  appconf WHERE pName = ? ", new String[]{pkgName});
    }

    /**
     * The switch status is passed as text, for example "1", and SQLite compares it with the stored
     * column.
     */
    public final ArrayList<AppConf> queryByPkgNameAndSwitch(String pkgName, String switchStatus) {
        return queryEntities("SELECT pName,aVersion,fileType,localUploadPath,fileExt,switchStatus FROM  appconf WHERE pName = ? and switchStatus = ? ", new String[]{pkgName, switchStatus});
    }

    /**
     * Each (package, upload path, album id) combination appears once because of distinct and the
     * group by. The built objects carry only those three fields; the rest keep AppConf's defaults.
     * The method returns null only when queryRows returns null.
     */
    public final ArrayList<AppConf> queryAlbumMappings() {
        ArrayList<AppConf> appConfs = null;
        ArrayList<String[]> rows = queryRows("SELECT distinct appconf.pName,appconf.localUploadPath,appinfo.albumId FROM  appconf,appinfo WHERE appconf.pName=appInfo.pName group by appConf.pName,appConf.localUploadPath,appInfo.albumId ", new String[0]);
        if (rows != null) {
            appConfs = new ArrayList();
            Iterator iterator = rows.iterator();
            while (iterator.hasNext()) {
                String[] cols = (String[]) iterator.next();
                AppConf appConf = new AppConf();
                appConf.setPkgName(cols[0]);
                appConf.setLocalUploadPath(cols[1]);
                appConf.setAlbumId(cols[2]);
                appConfs.add(appConf);
            }
        }
        return appConfs;
    }

    /**
     * Works like queryAlbumMappings but keeps only configurations whose switchStatus is 1.
     */
    public final ArrayList<AppConf> queryEnabledAlbumMappings() {
        ArrayList<AppConf> appConfs = null;
        ArrayList<String[]> rows = queryRows("SELECT distinct appconf.pName,appconf.localUploadPath,appinfo.albumId FROM  appconf,appinfo WHERE appconf.pName=appInfo.pName and appConf.switchStatus = 1 group by appConf.pName,appConf.localUploadPath,appInfo.albumId ", new String[0]);
        if (rows != null) {
            appConfs = new ArrayList();
            Iterator iterator = rows.iterator();
            while (iterator.hasNext()) {
                String[] cols = (String[]) iterator.next();
                AppConf appConf = new AppConf();
                appConf.setPkgName(cols[0]);
                appConf.setLocalUploadPath(cols[1]);
                appConf.setAlbumId(cols[2]);
                appConfs.add(appConf);
            }
        }
        return appConfs;
    }

    /**
     * Result objects hold package name, upload path and file extension only, one per distinct
     * combination among enabled rows.
     */
    public final ArrayList<AppConf> queryEnabledByPkgAndPath(String pkgName, String path) {
        ArrayList<AppConf> appConfs = null;
        ArrayList<String[]> rows = queryRows("SELECT distinct pName,localUploadPath,fileExt FROM  appconf WHERE switchStatus = 1 and pName = ? and localUploadPath = ? ", new String[]{pkgName, path});
        if (rows != null) {
            appConfs = new ArrayList();
            Iterator iterator = rows.iterator();
            while (iterator.hasNext()) {
                String[] cols = (String[]) iterator.next();
                AppConf appConf = new AppConf();
                appConf.setPkgName(cols[0]);
                appConf.setLocalUploadPath(cols[1]);
                appConf.setFileExt(cols[2]);
                appConfs.add(appConf);
            }
        }
        return appConfs;
    }

    /**
     * Removes every row, with no filter.
     */
    public final void deleteAll() {
        execSql("DELETE FROM appconf ", (String[]) null);
    }
}
