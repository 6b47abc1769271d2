/*
 * Persists CategoryInfo records in the categoryinfo table: id, name, creation time, photo and tag
 * counts and a local path. insertAll sends all entries in one executeBatch call, and the queries
 * select the same six columns that toEntity reads by position.
 */
package com.huawei.android.cg.persistence.dao;

import android.database.Cursor;

import com.huawei.android.cg.vo.CategoryInfo;

import java.util.ArrayList;
import java.util.Iterator;

public final class CategoryInfoOperator extends DbOperator {
    /**
     * Indexes 0 to 5 match categoryid, categoryname, createTime, photonum, tagnum, localpath as
     * listed in every SELECT here.
     */
    @Override
    final Object toEntity(Cursor cursor) {
        CategoryInfo categoryinfo = new CategoryInfo();
        categoryinfo.setCategoryId(cursor.getString(0));
        categoryinfo.setCategoryName(cursor.getString(1));
        categoryinfo.setCreateTime(cursor.getLong(2));
        categoryinfo.setPhotoNum(cursor.getInt(3));
        categoryinfo.setTagNum(cursor.getInt(4));
        categoryinfo.setLocalPath(cursor.getString(5));
        return categoryinfo;
    }

    public final void insertAll(ArrayList<CategoryInfo> cateInfos) {
        if (cateInfos != null && !cateInfos.isEmpty()) {
            ArrayList<String[]> argsList = new ArrayList();
            Iterator iterator = cateInfos.iterator();
            while (iterator.hasNext()) {
                CategoryInfo info = (CategoryInfo) iterator.next();
                // A missing local path is bound as an empty string, so the column receives text
                // rather than null.
                String path = info.getLocalPath();
                if (path == null) {
                    path = "";
                }
                argsList.add(new String[]{info.getCategoryId(), info.getCategoryName(), String.valueOf(info.getCreateTime()), String.valueOf(info.getPhotoNum()), String.valueOf(info.getTagNum()), path});
            }
            // Entries that conflict with a uniqueness constraint of the table are skipped by
            // INSERT OR IGNORE instead of aborting the batch.
            executeBatch("INSERT OR IGNORE INTO  categoryinfo(categoryid,categoryname,createTime,photonum,tagnum,localpath) VALUES(?,?,?,?,?,?)", argsList);
        }
    }

    /**
     * Rows are sorted by categoryid ascending.
     */
    public final ArrayList<CategoryInfo> queryAll() {
        return queryEntities("SELECT categoryid,categoryname,createTime,photonum,tagnum,localpath FROM  categoryinfo order by categoryid asc ", null);
    }

    /**
     * Yields null when no row has this id.
     */
    public final CategoryInfo queryById(String cateId) {
        ArrayList<CategoryInfo> cateInfos = queryEntities("SELECT categoryid,categoryname,createTime,photonum,tagnum,localpath FROM  categoryinfo where categoryid = ? ", new String[]{cateId});
        CategoryInfo info = null;
        if (cateInfos != null) {
            // The last matching row wins
            Iterator iterator = cateInfos.iterator();
            while (iterator.hasNext()) {
                info = (CategoryInfo) iterator.next();
            }
        }
        return info;
    }
}
