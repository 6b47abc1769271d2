/*
 * Maps FileInfo objects to the fileInfo table and back. Every SELECT lists the same 22 columns in
 * one fixed order, and toEntity reads them by that index. Every write builds one String array per
 * FileInfo and hands the list to executeBatch, so the whole list runs as one transaction. Most
 * updates and deletes match rows by the pair of hash and album id. The paged queries also filter
 * on whether the local thumbnail paths are filled.
 */
package com.huawei.android.cg.persistence.dao;

import android.database.Cursor;

import com.huawei.android.cg.vo.AlbumInfo;
import com.huawei.android.cg.vo.FileInfo;

import java.util.ArrayList;
import java.util.Iterator;

public final class FileInfoOperator extends DbOperator<FileInfo> {
    private static final String DELETE_BY_ALBUM_HASH = "DELETE FROM fileInfo WHERE hash = ? and albumId= ? ";
    private static final String DELETE_FILEINFO_BY_ALBUMID = "DELETE FROM fileInfo WHERE albumId= ? ";
    /**
     * OR IGNORE makes SQLite skip a row that breaks a uniqueness constraint instead of failing the
     * batch, so inserting an existing file leaves the stored row unchanged. The placeholder order
     * must match the args array built in insertFileInfos.
     */
    private static final String INSERT = "INSERT OR IGNORE INTO  fileInfo(fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion,ownerid,createrid,createraccount,sdstime,batchid,batchctime,isnew) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    private static final String QUERY_ALL = "SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion,ownerid,createrid,createraccount,sdstime,batchid,batchctime,isnew FROM  fileInfo order by createTime desc";
    private static final String QUERY_BY_ALBUMID = "SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion,ownerid,createrid,createraccount,sdstime,batchid,batchctime,isnew FROM  fileInfo WHERE albumId =? order by createTime desc ";
    /**
     * Returns one page of an album. Rows whose fileType is not 4 need a non-empty localThumbPath.
     * Rows with fileType 4 pass if they have no videoThumbId, or if both localThumbPath and
     * videoThumbId are non-empty. In SQLite, LIMIT a,b skips a rows and returns up to b, so offset
     * 20 and limit 10 yield rows 21 to 30, newest createTime first.
     */
    private static final String QUERY_BY_ALBUMID_OFFSET_LIMIT = "SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion,ownerid,createrid,createraccount,sdstime,batchid,batchctime,isnew FROM  fileInfo WHERE albumId = ? and ((fileType!=4 and localThumbPath is not null and localThumbPath!='') or (fileType=4 and ((localThumbPath is not null and localThumbPath!='' and videoThumbId is not null and videoThumbId!='') or videoThumbId is null or videoThumbId=='' )  )) order by createTime desc limit ?,? ";
    /**
     * Same paging, but limited to one fileType and to rows with a non-empty localThumbPath.
     */
    private static final String QUERY_BY_ALBUMID_TYPE_OFFSET_LIMIT = "SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion,ownerid,createrid,createraccount,sdstime,batchid,batchctime,isnew FROM  fileInfo WHERE albumId = ? and fileType = ? and localThumbPath is not null and localThumbPath!='' order by createTime desc limit ?,? ";
    private static final String QUERY_BY_ALBUMID_TYPE_VIDEO = "SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion,ownerid,createrid,createraccount,sdstime,batchid,batchctime,isnew FROM  fileInfo WHERE albumId = ? and fileType = ? order by createTime desc";
    private static final String QUERY_BY_HASH_ALBUMID = "SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion,ownerid,createrid,createraccount,sdstime,batchid,batchctime,isnew FROM  fileInfo WHERE hash = ? and albumId =? order by createTime desc ";
    /**
     * Searches across all albums and returns only copies that already have a local thumbnail.
     */
    private static final String QUERY_BY_HASH_WITHOUTALBUMID = "SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion,ownerid,createrid,createraccount,sdstime,batchid,batchctime,isnew FROM  fileInfo WHERE hash = ? and localThumbPath is not null and localThumbPath!='' order by createTime desc ";
    private static final String QUERY_BY_NAME_ALBUMID = "SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion,ownerid,createrid,createraccount,sdstime,batchid,batchctime,isnew FROM  fileInfo WHERE fileName = ? and albumId =? order by createTime desc";
    /**
     * queryByHashes fills %s with one placeholder per hash. The inner query sorts matching rows
     * from every album by localRealPath, localBigThumbPath and localThumbPath ascending, and the
     * outer GROUP BY hash reduces them to one row per hash.
     */
    private static final String QUERY_DISTINCT_HASH_WITHALBUMID = "SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion,ownerid,createrid,createraccount,sdstime,batchid,batchctime,isnew FROM (select * from fileinfo where hash in (%s) order by localRealPath asc,localBigThumbPath asc,localThumbPath asc ) group by hash ";
    /**
     * Lists rows that still lack a thumbnail, kept together by album through the albumId ordering.
     */
    private static final String QUERY_NO_LOCALTHUMP = "SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion,ownerid,createrid,createraccount,sdstime,batchid,batchctime,isnew FROM  fileInfo WHERE localThumbPath is null or localThumbPath='' order by albumId asc";
    /**
     * This query and the next split the mixed page filter: this one takes the rows whose fileType
     * is not 4, the next the rows with fileType 4.
     */
    private static final String QUERY_NON_VIDEO_OFFSET_LIMIT = "SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion,ownerid,createrid,createraccount,sdstime,batchid,batchctime,isnew FROM  fileInfo WHERE albumId = ? and fileType!=4 and localThumbPath is not null and localThumbPath!='' order by createTime desc limit ?,? ";
    private static final String QUERY_VIDEO_OFFSET_LIMIT = "SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion,ownerid,createrid,createraccount,sdstime,batchid,batchctime,isnew FROM  fileInfo WHERE albumId = ? and fileType=4 and ((localThumbPath is not null and localThumbPath!='' and videoThumbId is not null and videoThumbId!='') or videoThumbId is null or videoThumbId=='' ) order by createTime desc limit ?,? ";
    private static final String UPDATE_BY_ALBUMID_HASH = "UPDATE fileInfo SET albumId= ? WHERE hash = ? and albumId = ? ";
    private static final String UPDATE_FILENAME_BY_ALBUMID_HASH = "UPDATE fileInfo SET fileName= ? WHERE hash = ? and albumId = ? ";
    /**
     * This update and its two neighbours match rows by hash and albumId, not by file name. Their
     * three placeholders take the new path, then the hash, then the album id.
     */
    private static final String UPDATE_LOCALBIGTHUMBPATH_BY_ALBUMID_FILENAME = "UPDATE fileInfo SET localBigThumbPath = ? WHERE hash = ? and albumId = ? ";
    private static final String UPDATE_LOCALREALPATH_BY_ALBUMID_FILENAME = "UPDATE fileInfo SET localRealPath = ? WHERE hash = ? and albumId = ? ";
    private static final String UPDATE_LOCALTHUMPATH_BY_ALBUMID_FILENAME = "UPDATE fileInfo SET localThumbPath = ? WHERE hash = ? and albumId = ? ";

