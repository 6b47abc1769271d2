/*
 * Stores ShareInfo records in the shareinfo table and reads them back, using the DbOperator base
 * class. Every write goes through toRow, which flattens a ShareInfo into 15 string arguments; the
 * receiver list and the local thumbnail paths are packed as JSON array text. parseShareInfo,
 * called from toEntity, does the reverse by column position. Batch writers build one argument row
 * per list element for executeBatch, while the single-share version updates use execSql. The
 * column order in toRow, in the INSERT and REPLACE lists, in each SELECT and in parseShareInfo
 * must stay the same.
 */
package com.huawei.android.cg.persistence.dao;

import android.database.Cursor;

import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.vo.ShareInfo;
import com.huawei.android.cg.vo.ShareReceiver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareInfoOperator extends DbOperator {
    private static final String TAG = (ShareInfoOperator.class.getSimpleName() + "[v2.0.0]");

    /**
     * Hands the row to parseShareInfo, which reads columns by the positions used in this class's
     * SELECT lists.
     */
    @Override
    final Object toEntity(Cursor cursor) {
        return parseShareInfo(cursor);
    }

    /**
     * Skips null or empty input. When a row conflicts with a table constraint, the stored row is
     * kept as it is; replaceShareInfos overwrites it instead.
     */
    public final void insertShareInfos(ArrayList<ShareInfo> shareInfos) {
        if (shareInfos != null && !shareInfos.isEmpty()) {
            ArrayList<String[]> rows = new ArrayList();
            Iterator it = shareInfos.iterator();
            while (it.hasNext()) {
                ShareInfo shareInfo = (ShareInfo) it.next();
                rows.add(toRow(shareInfo));
            }
            executeBatch("INSERT OR IGNORE INTO  shareinfo(shareID,ownerID,shareName,ownerAcc,receiverList,type,countNum,resource,localThumbPath,createTime,source,flversion,iversion,privilege,totalsize) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", rows);
        }
    }

    /**
     * REPLACE deletes any row that conflicts and inserts the new one, so every column is rewritten
     * from the given object. An empty receiver list or thumbnail list is written as an empty
     * string.
     */
    public final void replaceShareInfos(ArrayList<ShareInfo> shareInfos) {
        if (shareInfos != null && !shareInfos.isEmpty()) {
            ArrayList<String[]> rows = new ArrayList();
            Iterator it = shareInfos.iterator();
            while (it.hasNext()) {
                ShareInfo shareInfo = (ShareInfo) it.next();
                rows.add(toRow(shareInfo));
            }
            executeBatch("REPLACE INTO shareinfo(shareID,ownerID,shareName,ownerAcc,receiverList,type,countNum,resource,localThumbPath,createTime,source,flversion,iversion,privilege,totalsize) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", rows);
        }
    }

    /**
     * The 15 slots follow the INSERT and REPLACE column lists; numbers are stored as decimal text.
     */
    private static String[] toRow(ShareInfo shareInfo) {
        String[] row = new String[15];
        row[0] = shareInfo.getShareID();
        row[1] = shareInfo.getOwnerID();
        row[2] = shareInfo.getShareName();
        row[3] = shareInfo.getOwnerAcc();
        row[4] = receiverListToJson(shareInfo.getReceiverList());
        row[5] = String.valueOf(shareInfo.getType());
        row[6] = String.valueOf(shareInfo.getCountNum());
        row[7] = shareInfo.getResource();
        // A null or empty path list is stored as an empty string. parseShareInfo cannot parse that
        // text as a JSON array, so it reads it back as an empty list.
        if (shareInfo.getLocalThumbPath() == null || shareInfo.getLocalThumbPath().size() <= 0) {
            row[8] = "";
        } else {
            // For example, the paths a and b are stored as the text ["a","b"].
            JSONArray localThumbPathArray = new JSONArray();
            for (String s : shareInfo.getLocalThumbPath()) {
                localThumbPathArray.put(s);
            }
            row[8] = localThumbPathArray.toString();
        }
        row[9] = String.valueOf(shareInfo.getCreateTime());
        row[10] = shareInfo.getSource();
        row[11] = String.valueOf(shareInfo.getFlversion());
        row[12] = String.valueOf(shareInfo.getIversion());
        row[13] = shareInfo.getPrivilege();
        row[14] = String.valueOf(shareInfo.getTotalSize());
        return row;
    }

    /**
     * Returns an empty string for a null or empty list, and also when no receiver could be
     * encoded. Null entries are skipped. If a put throws JSONException, the error is logged and
     * that receiver is left out, while the rest are still written.
     */
    private static String receiverListToJson(List<ShareReceiver> list) {
        if (list != null && !list.isEmpty()) {
            JSONArray receiverArray = new JSONArray();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                ShareReceiver shareReceiver = (ShareReceiver) it.next();
                if (shareReceiver != null) {
                    JSONObject receiverObj = new JSONObject();
                    try {
                        // These key names must match the ones parseShareInfo reads back.
                        receiverObj.put("receiverId", shareReceiver.getReceiverID());
                        receiverObj.put("receiverAcc", shareReceiver.getReceiverAcc());
                        receiverObj.put("status", shareReceiver.getStatus());
                        receiverObj.put("privilege", shareReceiver.getPrivilege());
                        receiverObj.put("shareId", shareReceiver.getShareID());
                        receiverArray.put(receiverObj);
                    } catch (JSONException e) {
                        if (CgLogger.isErrorLoggable()) {
                            CgLogger.logError(TAG, "ShareInfoOperator getReceiverList JSONException,error message:" + e.getMessage());
                        }
                    }
                }
            }
            if (receiverArray.length() > 0) {
                return receiverArray.toString();
            }
            return "";
        } else {
            return "";
        }
    }

    /**
     * String.valueOf turns a null share id into the text "null" rather than a null argument.
     */
    public final void deleteShareInfos(ArrayList<ShareInfo> shareInfos) {
        if (shareInfos != null && !shareInfos.isEmpty()) {
            ArrayList<String[]> rows = new ArrayList();
            Iterator it = shareInfos.iterator();
            while (it.hasNext()) {
                rows.add(new String[]{String.valueOf(((ShareInfo) it.next()).getShareID())});
            }
            executeBatch("DELETE FROM shareinfo WHERE shareID = ? ", rows);
        }
    }

    /**
     * Deletes a row only when both the owner id and the share id match.
     */
    public final void deleteShareInfosByOwner(ArrayList<ShareInfo> shareInfos) {
        if (shareInfos != null && !shareInfos.isEmpty()) {
            ArrayList<String[]> rows = new ArrayList();
            Iterator it = shareInfos.iterator();
            while (it.hasNext()) {
                ShareInfo shareInfo = (ShareInfo) it.next();
                rows.add(new String[]{shareInfo.getOwnerID(), shareInfo.getShareID()});
            }
            executeBatch("DELETE FROM shareinfo WHERE ownerID = ? and shareID= ? ", rows);
        }
    }

    /**
     * Changes only shareName; every other column keeps its value.
     */
    public final void updateShareNames(ArrayList<ShareInfo> shareInfos) {
        if (shareInfos != null && !shareInfos.isEmpty()) {
            ArrayList<String[]> rows = new ArrayList();
            Iterator it = shareInfos.iterator();
            while (it.hasNext()) {
                ShareInfo shareInfo = (ShareInfo) it.next();
                rows.add(new String[]{shareInfo.getShareName(), shareInfo.getShareID()});
            }
            executeBatch("UPDATE shareinfo SET shareName= ? WHERE shareID = ? ", rows);
        }
    }

    /**
     * Re-encodes the receivers in the same JSON form as toRow, so an empty or null list sets the
     * column to an empty string.
     */
    public final void updateReceiverLists(ArrayList<ShareInfo> shareInfos) {
        if (shareInfos != null && !shareInfos.isEmpty()) {
            ArrayList<String[]> rows = new ArrayList();
            Iterator it = shareInfos.iterator();
            while (it.hasNext()) {
                ShareInfo shareInfo = (ShareInfo) it.next();
                rows.add(new String[]{receiverListToJson(shareInfo.getReceiverList()), shareInfo.getShareID()});
            }
            executeBatch("UPDATE shareinfo SET receiverlist = ? WHERE shareID = ? ", rows);
        }
    }

    /**
     * Writes each share's privilege text exactly as given, matched on shareID.
     */
    public final void updatePrivileges(ArrayList<ShareInfo> shareInfos) {
        if (shareInfos != null && !shareInfos.isEmpty()) {
            ArrayList<String[]> rows = new ArrayList();
            Iterator it = shareInfos.iterator();
            while (it.hasNext()) {
                ShareInfo shareInfo = (ShareInfo) it.next();
                rows.add(new String[]{shareInfo.getPrivilege(), shareInfo.getShareID()});
            }
            executeBatch("UPDATE shareinfo SET privilege = ? WHERE shareID = ? ", rows);
        }
    }

    /**
     * Skips the update when either argument is null or empty. The version text is bound exactly as
     * passed.
     */
    public final void updateFlVersion(String shareID, String flVersion) {
        if (shareID != null && flVersion != null && !shareID.isEmpty() && !flVersion.isEmpty()) {
            execSql("UPDATE shareinfo SET flversion = ? WHERE shareID = ? ", new String[]{flVersion, shareID});
        }
    }

    /**
     * Uses the same guard and binding as updateFlVersion, applied to the iversion column.
     */
    public final void updateIVersion(String shareID, String version) {
        if (shareID != null && version != null && !shareID.isEmpty() && !version.isEmpty()) {
            execSql("UPDATE shareinfo SET iversion = ? WHERE shareID = ? ", new String[]{version, shareID});
        }
    }

    /**
     * Clears every row of shareinfo; no other table is touched here.
     */
    public final void deleteAll() {
        execSql("DELETE FROM shareinfo ", (String[]) null);
    }

    /**
     * Returns null when nothing matches. If several rows match, the last one in the order
     * queryEntities returns is kept.
     */
    public final ShareInfo queryShareInfo(String shareID) {
        ShareInfo result = null;
        ArrayList<ShareInfo> shareInfos = queryEntities("SELECT shareID,ownerID,shareName,ownerAcc,receiverList,type,countNum,resource,localThumbPath,createTime,source,flversion,iversion,privilege,totalsize FROM  shareinfo WHERE shareID = ? ", new String[]{shareID});
        if (shareInfos != null) {
            // The last matching row wins.
            Iterator it = shareInfos.iterator();
            while (it.hasNext()) {
                result = (ShareInfo) it.next();
            }
        }
        return result;
    }

    /**
     * Compares type with the given string and lists the oldest createTime first.
     */
    public final ArrayList<ShareInfo> queryShareInfosByType(String type) {
        return queryEntities("SELECT shareID,ownerID,shareName,ownerAcc,receiverList,type,countNum,resource,localThumbPath,createTime,source,flversion,iversion,privilege,totalsize FROM  shareinfo WHERE type = ? order by createTime asc ", new String[]{type});
    }

    /**
     * Returns all shares, newest createTime first.
     */
    public final ArrayList<ShareInfo> queryAllShareInfos() {
        return queryEntities("SELECT shareID,ownerID,shareName,ownerAcc,receiverList,type,countNum,resource,localThumbPath,createTime,source,flversion,iversion,privilege,totalsize FROM  shareinfo order by createTime desc", null);
    }

    /**
     * Columns 4 and 8 hold JSON array text written by toRow. If that text does not parse, such as
     * the empty string stored for an empty list, the JSONException is caught. The list then keeps
     * whatever entries were read before the failure. A receiver without status or privilege makes
     * getInt throw, which ends parsing at that entry.
     */
    private static ShareInfo parseShareInfo(Cursor cursor) {
        ShareInfo shareInfoItem = new ShareInfo();
        shareInfoItem.setShareID(cursor.getString(0));
        shareInfoItem.setOwnerID(cursor.getString(1));
        shareInfoItem.setShareName(cursor.getString(2));
        shareInfoItem.setOwnerAcc(cursor.getString(3));
        ArrayList<ShareReceiver> receiverList = new ArrayList();
        try {
            JSONArray receiverArray = new JSONArray(cursor.getString(4));
            if (receiverArray.length() > 0) {
                int i = 0;
                while (i < receiverArray.length()) {
                    JSONObject receiverObj = (JSONObject) receiverArray.get(i);
                    ShareReceiver shareReceiver = new ShareReceiver();
                    // optString with a null fallback leaves an absent key as null instead of an
                    // empty string.
                    shareReceiver.setReceiverID(receiverObj.optString("receiverId", null));
                    shareReceiver.setReceiverAcc(receiverObj.optString("receiverAcc", null));
                    shareReceiver.setStatus(receiverObj.getInt("status"));
                    shareReceiver.setPrivilege(receiverObj.getInt("privilege"));
                    shareReceiver.setShareID(receiverObj.optString("shareId", null));
                    receiverList.add(shareReceiver);
                    i++;
                }
            }
        } catch (JSONException e) {
        }
        shareInfoItem.setReceiverList(receiverList);
        // type and countNum are read as text and parsed with Integer.valueOf, while the later
        // numeric columns are read directly with getLong or getInt.
        shareInfoItem.setType(Integer.valueOf(cursor.getString(5)));
        shareInfoItem.setCountNum(Integer.valueOf(cursor.getString(6)));
        shareInfoItem.setResource(cursor.getString(7));
        ArrayList<String> localThumbPathList = new ArrayList();
        try {
            JSONArray localThumbPathArray = new JSONArray(cursor.getString(8));
            if (localThumbPathArray.length() > 0) {
                for (int i2 = 0; i2 < localThumbPathArray.length(); i2++) {
                    localThumbPathList.add(localThumbPathArray.getString(i2));
                }
            }
        } catch (JSONException e2) {
        }
        shareInfoItem.setLocalThumbPath(localThumbPathList);
        shareInfoItem.setCreateTime(cursor.getLong(9));
        shareInfoItem.setSource(cursor.getString(10));
        shareInfoItem.setFlversion(cursor.getLong(11));
        shareInfoItem.setIversion(cursor.getInt(12));
        shareInfoItem.setPrivilege(cursor.getString(13));
        shareInfoItem.setTotalSize(cursor.getLong(14));
        return shareInfoItem;
    }
}
