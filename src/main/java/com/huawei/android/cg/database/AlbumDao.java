/*
 * Maps AlbumInfo objects to rows of the albuminfo table and back. List writes turn each album into
 * a String array in placeholder order and pass the whole list to executeBatch, so one call writes
 * one transaction. Single-row version updates go through execSQL. Reads go through queryList,
 * which calls readRow once per result row, and give null rather than an empty list when nothing
 * matches.
 */
package com.huawei.android.cg.database;

import android.database.Cursor;

import com.huawei.android.cg.vo.AlbumInfo;

import java.util.ArrayList;
import java.util.Iterator;

public final class AlbumDao extends BaseDao {
    /**
     * Numbers go through String.valueOf because executeBatch binds every argument as text, and the
     * array order must follow the column list in the statement. INSERT OR IGNORE skips a row that
     * breaks a table constraint and leaves the stored row untouched.
     */
    public final void insertAlbums(ArrayList<AlbumInfo> albums) {
        if (albums != null && !albums.isEmpty()) {
            ArrayList rows = new ArrayList();
            Iterator it = albums.iterator();
            while (it.hasNext()) {
                AlbumInfo albumInfo = (AlbumInfo) it.next();
                rows.add(new String[]{albumInfo.getAlbumID(), albumInfo.getAlbumName(), String.valueOf(albumInfo.getCreateTime()), String.valueOf(albumInfo.getPhotoNum()), albumInfo.getSource(), String.valueOf(albumInfo.getFlversion()), String.valueOf(albumInfo.getIversion())});
            }
            executeBatch("INSERT OR IGNORE INTO  albuminfo(albumId,albumName,createTime,photoNum,source,flversion,iversion) VALUES(?,?,?,?,?,?,?)", rows);
        }
    }

    public final void updateAlbumNames(ArrayList<AlbumInfo> albums) {
        if (albums != null && !albums.isEmpty()) {
            ArrayList rows = new ArrayList();
            Iterator it = albums.iterator();
            while (it.hasNext()) {
                AlbumInfo albumInfo = (AlbumInfo) it.next();
                // The name comes first because it fills the SET placeholder, and the ID fills the
                // WHERE one.
                rows.add(new String[]{albumInfo.getAlbumName(), albumInfo.getAlbumID()});
            }
            executeBatch("UPDATE albuminfo SET albumName= ? WHERE albumId = ? ", rows);
        }
    }

    public final void deleteAlbums(ArrayList<AlbumInfo> albums) {
        if (albums != null && !albums.isEmpty()) {
            ArrayList rows = new ArrayList();
            Iterator it = albums.iterator();
            while (it.hasNext()) {
                // String.valueOf turns a null ID into the text "null" rather than a null bind
                // argument.
                rows.add(new String[]{String.valueOf(((AlbumInfo) it.next()).getAlbumID())});
            }
            executeBatch("DELETE FROM albuminfo WHERE albumId = ? ", rows);
        }
    }

    /**
     * A null or empty album ID or version makes this a no-op.
     */
    public final void updateFlversion(String albumId, String version) {
        if (albumId != null && version != null && !albumId.isEmpty() && !version.isEmpty()) {
            execSQL("UPDATE albuminfo SET flversion = ? WHERE albumId = ? ", new String[]{version, albumId});
        }
    }

    /**
     * Guarded like updateFlversion; errors from execSQL reach the caller instead of being logged.
     */
    public final void updateIversion(String albumId, String version) {
        if (albumId != null && version != null && !albumId.isEmpty() && !version.isEmpty()) {
            execSQL("UPDATE albuminfo SET iversion = ? WHERE albumId = ? ", new String[]{version, albumId});
        }
    }

    /**
     * Several albums can share a name, so all matches are returned, or null when none match.
     */
    public final ArrayList<AlbumInfo> queryByName(String albumName) {
        return queryList("SELECT albumId,albumName,createTime,photoNum,source,flversion,iversion FROM  albuminfo WHERE albumName = ? ", new String[]{albumName});
    }

    /**
     * Newest album first; null when the table is empty or the query fails.
     */
    public final ArrayList<AlbumInfo> queryAll() {
        return queryList("SELECT albumId,albumName,createTime,photoNum,source,flversion,iversion FROM  albuminfo order by createTime desc ", null);
    }

    // Returns the last matching row, or null when there is none.
    public final AlbumInfo queryById(String albumId) {
        ArrayList queryList = queryList("SELECT albumId,albumName,createTime,photoNum,source,flversion,iversion FROM  albuminfo WHERE albumId = ? ", new String[]{albumId});
        AlbumInfo albumInfo = null;
        if (queryList != null) {
            Iterator it = queryList.iterator();
            while (it.hasNext()) {
                albumInfo = (AlbumInfo) it.next();
            }
        }
        return albumInfo;
    }

    @Override
    final Object readRow(Cursor cursor) {
        AlbumInfo albumInfo = new AlbumInfo();
        albumInfo.setAlbumID(cursor.getString(0));
        albumInfo.setAlbumName(cursor.getString(1));
        albumInfo.setCreateTime(cursor.getLong(2));
        albumInfo.setPhotoNum(cursor.getInt(3));
        albumInfo.setSource(cursor.getString(4));
        albumInfo.setFlversion(cursor.getLong(5));
        albumInfo.setIversion(cursor.getInt(6));
        return albumInfo;
    }
}