    /**
     * Reads columns by position, so index k must match the k-th name in the SELECT lists above.
     * For example, index 15 is the ownerid column, stored through setUserId.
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

    /**
     * Turns each FileInfo into the 22 INSERT arguments in column order, converting numeric fields
     * to text with String.valueOf, then inserts them all in one transaction. A null or empty list
     * does nothing.
     */
    public final void insertFileInfos(ArrayList<FileInfo> fileInfos) {
        if (fileInfos != null && !fileInfos.isEmpty()) {
            ArrayList<String[]> argsList = new ArrayList();
            Iterator it = fileInfos.iterator();
            while (it.hasNext()) {
                FileInfo fileInfo = (FileInfo) it.next();
                String[] args = new String[]{fileInfo.getFileID(), fileInfo.getFileName(), String.valueOf(fileInfo.getCreateTime()), fileInfo.getAlbumID(), fileInfo.getShareID(), fileInfo.getHash(), String.valueOf(fileInfo.getSize()), fileInfo.getSource(), fileInfo.getLocalThumbPath(), fileInfo.getLocalBigThumbPath(), fileInfo.getLocalRealPath(), fileInfo.getVideoThumbId(), String.valueOf(fileInfo.getFileType()), fileInfo.getExpand(), String.valueOf(fileInfo.getOversion()), fileInfo.getUserId(), fileInfo.getCreaterId(), fileInfo.getCreaterAccount(), String.valueOf(fileInfo.getSdsTime()), String.valueOf(fileInfo.getBatchId()), String.valueOf(fileInfo.getBatchCtime()), String.valueOf(fileInfo.getIsNew())};
                argsList.add(args);
            }
            executeBatch(INSERT, argsList);
        }
    }

