/*
 * Stores and reads shared-album file records in the sharefileinfo SQLite table, turning rows into
 * FileInfo objects and back. Writes build one String[] of bind values per FileInfo or ShareInfo
 * and hand the whole list to executeBatch with a single parameterised statement. Most reads go
 * through queryEntities with a fixed 22-column SELECT list whose order toEntity relies on. The two
 * merged queries instead read plain string rows through queryRows, add the pending rows of
 * shareprefileinfo, and rebuild each entity with fromStringRow. A null or empty input list makes
 * every batch method return without touching the database.
 */
package com.huawei.android.cg.persistence.dao;

import android.database.Cursor;

import com.huawei.android.cg.upload.CloudAlbumUtils;
import com.huawei.android.cg.vo.FileInfo;
import com.huawei.android.cg.vo.ShareInfo;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Data-access object for sharefileinfo; each SQL string here lists columns in the same order, so
 * the positional getters in toEntity and fromStringRow stay valid only while that order is
 * unchanged.
 */
public final class ShareFileInfoDao extends DbOperator<FileInfo> {
    /**
     * Maps the current cursor row by column index, not by name: index 0 is fileID and index 21 is
     * isnew, matching the SELECT lists below, and the ownerid column (index 15) is stored through
     * setUserId.
     */
    @Override
    final FileInfo toEntity(Cursor cursor) {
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
        fileInfo.setOversion(cursor.getLong(14));
        fileInfo.setUserId(cursor.getString(15));
        fileInfo.setCreaterId(cursor.getString(16));
        fileInfo.setCreaterAccount(cursor.getString(17));
        fileInfo.setSdsTime(cursor.getLong(18));
        fileInfo.setBatchId(cursor.getInt(19));
        fileInfo.setBatchCtime(cursor.getLong(20));
        fileInfo.setIsNew(cursor.getInt(21));
        return fileInfo;
    }

    public final void insertFileInfos(ArrayList<FileInfo> fileInfos) {
        if (fileInfos != null && !fileInfos.isEmpty()) {
            // One String[] per file; its 22 entries must stay in the same order as the column list
            // and placeholders of the INSERT below.
            ArrayList<String[]> params = new ArrayList();
            Iterator it = fileInfos.iterator();
            while (it.hasNext()) {
                FileInfo fileInfo = (FileInfo) it.next();
                // Numeric fields are converted with String.valueOf, so a createTime of 1700 is
                // bound as "1700"; string fields are placed as they are, including null.
                params.add(new String[]{fileInfo.getFileID(), fileInfo.getFileName(), String.valueOf(fileInfo.getCreateTime()), fileInfo.getAlbumID(), fileInfo.getShareID(), fileInfo.getHash(), String.valueOf(fileInfo.getSize()), fileInfo.getSource(), fileInfo.getLocalThumbPath(), fileInfo.getLocalBigThumbPath(), fileInfo.getLocalRealPath(), fileInfo.getVideoThumbId(), String.valueOf(fileInfo.getFileType()), fileInfo.getExpand(), String.valueOf(fileInfo.getOversion()), fileInfo.getUserId(), fileInfo.getCreaterId(), fileInfo.getCreaterAccount(), String.valueOf(fileInfo.getSdsTime()), String.valueOf(fileInfo.getBatchId()), String.valueOf(fileInfo.getBatchCtime()), String.valueOf(fileInfo.getIsNew())});
            }
            // With INSERT OR IGNORE, a row that would break a unique or primary-key constraint on
            // the table is skipped instead of failing the statement, so existing rows are kept
            // rather than overwritten.
            executeBatch("INSERT OR IGNORE INTO  sharefileinfo(fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion,ownerid,createrid,createraccount,sdstime,batchid,batchctime,isnew) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", params);
        }
    }

    public final void deleteByShareIds(ArrayList<ShareInfo> shareInfos) {
        if (shareInfos != null && !shareInfos.isEmpty()) {
            // Each ShareInfo yields a one-element array with its share ID; the DELETE removes
            // every file row of that share, and a repeated share ID just deletes nothing the
            // second time.
            ArrayList<String[]> params = new ArrayList();
            Iterator it = shareInfos.iterator();
            while (it.hasNext()) {
                params.add(new String[]{((ShareInfo) it.next()).getShareID()});
            }
            executeBatch("DELETE FROM sharefileinfo WHERE shareId= ? ", params);
        }
    }

