/*
 * Keeps the download list in the downloadfileInfo table, where each row is a FileInfo plus an add
 * time, a finish time and a numeric status. Batch write methods turn a list of FileInfo into one
 * parameter array per item. They send the arrays with a single statement to executeBatch and match
 * rows either by hash and album ID or by hash and share ID. Reads pass SQL and arguments to
 * queryEntities, and toEntity maps the seventeen selected columns back into a FileInfo. Callers
 * supply status values as strings; the class itself only fixes the values 8, 16 and 32, which
 * queryVisibleFiles leaves out.
 */
package com.huawei.android.cg.persistence.dao;

import android.database.Cursor;

import com.huawei.android.cg.vo.FileInfo;

import java.util.ArrayList;
import java.util.Iterator;

public final class DownloadFileInfoDao extends DbOperator {
    /**
     * Indexes 0 to 16 follow the order of every SELECT list in this class, and the last three
     * (addtime, finishtime, filestatus) are the download-only fields; a new column must be added
     * at the same position in the queries and here.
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
        fileInfo.setAddTime(cursor.getLong(14));
        fileInfo.setFinishTime(cursor.getLong(15));
        fileInfo.setFileStatus(cursor.getInt(16));
        return fileInfo;
    }

    public final void insertFileInfos(ArrayList<FileInfo> downloadfileInfos) {
        // Nothing is executed for a null or empty list; every batch method below has the same
        // guard.
        if (downloadfileInfos != null && !downloadfileInfos.isEmpty()) {
            ArrayList<String[]> paramsList = new ArrayList();
            Iterator<FileInfo> iterator = downloadfileInfos.iterator();
            while (iterator.hasNext()) {
                FileInfo downloadfileInfo = iterator.next();
                // Seventeen values in the INSERT column order, with the numeric fields converted
                // to strings.
                paramsList.add(new String[]{downloadfileInfo.getFileID(), downloadfileInfo.getFileName(), String.valueOf(downloadfileInfo.getCreateTime()), downloadfileInfo.getAlbumID(), downloadfileInfo.getShareID(), downloadfileInfo.getHash(), String.valueOf(downloadfileInfo.getSize()), downloadfileInfo.getSource(), downloadfileInfo.getLocalThumbPath(), downloadfileInfo.getLocalBigThumbPath(), downloadfileInfo.getLocalRealPath(), downloadfileInfo.getVideoThumbId(), String.valueOf(downloadfileInfo.getFileType()), downloadfileInfo.getExpand(), String.valueOf(downloadfileInfo.getAddTime()), String.valueOf(downloadfileInfo.getFinishTime()), String.valueOf(downloadfileInfo.getFileStatus())});
            }
            // If a row violates a table constraint, OR IGNORE skips it instead of replacing the
            // stored row, so such an entry keeps its stored status and times.
            executeBatch("INSERT OR IGNORE INTO  downloadfileInfo(fileid,filename,createtime,albumid,shareid,hash,size,source,localthumbpath,localbigthumbpath,localrealpath,videothumbid,filetype,expand,addtime,finishtime,filestatus) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", paramsList);
        }
    }

    public final void deleteByHashAndAlbum(ArrayList<FileInfo> fileInfos) {
        if (fileInfos != null && !fileInfos.isEmpty()) {
            ArrayList<String[]> paramsList = new ArrayList();
            Iterator<FileInfo> iterator = fileInfos.iterator();
            while (iterator.hasNext()) {
                FileInfo downloadfileInfo = iterator.next();
                paramsList.add(new String[]{downloadfileInfo.getHash(), downloadfileInfo.getAlbumID()});
            }
            // Each item removes every row sharing its hash and album ID; deleteByHashAndShare
            // below does the same for rows keyed by shareid.
            executeBatch("DELETE FROM downloadfileInfo WHERE hash = ? and albumid = ? ", paramsList);
        }
    }

    public final void deleteByHashAndShare(ArrayList<FileInfo> fileInfos) {
        if (fileInfos != null && !fileInfos.isEmpty()) {
            ArrayList<String[]> paramsList = new ArrayList();
            Iterator<FileInfo> iterator = fileInfos.iterator();
            while (iterator.hasNext()) {
                FileInfo downloadfileInfo = iterator.next();
                paramsList.add(new String[]{downloadfileInfo.getHash(), downloadfileInfo.getShareID()});
            }
            executeBatch("DELETE FROM downloadfileInfo WHERE hash = ? and shareid = ? ", paramsList);
        }
    }

    public final void updateStatusByAlbum(ArrayList<FileInfo> fileInfoList, String status) {
        if (fileInfoList != null && !fileInfoList.isEmpty()) {
            ArrayList<String[]> paramsList = new ArrayList();
            Iterator<FileInfo> iterator = fileInfoList.iterator();
            while (iterator.hasNext()) {
                FileInfo fileInfo = iterator.next();
                // The status comes first to fill the SET placeholder, followed by the WHERE pair;
                // every listed file gets the same status.
                paramsList.add(new String[]{status, fileInfo.getHash(), fileInfo.getAlbumID()});
            }
            executeBatch("UPDATE downloadfileInfo set filestatus = ? WHERE hash = ? and albumid = ? ", paramsList);
        }
    }

    public final void updateFinishByAlbum(ArrayList<FileInfo> fileInfoList, String status, String finishTime, String localPath) {
        if (fileInfoList != null && !fileInfoList.isEmpty()) {
            ArrayList<String[]> paramsList = new ArrayList();
            Iterator<FileInfo> iterator = fileInfoList.iterator();
            while (iterator.hasNext()) {
                FileInfo fileInfo = iterator.next();
                // The same status, finish time and local path are written for every listed file,
                // so giving each file its own local path takes one call per file.
                paramsList.add(new String[]{status, finishTime, localPath, fileInfo.getHash(), fileInfo.getAlbumID()});
            }
            executeBatch("UPDATE downloadfileInfo set filestatus = ?,finishtime = ?,localrealpath = ? WHERE hash = ? and albumid = ? ", paramsList);
        }
    }

    public final void updateStatusByShare(ArrayList<FileInfo> fileInfoList, String status) {
        if (fileInfoList != null && !fileInfoList.isEmpty()) {
            ArrayList<String[]> paramsList = new ArrayList();
            Iterator<FileInfo> iterator = fileInfoList.iterator();
            while (iterator.hasNext()) {
                FileInfo fileInfo = iterator.next();
                // Same as updateStatusByAlbum, but rows are matched on shareid instead of albumid.
                paramsList.add(new String[]{status, fileInfo.getHash(), fileInfo.getShareID()});
            }
            executeBatch("UPDATE downloadfileInfo set filestatus = ? WHERE hash = ? and shareid = ? ", paramsList);
        }
    }

    public final void updateFinishByShare(ArrayList<FileInfo> fileInfoList, String status, String finishTime, String localPath) {
        if (fileInfoList != null && !fileInfoList.isEmpty()) {
            ArrayList<String[]> paramsList = new ArrayList();
            Iterator<FileInfo> iterator = fileInfoList.iterator();
            while (iterator.hasNext()) {
                FileInfo fileInfo = iterator.next();
                // Same as updateFinishByAlbum, but rows are matched on shareid instead of albumid.
                paramsList.add(new String[]{status, finishTime, localPath, fileInfo.getHash(), fileInfo.getShareID()});
            }
            executeBatch("UPDATE downloadfileInfo set filestatus = ?,finishtime = ?,localrealpath = ? WHERE hash = ? and shareid = ? ", paramsList);
        }
    }

    // Expects exactly six status values; returns null otherwise.
    public final ArrayList<FileInfo> queryByStatusOrderByAddTime(String[] statusList, String limit_start, String limit_count) {
        // The IN list has six placeholders, which is why exactly six statuses are required; in
        // SQLite, LIMIT ?,? takes an offset followed by a row count.
        String sql = "SELECT fileid,filename,createtime,albumid,shareid,hash,size,source,localthumbpath,localbigthumbpath,localrealpath,videothumbid,filetype,expand,addtime,finishtime,filestatus FROM  downloadfileInfo where filestatus in ( ?, ?, ?, ?, ?, ? ) order by addtime asc,createtime desc,filename asc  limit ?,? ";
        // statusList must not be null, because its length is read before anything else.
        if (statusList.length != 6) {
            return null;
        }
        // Positions 0 to 5 hold the statuses, and positions 6 and 7 hold the offset and count: six
        // statuses with start "20" and count "10" return the 21st to 30th matching rows.
        String[] params = new String[8];
        for (int i = 0; i < statusList.length; i++) {
            params[i] = statusList[i];
        }
        params[6] = limit_start;
        params[7] = limit_count;
        // Rows with the oldest addtime come first, and ties are broken by newest createtime and
        // then by filename.
        return queryEntities(sql, params);
    }

    // Expects exactly six status values; returns null otherwise.
    public final ArrayList<FileInfo> queryByStatusOrderByFinishTime(String[] statusList, String limit_start, String limit_count) {
        // Identical to queryByStatusOrderByAddTime except for the order: latest finishtime first,
        // then newest createtime, then filename.
        String sql = "SELECT fileid,filename,createtime,albumid,shareid,hash,size,source,localthumbpath,localbigthumbpath,localrealpath,videothumbid,filetype,expand,addtime,finishtime,filestatus FROM  downloadfileInfo where filestatus in ( ?, ?, ?, ?, ?, ? ) order by finishtime desc,createtime desc,filename asc limit ?,? ";
        if (statusList.length != 6) {
            return null;
        }
        String[] params = new String[8];
        for (int i = 0; i < statusList.length; i++) {
            params[i] = statusList[i];
        }
        params[6] = limit_start;
        params[7] = limit_count;
        return queryEntities(sql, params);
    }

    public final ArrayList<FileInfo> queryVisibleFiles() {
        // Rows whose filestatus is 8, 16 or 32 are left out; the rest come back in the same order
        // as in queryAllFiles.
        return queryEntities("SELECT fileid,filename,createtime,albumid,shareid,hash,size,source,localthumbpath,localbigthumbpath,localrealpath,videothumbid,filetype,expand,addtime,finishtime,filestatus FROM  downloadfileInfo where filestatus!=8 and filestatus!=16 and filestatus!=32 order by addtime asc,createtime desc,filename asc ", null);
    }

    public final ArrayList<FileInfo> queryAllFiles() {
        // Every row is returned whatever its status, oldest addtime first.
        return queryEntities("SELECT fileid,filename,createtime,albumid,shareid,hash,size,source,localthumbpath,localbigthumbpath,localrealpath,videothumbid,filetype,expand,addtime,finishtime,filestatus FROM  downloadfileInfo order by addtime asc,createtime desc,filename asc ", null);
    }

    // Returns the last matching row, or null if none.
    public final FileInfo queryByHashAndAlbum(String hash, String albumID) {
        // The query has no ORDER BY, so when several rows match, which one ends up last is not
        // fixed by the query.
        ArrayList<FileInfo> fileInfos = queryEntities("SELECT fileid,filename,createtime,albumid,shareid,hash,size,source,localthumbpath,localbigthumbpath,localrealpath,videothumbid,filetype,expand,addtime,finishtime,filestatus FROM downloadfileInfo where hash = ? and albumid = ? ", new String[]{hash, albumID});
        FileInfo downloadfileInfo = null;
        if (fileInfos != null) {
            Iterator<FileInfo> iterator = fileInfos.iterator();
            while (iterator.hasNext()) {
                downloadfileInfo = iterator.next();
            }
        }
        return downloadfileInfo;
    }

    // Returns the last matching row, or null if none.
    public final FileInfo queryByHashAndShare(String hash, String shareID) {
        // Keyed by shareid; with several matches, the row returned depends on the database's row
        // order.
        ArrayList<FileInfo> fileInfos = queryEntities("SELECT fileid,filename,createtime,albumid,shareid,hash,size,source,localthumbpath,localbigthumbpath,localrealpath,videothumbid,filetype,expand,addtime,finishtime,filestatus FROM downloadfileInfo where hash = ? and shareid = ? ", new String[]{hash, shareID});
        FileInfo downloadfileInfo = null;
        if (fileInfos != null) {
            Iterator<FileInfo> iterator = fileInfos.iterator();
            while (iterator.hasNext()) {
                downloadfileInfo = iterator.next();
            }
        }
        return downloadfileInfo;
    }

    public final ArrayList<FileInfo> queryByShareId(String shareID) {
        // Returns every row for the share, whatever its status, in no specified order.
        return queryEntities("SELECT fileid,filename,createtime,albumid,shareid,hash,size,source,localthumbpath,localbigthumbpath,localrealpath,videothumbid,filetype,expand,addtime,finishtime,filestatus FROM downloadfileInfo where shareid = ? ", new String[]{shareID});
    }
}
