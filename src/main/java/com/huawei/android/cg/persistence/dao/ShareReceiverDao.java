/*
 * Maps the sharereceiver table to ShareReceiver objects through the inherited DbOperator helpers.
 * Every read selects the same nine columns in one fixed order, and toEntity turns each row into an
 * object by position. Writes build one string argument array per receiver and pass them all to
 * executeBatch with a single REPLACE or UPDATE statement. Both batch writes set lastUpdatePicTime
 * to the clock reading at the moment each row's arguments are built, not to a value taken from the
 * entity.
 */
package com.huawei.android.cg.persistence.dao;

import android.database.Cursor;

import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.vo.ShareReceiver;

import java.util.ArrayList;
import java.util.Iterator;

public class ShareReceiverDao extends DbOperator {
    private static final String TAG = (ShareReceiverDao.class.getSimpleName() + "[v2.0.0]");

    @Override
    final Object toEntity(Cursor cursor) {
        ShareReceiver shareReceiver = new ShareReceiver();
        shareReceiver.setReceiverID(cursor.getString(0));
        shareReceiver.setReceiverAcc(cursor.getString(1));
        shareReceiver.setStatus(cursor.getInt(2));
        shareReceiver.setPrivilege(cursor.getInt(3));
        shareReceiver.setShareID(cursor.getString(4));
        shareReceiver.setReceiverName(cursor.getString(5));
        shareReceiver.setHeadPictureLocalPath(cursor.getString(6));
        shareReceiver.setHeadPictureURL(cursor.getString(7));
        shareReceiver.setLastUpdatePicTime(cursor.getLong(8));
        return shareReceiver;
    }

    public final ArrayList<ShareReceiver> queryAll() {
        return queryEntities("SELECT receiverID,receiverAcc,status,privilege,shareID,receiverName,headPictureLocalPath,headPictureURL,lastUpdatePicTime FROM  sharereceiver", null);
    }

    public final void deleteAll() {
        execSql("DELETE FROM sharereceiver ", (String[]) null);
    }

    public final ShareReceiver queryById(String receiveId) {
        ShareReceiver shareReceiver = null;
        ArrayList<ShareReceiver> list = queryEntities("SELECT receiverID,receiverAcc,status,privilege,shareID,receiverName,headPictureLocalPath,headPictureURL,lastUpdatePicTime FROM  sharereceiver WHERE receiverID = ? ", new String[]{receiveId});
        if (list != null) {
            Iterator<ShareReceiver> it = list.iterator();
            // If several rows share the receiverID, the loop keeps the last one returned. No rows
            // or a null list leaves the result null.
            while (it.hasNext()) {
                shareReceiver = it.next();
            }
        }
        return shareReceiver;
    }

    public final ShareReceiver queryByAccount(String account) {
        ShareReceiver shareReceiver = null;
        ArrayList<ShareReceiver> list = queryEntities("SELECT receiverID,receiverAcc,status,privilege,shareID,receiverName,headPictureLocalPath,headPictureURL,lastUpdatePicTime FROM  sharereceiver WHERE receiverAcc = ? ", new String[]{account});
        if (list != null) {
            Iterator<ShareReceiver> it = list.iterator();
            // Uses the same last-row-wins rule as queryById, but matches on receiverAcc.
            while (it.hasNext()) {
                shareReceiver = it.next();
            }
        }
        return shareReceiver;
    }

    /**
     * A null or empty list does nothing. REPLACE follows SQLite semantics: a row that clashes with
     * a stored one on a unique key deletes that row before inserting, so each call acts as an
     * upsert.
     */
    public final void batchReplace(ArrayList<ShareReceiver> receivers) {
        if (receivers != null && !receivers.isEmpty()) {
            long t1 = System.currentTimeMillis();
            ArrayList<Object[]> args = new ArrayList();
            Iterator it = receivers.iterator();
            while (it.hasNext()) {
                ShareReceiver shareReceiver = (ShareReceiver) it.next();
                // Null shareID, receiverName and both picture fields are stored as empty strings,
                // while receiverID and receiverAcc are passed through unchanged. Status and
                // privilege become decimal strings, and the entity's own lastUpdatePicTime is
                // ignored.
                args.add(new String[]{shareReceiver.getReceiverID(), shareReceiver.getReceiverAcc(), String.valueOf(shareReceiver.getStatus()), String.valueOf(shareReceiver.getPrivilege()), shareReceiver.getShareID() == null ? "" : shareReceiver.getShareID(), shareReceiver.getReceiverName() == null ? "" : shareReceiver.getReceiverName(), shareReceiver.getHeadPictureLocalPath() == null ? "" : shareReceiver.getHeadPictureLocalPath(), shareReceiver.getHeadPictureURL() == null ? "" : shareReceiver.getHeadPictureURL(), String.valueOf(System.currentTimeMillis())});
            }
            executeBatch("REPLACE INTO sharereceiver(receiverID,receiverAcc,status,privilege,shareID,receiverName,headPictureLocalPath,headPictureURL,lastUpdatePicTime) VALUES(?,?,?,?,?,?,?,?,?)", args);
            // The logged elapsed milliseconds cover both building the arguments and running the
            // batch.
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(TAG, "batch replace sharereceiver time is :" + (System.currentTimeMillis() - t1));
            }
        }
    }

    /**
     * Sets only lastUpdatePicTime, matched by receiverID. A receiver whose ID is not stored
     * changes nothing, because UPDATE never inserts.
     */
    public final void batchUpdateLastUpdateTime(ArrayList<ShareReceiver> receivers) {
        if (receivers != null && !receivers.isEmpty()) {
            long t1 = System.currentTimeMillis();
            ArrayList<Object[]> args = new ArrayList();
            Iterator it = receivers.iterator();
            while (it.hasNext()) {
                args.add(new String[]{String.valueOf(System.currentTimeMillis()), ((ShareReceiver) it.next()).getReceiverID()});
            }
            executeBatch("UPDATE sharereceiver SET lastUpdatePicTime= ? WHERE receiverID = ? ", args);
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(TAG, "batch update lastUpTime sharereceiver time is :" + (System.currentTimeMillis() - t1));
            }
        }
    }

    /**
     * An empty receiverAcc fails the first test and a null one the second, so only receivers with
     * an account are returned.
     */
    public final ArrayList<ShareReceiver> queryAllWithAccount() {
        return queryEntities("SELECT receiverID,receiverAcc,status,privilege,shareID,receiverName,headPictureLocalPath,headPictureURL,lastUpdatePicTime FROM  sharereceiver WHERE receiverAcc != '' and receiverAcc is not null ", null);
    }
}
