/*
 * Stores and reads shared-file records in the shareprefileinfo table, with each row mapped to a
 * FileInfo. Writes go through executeBatch, which gets one String array of bound values per
 * record. Reads go through queryList, and every SELECT names the same columns in the same order,
 * which readRow relies on to turn a cursor row back into a FileInfo. The paged queries filter by
 * share ID and, in some cases, by file type, and return the newest createTime first.
 */
package com.huawei.android.cg.database;

import android.database.Cursor;

import com.huawei.android.cg.vo.FileInfo;

import java.util.ArrayList;
import java.util.Iterator;

public final class ShareFileInfoTable extends BaseDao {
    /**
     * Reads columns by position, so indexes 0 to 7 must stay in step with the column order used in
     * every SELECT of this class.
     */
    @Override
    final Object readRow(Cursor cursor) {
        FileInfo shareFile = new FileInfo();
        shareFile.setFileName(cursor.getString(0));
        shareFile.setCreateTime(cursor.getLong(1));
        shareFile.setAlbumID(cursor.getString(2));
        shareFile.setShareID(cursor.getString(3));
        shareFile.setHash(cursor.getString(4));
        shareFile.setSize(cursor.getLong(5));
        shareFile.setLocalRealPath(cursor.getString(6));
        shareFile.setFileType(cursor.getInt(7));
        return shareFile;
    }

    /**
     * A null or empty list runs no statement. Numeric fields are bound as decimal strings, and
     * INSERT OR IGNORE skips a record that would break a uniqueness constraint on the table
     * instead of failing the batch.
     */
    public final void insertAll(ArrayList<FileInfo> shares) {
        if (shares != null && !shares.isEmpty()) {
            ArrayList<String[]> values = new ArrayList();
            Iterator it = shares.iterator();
            while (it.hasNext()) {
                FileInfo s = (FileInfo) it.next();
                values.add(new String[]{s.getFileName(), String.valueOf(s.getCreateTime()), s.getAlbumID(), s.getShareID(), s.getHash(), String.valueOf(s.getSize()), s.getLocalRealPath(), String.valueOf(s.getFileType())});
            }
            executeBatch("INSERT OR IGNORE INTO  shareprefileinfo(fileName,createTime,albumID,shareID,hash,size,localRealPath,filetype) VALUES(?,?,?,?,?,?,?,?)", values);
        }
    }

    /**
     * Matches rows only on the hash and shareID pair of each record, and ignores the other fields.
     * A null or empty list runs no statement.
     */
    public final void deleteAll(ArrayList<FileInfo> shareFiles) {
        if (shareFiles != null && !shareFiles.isEmpty()) {
            ArrayList<String[]> values = new ArrayList();
            Iterator it = shareFiles.iterator();
            while (it.hasNext()) {
                FileInfo s = (FileInfo) it.next();
                values.add(new String[]{s.getHash(), s.getShareID()});
            }
            executeBatch("DELETE FROM shareprefileinfo WHERE hash = ? and shareID = ? ", values);
        }
    }

    public final ArrayList<FileInfo> queryByShareId(String shareID) {
        return queryList("SELECT fileName,createTime,albumID,shareID,hash,size,localRealPath,filetype FROM shareprefileinfo where shareID = ?  order by createTime desc", new String[]{shareID});
    }

    // Returns the last matching row, or null if there is none.
    public final FileInfo findByHashAndShareId(String hash, String shareID) {
        ArrayList<FileInfo> fileList =queryList( "SELECT fileName,createTime,albumID,shareID,hash,size,localRealPath,filetype FROM shareprefileinfo where hash = ? and shareID = ? ",new String[]{hash, shareID});
        // The query has no ORDER BY, so when several rows match, the row that ends up last depends
        // on the order SQLite returns them in.
        FileInfo fileInfo=null;
        if(fileList!=null)
            for (FileInfo f : fileList) {
                fileInfo = f;
            }
        return fileInfo;
    }

    /**
     * SQLite reads LIMIT a,b as offset a and count b, so from is the number of rows skipped and to
     * is the most rows returned. For example, from 20 and to 10 yields the 21st to 30th newest
     * files.
     */
    public final ArrayList<FileInfo> queryPage(String shareID, String from,String to ) {
        return queryList("SELECT fileName,createTime,albumID,shareID,hash,size,localRealPath,filetype FROM  shareprefileinfo WHERE shareID = ? order by createTime desc limit ?,? ", new String[]{shareID,from,to});
    }

    public final ArrayList<FileInfo> queryPageByType(String shareID,String filetype, String from, String to ) {
        return queryList("SELECT fileName,createTime,albumID,shareID,hash,size,localRealPath,filetype FROM  shareprefileinfo WHERE shareID = ? and fileType= ? order by createTime desc limit ?,? ", new String[]{shareID,filetype,from,to});
    }

    /**
     * Takes the same paging arguments as queryPage but keeps only rows whose fileType is not 4;
     * the next method returns the complementary rows.
     */
    public final ArrayList<FileInfo> queryPageExcludingType4(String shareID, String from,String to ) {
        return queryList("SELECT fileName,createTime,albumID,shareID,hash,size,localRealPath,filetype FROM  shareprefileinfo WHERE shareID = ? and fileType!=4 order by createTime desc limit ?,? ", new String[]{shareID,from,to});
    }
    public final ArrayList<FileInfo> queryPageOfType4(String shareID, String from,String to ) {
        return queryList("SELECT fileName,createTime,albumID,shareID,hash,size,localRealPath,filetype FROM  shareprefileinfo WHERE shareID = ? and fileType=4 order by createTime desc limit ?,? ", new String[]{shareID,from,to});
    }

    public final ArrayList<FileInfo> queryAll() {
        return queryList("SELECT fileName,createTime,albumID,shareID,hash,size,localRealPath,filetype FROM shareprefileinfo", null);
    }
}