    /**
     * Deletes every fileInfo row of each listed album, with one statement execution per album, all
     * in one transaction.
     */
    public final void deleteByAlbums(ArrayList<AlbumInfo> albumInfos) {
        if (albumInfos != null && !albumInfos.isEmpty()) {
            ArrayList<String[]> albumIds = new ArrayList();
            Iterator it = albumInfos.iterator();
            while (it.hasNext()) {
                albumIds.add(new String[]{String.valueOf(((AlbumInfo) it.next()).getAlbumID())});
            }
            executeBatch(DELETE_FILEINFO_BY_ALBUMID, albumIds);
        }
    }

    /**
     * Removes only rows that match both the file's hash and its album id, so the same hash in
     * another album is kept.
     */
    public final void deleteByHashes(ArrayList<FileInfo> fileInfos) {
        if (fileInfos != null && !fileInfos.isEmpty()) {
            ArrayList<String[]> hasAlbum = new ArrayList();
            Iterator it = fileInfos.iterator();
            while (it.hasNext()) {
                FileInfo fileInfo = (FileInfo) it.next();
                hasAlbum.add(new String[]{fileInfo.getHash(), fileInfo.getAlbumID()});
            }
            executeBatch(DELETE_BY_ALBUM_HASH, hasAlbum);
        }
    }

    /**
     * Does nothing if the list is null or empty, or if desAlbumId is null or empty. Each row binds
     * the file's current album id, its hash and desAlbumId, in that order, to the three
     * placeholders of the UPDATE.
     */
    public final void moveToAlbum(ArrayList<FileInfo> fileInfos, String desAlbumId) {
        if (fileInfos != null && !fileInfos.isEmpty() && desAlbumId != null && !desAlbumId.isEmpty()) {
            ArrayList<String[]> list = new ArrayList();
            Iterator it = fileInfos.iterator();
            while (it.hasNext()) {
                FileInfo fileInfo = (FileInfo) it.next();
                list.add(new String[]{fileInfo.getAlbumID(), fileInfo.getHash(), desAlbumId});
            }
            executeBatch(UPDATE_BY_ALBUMID_HASH, list);
        }
    }

    /**
     * Writes each file's fileName onto the row with the same hash and album id. A file with no
     * matching row changes nothing.
     */
    public final void updateFileNames(ArrayList<FileInfo> fileInfos) {
        if (fileInfos != null && !fileInfos.isEmpty()) {
            ArrayList<String[]> list = new ArrayList();
            Iterator it = fileInfos.iterator();
            while (it.hasNext()) {
                FileInfo fileInfo = (FileInfo) it.next();
                list.add(new String[]{fileInfo.getFileName(), fileInfo.getHash(), fileInfo.getAlbumID()});
            }
            executeBatch(UPDATE_FILENAME_BY_ALBUMID_HASH, list);
        }
    }

    /**
     * The three path updaters share one shape: one array of new path, hash and album id per file,
     * run as a single batch, so one failing row rolls back the whole list.
     */
    public final void updateLocalThumbPaths(ArrayList<FileInfo> fileInfos) {
        if (fileInfos != null && !fileInfos.isEmpty()) {
            ArrayList<String[]> list = new ArrayList();
            Iterator it = fileInfos.iterator();
            while (it.hasNext()) {
                FileInfo fileInfo = (FileInfo) it.next();
                list.add(new String[]{fileInfo.getLocalThumbPath(), fileInfo.getHash(), fileInfo.getAlbumID()});
            }
            executeBatch(UPDATE_LOCALTHUMPATH_BY_ALBUMID_FILENAME, list);
        }
    }

    public final void updateLocalBigThumbPaths(ArrayList<FileInfo> fileInfos) {
        if (fileInfos != null && !fileInfos.isEmpty()) {
            ArrayList<String[]> list = new ArrayList();
            Iterator it = fileInfos.iterator();
            while (it.hasNext()) {
                FileInfo fileInfo = (FileInfo) it.next();
                list.add(new String[]{fileInfo.getLocalBigThumbPath(), fileInfo.getHash(), fileInfo.getAlbumID()});
            }
            executeBatch(UPDATE_LOCALBIGTHUMBPATH_BY_ALBUMID_FILENAME, list);
        }
    }

