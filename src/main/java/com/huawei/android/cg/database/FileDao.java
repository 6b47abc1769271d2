/*
 * Keeps the fileInfo table of files and identifies a file by the pair of hash and album ID: every
 * update and delete except deleteByAlbums matches on both. List writes become one String array per
 * file and run through executeBatch in a single transaction. Reads use queryList with readRow,
 * except queryByAlbumAndType, which maps text rows from queryRows itself. Every SELECT uses the
 * fifteen-column order that insertFiles writes, and the paged queries bind offset and count as the
 * last two values, for LIMIT.
 */
package com.huawei.android.cg.database;

import android.database.Cursor;

import com.huawei.android.cg.vo.AlbumInfo;
import com.huawei.android.cg.vo.FileInfo;

import java.util.ArrayList;
import java.util.Iterator;

public final class FileDao extends BaseDao {
    public final void insertFiles(ArrayList<FileInfo> files) {
        if (files != null && !files.isEmpty()) {
            ArrayList rows = new ArrayList();
            Iterator it = files.iterator();
            while (it.hasNext()) {
                FileInfo fileInfo = (FileInfo) it.next();
                // Array order mirrors the fifteen-column list, and numeric fields become text
                // because executeBatch binds strings. INSERT OR IGNORE keeps the stored row when a
                // new one breaks a table constraint.
                rows.add(new String[]{fileInfo.getFileID(), fileInfo.getFileName(), String.valueOf(fileInfo.getCreateTime()), fileInfo.getAlbumID(), fileInfo.getShareID(), fileInfo.getHash(), String.valueOf(fileInfo.getSize()), fileInfo.getSource(), fileInfo.getLocalThumbPath(), fileInfo.getLocalBigThumbPath(), fileInfo.getLocalRealPath(), fileInfo.getVideoThumbId(), String.valueOf(fileInfo.getFileType()), fileInfo.getExpand(), String.valueOf(fileInfo.getOversion())});
            }
            executeBatch("INSERT OR IGNORE INTO  fileInfo(fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", rows);
        }
    }

    public final void deleteByAlbums(ArrayList<AlbumInfo> albums) {
        if (albums != null && !albums.isEmpty()) {
            ArrayList rows = new ArrayList();
            Iterator it = albums.iterator();
            while (it.hasNext()) {
                // Removes every file row of each album; String.valueOf turns a null ID into the
                // text "null".
                rows.add(new String[]{String.valueOf(((AlbumInfo) it.next()).getAlbumID())});
            }
            executeBatch("DELETE FROM fileInfo WHERE albumId= ? ", rows);
        }
    }

    public final void deleteByHash(ArrayList<FileInfo> files) {
        if (files != null && !files.isEmpty()) {
            ArrayList rows = new ArrayList();
            Iterator it = files.iterator();
            while (it.hasNext()) {
                FileInfo fileInfo = (FileInfo) it.next();
                // Hash, then album ID, fill the two WHERE placeholders, so only the row in that
                // album is removed.
                rows.add(new String[]{fileInfo.getHash(), fileInfo.getAlbumID()});
            }
            executeBatch("DELETE FROM fileInfo WHERE hash = ? and albumId= ? ", rows);
        }
    }

    /**
     * currentAlbumId is the album the files are in now. The new album ID is taken from each
     * FileInfo, so callers must set it there before calling.
     */
    public final void updateAlbumId(ArrayList<FileInfo> files, String currentAlbumId) {
        if (files != null && !files.isEmpty() && currentAlbumId != null && !currentAlbumId.isEmpty()) {
            ArrayList rows = new ArrayList();
            Iterator it = files.iterator();
            while (it.hasNext()) {
                FileInfo fileInfo = (FileInfo) it.next();
                // For example, a FileInfo holding album "B" and hash "h" with currentAlbumId "A"
                // binds ("B", "h", "A") and moves the row for h from A to B.
                rows.add(new String[]{fileInfo.getAlbumID(), fileInfo.getHash(), currentAlbumId});
            }
            executeBatch("UPDATE fileInfo SET albumId= ? WHERE hash = ? and albumId = ? ", rows);
        }
    }

