/*
 * Stores and reads records of deleted files in the fileInfo_deleted table, converting between
 * FileInfo objects and rows. Write methods take a list of FileInfo and build one parameter array
 * per item. They then pass the whole list to executeBatch with a single SQL statement. Read
 * methods pass SQL and arguments to queryEntities, and toEntity maps a row of the fourteen
 * selected columns back into a FileInfo. Rows are matched by the pair of hash and album ID.
 */
package com.huawei.android.cg.persistence.dao;

import android.database.Cursor;

import com.huawei.android.cg.vo.FileInfo;

import java.util.ArrayList;
import java.util.Iterator;

public final class DeletedFileInfoDao extends DbOperator {
    /**
     * Columns are read by position, so the indexes must follow the column order of the SELECT
     * lists in this class; reordering one side without the other puts values into the wrong
     * fields.
     */
    @Override
    final Object toEntity(Cursor cursor) {
        FileInfo fileInfo = new FileInfo();
        fileInfo.setFileID(cursor.getString(0));
        fileInfo.setFileName(cursor.getString(1));
        fileInfo.setCreateTime(cursor.getLong(2));
        fileInfo.setAlbumID(cursor.getString(3));
        fileInfo.setShareID(cursor.getString(4));
        fileInfo.setHash(cursor.getString(5));
        fileInfo.setSize(cursor.getLong(6));
        fileInfo.setSource(cursor.getString(7));
        fileInfo.setLocalThumbPath(cursor.getString(8));
        fileInfo.setLocalBigThumbPath(cursor.getString(9));
        fileInfo.setLocalRealPath(cursor.getString(10));
        fileInfo.setVideoThumbId(cursor.getString(11));
        fileInfo.setFileType(cursor.getInt(12));
        fileInfo.setExpand(cursor.getString(13));
        return fileInfo;
    }

    public final void insertDeleted(ArrayList<FileInfo> fileInfos) {
        // A null or empty list issues no statement at all.
        if (fileInfos != null && !fileInfos.isEmpty()) {
            ArrayList<String[]> paramsList = new ArrayList();
            Iterator<FileInfo> iterator = fileInfos.iterator();
            while (iterator.hasNext()) {
                FileInfo fileInfo = iterator.next();
                // Values follow the INSERT column order, and the numeric fields are converted to
                // strings so that every parameter of the batch is text.
                paramsList.add(new String[]{fileInfo.getFileID(), fileInfo.getFileName(), String.valueOf(fileInfo.getCreateTime()), fileInfo.getAlbumID(), fileInfo.getShareID(), fileInfo.getHash(), String.valueOf(fileInfo.getSize()), fileInfo.getSource(), fileInfo.getLocalThumbPath(), fileInfo.getLocalBigThumbPath(), fileInfo.getLocalRealPath(), fileInfo.getVideoThumbId(), String.valueOf(fileInfo.getFileType()), fileInfo.getExpand()});
            }
            // With OR IGNORE, SQLite skips a row that violates a table constraint instead of
            // failing the statement, so a conflicting entry keeps its stored values.
            executeBatch("INSERT OR IGNORE INTO  fileInfo_deleted(fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)", paramsList);
        }
    }

    public final void deleteByHashAndAlbum(ArrayList<FileInfo> fileInfos) {
        if (fileInfos != null && !fileInfos.isEmpty()) {
            ArrayList<String[]> paramsList = new ArrayList();
            Iterator<FileInfo> iterator = fileInfos.iterator();
            while (iterator.hasNext()) {
                FileInfo fileInfo = iterator.next();
                paramsList.add(new String[]{fileInfo.getHash(), fileInfo.getAlbumID()});
            }
            // Each list item deletes every row that has its hash and album ID, so one item can
            // remove several stored rows.
            executeBatch("DELETE FROM fileInfo_deleted WHERE hash = ? and albumId= ? ", paramsList);
        }
    }

    // Returns the last matching row, or null if none.
    public final FileInfo queryByHashAndAlbum(String hash, String albumId) {
        // Results come newest createTime first, so the loop below ends on the oldest match: for
        // matches with createTime 300, 200 and 100 the row with 100 is returned.
        ArrayList<FileInfo> fileInfos = queryEntities("SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand FROM  fileInfo_deleted WHERE hash = ? and albumId =? order by createTime desc ", new String[]{hash, albumId});
        FileInfo fInfo = null;
        if (fileInfos != null) {
            Iterator<FileInfo> iterator = fileInfos.iterator();
            while (iterator.hasNext()) {
                fInfo = iterator.next();
            }
        }
        return fInfo;
    }

    public final ArrayList<FileInfo> queryAll() {
        // Null is passed as the argument array because the query has no placeholders; the list
        // comes back newest createTime first.
        return queryEntities("SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand FROM  fileInfo_deleted order by createTime desc", null);
    }
}