    public final void deleteByHashAndShareId(ArrayList<FileInfo> fileInfos) {
        if (fileInfos != null && !fileInfos.isEmpty()) {
            // Rows are matched on the hash and shareId pair, so every stored row with that pair is
            // deleted, not only one.
            ArrayList<String[]> params = new ArrayList();
            Iterator it = fileInfos.iterator();
            while (it.hasNext()) {
                FileInfo fileInfo = (FileInfo) it.next();
                params.add(new String[]{fileInfo.getHash(), fileInfo.getShareID()});
            }
            executeBatch("DELETE FROM sharefileinfo WHERE hash = ? and shareId= ? ", params);
        }
    }

    public final void updateFileName(ArrayList<FileInfo> fileInfos) {
        if (fileInfos != null && !fileInfos.isEmpty()) {
            ArrayList<String[]> params = new ArrayList();
            Iterator it = fileInfos.iterator();
            while (it.hasNext()) {
                FileInfo fileInfo = (FileInfo) it.next();
                // Bind order is new name, then hash, then shareId, matching the three
                // placeholders; every row sharing the hash and shareId pair gets the new name.
                params.add(new String[]{fileInfo.getFileName(), fileInfo.getHash(), fileInfo.getShareID()});
            }
            executeBatch("UPDATE sharefileinfo SET fileName= ? WHERE hash = ? and shareId = ? ", params);
        }
    }

    public final void updateLocalThumbPath(ArrayList<FileInfo> fileInfos) {
        if (fileInfos != null && !fileInfos.isEmpty()) {
            ArrayList<String[]> params = new ArrayList();
            Iterator it = fileInfos.iterator();
            while (it.hasNext()) {
                FileInfo fileInfo = (FileInfo) it.next();
                // Same pattern as updateFileName: the value to store comes first, then the hash
                // and shareId that select the rows.
                params.add(new String[]{fileInfo.getLocalThumbPath(), fileInfo.getHash(), fileInfo.getShareID()});
            }
            executeBatch("UPDATE sharefileinfo SET localThumbPath = ? WHERE hash = ? and shareId = ? ", params);
        }
    }

    public final void updateLocalBigThumbPath(ArrayList<FileInfo> fileInfos) {
        if (fileInfos != null && !fileInfos.isEmpty()) {
            ArrayList<String[]> params = new ArrayList();
            Iterator it = fileInfos.iterator();
            while (it.hasNext()) {
                FileInfo fileInfo = (FileInfo) it.next();
                // The bound value is getLocalBigThumbPath, written only to localBigThumbPath of
                // rows with this hash and shareId.
                params.add(new String[]{fileInfo.getLocalBigThumbPath(), fileInfo.getHash(), fileInfo.getShareID()});
            }
            executeBatch("UPDATE sharefileinfo SET localBigThumbPath = ? WHERE hash = ? and shareId = ? ", params);
        }
    }

    public final void updateLocalRealPath(ArrayList<FileInfo> fileInfos) {
        if (fileInfos != null && !fileInfos.isEmpty()) {
            ArrayList<String[]> params = new ArrayList();
            Iterator it = fileInfos.iterator();
            while (it.hasNext()) {
                FileInfo fileInfo = (FileInfo) it.next();
                // The bound value is getLocalRealPath, written to every row matching this hash and
                // shareId pair.
                params.add(new String[]{fileInfo.getLocalRealPath(), fileInfo.getHash(), fileInfo.getShareID()});
            }
            executeBatch("UPDATE sharefileinfo SET localRealPath = ? WHERE hash = ? and shareId = ? ", params);
        }
    }

    public final ArrayList<FileInfo> queryByFileNameAndShareId(String fileName, String shareId) {
        // Matches the file name exactly within one share; more than one row can come back.
        return queryEntities("SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion,ownerid,createrid,createraccount,sdstime,batchid,batchctime,isnew FROM  sharefileinfo WHERE fileName = ? and shareId =? ", new String[]{fileName, shareId});
    }