    /**
     * Rewrites each file's record, matched on hash and album ID, with the values it now holds.
     */
    public final void updateFiles(ArrayList<FileInfo> files) {
        // A file with no stored match is skipped without error, since its UPDATE changes no row.
        if (files != null && !files.isEmpty()) {
            ArrayList rows = new ArrayList();
            Iterator it = files.iterator();
            while (it.hasNext()) {
                FileInfo fileInfo = (FileInfo) it.next();
                // The thirteen SET values come first and hash and album ID last, for the WHERE
                // clause, so those two fields are matched and never changed.
                rows.add(new String[]{fileInfo.getFileID(), fileInfo.getFileName(), String.valueOf(fileInfo.getCreateTime()), fileInfo.getShareID(), String.valueOf(fileInfo.getSize()), fileInfo.getSource(), fileInfo.getLocalThumbPath(), fileInfo.getLocalBigThumbPath(), fileInfo.getLocalRealPath(), fileInfo.getVideoThumbId(), String.valueOf(fileInfo.getFileType()), fileInfo.getExpand(), String.valueOf(fileInfo.getOversion()), fileInfo.getHash(), fileInfo.getAlbumID()});
            }
            executeBatch("UPDATE fileInfo SET fileID = ?,fileName = ?,createTime = ?,shareId = ?,size = ?,source = ?,localThumbPath = ?,localBigThumbPath = ?,localRealPath = ?,videoThumbId = ?,fileType = ?,expand = ?,oversion = ? WHERE hash = ? and albumId = ? ", rows);
        }
    }

    public final void updateFileName(ArrayList<FileInfo> files) {
        if (files != null && !files.isEmpty()) {
            ArrayList rows = new ArrayList();
            Iterator it = files.iterator();
            while (it.hasNext()) {
                FileInfo fileInfo = (FileInfo) it.next();
                // Name, then hash and album ID, in placeholder order.
                rows.add(new String[]{fileInfo.getFileName(), fileInfo.getHash(), fileInfo.getAlbumID()});
            }
            executeBatch("UPDATE fileInfo SET fileName= ? WHERE hash = ? and albumId = ? ", rows);
        }
    }

    /**
     * Any null argument makes this a no-op, but empty strings still run.
     */
    public final void updateLocalRealPath(String hash, String albumId, String localRealPath) {
        if (hash != null && albumId != null && localRealPath != null) {
            execSQL("UPDATE fileInfo SET localRealPath = ? WHERE hash = ? and albumId = ? ", new String[]{localRealPath, hash, albumId});
        }
    }

    /**
     * The album ID and file name are bound in reverse order to match fileName before albumId in
     * the SQL.
     */
    public final ArrayList<FileInfo> queryByName(String albumId, String fileName) {
        return queryList("SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion FROM  fileInfo WHERE fileName = ? and albumId =? order by createTime desc", new String[]{fileName, albumId});
    }

    // Returns the last matching row, or null when there is none.
    public final FileInfo queryByHash(String hash, String albumId) {
        // Rows come back newest first and the loop keeps the last one, so when several rows match,
        // the oldest is returned.
        ArrayList queryList = queryList("SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion FROM  fileInfo WHERE hash = ? and albumId =? order by createTime desc ", new String[]{hash, albumId});
        FileInfo fileInfo = null;
        if (queryList != null) {
            Iterator it = queryList.iterator();
            while (it.hasNext()) {
                fileInfo = (FileInfo) it.next();
            }
        }
        return fileInfo;
    }

