/*
 * Stores and reads share receivers in the sharereceiver table as ShareReceiver objects. Batch
 * inserts skip conflicting rows, the lookup by account returns a single receiver, and deleteAll
 * empties the whole table.
 */
package com.huawei.android.cg.database;

import android.database.Cursor;

import com.huawei.android.cg.vo.ShareReceiver;
import com.huawei.android.cg.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public class ShareReceiverTable extends BaseDao {
    private static final String TAG = (ShareReceiverTable.class.getSimpleName() + "[v1.3.0]");

    /**
     * Column indexes follow the SELECT order used by queryAll: receiverID, receiverAcc, status,
     * privilege, shareID, receiverName.
     */
    @Override
    final Object readRow(Cursor cursor) {
        ShareReceiver receiver = new ShareReceiver();
        receiver.setReceiverID(cursor.getString(0));
        receiver.setReceiverAcc(cursor.getString(1));
        receiver.setStatus(cursor.getInt(2));
        receiver.setPrivilege(cursor.getInt(3));
        receiver.setShareID(cursor.getString(4));
        receiver.setReceiverName(cursor.getString(5));
        return receiver;
    }

    public final void insertAll(ArrayList<ShareReceiver> receivers) {
        if (receivers != null && !receivers.isEmpty()) {
            // Measures the time taken to build and run the batch, which is logged only when debug
            // logging is on.
            long start = System.currentTimeMillis();
            ArrayList<String[]> values = new ArrayList();
            Iterator it = receivers.iterator();
            while (it.hasNext()) {
                ShareReceiver r = (ShareReceiver) it.next();
                values.add(new String[]{r.getReceiverID(), r.getReceiverAcc(), String.valueOf(r.getStatus()), String.valueOf(r.getPrivilege()), r.getShareID(), r.getReceiverName()});
            }
            executeBatch("INSERT OR IGNORE INTO  sharereceiver(receiverID,receiverAcc,status,privilege,shareID,receiverName) VALUES(?,?,?,?,?,?)", values);
            long end = System.currentTimeMillis();
            if (Logger.isDebugEnabled()) {
                Logger.debug(TAG, "batch insert sharereceiver time is :" + (end - start));
            }
        }
    }

    public final ShareReceiver findByReceiverAcc(String receiverAcc) {
        // Rows arrive here as string arrays rather than through readRow, so status and privilege
        // are parsed back to int in this method.
        ArrayList<String[]> rows = queryRows("SELECT receiverID,receiverAcc,status,privilege,shareID,receiverName FROM  sharereceiver WHERE receiverAcc = ?", new String[]{receiverAcc});
        ShareReceiver receiver = null;
        if (rows != null) {
            // Each row overwrites the previous result, so with several matches the last row
            // returned wins, and null means there was no match.
            for (String[] row : rows) {
                receiver = new ShareReceiver();
                receiver.setReceiverID(row[0]);
                // Takes the account from the argument, which equals row[1] because the WHERE
                // clause matched on it.
                receiver.setReceiverAcc(receiverAcc);
                receiver.setStatus(Integer.parseInt(row[2]));
                receiver.setPrivilege(Integer.parseInt(row[3]));
                receiver.setShareID(row[4]);
                receiver.setReceiverName(row[5]);
            }
        }
        return receiver;
    }

    public final void deleteAll() {
        execSQL("DELETE FROM sharereceiver ", (String[]) null);
    }

    public final ArrayList<ShareReceiver> queryAll() {
        return queryList("SELECT receiverID,receiverAcc,status,privilege,shareID,receiverName FROM  sharereceiver", null);
    }
}