    public final FileInfo queryFirstByHashAndShareId(String hash, String shareId) {
        // The query has no ORDER BY, so the order of matching rows is whatever SQLite returns.
        ArrayList<FileInfo> fileInfos = queryEntities("SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion,ownerid,createrid,createraccount,sdstime,batchid,batchctime,isnew FROM  sharefileinfo WHERE hash = ? and shareId =? ", new String[]{hash, shareId});
        FileInfo fileInfo = null;
        if (fileInfos != null) {
            Iterator it = fileInfos.iterator();
            // fileInfo is overwritten on each pass, so the method returns the last entity in the
            // list, or null when the list is null or empty.
            while (it.hasNext()) {
                fileInfo = (FileInfo) it.next();
            }
        }
        return fileInfo;
    }

    public final ArrayList<FileInfo> queryByShareId(String shareId) {
        // Newest first by createTime; returns every file of the share with no paging.
        return queryEntities("SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion,ownerid,createrid,createraccount,sdstime,batchid,batchctime,isnew FROM  sharefileinfo WHERE shareId =? order by createTime desc ", new String[]{shareId});
    }

    /**
     * pageIndex is the row offset of SQLite's "limit offset,count", not a page number: pageIndex
     * "40" with pageSize "20" returns rows 41 to 60. Rows whose fileType is not 4 need a non-empty
     * localThumbPath; fileType 4 rows pass if they have both localThumbPath and videoThumbId
     * non-empty, or if videoThumbId is null or empty.
     */
    public final ArrayList<FileInfo> queryThumbnailPageByShareId(String shareId, String pageIndex, String pageSize) {
        return queryEntities("SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion,ownerid,createrid,createraccount,sdstime,batchid,batchctime,isnew FROM  sharefileinfo WHERE shareId = ? and ((fileType!=4 and localThumbPath is not null and localThumbPath!='') or (fileType=4 and ((localThumbPath is not null and localThumbPath!='' and videoThumbId is not null and videoThumbId!='') or videoThumbId is null or videoThumbId=='' ) )) order by createTime desc limit ?,? ", new String[]{shareId, pageIndex, pageSize});
    }

    /**
     * Only rows of the given fileType that already have a non-empty localThumbPath are returned,
     * newest first and paged by offset and count.
     */
    public final ArrayList<FileInfo> queryPageByShareIdAndType(String shareId, String fileType, String pageIndex, String pageSize) {
        return queryEntities("SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion,ownerid,createrid,createraccount,sdstime,batchid,batchctime,isnew FROM  sharefileinfo WHERE shareId = ? and fileType= ? and localThumbPath is not null and localThumbPath!='' order by createTime desc limit ?,? ", new String[]{shareId, fileType, pageIndex, pageSize});
    }

    /**
     * Uses the non-4 half of the filter in queryThumbnailPageByShareId, so its rows are that
     * method's rows minus those with fileType 4.
     */
    public final ArrayList<FileInfo> queryNonVideoPageByShareId(String shareId, String pageIndex, String pageSize) {
        return queryEntities("SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion,ownerid,createrid,createraccount,sdstime,batchid,batchctime,isnew FROM  sharefileinfo WHERE shareId = ? and fileType!=4 and localThumbPath is not null and localThumbPath!='' order by createTime desc limit ?,? ", new String[]{shareId, pageIndex, pageSize});
    }

    /**
     * Uses the fileType 4 half of the filter in queryThumbnailPageByShareId, with the same
     * offset-and-count paging.
     */
    public final ArrayList<FileInfo> queryVideoPageByShareId(String shareId, String pageIndex, String pageSize) {
        return queryEntities("SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion,ownerid,createrid,createraccount,sdstime,batchid,batchctime,isnew FROM  sharefileinfo WHERE shareId = ? and fileType=4 and ((localThumbPath is not null and localThumbPath!='' and videoThumbId is not null and videoThumbId!='') or videoThumbId is null or videoThumbId=='' ) order by createTime desc limit ?,? ", new String[]{shareId, pageIndex, pageSize});
    }

    /**
     * Unlike queryPageByShareIdAndType, rows are returned whether or not a local thumbnail path is
     * set.
     */
    public final ArrayList<FileInfo> queryByShareIdAndType(String shareId, String type) {
        return queryEntities("SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion,ownerid,createrid,createraccount,sdstime,batchid,batchctime,isnew FROM  sharefileinfo WHERE shareId = ? and fileType = ? order by createTime desc", new String[]{shareId, type});
    }

