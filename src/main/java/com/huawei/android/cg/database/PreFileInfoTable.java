/*
 * Stores file records grouped by album in the prefileinfo table and reads them back as FileInfo
 * objects. Each write method turns every FileInfo into a String[] whose order matches the
 * placeholders of one SQL statement, then passes the whole list to executeBatch. Each query passes
 * a SELECT with the same eight-column list to queryList, and readRow decodes the rows by position.
 * Upload type is stored as a number: CloudAlbumUtil.uploadTypeCode converts it on the way in and
 * uploadTypeName converts it on the way out.
 */
package com.huawei.android.cg.database;

import android.database.Cursor;

import com.huawei.android.cg.config.CloudAlbumUtil;
import com.huawei.android.cg.vo.FileInfo;

import java.util.ArrayList;
import java.util.Iterator;

public final class PreFileInfoTable
  extends BaseDao
{
  /**
   * Column indexes 0 to 7 follow the SELECT lists of the three queries in this class, so adding or
   * reordering a column means changing those statements and these indexes together.
   */
  @Override
  final Object readRow(Cursor paramCursor)
  {
    FileInfo localFileInfo = new FileInfo();
    localFileInfo.setFileName(paramCursor.getString(0));
    localFileInfo.setCreateTime(paramCursor.getLong(1));
    localFileInfo.setHash(paramCursor.getString(2));
    localFileInfo.setSize(paramCursor.getLong(3));
    localFileInfo.setLocalRealPath(paramCursor.getString(4));
    localFileInfo.setAlbumID(paramCursor.getString(5));
    localFileInfo.setFileType(paramCursor.getInt(6));
    localFileInfo.setFileUploadType(CloudAlbumUtil.uploadTypeName(paramCursor.getInt(7)));
    return localFileInfo;
  }
  
  public final void insertFileInfos(ArrayList<FileInfo> paramArrayList)
  {
    // A null or empty list returns at once, so this method never hands executeBatch an empty
    // batch.
    if ((paramArrayList == null) || (paramArrayList.isEmpty())) {
      return;
    }
    ArrayList localArrayList = new ArrayList();
    Iterator localIterator = paramArrayList.iterator();
    while (localIterator.hasNext())
    {
      FileInfo localFileInfo = (FileInfo)localIterator.next();
      // Numbers are turned into strings because every bound argument is a String. Element order
      // must match the column list of the INSERT, with the upload type stored as its numeric code.
      localArrayList.add(new String[] { localFileInfo.getFileName(), String.valueOf(localFileInfo.getCreateTime()), localFileInfo.getHash(), String.valueOf(localFileInfo.getSize()), localFileInfo.getLocalRealPath(), localFileInfo.getAlbumID(), String.valueOf(localFileInfo.getFileType()), String.valueOf(CloudAlbumUtil.uploadTypeCode(localFileInfo.getFileUploadType())) });
    }
    // OR IGNORE makes SQLite skip a row that conflicts with a table constraint instead of aborting
    // the statement, so the stored row is left unchanged.
    executeBatch("INSERT OR IGNORE INTO  prefileinfo(fileName,createTime,hash,size,localRealPath,albumID,filetype,fileUploadtype) VALUES(?,?,?,?,?,?,?,?)", localArrayList);
  }
  
  public final void deleteByHashAndAlbum(ArrayList<FileInfo> paramArrayList)
  {
    if ((paramArrayList == null) || (paramArrayList.isEmpty())) {
      return;
    }
    ArrayList localArrayList = new ArrayList();
    Iterator localIterator = paramArrayList.iterator();
    while (localIterator.hasNext())
    {
      FileInfo localFileInfo = (FileInfo)localIterator.next();
      // Each hash and album pair removes only rows that match both, so the same hash in another
      // album stays.
      localArrayList.add(new String[] { localFileInfo.getHash(), localFileInfo.getAlbumID() });
    }
    executeBatch("DELETE FROM prefileinfo WHERE hash = ? and albumId = ? ", localArrayList);
  }
  
  public final void deleteByAlbumId(String paramString)
  {
    // A null or empty album id skips the delete entirely.
    if ((paramString != null) && (!"".equals(paramString))) {
      execSQL("DELETE FROM prefileinfo WHERE albumID = ? ", new String[] { paramString });
    }
  }
  
  public final void deleteByFileNameAndAlbum(ArrayList<FileInfo> paramArrayList)
  {
    if ((paramArrayList == null) || (paramArrayList.isEmpty())) {
      return;
    }
    ArrayList localArrayList = new ArrayList();
    Iterator localIterator = paramArrayList.iterator();
    while (localIterator.hasNext())
    {
      FileInfo localFileInfo = (FileInfo)localIterator.next();
      // Same pattern as deleteByHashAndAlbum, but rows are matched on file name instead of hash.
      localArrayList.add(new String[] { localFileInfo.getFileName(), localFileInfo.getAlbumID() });
    }
    executeBatch("DELETE FROM prefileinfo WHERE fileName = ? and albumID = ? ", localArrayList);
  }
  
  public final ArrayList<FileInfo> queryByAlbumId(String paramString)
  {
    // Rows come back newest first by createTime.
    return queryList("SELECT fileName,createTime,hash,size,localRealPath,albumID,filetype,fileUploadtype FROM prefileinfo where albumId = ?  order by createTime desc", new String[] { paramString });
  }
  
  public final FileInfo queryByHashAndAlbum(String paramString1, String paramString2)
  {
    ArrayList<FileInfo> localArrayList = queryList("SELECT fileName,createTime,hash,size,localRealPath,albumID,filetype,fileUploadtype FROM prefileinfo where hash = ? and albumId = ? ", new String[] { paramString1, paramString2 });
    FileInfo localFileInfo = null;
    if (localArrayList != null)
    {
      // the last matching row wins
      Iterator localIterator = localArrayList.iterator();
      while (localIterator.hasNext()) {
        localFileInfo = (FileInfo)localIterator.next();
      }
    }
    // Null when no row matches or when queryList returns null.
    return localFileInfo;
  }
  
  public final ArrayList<FileInfo> queryAll()
  {
    // The statement has no placeholders, so the selection arguments are null; rows come back
    // newest first.
    return queryList("SELECT fileName,createTime,hash,size,localRealPath,albumID,filetype,fileUploadtype FROM prefileinfo order by createTime desc", null);
  }
}
