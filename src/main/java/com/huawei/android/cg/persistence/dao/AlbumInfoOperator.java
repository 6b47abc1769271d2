/*
 * Maps the albuminfo table to AlbumInfo objects and back. Each write method turns every album into
 * a String array of bind arguments, ordered like the placeholders of its SQL, and hands the whole
 * list to executeBatch in one call. Each read method passes a SELECT with the same eight columns
 * in a fixed order to queryEntities, and toEntity reads them back by position. Null or empty input
 * lists make the batch methods return without touching the database.
 */
package com.huawei.android.cg.persistence.dao;

import android.database.Cursor;

import com.huawei.android.cg.vo.AlbumInfo;

import java.util.ArrayList;
import java.util.Iterator;

public final class AlbumInfoOperator extends DbOperator {
    /**
     * Column indexes 0 to 7 match the order albumId, albumName, createTime, photoNum, source,
     * flversion, iversion, totalsize used in every SELECT of this class, so adding or reordering a
     * column must change both places.
     */
    @Override
    final Object toEntity(Cursor cursor) {
        AlbumInfo info = new AlbumInfo();
        info.setAlbumID(cursor.getString(0));
        info.setAlbumName(cursor.getString(1));
        info.setCreateTime(cursor.getLong(2));
        info.setPhotoNum(cursor.getInt(3));
        info.setSource(cursor.getString(4));
        info.setFlversion(cursor.getLong(5));
        info.setIversion(cursor.getInt(6));
        info.setTotalSize(cursor.getLong(7));
        return info;
    }

    /**
     * Numeric fields are bound as decimal text, so a createTime of 1500 becomes "1500". With
     * INSERT OR IGNORE, an album whose row would break a uniqueness constraint of the table is
     * skipped instead of failing the batch.
     */
    public final void insertAll(ArrayList<AlbumInfo> albumInfoList) {
        if (albumInfoList != null && !albumInfoList.isEmpty()) {
            ArrayList<String[]> argsList = new ArrayList();
            Iterator iterator = albumInfoList.iterator();
            while (iterator.hasNext()) {
                AlbumInfo info = (AlbumInfo) iterator.next();
                argsList.add(new String[]{info.getAlbumID(), info.getAlbumName(), String.valueOf(info.getCreateTime()), String.valueOf(info.getPhotoNum()), info.getSource(), String.valueOf(info.getFlversion()), String.valueOf(info.getIversion()), String.valueOf(info.getTotalSize())});
            }
            executeBatch("INSERT OR IGNORE INTO  albuminfo(albumId,albumName,createTime,photoNum,source,flversion,iversion,totalsize) VALUES(?,?,?,?,?,?,?,?)", argsList);
        }
    }

    /**
     * Renames albums by id; each entry yields one UPDATE with the name first and the id second,
     * matching the placeholder order.
     */
    public final void updateNames(ArrayList<AlbumInfo> albums) {
        if (albums != null && !albums.isEmpty()) {
            ArrayList<String[]> argsList = new ArrayList();
            Iterator iterator = albums.iterator();
            while (iterator.hasNext()) {
                AlbumInfo info = (AlbumInfo) iterator.next();
                argsList.add(new String[]{info.getAlbumName(), info.getAlbumID()});
            }
            executeBatch("UPDATE albuminfo SET albumName= ? WHERE albumId = ? ", argsList);
        }
    }

    /**
     * Writes only photoNum and totalsize; every other column of the matched row keeps its value.
     */
    public final void updateCountsAndSizes(ArrayList<AlbumInfo> albums) {
        if (albums != null && !albums.isEmpty()) {
            ArrayList<String[]> argsList = new ArrayList();
            Iterator iterator = albums.iterator();
            while (iterator.hasNext()) {
                AlbumInfo info = (AlbumInfo) iterator.next();
                argsList.add(new String[]{String.valueOf(info.getPhotoNum()), String.valueOf(info.getTotalSize()), info.getAlbumID()});
            }
            executeBatch("UPDATE albuminfo SET photoNum = ?,totalsize = ?  WHERE albumId = ? ", argsList);
        }
    }

    /**
     * Rows are matched on album id alone, one DELETE per entry.
     */
    public final void deleteAll(ArrayList<AlbumInfo> albums) {
        if (albums != null && !albums.isEmpty()) {
            ArrayList<String[]> argsList = new ArrayList();
            Iterator iterator = albums.iterator();
            while (iterator.hasNext()) {
                argsList.add(new String[]{String.valueOf(((AlbumInfo) iterator.next()).getAlbumID())});
            }
            executeBatch("DELETE FROM albuminfo WHERE albumId = ? ", argsList);
        }
    }

    /**
     * Does nothing when either argument is null or empty, so an empty version string never
     * overwrites the stored one.
     */
    public final void updateFlversion(String albumId, String flversion) {
        if (albumId != null && flversion != null && !albumId.isEmpty() && !flversion.isEmpty()) {
            execSql("UPDATE albuminfo SET flversion = ? WHERE albumId = ? ", new String[]{flversion, albumId});
        }
    }

    /**
     * The name must match exactly, and since several albums can share a name, all of them are
     * returned.
     */
    public final ArrayList<AlbumInfo> queryByName(String name) {
        return queryEntities("SELECT albumId,albumName,createTime,photoNum,source,flversion,iversion,totalsize FROM  albuminfo WHERE albumName = ? ", new String[]{name});
    }

    /**
     * Newest albums come first because rows are sorted by createTime descending.
     */
    public final ArrayList<AlbumInfo> queryAll() {
        return queryEntities("SELECT albumId,albumName,createTime,photoNum,source,flversion,iversion,totalsize FROM  albuminfo order by createTime desc ", null);
    }

    /**
     * Returns null when queryEntities gives null or finds no row for the id.
     */
    public final AlbumInfo queryById(String albumId) {
        ArrayList<AlbumInfo> albums = queryEntities("SELECT albumId,albumName,createTime,photoNum,source,flversion,iversion,totalsize FROM  albuminfo WHERE albumId = ? ", new String[]{albumId});
        AlbumInfo info = null;
        if (albums != null) {
            // The last matching row wins
            Iterator iterator = albums.iterator();
            while (iterator.hasNext()) {
                info = (AlbumInfo) iterator.next();
            }
        }
        return info;
    }
}