    /**
     * Unlike the queryList-based methods, this returns an empty list rather than null when nothing
     * matches.
     */
    public final ArrayList<FileInfo> queryByAlbumAndType(String albumId, String fileType) {
        ArrayList queryRows = queryRows("SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion FROM  fileInfo WHERE albumId = ? and fileType = ? order by createTime desc", new String[]{albumId, fileType});
        ArrayList<FileInfo> files = new ArrayList();
        // queryRows gives null both when no row matches and when the query fails.
        if (queryRows == null) {
            return files;
        }
        Iterator it = queryRows.iterator();
        while (it.hasNext()) {
            String[] strArr = (String[]) it.next();
            FileInfo fileInfo = new FileInfo();
            fileInfo.setFileID(strArr[0]);
            fileInfo.setFileName(strArr[1]);
            // queryRows returns text, so numeric columns are parsed here.
            fileInfo.setCreateTime(Long.parseLong(strArr[2]));
            fileInfo.setAlbumID(strArr[3]);
            fileInfo.setShareID(strArr[4]);
            fileInfo.setHash(strArr[5]);
            fileInfo.setSize(Long.parseLong(strArr[6]));
            fileInfo.setSource(strArr[7]);
            fileInfo.setLocalThumbPath(strArr[8]);
            fileInfo.setLocalBigThumbPath(strArr[9]);
            fileInfo.setLocalRealPath(strArr[10]);
            fileInfo.setVideoThumbId(strArr[11]);
            fileInfo.setFileType(Integer.parseInt(strArr[12]));
            fileInfo.setExpand(strArr[13]);
            // A NULL oversion is read as 0; for example "12" becomes 12 and null becomes 0.
            fileInfo.setOversion(strArr[14] == null ? 0 : Long.parseLong(strArr[14]));
            files.add(fileInfo);
        }
        return files;
    }

    public final ArrayList<FileInfo> queryByAlbum(String albumId) {
        // All files in the album, newest first; null when the album has none.
        return queryList("SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion FROM  fileInfo WHERE albumId =? order by createTime desc ", new String[]{albumId});
    }

    /**
     * offset and count select the rows. For example, offset 20 with
     * count 10 returns the 21st to 30th newest rows.
     */
    public final ArrayList<FileInfo> queryThumbPage(String albumId, String offset, String count) {
        // A row with fileType other than 4 needs a non-empty localThumbPath. A type 4 row passes
        // when its videoThumbId is null or empty, or when both localThumbPath and videoThumbId are
        // non-empty. For example, videoThumbId "v1" with an empty localThumbPath is left out. The
        // filter is the union of the queryNonVideoPage and queryVideoPage filters.
        return queryList("SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion FROM  fileInfo WHERE albumId = ? and ((fileType!=4 and localThumbPath is not null and localThumbPath!='') or (fileType=4 and ((localThumbPath is not null and localThumbPath!='' and videoThumbId is not null and videoThumbId!='') or videoThumbId is null or videoThumbId=='' )  )) order by createTime desc limit ?,? ", new String[]{albumId, offset, count});
    }

    /**
     * fileType is matched exactly and bound as text.
     */
    public final ArrayList<FileInfo> queryImagePage(String albumId, String fileType, String offset, String count) {
        // Besides the type match, rows need a non-empty localThumbPath, and they are sorted newest
        // first before the limit applies.
        return queryList("SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion FROM  fileInfo WHERE albumId = ? and fileType = ? and localThumbPath is not null and localThumbPath!='' order by createTime desc limit ?,? ", new String[]{albumId, fileType, offset, count});
    }

    /**
     * The first branch of the queryThumbPage filter alone: any type but 4, with a non-empty
     * localThumbPath.
     */
    public final ArrayList<FileInfo> queryNonVideoPage(String albumId, String offset, String count) {
        return queryList("SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion FROM  fileInfo WHERE albumId = ? and fileType!=4 and localThumbPath is not null and localThumbPath!='' order by createTime desc limit ?,? ", new String[]{albumId, offset, count});
    }

    /**
     * The type 4 branch of the queryThumbPage filter alone.
     */
    public final ArrayList<FileInfo> queryVideoPage(String albumId, String offset, String count) {
        return queryList("SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion FROM  fileInfo WHERE albumId = ? and fileType=4 and ((localThumbPath is not null and localThumbPath!='' and videoThumbId is not null and videoThumbId!='') or videoThumbId is null or videoThumbId=='' ) order by createTime desc limit ?,? ", new String[]{albumId, offset, count});
    }

    /**
     * Every file in every album, newest first; null when the table is empty.
     */
    public final ArrayList<FileInfo> queryAll() {
        return queryList("SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion FROM  fileInfo order by createTime desc", null);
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
        fileInfo.setOversion(cursor.getLong(14));
        return fileInfo;
    }
}
