/*
 * Keeps the files of each share in the sharefileinfo table, with fifteen columns per row, and maps
 * them to and from FileInfo. Batch writes build one String[] per item in the column order of their
 * SQL and pass the list to executeBatch. Single-row writes go through execSQL. Most reads go
 * through queryList and readRow, which decode by position. queryByFileNameAndShare and
 * queryByFileId instead take raw string rows from queryRows and parse the numeric columns
 * themselves. Every SELECT uses the same column list, so readRow, the two manual parsers and the
 * INSERT must change together.
 */
package com.huawei.android.cg.database;

import android.database.Cursor;

import com.huawei.android.cg.vo.FileInfo;
import com.huawei.android.cg.vo.ShareInfo;

import java.util.ArrayList;
import java.util.Iterator;

public final class ShareFileTable
  extends BaseDao
{
  /**
   * Indexes 0 to 14 follow the shared SELECT column list: fileID, fileName, createTime, albumId,
   * shareId, hash, size, source, localThumbPath, localBigThumbPath, localRealPath, videoThumbId,
   * fileType, expand, oversion.
   */
  @Override
  final Object readRow(Cursor paramCursor)
  {
    FileInfo localFileInfo = new FileInfo();
    localFileInfo.setFileID(paramCursor.getString(0));
    localFileInfo.setFileName(paramCursor.getString(1));
    localFileInfo.setCreateTime(paramCursor.getLong(2));
    localFileInfo.setAlbumID(paramCursor.getString(3));
    localFileInfo.setShareID(paramCursor.getString(4));
    localFileInfo.setHash(paramCursor.getString(5));
    localFileInfo.setSize(paramCursor.getLong(6));
    localFileInfo.setSource(paramCursor.getString(7));
    localFileInfo.setLocalThumbPath(paramCursor.getString(8));
    localFileInfo.setLocalBigThumbPath(paramCursor.getString(9));
    localFileInfo.setLocalRealPath(paramCursor.getString(10));
    localFileInfo.setVideoThumbId(paramCursor.getString(11));
    localFileInfo.setFileType(paramCursor.getInt(12));
    localFileInfo.setExpand(paramCursor.getString(13));
    localFileInfo.setOversion(paramCursor.getLong(14));
    return localFileInfo;
  }
  
  public final void insertFileInfos(ArrayList<FileInfo> paramArrayList)
  {
    if ((paramArrayList == null) || (paramArrayList.isEmpty())) {
      return;
    }
    ArrayList localArrayList = new ArrayList();
    Iterator localIterator = paramArrayList.iterator();
    while (localIterator.hasNext())
    {
      FileInfo localFileInfo = (FileInfo)localIterator.next();
      // Fifteen arguments in the same order as the INSERT column list. createTime, size, fileType
      // and oversion are turned into strings because all bound values are Strings.
      localArrayList.add(new String[] { localFileInfo.getFileID(), localFileInfo.getFileName(), String.valueOf(localFileInfo.getCreateTime()), localFileInfo.getAlbumID(), localFileInfo.getShareID(), localFileInfo.getHash(), String.valueOf(localFileInfo.getSize()), localFileInfo.getSource(), localFileInfo.getLocalThumbPath(), localFileInfo.getLocalBigThumbPath(), localFileInfo.getLocalRealPath(), localFileInfo.getVideoThumbId(), String.valueOf(localFileInfo.getFileType()), localFileInfo.getExpand(), String.valueOf(localFileInfo.getOversion()) });
    }
    executeBatch("INSERT OR IGNORE INTO  sharefileinfo(fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", localArrayList);
  }
  
  /**
   * Takes ShareInfo objects rather than files and removes every file row belonging to each listed
   * share id.
   */
  public final void deleteByShareIds(ArrayList<ShareInfo> paramArrayList)
  {
    if ((paramArrayList == null) || (paramArrayList.isEmpty())) {
      return;
    }
    ArrayList localArrayList = new ArrayList();
    Iterator localIterator = paramArrayList.iterator();
    while (localIterator.hasNext())
    {
      ShareInfo localShareInfo = (ShareInfo)localIterator.next();
      localArrayList.add(new String[] { localShareInfo.getShareID() });
    }
    executeBatch("DELETE FROM sharefileinfo WHERE shareId= ? ", localArrayList);
  }
  
  public final void deleteByHashAndShare(ArrayList<FileInfo> paramArrayList)
  {
    if ((paramArrayList == null) || (paramArrayList.isEmpty())) {
      return;
    }
    ArrayList localArrayList = new ArrayList();
    Iterator localIterator = paramArrayList.iterator();
    while (localIterator.hasNext())
    {
      FileInfo localFileInfo = (FileInfo)localIterator.next();
      // A file is identified by the pair of hash and share id, so the same hash in another share
      // is untouched.
      localArrayList.add(new String[] { localFileInfo.getHash(), localFileInfo.getShareID() });
    }
    executeBatch("DELETE FROM sharefileinfo WHERE hash = ? and shareId= ? ", localArrayList);
  }
  
  public final void updateFileNames(ArrayList<FileInfo> paramArrayList)
  {
    if ((paramArrayList == null) || (paramArrayList.isEmpty())) {
      return;
    }
    ArrayList localArrayList = new ArrayList();
    Iterator localIterator = paramArrayList.iterator();
    while (localIterator.hasNext())
    {
      FileInfo localFileInfo = (FileInfo)localIterator.next();
      // Argument order is new name, then hash, then share id, matching the SET clause followed by
      // the WHERE clause.
      localArrayList.add(new String[] { localFileInfo.getFileName(), localFileInfo.getHash(), localFileInfo.getShareID() });
    }
    executeBatch("UPDATE sharefileinfo SET fileName= ? WHERE hash = ? and shareId = ? ", localArrayList);
  }
  
  /**
   * The parameters are hash, share id and new path, in that order. Any null among them skips the
   * update.
   */
  public final void updateLocalRealPath(String paramString1, String paramString2, String paramString3)
  {
    if ((paramString1 == null) || (paramString2 == null) || (paramString3 == null)) {
      return;
    }
    // The path is bound first because SET comes before WHERE. For example, a call with hash h1,
    // share s1 and path p binds p, h1, s1 and rewrites localRealPath to p on the row where hash is
    // h1 and shareId is s1.
    execSQL("UPDATE sharefileinfo SET localRealPath = ? WHERE hash = ? and shareId = ? ", new String[] { paramString3, paramString1, paramString2 });
  }
  
  public final ArrayList<FileInfo> queryByFileNameAndShare(String paramString1, String paramString2)
  {
    // queryRows returns every column as a String, so the numeric fields are parsed below rather
    // than read through readRow.
    ArrayList<String[]> localRows = queryRows("SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion FROM  sharefileinfo WHERE fileName = ? and shareId =? ", new String[] { paramString1, paramString2 });
    ArrayList<FileInfo> localArrayList = new ArrayList();
    if (localRows == null) {
      // An empty list, not null, is returned when queryRows gives null.
      return localArrayList;
    }
    Iterator localIterator = localRows.iterator();
    while (localIterator.hasNext())
    {
      String[] arrayOfString = (String[])localIterator.next();
      FileInfo localFileInfo = new FileInfo();
      localFileInfo.setFileID(arrayOfString[0]);
      localFileInfo.setFileName(arrayOfString[1]);
      localFileInfo.setCreateTime(Long.parseLong(arrayOfString[2]));
      localFileInfo.setAlbumID(arrayOfString[3]);
      localFileInfo.setShareID(arrayOfString[4]);
      localFileInfo.setHash(arrayOfString[5]);
      localFileInfo.setSize(Long.parseLong(arrayOfString[6]));
      localFileInfo.setSource(arrayOfString[7]);
      localFileInfo.setLocalThumbPath(arrayOfString[8]);
      localFileInfo.setLocalBigThumbPath(arrayOfString[9]);
      localFileInfo.setLocalRealPath(arrayOfString[10]);
      localFileInfo.setVideoThumbId(arrayOfString[11]);
      localFileInfo.setFileType(Integer.parseInt(arrayOfString[12]));
      localFileInfo.setExpand(arrayOfString[13]);
      // Only oversion is checked for null; when it is null the FileInfo keeps its default
      // oversion.
      if (arrayOfString[14] != null) {
        localFileInfo.setOversion(Long.parseLong(arrayOfString[14]));
      }
      localArrayList.add(localFileInfo);
    }
    return localArrayList;
  }
  
  public final FileInfo queryByFileId(String paramString)
  {
    ArrayList<String[]> localRows = queryRows("SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion FROM  sharefileinfo WHERE fileId = ? ", new String[] { paramString });
    // Stays null when queryRows returns null or no row matches the file id.
    FileInfo localFileInfo = null;
    if (localRows == null) {
      return localFileInfo;
    }
    // the last matching row wins
    Iterator localIterator = localRows.iterator();
    while (localIterator.hasNext())
    {
      String[] arrayOfString = (String[])localIterator.next();
      localFileInfo = new FileInfo();
      localFileInfo.setFileID(arrayOfString[0]);
      localFileInfo.setFileName(arrayOfString[1]);
      localFileInfo.setCreateTime(Long.parseLong(arrayOfString[2]));
      localFileInfo.setAlbumID(arrayOfString[3]);
      localFileInfo.setShareID(arrayOfString[4]);
      localFileInfo.setHash(arrayOfString[5]);
      localFileInfo.setSize(Long.parseLong(arrayOfString[6]));
      localFileInfo.setSource(arrayOfString[7]);
      localFileInfo.setLocalThumbPath(arrayOfString[8]);
      localFileInfo.setLocalBigThumbPath(arrayOfString[9]);
      localFileInfo.setLocalRealPath(arrayOfString[10]);
      localFileInfo.setVideoThumbId(arrayOfString[11]);
      localFileInfo.setFileType(Integer.parseInt(arrayOfString[12]));
      localFileInfo.setExpand(arrayOfString[13]);
      if (arrayOfString[14] != null) {
        localFileInfo.setOversion(Long.parseLong(arrayOfString[14]));
      }
    }
    return localFileInfo;
  }
  
  public final FileInfo queryByHashAndShare(String paramString1, String paramString2)
  {
    // Null is returned when no row matches or queryList returns null.
    ArrayList<FileInfo> localArrayList = queryList("SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion FROM  sharefileinfo WHERE hash = ? and shareId =? ", new String[] { paramString1, paramString2 });
    FileInfo localFileInfo = null;
    if (localArrayList != null)
    {
      // the last matching row wins
      Iterator localIterator = localArrayList.iterator();
      while (localIterator.hasNext()) {
        localFileInfo = (FileInfo)localIterator.next();
      }
    }
    return localFileInfo;
  }
  
  public final ArrayList<FileInfo> queryByShareId(String paramString)
  {
    // All files of one share, newest first.
    return queryList("SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion FROM  sharefileinfo WHERE shareId =? order by createTime desc ", new String[] { paramString });
  }
  
  /**
   * Pages through a share's rows that have thumbnails. The parameters are share id, offset and row
   * count, bound to shareId and LIMIT offset,count.
   */
  public final ArrayList<FileInfo> queryThumbPageByShare(String paramString1, String paramString2, String paramString3)
  {
    // A row whose fileType is not 4 needs a non-empty localThumbPath. A fileType 4 row qualifies
    // when both localThumbPath and videoThumbId are non-empty, or when videoThumbId is null or
    // empty. For example, a fileType 4 row with videoThumbId v1 and no thumb path is left out,
    // while the same row with an empty videoThumbId is included. Offset 0 and count 30 give the 30
    // newest matches; the next page uses offset 30.
    return queryList("SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion FROM  sharefileinfo WHERE shareId = ? and ((fileType!=4 and localThumbPath is not null and localThumbPath!='') or (fileType=4 and ((localThumbPath is not null and localThumbPath!='' and videoThumbId is not null and videoThumbId!='') or videoThumbId is null or videoThumbId=='' ) )) order by createTime desc limit ?,? ", new String[] { paramString1, paramString2, paramString3 });
  }
  
  public final ArrayList<FileInfo> queryByShareAndTypePage(String paramString1, String paramString2, String paramString3, String paramString4)
  {
    // The parameters are share id, file type, offset and count. Only rows with a non-empty
    // localThumbPath are paged.
    return queryList("SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion FROM  sharefileinfo WHERE shareId = ? and fileType= ? and localThumbPath is not null and localThumbPath!='' order by createTime desc limit ?,? ", new String[] { paramString1, paramString2, paramString3, paramString4 });
  }
  
  public final ArrayList<FileInfo> queryNonVideoPageByShare(String paramString1, String paramString2, String paramString3)
  {
    // The same paging as queryThumbPageByShare, but limited to rows whose fileType is not 4.
    return queryList("SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion FROM  sharefileinfo WHERE shareId = ? and fileType!=4 and localThumbPath is not null and localThumbPath!='' order by createTime desc limit ?,? ", new String[] { paramString1, paramString2, paramString3 });
  }
  
  public final ArrayList<FileInfo> queryVideoPageByShare(String paramString1, String paramString2, String paramString3)
  {
    // The fileType 4 half of the queryThumbPageByShare condition, paged the same way by offset and
    // count.
    return queryList("SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion FROM  sharefileinfo WHERE shareId = ? and fileType=4 and ((localThumbPath is not null and localThumbPath!='' and videoThumbId is not null and videoThumbId!='') or videoThumbId is null or videoThumbId=='' ) order by createTime desc limit ?,? ", new String[] { paramString1, paramString2, paramString3 });
  }
  
  public final ArrayList<FileInfo> queryByShareAndType(String paramString1, String paramString2)
  {
    // Unlike the paged variants, rows are not filtered on thumbnail paths.
    return queryList("SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion FROM  sharefileinfo WHERE shareId = ? and fileType = ? order by createTime desc", new String[] { paramString1, paramString2 });
  }
  
  public final ArrayList<FileInfo> queryAll()
  {
    // No ordering and no filter: every row in the table.
    return queryList("SELECT fileID,fileName,createTime,albumId,shareId,hash,size,source,localThumbPath,localBigThumbPath,localRealPath,videoThumbId,fileType,expand,oversion FROM  sharefileinfo", null);
  }
}