    public final ArrayList<FileInfo> queryAll() {
        // Passing null as the selection arguments binds nothing, since the SQL has no
        // placeholders.
        return queryEntities("SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion,ownerid,createrid,createraccount,sdstime,batchid,batchctime,isnew FROM  sharefileinfo order by createTime desc ", null);
    }

    /**
     * Picks rows with no local thumbnail outside shares whose ID starts with "default-album-". The
     * left join keeps files whose share has no shareinfo row; their b.type is NULL, and SQLite
     * sorts NULL lowest, so with "b.type desc" they come after files of known shares.
     */
    public final ArrayList<FileInfo> queryUnthumbnailedNonDefaultAlbum() {
        return queryEntities("SELECT a.fileID,a.fileName,a.createTime,a.albumId,a.shareId,hash,size,a.source,a.localThumbPath,a.localBigThumbPath,a.localRealPath,a.videoThumbId,a.fileType,a.expand,a.oversion,a.ownerid,a.createrid,a.createraccount,a.sdstime,a.batchid,a.batchctime,a.isnew FROM  sharefileinfo a left join shareinfo b on a.shareID = b.shareID where (a.localThumbPath is null or a.localThumbPath='') and a.shareID not like 'default-album-%' order by b.type desc,b.createTime asc,a.createtime desc", null);
    }

    /**
     * The opposite set to queryUnthumbnailedNonDefaultAlbum: only "default-album-" shares, grouped
     * by shareID ascending and newest first inside each share.
     */
    public final ArrayList<FileInfo> queryUnthumbnailedDefaultAlbum() {
        return queryEntities("SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion,ownerid,createrid,createraccount,sdstime,batchid,batchctime,isnew FROM sharefileinfo where (localThumbPath is null or localThumbPath='') and shareID like 'default-album-%' order by shareID asc,createTime desc", null);
    }

    // Merges uploaded files with pending uploads from shareprefileinfo
    public final ArrayList<FileInfo> queryMergedByShareIdPage(String shareId, int startIndex, int count) {
        // Rows from sharefileinfo get filestatus 0 and statustype 2; rows from shareprefileinfo
        // get their own filestatus and statustype 1, with addtime filling createTime, empty
        // strings for source, both thumbnail paths and videoThumbId, and 0 for oversion, sdstime
        // and isnew. Rows with filestatus 16 are left out. UNION drops rows that are identical in
        // all 24 columns; rows of the two tables never collapse into each other, since statustype
        // differs. shareId is bound twice, once per branch.
        ArrayList<String[]> rows = queryRows("select fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion,ownerid,createrid,createraccount,sdstime,batchid,batchctime,isnew,filestatus,statustype from (SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion,ownerid,createrid,createraccount,sdstime,batchid,batchctime,isnew,0 as filestatus,2 as statustype from sharefileinfo where shareId = ?  union SELECT fileid,filename,addtime,albumid,shareid,hash,size,'','','',localrealpath,'',fileType,expand,0,ownerid,createrid,createraccount,0,batchid,batchctime,0,filestatus,1 as statustype from shareprefileinfo where shareId = ? and filestatus!=16 ) order by batchid desc,createTime asc  limit ?,? ", new String[]{shareId, shareId, String.valueOf(startIndex), String.valueOf(count)});
        ArrayList<FileInfo> list = new ArrayList();
        if (rows != null) {
            for (String[] row : rows) {
                // queryRows returns raw strings, so each row is rebuilt by fromStringRow rather
                // than toEntity.
                list.add(fromStringRow(row));
            }
        }
        return list;
    }

    public final ArrayList<FileInfo> queryMergedByShareIdAndBatch(String shareId, int batchId, int startIndex, int count) {
        // Same merge as queryMergedByShareIdPage, limited to one batch; bind order is shareId,
        // batchId, shareId, batchId, offset, count, and batchId is bound as its decimal string.
        ArrayList<String[]> rows = queryRows("select fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion,ownerid,createrid,createraccount,sdstime,batchid,batchctime,isnew,filestatus,statustype from (SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion,ownerid,createrid,createraccount,sdstime,batchid,batchctime,isnew,0 as filestatus,2 as statustype from sharefileinfo where shareId = ?  and batchid = ? union SELECT fileid,filename,addtime,albumid,shareid,hash,size,'','','',localrealpath,'',fileType,expand,0,ownerid,createrid,createraccount,0,batchid,batchctime,0,filestatus,1 as statustype from shareprefileinfo where shareId = ? and batchid = ? and filestatus!=16 ) order by batchid desc,createTime asc  limit ?,? ", new String[]{shareId, String.valueOf(batchId), shareId, String.valueOf(batchId), String.valueOf(startIndex), String.valueOf(count)});
        ArrayList<FileInfo> list = new ArrayList();
        if (rows != null) {
            for (String[] row : rows) {
                list.add(fromStringRow(row));
            }
        }
        return list;
    }

