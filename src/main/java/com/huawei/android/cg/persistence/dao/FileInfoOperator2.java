/*
 * Stores FileInfo objects as rows of the shareprefileinfo table and reads them back, using SQL
 * that the DbOperator base class runs. Each writer turns every list element into one String[] of
 * bind arguments and passes the whole list to executeBatch as one statement with many argument
 * rows. Each reader passes a SELECT with the same 17-column list to queryEntities, and toEntity
 * rebuilds a FileInfo from a cursor row by column position. Numbers are bound as decimal strings,
 * so the column order in the INSERT, in every SELECT and in toEntity must stay in step.
 */
package com.huawei.android.cg.persistence.dao;

import android.database.Cursor;

import com.huawei.android.cg.vo.FileInfo;
import com.huawei.android.cg.vo.ShareInfo;

import java.util.ArrayList;
import java.util.Iterator;

public final class FileInfoOperator2 extends DbOperator {
    /**
     * Reads each column by its index, so indexes 0 to 16 must follow the column list of the
     * SELECTs below. Index 12 is the ownerid column, but its value is stored through setUserId.
     */
    @Override
    final Object toEntity(Cursor cursor) {
        FileInfo fileInfo = new FileInfo();
        fileInfo.setFileName(cursor.getString(0));
        fileInfo.setCreateTime(cursor.getLong(1));
        fileInfo.setAlbumID(cursor.getString(2));
        fileInfo.setShareID(cursor.getString(3));
        fileInfo.setHash(cursor.getString(4));
        fileInfo.setSize(cursor.getLong(5));
        fileInfo.setLocalRealPath(cursor.getString(6));
        fileInfo.setFileType(cursor.getInt(7));
        fileInfo.setExpand(cursor.getString(8));
        fileInfo.setAddTime(cursor.getLong(9));
        fileInfo.setFinishTime(cursor.getLong(10));
        fileInfo.setFileStatus(cursor.getInt(11));
        fileInfo.setUserId(cursor.getString(12));
        fileInfo.setCreaterId(cursor.getString(13));
        fileInfo.setCreaterAccount(cursor.getString(14));
        fileInfo.setBatchId(cursor.getInt(15));
        fileInfo.setBatchCtime(cursor.getLong(16));
        return fileInfo;
    }

