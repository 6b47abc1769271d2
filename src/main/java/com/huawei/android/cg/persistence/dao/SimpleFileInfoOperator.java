/*
 * Turns a cursor whose first six columns are file id, name, creation time, share id, video
 * thumbnail id and hash into a FileInfo, leaving every other field unset; it defines no queries of
 * its own.
 */
package com.huawei.android.cg.persistence.dao;

import android.database.Cursor;

import com.huawei.android.cg.vo.FileInfo;

public final class SimpleFileInfoOperator extends DbOperator<FileInfo> {
    @Override
    final FileInfo toEntity(Cursor cursor) {
        FileInfo fileInfo = new FileInfo();
        fileInfo.setFileID(cursor.getString(0));
        fileInfo.setFileName(cursor.getString(1));
        fileInfo.setCreateTime(cursor.getLong(2));
        fileInfo.setShareID(cursor.getString(3));
        fileInfo.setVideoThumbId(cursor.getString(4));
        fileInfo.setHash(cursor.getString(5));
        return fileInfo;
    }
}
