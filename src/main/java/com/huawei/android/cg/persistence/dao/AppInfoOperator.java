/*
 * Stores which album each package is assigned to in the appinfo table: package name, app name,
 * album id, album name and an order number. replaceAll writes a list in one executeBatch call and
 * logs how long it took. queryAll and queryByPkgName read rows back through queryEntities, which
 * builds each AppInfo with toEntity.
 */
package com.huawei.android.cg.persistence.dao;

import android.database.Cursor;

import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.vo.AppInfo;

import java.util.ArrayList;
import java.util.Iterator;

public class AppInfoOperator extends DbOperator {
    private static final String TAG = AppInfoOperator.class.getSimpleName();

    /**
     * Indexes 0 to 4 follow pName, aName, albumId, albumName, ordernum, the column order of both
     * SELECT statements here.
     */
    @Override
    final Object toEntity(Cursor cursor) {
        AppInfo appInfo = new AppInfo();
        appInfo.setPkgName(cursor.getString(0));
        appInfo.setAppName(cursor.getString(1));
        appInfo.setAlbumId(cursor.getString(2));
        appInfo.setAlbumName(cursor.getString(3));
        appInfo.setOrder(cursor.getInt(4));
        return appInfo;
    }

    /**
     * REPLACE INTO deletes any existing row that conflicts with a uniqueness constraint before
     * inserting the new one, so repeated calls overwrite entries instead of failing. Null or empty
     * lists are ignored.
     */
    public final void replaceAll(ArrayList<AppInfo> appInfos) {
        if (appInfos != null && !appInfos.isEmpty()) {
            long t = System.currentTimeMillis();
            ArrayList<String[]> argsList = new ArrayList();
            Iterator iterator = appInfos.iterator();
            while (iterator.hasNext()) {
                AppInfo appInfo = (AppInfo) iterator.next();
                argsList.add(new String[]{appInfo.getPkgName(), appInfo.getAppName(), appInfo.getAlbumId(), appInfo.getAlbumName(), String.valueOf(appInfo.getOrder())});
            }
            executeBatch("REPLACE INTO  appinfo(pName,aName,albumId,albumName,ordernum) VALUES(?,?,?,?,?)", argsList);
            CgLogger.logInfo(TAG, "AppInfoOperator batchRepalce time is:" + (System.currentTimeMillis() - t));
        }
    }

    /**
     * Rows come back by ordernum ascending, so an entry with order 1 precedes one with order 2.
     */
    public final ArrayList<AppInfo> queryAll() {
        return queryEntities("SELECT pName,aName,albumId,albumName,ordernum FROM  appinfo ORDER BY ordernum  ASC ", null);
    }

    /**
     * Returns null when no row has this package name.
     */
    public final AppInfo queryByPkgName(String pckName) {
        ArrayList<AppInfo> appInfos = queryEntities("SELECT pName,aName,albumId,albumName,ordernum FROM  appinfo where pName = ? ", new String[]{pckName});
        AppInfo appInfo = null;
        if (appInfos != null) {
            // The last matching row wins
            Iterator iterator = appInfos.iterator();
            while (iterator.hasNext()) {
                appInfo = (AppInfo) iterator.next();
            }
        }
        return appInfo;
    }

    /**
     * Clears the whole table.
     */
    public final void deleteAll() {
        execSql("DELETE FROM appinfo ", (String[]) null);
    }
}
