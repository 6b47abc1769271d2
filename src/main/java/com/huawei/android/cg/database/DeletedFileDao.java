/*
 * Copies FileInfo records into the fileInfo_deleted table and reads them back, newest first.
 * insertFiles writes the same fourteen columns, in the same order, that queryAll selects and
 * readRow reads by index, so the three must change together. Writes run as one executeBatch
 * transaction and reads go through queryList.
 */
package com.huawei.android.cg.database;

import android.database.Cursor;

import com.huawei.android.cg.vo.FileInfo;

import java.util.ArrayList;
import java.util.Iterator;

public final class DeletedFileDao extends BaseDao {
    /**
     * INSERT OR IGNORE keeps an existing row when a new one breaks a table constraint. Numeric
     * fields are turned to text because executeBatch binds strings only.
     */
    public final void insertFiles(ArrayList<FileInfo> files) {
        if (files != null && !files.isEmpty()) {
            ArrayList rows = new ArrayList();
            Iterator it = files.iterator();
            while (it.hasNext()) {
                FileInfo fileInfo = (FileInfo) it.next();
                rows.add(new String[]{fileInfo.getFileID(), fileInfo.getFileName(), String.valueOf(fileInfo.getCreateTime()), fileInfo.getAlbumID(), fileInfo.getShareID(), fileInfo.getHash(), String.valueOf(fileInfo.getSize()), fileInfo.getSource(), fileInfo.getLocalThumbPath(), fileInfo.getLocalBigThumbPath(), fileInfo.getLocalRealPath(), fileInfo.getVideoThumbId(), String.valueOf(fileInfo.getFileType()), fileInfo.getExpand()});
            }
            executeBatch("INSERT OR IGNORE INTO  fileInfo_deleted(fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)", rows);
        }
    }

    /**
     * Returns null rather than an empty list when the table is empty.
     */
    public final ArrayList<FileInfo> queryAll() {
        return queryList("SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand FROM  fileInfo_deleted order by createTime desc", null);
    }

    @Override
    final Object readRow(Cursor cursor) {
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
}
