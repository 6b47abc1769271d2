/*
 * Records files tied to a share in the sharedownloadfileInfo table, matched by hash and share id
 * when deleting. insertFileInfos and deleteByHashAndShare build one String[] per FileInfo and run
 * the list through executeBatch. queryAll reads every row back through readRow, whose column
 * positions follow its SELECT list.
 */
package com.huawei.android.cg.database;

import android.database.Cursor;

import com.huawei.android.cg.vo.FileInfo;

import java.util.ArrayList;
import java.util.Iterator;

public final class ShareDownloadFileTable
  extends BaseDao
{
  /**
   * Only fileID, fileName, createTime, shareId, videoThumbId and hash are read, at indexes 0 to 5;
   * every other FileInfo field keeps the value a new FileInfo has.
   */
  @Override
  final Object readRow(Cursor paramCursor)
  {
    FileInfo localFileInfo = new FileInfo();
    localFileInfo.setFileID(paramCursor.getString(0));
    localFileInfo.setFileName(paramCursor.getString(1));
    localFileInfo.setCreateTime(paramCursor.getLong(2));
    localFileInfo.setShareID(paramCursor.getString(3));
    localFileInfo.setVideoThumbId(paramCursor.getString(4));
    localFileInfo.setHash(paramCursor.getString(5));
    return localFileInfo;
  }
  
  public final void insertFileInfos(ArrayList<FileInfo> paramArrayList)
  {
    // A null or empty list is ignored without touching the database.
    if ((paramArrayList == null) || (paramArrayList.isEmpty())) {
      return;
    }
    ArrayList localArrayList = new ArrayList();
    Iterator localIterator = paramArrayList.iterator();
    while (localIterator.hasNext())
    {
      FileInfo localFileInfo = (FileInfo)localIterator.next();
      // Argument order must match the column list of the INSERT below, and rows that conflict with
      // a table constraint are skipped by OR IGNORE.
      localArrayList.add(new String[] { localFileInfo.getFileID(), localFileInfo.getFileName(), String.valueOf(localFileInfo.getCreateTime()), localFileInfo.getShareID(), localFileInfo.getVideoThumbId(), localFileInfo.getHash() });
    }
    executeBatch("INSERT OR IGNORE INTO  sharedownloadfileInfo(fileID,fileName,createTime,shareId,videoThumbId,hash) VALUES(?,?,?,?,?,?)", localArrayList);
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
      // Each pair deletes only rows matching both hash and share id.
      localArrayList.add(new String[] { localFileInfo.getHash(), localFileInfo.getShareID() });
    }
    executeBatch("DELETE FROM sharedownloadfileInfo WHERE hash = ? and shareId = ? ", localArrayList);
  }
  
  public final ArrayList<FileInfo> queryAll()
  {
    // There is no ORDER BY, so row order is whatever SQLite returns.
    return queryList("SELECT fileID,fileName,createTime,shareId,videoThumbId,hash FROM  sharedownloadfileInfo", null);
  }
}