    public final void updateLocalRealPaths(ArrayList<FileInfo> fileInfos) {
        if (fileInfos != null && !fileInfos.isEmpty()) {
            ArrayList<String[]> list = new ArrayList();
            Iterator it = fileInfos.iterator();
            while (it.hasNext()) {
                FileInfo fileInfo = (FileInfo) it.next();
                list.add(new String[]{fileInfo.getLocalRealPath(), fileInfo.getHash(), fileInfo.getAlbumID()});
            }
            executeBatch(UPDATE_LOCALREALPATH_BY_ALBUMID_FILENAME, list);
        }
    }

    public final ArrayList<FileInfo> queryByName(String albumId, String name) {
        return queryEntities(QUERY_BY_NAME_ALBUMID, new String[]{name, albumId});
    }

    /**
     * The SELECT sorts newest first and the loop keeps the last element, so the result is the row
     * with the smallest createTime for that hash and album. It is null when nothing matches or the
     * query fails.
     */
    public final FileInfo queryLatestByHash(String hash, String albumId) {
        ArrayList<FileInfo> results = queryEntities(QUERY_BY_HASH_ALBUMID, new String[]{hash, albumId});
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
     * The type is bound as a string and compared with fileType. This query has no thumbnail filter
     * and no paging.
     */
    public final ArrayList<FileInfo> queryByAlbumAndType(String albumId, String type) {
        return queryEntities(QUERY_BY_ALBUMID_TYPE_VIDEO, new String[]{albumId, type});
    }

    public final ArrayList<FileInfo> queryByAlbum(String albumId) {
        return queryEntities(QUERY_BY_ALBUMID, new String[]{albumId});
    }

    /**
     * offset and limit are passed as strings and become the two values of LIMIT offset,count.
     */
    public final ArrayList<FileInfo> queryThumbnailPage(String albumId, String offset, String limit) {
        return queryEntities(QUERY_BY_ALBUMID_OFFSET_LIMIT, new String[]{albumId, offset, limit});
    }

    public final ArrayList<FileInfo> queryByAlbumTypeWithThumbPage(String albumId, String type, String offset, String limit) {
        return queryEntities(QUERY_BY_ALBUMID_TYPE_OFFSET_LIMIT, new String[]{albumId, type, offset, limit});
    }

    public final ArrayList<FileInfo> queryNonVideoPage(String albumId, String offset, String limit) {
        return queryEntities(QUERY_NON_VIDEO_OFFSET_LIMIT, new String[]{albumId, offset, limit});
    }

    public final ArrayList<FileInfo> queryVideoPage(String albumId, String offset, String limit) {
        return queryEntities(QUERY_VIDEO_OFFSET_LIMIT, new String[]{albumId, offset, limit});
    }

    /**
     * Returns null, not an empty list, when the table is empty.
     */
    public final ArrayList<FileInfo> queryAll() {
        return queryEntities(QUERY_ALL, null);
    }

    public final ArrayList<FileInfo> queryByHash(String hash) {
        return queryEntities(QUERY_BY_HASH_WITHOUTALBUMID, new String[]{hash});
    }

    /**
     * Builds the IN list by appending ",?" after the first "?" for every hash but the last. Three
     * hashes give "?,?,?", and args holds the same three values. A null or empty array returns
     * null without querying.
     */
    public final ArrayList<FileInfo> queryByHashes(String[] hashes) {
        if (hashes == null || hashes.length <= 0) {
            return null;
        }
        String[] args = new String[hashes.length];
        // one "?" placeholder per hash for the IN clause
        String s = "?";
        for (int i = 0; i < hashes.length; i++) {
            args[i] = hashes[i];
            if (i < hashes.length - 1) {
                s = s + ",?";
            }
        }
        return queryEntities(String.format(QUERY_DISTINCT_HASH_WITHALBUMID, new Object[]{s}), args);
    }

    /**
     * Returns the rows that still need a thumbnail, ordered by album id.
     */
    public final ArrayList<FileInfo> queryWithoutThumb() {
        return queryEntities(QUERY_NO_LOCALTHUMP, null);
    }
}
