/*
 * Persists ShareInfo records in the shareinfo table and rebuilds them on read. The receiver list
 * and the thumb path list are each stored as a JSON array string in a single column. toInsertArgs
 * and toUpdateArgs encode the receiver list, and readRow decodes it with the same keys, so the two
 * sides must stay in step. Writes are batched through executeBatch or run singly through execSQL;
 * reads go through queryList, which yields ShareInfo objects built by readRow.
 */
package com.huawei.android.cg.database;

import android.database.Cursor;

import com.huawei.android.cg.util.Logger;
import com.huawei.android.cg.vo.ShareInfo;
import com.huawei.android.cg.vo.ShareReceiver;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareInfoTable
  extends BaseDao
{
  /**
   * Tag passed to Logger when a receiver cannot be turned into JSON.
   */
  private static final String logTag = ShareInfoTable.class.getSimpleName() + "[v1.3.0]";
  
  /**
   * Column indexes 0 to 12 follow the SELECT list shared by the queries in this class, which is
   * also the INSERT column order.
   */
  @Override
  final Object readRow(Cursor paramCursor)
  {
    ShareInfo localShareInfo = new ShareInfo();
    localShareInfo.setShareID(paramCursor.getString(0));
    localShareInfo.setOwnerID(paramCursor.getString(1));
    localShareInfo.setShareName(paramCursor.getString(2));
    localShareInfo.setOwnerAcc(paramCursor.getString(3));
    ArrayList<ShareReceiver> localArrayList = new ArrayList();
    try
    {
      // A stored empty string is not valid JSON, so the constructor throws and the catch leaves
      // the receiver list empty.
      JSONArray localJSONArray = new JSONArray(paramCursor.getString(4));
      if ((!"".equals(localJSONArray)) && (localJSONArray.length() > 0))
      {
        int i = 0;
        while (i < localJSONArray.length())
        {
          ShareReceiver localShareReceiver = new ShareReceiver();
          // These keys must match the ones written in toInsertArgs and toUpdateArgs. A missing ID or
          // account key, written for a null value, reads back as null.
          localShareReceiver.setReceiverID(((JSONObject)localJSONArray.get(i)).optString("receiverId", null));
          localShareReceiver.setReceiverAcc(((JSONObject)localJSONArray.get(i)).optString("receiverAcc", null));
          // getInt throws when status or privilege is missing, which stops the loop; receivers
          // decoded before that point are still kept.
          localShareReceiver.setStatus(((JSONObject)localJSONArray.get(i)).getInt("status"));
          localShareReceiver.setPrivilege(((JSONObject)localJSONArray.get(i)).getInt("privilege"));
          localShareReceiver.setShareID(((JSONObject)localJSONArray.get(i)).optString("shareId", null));
          localArrayList.add(localShareReceiver);
          i += 1;
        }
      }
    }
    catch (Exception localException)
    {
      // an unparsable receiver list keeps what was read so far
    }
    localShareInfo.setReceiverList(localArrayList);
    // type and countNum are read as strings and converted with Integer.valueOf.
    localShareInfo.setType(Integer.valueOf(paramCursor.getString(5)));
    localShareInfo.setCountNum(Integer.valueOf(paramCursor.getString(6)));
    localShareInfo.setResource(paramCursor.getString(7));
    ArrayList<String> localThumbPaths = new ArrayList();
    try
    {
      // Thumb paths are stored as a JSON array of strings and decoded the same way as receivers,
      // with an empty stored value giving an empty list.
      JSONArray localJSONArray = new JSONArray(paramCursor.getString(8));
      if ((!"".equals(localJSONArray)) && (localJSONArray.length() > 0))
      {
        int i = 0;
        while (i < localJSONArray.length())
        {
          localThumbPaths.add(localJSONArray.getString(i));
          i += 1;
        }
      }
    }
    catch (Exception localException)
    {
      // an unparsable thumb path list keeps what was read so far
    }
    localShareInfo.setLocalThumbPath(localThumbPaths);
    // createTime, flversion and iversion are read directly as numbers.
    localShareInfo.setCreateTime(paramCursor.getLong(9));
    localShareInfo.setSource(paramCursor.getString(10));
    localShareInfo.setFlversion(paramCursor.getLong(11));
    localShareInfo.setIversion(paramCursor.getInt(12));
    return localShareInfo;
  }
  
  public final void insertShareInfos(ArrayList<ShareInfo> paramArrayList)
  {
    if ((paramArrayList == null) || (paramArrayList.isEmpty())) {
      return;
    }
    ArrayList localArrayList = new ArrayList();
    Iterator localIterator = paramArrayList.iterator();
    while (localIterator.hasNext())
    {
      ShareInfo localShareInfo = (ShareInfo)localIterator.next();
      localArrayList.add(toInsertArgs(localShareInfo));
    }
    // Argument arrays come from toInsertArgs in the column order listed here. Rows that conflict
    // with a table constraint are skipped by OR IGNORE.
    executeBatch("INSERT OR IGNORE INTO  shareinfo(shareID,ownerID,shareName,ownerAcc,receiverList,type,countNum,resource,localThumbPath,createTime,source,flversion,iversion) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)", localArrayList);
  }
  
  /**
   * Builds the thirteen bound values for one share. Each receiver becomes a JSON object with
   * receiverId, receiverAcc, status, privilege and shareId. A null or empty receiver list or thumb
   * path list is stored as an empty string instead of an empty array.
   */
  private static String[] toInsertArgs(ShareInfo paramShareInfo)
  {
    String[] arrayOfString = new String[13];
    arrayOfString[0] = paramShareInfo.getShareID();
    arrayOfString[1] = paramShareInfo.getOwnerID();
    arrayOfString[2] = paramShareInfo.getShareName();
    arrayOfString[3] = paramShareInfo.getOwnerAcc();
    if ((paramShareInfo.getReceiverList() != null) && (paramShareInfo.getReceiverList().size() > 0))
    {
      JSONArray localJSONArray = new JSONArray();
      Iterator localIterator = paramShareInfo.getReceiverList().iterator();
      while (localIterator.hasNext())
      {
        ShareReceiver localShareReceiver = (ShareReceiver)localIterator.next();
        JSONObject localJSONObject = new JSONObject();
        try
        {
          localJSONObject.put("receiverId", localShareReceiver.getReceiverID());
          localJSONObject.put("receiverAcc", localShareReceiver.getReceiverAcc());
          localJSONObject.put("status", localShareReceiver.getStatus());
          localJSONObject.put("privilege", localShareReceiver.getPrivilege());
          localJSONObject.put("shareId", localShareReceiver.getShareID());
          localJSONArray.put(localJSONObject);
        }
        catch (Exception localException)
        {
          // A receiver whose object cannot be built is logged and left out of the array, while the
          // other receivers are still stored.
          if (Logger.isDebugEnabled()) {
            Logger.debug(logTag, "batchInsert shareInfo error!");
          }
        }
      }
      arrayOfString[4] = localJSONArray.toString();
    }
    else
    {
      arrayOfString[4] = "";
    }
    arrayOfString[5] = String.valueOf(paramShareInfo.getType());
    arrayOfString[6] = String.valueOf(paramShareInfo.getCountNum());
    arrayOfString[7] = paramShareInfo.getResource();
    if ((paramShareInfo.getLocalThumbPath() != null) && (paramShareInfo.getLocalThumbPath().size() > 0))
    {
      JSONArray localJSONArray = new JSONArray();
      Iterator localIterator = paramShareInfo.getLocalThumbPath().iterator();
      while (localIterator.hasNext())
      {
        String str = (String)localIterator.next();
        localJSONArray.put(str);
      }
      arrayOfString[8] = localJSONArray.toString();
    }
    else
    {
      arrayOfString[8] = "";
    }
    arrayOfString[9] = String.valueOf(paramShareInfo.getCreateTime());
    arrayOfString[10] = paramShareInfo.getSource();
    arrayOfString[11] = String.valueOf(paramShareInfo.getFlversion());
    arrayOfString[12] = String.valueOf(paramShareInfo.getIversion());
    return arrayOfString;
  }
  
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
      // One single-element argument array per share, so each share id runs the DELETE once.
      localArrayList.add(new String[] { String.valueOf(localShareInfo.getShareID()) });
    }
    executeBatch("DELETE FROM shareinfo WHERE shareID = ? ", localArrayList);
  }
  
  public final void updateShareNames(ArrayList<ShareInfo> paramArrayList)
  {
    if ((paramArrayList == null) || (paramArrayList.isEmpty())) {
      return;
    }
    ArrayList localArrayList = new ArrayList();
    Iterator localIterator = paramArrayList.iterator();
    while (localIterator.hasNext())
    {
      ShareInfo localShareInfo = (ShareInfo)localIterator.next();
      // Argument order is new name, then share id, matching SET followed by WHERE.
      localArrayList.add(new String[] { localShareInfo.getShareName(), localShareInfo.getShareID() });
    }
    executeBatch("UPDATE shareinfo SET shareName= ? WHERE shareID = ? ", localArrayList);
  }
  
  public final void updateReceiverLists(ArrayList<ShareInfo> paramArrayList)
  {
    if ((paramArrayList == null) || (paramArrayList.isEmpty())) {
      return;
    }
    ArrayList localArrayList = new ArrayList();
    Iterator localIterator = paramArrayList.iterator();
    while (localIterator.hasNext())
    {
      ShareInfo localShareInfo = (ShareInfo)localIterator.next();
      localArrayList.add(toUpdateArgs(localShareInfo));
    }
    // Argument arrays come from toUpdateArgs: the encoded receiver list first, then the share id.
    executeBatch("UPDATE shareinfo SET receiverlist = ? WHERE shareID = ? ", localArrayList);
  }
  
  /**
   * Encodes the receiver list exactly as toInsertArgs does, so rows updated here decode the same
   * way in readRow.
   */
  private static String[] toUpdateArgs(ShareInfo paramShareInfo)
  {
    String[] arrayOfString = new String[2];
    if ((paramShareInfo.getReceiverList() != null) && (paramShareInfo.getReceiverList().size() > 0))
    {
      JSONArray localJSONArray = new JSONArray();
      Iterator localIterator = paramShareInfo.getReceiverList().iterator();
      while (localIterator.hasNext())
      {
        ShareReceiver localShareReceiver = (ShareReceiver)localIterator.next();
        JSONObject localJSONObject = new JSONObject();
        try
        {
          localJSONObject.put("receiverId", localShareReceiver.getReceiverID());
          localJSONObject.put("receiverAcc", localShareReceiver.getReceiverAcc());
          localJSONObject.put("status", localShareReceiver.getStatus());
          localJSONObject.put("privilege", localShareReceiver.getPrivilege());
          localJSONObject.put("shareId", localShareReceiver.getShareID());
          localJSONArray.put(localJSONObject);
        }
        catch (Exception localException)
        {
          if (Logger.isDebugEnabled()) {
            Logger.debug(logTag, "batchUpdate shareInfo error!");
          }
        }
      }
      arrayOfString[0] = localJSONArray.toString();
    }
    else
    {
      arrayOfString[0] = "";
    }
    arrayOfString[1] = paramShareInfo.getShareID();
    return arrayOfString;
  }
  
  /**
   * The first parameter is the share id and the second is the new value. Any null or empty
   * argument skips the update.
   */
  public final void updateFlVersion(String paramString1, String paramString2)
  {
    if ((paramString1 == null) || (paramString2 == null) || (paramString1.isEmpty()) || (paramString2.isEmpty())) {
      return;
    }
    // Bound in reverse order because SET comes before WHERE. For example, a call with s1 and 7
    // binds 7, s1 and sets flversion to 7 on share s1.
    execSQL("UPDATE shareinfo SET flversion = ? WHERE shareID = ? ", new String[] { paramString2, paramString1 });
  }
  
  /**
   * Same argument order and empty-input check as updateFlVersion, writing the iversion column.
   */
  public final void updateIVersion(String paramString1, String paramString2)
  {
    if ((paramString1 == null) || (paramString2 == null) || (paramString1.isEmpty()) || (paramString2.isEmpty())) {
      return;
    }
    execSQL("UPDATE shareinfo SET iversion = ? WHERE shareID = ? ", new String[] { paramString2, paramString1 });
  }
  
  public final void deleteAll()
  {
    // Clears every share row; the sharefileinfo table is not touched here.
    execSQL("DELETE FROM shareinfo ", null);
  }
  
  public final ShareInfo queryByShareId(String paramString)
  {
    // Null is returned when no share matches or queryList returns null.
    ArrayList<ShareInfo> localArrayList = queryList("SELECT shareID,ownerID,shareName,ownerAcc,receiverList,type,countNum,resource,localThumbPath,createTime,source,flversion,iversion FROM  shareinfo WHERE shareID = ? ", new String[] { paramString });
    ShareInfo localShareInfo = null;
    if (localArrayList != null)
    {
      // the last matching row wins
      Iterator localIterator = localArrayList.iterator();
      while (localIterator.hasNext()) {
        localShareInfo = (ShareInfo)localIterator.next();
      }
    }
    return localShareInfo;
  }
  
  public final ArrayList<ShareInfo> queryByType(String paramString)
  {
    // The type is bound as a string; rows come back without any ordering.
    return queryList("SELECT shareID,ownerID,shareName,ownerAcc,receiverList,type,countNum,resource,localThumbPath,createTime,source,flversion,iversion FROM  shareinfo WHERE type = ? ", new String[] { paramString });
  }
  
  public final ArrayList<ShareInfo> queryAll()
  {
    // Every share, newest first by createTime.
    return queryList("SELECT shareID,ownerID,shareName,ownerAcc,receiverList,type,countNum,resource,localThumbPath,createTime,source,flversion,iversion FROM  shareinfo order by createTime desc", null);
  }
}
