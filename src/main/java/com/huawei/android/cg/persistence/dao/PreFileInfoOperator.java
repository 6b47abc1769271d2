/*
 * Stores and reads FileInfo records in the prefileinfo table, which has only eight columns: name,
 * creation time, hash, size, local path, album id, file type and upload type. Inserts and list
 * deletes go through executeBatch as one transaction, while a whole-album delete runs a single
 * statement through execSql. Reads map rows back with toEntity and leave the other FileInfo fields
 * unset.
 */
package com.huawei.android.cg.persistence.dao;

import android.database.Cursor;

import com.huawei.android.cg.vo.FileInfo;

import java.util.ArrayList;
import java.util.Iterator;

public final class PreFileInfoOperator extends DbOperator<FileInfo> {
    private static final String DELETE_BY_HASH_ALBUMID = "DELETE FROM prefileinfo WHERE hash = ? and albumId = ? ";
    private static final String DELETE_BY_NAME_ALBUMID = "DELETE FROM prefileinfo WHERE fileName = ? and albumID = ? ";
    private static final String DELETE_FILEINFO_BY_ALBUMID = "DELETE FROM prefileinfo WHERE albumID = ? ";
    /**
     * OR IGNORE skips a row that breaks a uniqueness constraint and keeps the row already stored.
     */
    private static final String INSERT = "INSERT OR IGNORE INTO  prefileinfo(fileName,createTime,hash,size,localRealPath,albumID,filetype,fileUploadtype) VALUES(?,?,?,?,?,?,?,?)";
    private static final String QUERY = "SELECT fileName,createTime,hash,size,localRealPath,albumID,filetype,fileUploadtype FROM prefileinfo order by createTime desc";
    private static final String QUERY_BY_HASHID = "SELECT fileName,createTime,hash,size,localRealPath,albumID,filetype,fileUploadtype FROM prefileinfo where hash = ? and albumId = ? ";
    private static final String QUERY_PRE_BY_ALBUMID = "SELECT fileName,createTime,hash,size,localRealPath,albumID,filetype,fileUploadtype FROM prefileinfo where albumId = ?  order by createTime desc";

    /**
     * Reads the eight columns by index, in the order every SELECT here lists them. FileInfo fields
     * with no column here stay as the new object has them.
     */
    @Override
    final FileInfo toEntity(Cursor cursor) {
        FileInfo info = new FileInfo();
        info.setFileName(cursor.getString(0));
        info.setCreateTime(cursor.getLong(1));
        info.setHash(cursor.getString(2));
        info.setSize(cursor.getLong(3));
        info.setLocalRealPath(cursor.getString(4));
        info.setAlbumID(cursor.getString(5));
        info.setFileType(cursor.getInt(6));
        info.setFileUploadType(cursor.getString(7));
        return info;
    }

    public final void insertPreFileInfos(ArrayList<FileInfo> fileInfos) {
        if (fileInfos != null && !fileInfos.isEmpty()) {
            ArrayList<String[]> list = new ArrayList();
            Iterator it = fileInfos.iterator();
            while (it.hasNext()) {
                FileInfo fileInfo = (FileInfo) it.next();
                String[] args = new String[]{fileInfo.getFileName(), String.valueOf(fileInfo.getCreateTime()), fileInfo.getHash(), String.valueOf(fileInfo.getSize()), fileInfo.getLocalRealPath(), fileInfo.getAlbumID(), String.valueOf(fileInfo.getFileType()), fileInfo.getFileUploadType()};
                list.add(args);
            }
            executeBatch(INSERT, list);
        }
    }

    /**
     * Removes rows that match both hash and album id, for all listed files in one transaction.
     */
    public final void deleteByHashAndAlbum(ArrayList<FileInfo> fileInfos) {
        if (fileInfos != null && !fileInfos.isEmpty()) {
            ArrayList<String[]> list = new ArrayList();
            Iterator it = fileInfos.iterator();
            while (it.hasNext()) {
                FileInfo fileInfo = (FileInfo) it.next();
                list.add(new String[]{fileInfo.getHash(), fileInfo.getAlbumID()});
            }
            executeBatch(DELETE_BY_HASH_ALBUMID, list);
        }
    }

    /**
     * Skips null or empty ids. Unlike the batch deletes, this goes through execSql, so a database
     * error reaches the caller instead of being logged.
     */
    public final void deleteByAlbum(String albumId) {
        if (albumId != null && !"".equals(albumId)) {
            execSql(DELETE_FILEINFO_BY_ALBUMID, new String[]{albumId});
        }
    }

    /**
     * Matches by file name within an album rather than by hash, so every row in that album with
     * that name is removed.
     */
    public final void deleteByFileNames(ArrayList<FileInfo> fileInfos) {
        if (fileInfos != null && !fileInfos.isEmpty()) {
            ArrayList<String[]> list = new ArrayList();
            Iterator it = fileInfos.iterator();
            while (it.hasNext()) {
                FileInfo fileInfo = (FileInfo) it.next();
                list.add(new String[]{fileInfo.getFileName(), fileInfo.getAlbumID()});
            }
            executeBatch(DELETE_BY_NAME_ALBUMID, list);
        }
    }

    public final ArrayList<FileInfo> queryPreByAlbum(String albumId) {
        return queryEntities(QUERY_PRE_BY_ALBUMID, new String[]{albumId});
    }

    /**
     * The query has no ORDER BY and the loop keeps the last row, so with several matches the
     * result depends on the order SQLite returns them. It is null when nothing matches or the
     * query fails.
     */
    public final FileInfo queryByHashAndAlbum(String hash, String albumId) {
        ArrayList<FileInfo> results = queryEntities(QUERY_BY_HASHID, new String[]{hash, albumId});
        FileInfo fileInfo = null;
        if (results != null) {
            Iterator it = results.iterator();
            while (it.hasNext()) {
                fileInfo = (FileInfo) it.next();
            }
        }
        return fileInfo;
    }

    /**
     * Returns rows newest createTime first, or null when the table is empty.
     */
    public final ArrayList<FileInfo> queryAll() {
        return queryEntities(QUERY, null);
    }
}