    public final ArrayList<FileInfo> queryByHashes(String[] hashes) {
        // A null or empty array returns null, not an empty list, so callers must check for null.
        if (hashes == null || hashes.length <= 0) {
            return null;
        }
        String[] conditionValues = new String[hashes.length];
        String condition = "?";
        // Builds one placeholder per hash: for three hashes, condition starts as "?" and gains
        // ",?" at i=0 and i=1, ending as "?,?,?", while conditionValues gets the three hashes in
        // order.
        for (int i = 0; i < hashes.length; i++) {
            conditionValues[i] = hashes[i];
            if (i < hashes.length - 1) {
                condition = condition + ",?";
            }
        }
        // The inner query sorts candidates by localRealPath, then localBigThumbPath, then
        // localThumbPath ascending, where SQLite puts NULL first; the outer "group by hash" then
        // returns one row per distinct hash, across all shares.
        String sql = "SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion,ownerid,createrid,createraccount,sdstime,batchid,batchctime,isnew FROM (select * from sharefileinfo where hash in (" + condition + ") order by localRealPath asc,localBigThumbPath asc,localThumbPath asc ) group by hash ";
        return queryEntities(sql, conditionValues);
    }

    public final ArrayList<FileInfo> queryThumbnailedByHash(String hash) {
        // Looks across all shares for rows with this hash that already have a local thumbnail,
        // newest first.
        return queryEntities("SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion,ownerid,createrid,createraccount,sdstime,batchid,batchctime,isnew FROM  sharefileinfo WHERE hash = ? and localThumbPath is not null and localThumbPath!='' order by createTime desc ", new String[]{hash});
    }

    /**
     * Rebuilds a FileInfo from one merged-query row of 24 strings; index 22 is filestatus and 23
     * is statustype, which toEntity does not read.
     */
    private static FileInfo fromStringRow(String[] row) {
        FileInfo fileInfo = new FileInfo();
        fileInfo.setFileID(row[0]);
        fileInfo.setFileName(row[1]);
        // Numeric cells must hold decimal integer text; Long.parseLong and Integer.parseInt throw
        // NumberFormatException for null, empty or non-numeric strings.
        fileInfo.setCreateTime(Long.parseLong(row[2]));
        fileInfo.setAlbumID(row[3]);
        fileInfo.setShareID(row[4]);
        fileInfo.setHash(row[5]);
        fileInfo.setSize(Long.parseLong(row[6]));
        fileInfo.setSource(row[7]);
        fileInfo.setLocalThumbPath(row[8]);
        fileInfo.setLocalBigThumbPath(row[9]);
        fileInfo.setLocalRealPath(row[10]);
        fileInfo.setVideoThumbId(row[11]);
        fileInfo.setFileType(Integer.parseInt(row[12]));
        fileInfo.setExpand(row[13]);
        fileInfo.setOversion(Integer.parseInt(row[14]));
        fileInfo.setUserId(row[15]);
        fileInfo.setCreaterId(row[16]);
        fileInfo.setCreaterAccount(row[17]);
        fileInfo.setSdsTime(Long.parseLong(row[18]));
        fileInfo.setBatchId(Integer.parseInt(row[19]));
        fileInfo.setBatchCtime(Long.parseLong(row[20]));
        fileInfo.setIsNew(Integer.parseInt(row[21]));
        fileInfo.setFileStatus(Integer.parseInt(row[22]));
        fileInfo.setStatusType(Integer.parseInt(row[23]));
        // Replaces the expand value taken from row[13] with one built by CloudAlbumUtils from this
        // entity; it runs after every setter, so all fields above are already filled when the
        // entity is passed in.
        fileInfo.setExpand(CloudAlbumUtils.buildExpandFromFileInfo(fileInfo));
        return fileInfo;
    }
}