    /**
     * Does nothing for a null or empty list. Each FileInfo becomes one 17-value argument row in
     * the same order as the INSERT column list. Numbers go through String.valueOf, so a size of
     * 2048 is bound as "2048".
     */
    public final void insertFileInfos(ArrayList<FileInfo> list) {
        if (list != null && !list.isEmpty()) {
            ArrayList<String[]> rows = new ArrayList();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                FileInfo fileInfo = (FileInfo) it.next();
                rows.add(new String[]{fileInfo.getFileName(), String.valueOf(fileInfo.getCreateTime()), fileInfo.getAlbumID(), fileInfo.getShareID(), fileInfo.getHash(), String.valueOf(fileInfo.getSize()), fileInfo.getLocalRealPath(), String.valueOf(fileInfo.getFileType()), fileInfo.getExpand(), String.valueOf(fileInfo.getAddTime()), String.valueOf(fileInfo.getFinishTime()), String.valueOf(fileInfo.getFileStatus()), fileInfo.getUserId(), fileInfo.getCreaterId(), fileInfo.getCreaterAccount(), String.valueOf(fileInfo.getBatchId()), String.valueOf(fileInfo.getBatchCtime())});
            }
            // With OR IGNORE, SQLite skips any row that conflicts with a uniqueness constraint of
            // the table instead of failing the statement. The existing row is left unchanged and
            // the rest of the batch still runs.
            executeBatch("INSERT OR IGNORE INTO  shareprefileinfo(filename,createtime,albumid,shareid,hash,size,localrealpath,filetype,expand,addtime,finishtime,filestatus,ownerid,createrid,createraccount,batchid,batchctime) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", rows);
        }
    }

    /**
     * Removes the file rows of each given share, but rows whose filestatus is 16 survive the
     * delete. Only getShareID is read from each ShareInfo.
     */
    public final void deleteFileInfosByShareId(ArrayList<ShareInfo> shareInfos) {
        if (shareInfos != null && !shareInfos.isEmpty()) {
            ArrayList<String[]> rows = new ArrayList();
            Iterator it = shareInfos.iterator();
            while (it.hasNext()) {
                rows.add(new String[]{((ShareInfo) it.next()).getShareID()});
            }
            executeBatch("DELETE FROM shareprefileinfo WHERE shareid = ? and filestatus!=16 ", rows);
        }
    }

    /**
     * Returns one share's rows with the newest createtime first, leaving out filestatus 32 and 16.
     */
    public final ArrayList<FileInfo> queryFileInfosByShareId(String shareID) {
        return queryEntities("SELECT filename,createtime,albumid,shareid,hash,size,localrealpath,filetype,expand,addtime,finishtime,filestatus,ownerid,createrid,createraccount,batchid,batchctime FROM shareprefileinfo where shareid = ? and filestatus!=32 and filestatus!=16 order by createtime desc", new String[]{shareID});
    }

    /**
     * Returns null when queryEntities gives no list or no rows. The query has no ORDER BY, so when
     * several rows match, which one is kept depends on the order queryEntities returns them in.
     */
    public final FileInfo queryFileInfoByHashAndShareId(String hash, String shareID) {
        FileInfo fileInfo = null;
        ArrayList<FileInfo> fileInfos = queryEntities("SELECT filename,createtime,albumid,shareid,hash,size,localrealpath,filetype,expand,addtime,finishtime,filestatus,ownerid,createrid,createraccount,batchid,batchctime FROM shareprefileinfo where hash = ? and shareid = ? ", new String[]{hash, shareID});
        if (fileInfos != null) {
            // The last matching row wins.
            Iterator it = fileInfos.iterator();
            while (it.hasNext()) {
                fileInfo = (FileInfo) it.next();
            }
        }
        return fileInfo;
    }

    /**
     * In SQLite, LIMIT ?,? takes an offset and then a count, so page is a row offset and not a
     * page number. For example, page "20" with pageSize "10" yields rows 21 to 30 of the
     * newest-first order.
     */
    public final ArrayList<FileInfo> queryFileInfosByShareIdPage(String shareID, String page, String pageSize) {
        return queryEntities("SELECT filename,createtime,albumid,shareid,hash,size,localrealpath,filetype,expand,addtime,finishtime,filestatus,ownerid,createrid,createraccount,batchid,batchctime FROM  shareprefileinfo WHERE shareid = ? and filestatus!=32 and filestatus!=16 order by createtime desc limit ?,? ", new String[]{shareID, page, pageSize});
    }

    /**
     * Uses the same paging as queryFileInfosByShareIdPage, narrowed to rows whose filetype equals
     * the given string.
     */
    public final ArrayList<FileInfo> queryFileInfosByShareIdAndTypePage(String shareID, String fileType, String page, String pageSize) {
        return queryEntities("SELECT filename,createtime,albumid,shareid,hash,size,localrealpath,filetype,expand,addtime,finishtime,filestatus,ownerid,createrid,createraccount,batchid,batchctime FROM  shareprefileinfo WHERE shareid = ? and filetype= ? and filestatus!=32 and filestatus!=16 order by createtime desc limit ?,? ", new String[]{shareID, fileType, page, pageSize});
    }

    /**
     * Is the complement of queryDocumentFileInfosPage: filetype 4 is excluded here and required
     * there. Together the two cover every row of the share that is not filestatus 32 or 16.
     */
    public final ArrayList<FileInfo> queryNonDocumentFileInfosPage(String shareID, String page, String pageSize) {
        return queryEntities("SELECT filename,createtime,albumid,shareid,hash,size,localrealpath,filetype,expand,addtime,finishtime,filestatus,ownerid,createrid,createraccount,batchid,batchctime FROM  shareprefileinfo WHERE shareid = ? and filetype!=4 and filestatus!=32 and filestatus!=16 order by createtime desc limit ?,? ", new String[]{shareID, page, pageSize});
    }

    public final ArrayList<FileInfo> queryDocumentFileInfosPage(String shareID, String page, String pageSize) {
        return queryEntities("SELECT filename,createtime,albumid,shareid,hash,size,localrealpath,filetype,expand,addtime,finishtime,filestatus,ownerid,createrid,createraccount,batchid,batchctime FROM  shareprefileinfo WHERE shareid = ? and filetype=4 and filestatus!=32 and filestatus!=16 order by createtime desc limit ?,? ", new String[]{shareID, page, pageSize});
    }

    /**
     * Keys each delete on the pair of hash and albumid, so one FileInfo removes every row with
     * both values, whatever its shareid. Unlike deleteFileInfosByShareId, this delete has no
     * filestatus exclusion.
     */
    public final void deleteFileInfosByHashAndAlbum(ArrayList<FileInfo> list) {
        if (list != null && !list.isEmpty()) {
            ArrayList<String[]> rows = new ArrayList();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                FileInfo fileInfo = (FileInfo) it.next();
                rows.add(new String[]{fileInfo.getHash(), fileInfo.getAlbumID()});
            }
            executeBatch("DELETE FROM shareprefileinfo WHERE hash = ? and albumid = ? ", rows);
        }
    }

    /**
     * Works like deleteFileInfosByHashAndAlbum but is keyed on hash and shareid. Rows with
     * filestatus 16 are deleted here as well.
     */
    public final void deleteFileInfosByHashAndShareId(ArrayList<FileInfo> list) {
        if (list != null && !list.isEmpty()) {
            ArrayList<String[]> rows = new ArrayList();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                FileInfo fileInfo = (FileInfo) it.next();
                rows.add(new String[]{fileInfo.getHash(), fileInfo.getShareID()});
            }
            executeBatch("DELETE FROM shareprefileinfo WHERE hash = ? and shareid = ? ", rows);
        }
    }

    /**
     * Applies one status to every listed file. The status string comes first in each argument row
     * because it fills the first placeholder; hash and albumid follow for the WHERE clause.
     */
    public final void updateFileStatus(ArrayList<FileInfo> list, String fileStatus) {
        if (list != null && !list.isEmpty()) {
            ArrayList<String[]> rows = new ArrayList();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                FileInfo fileInfo = (FileInfo) it.next();
                rows.add(new String[]{fileStatus, fileInfo.getHash(), fileInfo.getAlbumID()});
            }
            executeBatch("UPDATE shareprefileinfo set filestatus = ? WHERE hash = ? and albumid = ? ", rows);
        }
    }

    /**
     * Works like updateFileStatus and also writes one shared finishtime to every row. The argument
     * order is status, time, hash, albumid, matching the order of the placeholders.
     */
    public final void updateFileStatusAndFinishTime(ArrayList<FileInfo> list, String fileStatus, String finishTime) {
        if (list != null && !list.isEmpty()) {
            ArrayList<String[]> rows = new ArrayList();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                FileInfo fileInfo = (FileInfo) it.next();
                rows.add(new String[]{fileStatus, finishTime, fileInfo.getHash(), fileInfo.getAlbumID()});
            }
            executeBatch("UPDATE shareprefileinfo set filestatus = ?, finishtime = ? WHERE hash = ? and albumid = ? ", rows);
        }
    }

    /**
     * Performs the same status update but matches rows on hash and shareid instead of albumid.
     */
    public final void updateFileStatusByShareId(ArrayList<FileInfo> list, String fileStatus) {
        if (list != null && !list.isEmpty()) {
            ArrayList<String[]> rows = new ArrayList();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                FileInfo fileInfo = (FileInfo) it.next();
                rows.add(new String[]{fileStatus, fileInfo.getHash(), fileInfo.getShareID()});
            }
            executeBatch("UPDATE shareprefileinfo set filestatus = ? WHERE hash = ? and shareid = ? ", rows);
        }
    }

    /**
     * Performs the shareid-keyed form of updateFileStatusAndFinishTime, with arguments in the
     * order status, time, hash, shareid.
     */
    public final void updateFileStatusAndFinishTimeByShareId(ArrayList<FileInfo> list, String fileStatus, String finishTime) {
        if (list != null && !list.isEmpty()) {
            ArrayList<String[]> rows = new ArrayList();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                FileInfo fileInfo = (FileInfo) it.next();
                rows.add(new String[]{fileStatus, finishTime, fileInfo.getHash(), fileInfo.getShareID()});
            }
            executeBatch("UPDATE shareprefileinfo set filestatus = ? , finishtime = ? WHERE hash = ? and shareid = ? ", rows);
        }
    }

    /**
     * Needs exactly six statuses to fill the six IN placeholders; any other length returns null
     * instead of a list. The statuses are copied into slots 0 to 5, and page and pageSize into
     * slots 6 and 7, as the LIMIT offset and count. For example, six statuses with page "0" and
     * pageSize "50" return the first 50 rows, oldest addtime first.
     */
    public final ArrayList<FileInfo> queryFileInfosByStatusesPage(String[] fileStatus, String page, String pageSize) {
        if (fileStatus.length != 6) {
            return null;
        }
        String[] whereArgs = new String[8];
        for (int i = 0; i < fileStatus.length; i++) {
            whereArgs[i] = fileStatus[i];
        }
        whereArgs[6] = page;
        whereArgs[7] = pageSize;
        // When addtime ties, rows fall back to newest createtime and then to filename. This gives
        // a fixed order, so the pages do not overlap.
        return queryEntities("SELECT filename,createtime,albumid,shareid,hash,size,localrealpath,filetype,expand,addtime,finishtime,filestatus,ownerid,createrid,createraccount,batchid,batchctime FROM  shareprefileinfo where filestatus in ( ?, ?, ?, ?, ?, ? ) order by addtime asc,createtime desc,filename asc limit ?,? ", whereArgs);
    }

    /**
     * Uses the same argument layout as queryFileInfosByStatusesPage, but orders rows by newest
     * finishtime first.
     */
    public final ArrayList<FileInfo> queryFileInfosByStatusesFinishPage(String[] fileStatus, String page, String pageSize) {
        if (fileStatus.length != 6) {
            return null;
        }
        String[] whereArgs = new String[8];
        for (int i = 0; i < fileStatus.length; i++) {
            whereArgs[i] = fileStatus[i];
        }
        whereArgs[6] = page;
        whereArgs[7] = pageSize;
        return queryEntities("SELECT filename,createtime,albumid,shareid,hash,size,localrealpath,filetype,expand,addtime,finishtime,filestatus,ownerid,createrid,createraccount,batchid,batchctime FROM  shareprefileinfo where filestatus in ( ?, ?, ?, ?, ?, ? ) order by finishtime desc,createtime desc,filename asc limit ?,? ", whereArgs);
    }

    /**
     * Returns all rows without paging, leaving out filestatus 8, 16 and 32. It uses the same
     * ordering as queryFileInfosByStatusesPage.
     */
    public final ArrayList<FileInfo> queryActiveFileInfos() {
        return queryEntities("SELECT filename,createtime,albumid,shareid,hash,size,localrealpath,filetype,expand,addtime,finishtime,filestatus,ownerid,createrid,createraccount,batchid,batchctime FROM shareprefileinfo where filestatus!=8 and filestatus!=16 and filestatus!=32 order by addtime asc,createtime desc,filename asc ", null);
    }

    /**
     * Returns every row with no status filter, in the same ordering as queryActiveFileInfos.
     */
    public final ArrayList<FileInfo> queryAllFileInfos() {
        return queryEntities("SELECT filename,createtime,albumid,shareid,hash,size,localrealpath,filetype,expand,addtime,finishtime,filestatus,ownerid,createrid,createraccount,batchid,batchctime FROM shareprefileinfo order by addtime asc,createtime desc,filename asc ", null);
    }
}
