/*
 * Checks on a worker thread whether the contacts provider holds any dirty raw contacts or groups,
 * and if so posts one message to the handler it was given. Only three kinds of row count: those
 * under the account named "Phone", those under the account name from AccountInfo2, and those with
 * no account. run queries raw contacts first and falls back to groups only when that finds
 * nothing; a query that fails counts as no change. The message has what 96 and a SyncType obj
 * chosen by networkChange, so the receiver can tell which trigger started the check.
 */
package com.huawei.android.hicloud.sync.change;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import com.huawei.android.hicloud.backup.serviceAIDL.SyncType;
import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.util.HiSyncLog;

public final class ContactChangeThread extends Thread {
    /**
     * Receives the change message. run posts to it from this worker thread, so the reaction
     * happens on the handler's own Looper thread.
     */
    private Handler handler;

    private Context context;

    /**
     * Decides only which SyncType goes into the message; it has no effect on the queries.
     */
    private boolean networkChange;

    public ContactChangeThread(Context context, Handler thandler, boolean networkChange) {
        super("ContactGroChangeThread");
        this.context = context;
        this.handler = thandler;
        this.networkChange = networkChange;
    }

    @Override
    public void run() {
        // groups are only queried when no raw contact is dirty
        if (!hasDirtyRawContacts() && !hasDirtyGroups()) {
            return;
        }
        Message lmsg = handler.obtainMessage();
        lmsg.what = 96;
        if (networkChange) {
            lmsg.obj = SyncType.NETWORK_CHANGE_SYNC;
        } else {
            lmsg.obj = SyncType.LOCALCONTACT_CHANGE_AUTOSYNC;
        }
        if (HiSyncLog.isLoggable(Log.DEBUG)) {
            HiSyncLog.debug("ContactChangeThread", "send contact or group have change message,what = " + lmsg.what
                    + " , obj = " + lmsg.obj);
        }
        // A delay of 0 queues the message at once, the same as sendMessage; the message came from
        // obtainMessage, so it already targets this handler.
        handler.sendMessageDelayed(lmsg, 0);
    }

    /**
     * Returns true when at least one raw contact matches, and false for a null cursor, zero rows
     * or an exception. The selection ORs three groups, and each needs DIRTY=1 and an _ID that
     * appears as raw_contact_id in the data table, so a dirty raw contact with no data rows is
     * never counted.
     */
    private boolean hasDirtyRawContacts() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("(");
        buffer.append(RawContacts.DIRTY);
        buffer.append("=1 AND ");
        buffer.append(RawContacts.ACCOUNT_NAME);
        buffer.append("=? AND ");
        buffer.append(RawContacts.ACCOUNT_TYPE);
        buffer.append("=? and ");
        buffer.append(RawContacts._ID);
        buffer.append(" in (select ");
        buffer.append(Data.RAW_CONTACT_ID);
        buffer.append(" from ");
        buffer.append("data");
        buffer.append(")) OR (");
        buffer.append(RawContacts.DIRTY);
        buffer.append("=1 AND ");
        buffer.append(RawContacts.ACCOUNT_NAME);
        buffer.append("=? AND ");
        buffer.append(RawContacts.ACCOUNT_TYPE);
        buffer.append("=? and ");
        buffer.append(RawContacts._ID);
        buffer.append(" in (select ");
        buffer.append(Data.RAW_CONTACT_ID);
        buffer.append(" from ");
        buffer.append("data");
        buffer.append(")) OR (");
        buffer.append(RawContacts.DIRTY);
        buffer.append("=1 AND ");
        buffer.append(RawContacts.ACCOUNT_NAME);
        buffer.append(" IS NULL AND ");
        buffer.append(RawContacts.ACCOUNT_TYPE);
        buffer.append(" IS NULL AND ");
        buffer.append(RawContacts._ID);
        buffer.append(" in (select ");
        buffer.append(Data.RAW_CONTACT_ID);
        buffer.append(" from ");
        buffer.append("data");
        buffer.append(")");
        buffer.append(")");
        String selection = buffer.toString();
        // The placeholders bind in order: "Phone" and "com.android.huawei.phone" fill the first
        // group's account name and type, and the AccountInfo2 account name and "com.huawei.hwid"
        // fill the second. The third group matches null account name and type and takes no
        // arguments.
        String[] selectionArgs = new String[4];
        selectionArgs[0] = "Phone";
        selectionArgs[1] = "com.android.huawei.phone";
        selectionArgs[2] = AccountInfo2.getInstance(context).getAccountName();
        selectionArgs[3] = "com.huawei.hwid";
        // Only _ID is projected because just the row count is read.
        String[] projections = new String[1];
        projections[0] = RawContacts._ID;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(RawContacts.CONTENT_URI, projections, selection,
                    selectionArgs, null);
            if (cursor != null) {
                int size = cursor.getCount();
                if (size > 0) {
                    if (HiSyncLog.isLoggable(Log.INFO)) {
                        HiSyncLog.info("ContactChangeThread", "Observer get the data change");
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.INFO)) {
                HiSyncLog.info("ContactChangeThread", "query RawContacts table error");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * Follows the same approach as hasDirtyRawContacts on the Groups table, with the same four
     * arguments in the same order, but without the data-table condition. Any dirty group under
     * either account, or with no account, counts as a change.
     */
    private boolean hasDirtyGroups() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("(");
        buffer.append(Groups.DIRTY);
        buffer.append("=1 AND ");
        buffer.append(Groups.ACCOUNT_NAME);
        buffer.append("=? AND ");
        buffer.append(Groups.ACCOUNT_TYPE);
        buffer.append("=?)");

        buffer.append("OR (");
        buffer.append(Groups.DIRTY);
        buffer.append("=1 AND ");
        buffer.append(Groups.ACCOUNT_NAME);
        buffer.append("=? AND ");
        buffer.append(Groups.ACCOUNT_TYPE);
        buffer.append("=?) OR (");
        buffer.append(Groups.DIRTY);
        buffer.append("=1 AND ");
        buffer.append(Groups.ACCOUNT_NAME);
        buffer.append(" IS NULL AND ");
        buffer.append(Groups.ACCOUNT_TYPE);
        buffer.append(" IS NULL ");
        buffer.append(")");
        String selection = buffer.toString();
        String[] selectionArgs = new String[4];
        selectionArgs[0] = "Phone";
        selectionArgs[1] = "com.android.huawei.phone";
        selectionArgs[2] = AccountInfo2.getInstance(context).getAccountName();
        selectionArgs[3] = "com.huawei.hwid";
        String[] projections = new String[1];
        projections[0] = Groups._ID;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Groups.CONTENT_URI, projections, selection, selectionArgs,
                    null);
            if (cursor != null) {
                int size = cursor.getCount();
                if (size > 0) {
                    if (HiSyncLog.isLoggable(Log.INFO)) {
                        HiSyncLog.info("ContactChangeThread", "Observer get the data change");
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.INFO)) {
                HiSyncLog.info("ContactChangeThread", "query RawContacts table error");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }
}
