/*
 * Counts local contacts on a background thread and delivers the count in one of two ways depending
 * on syncMode. Mode 2 calls startSyncFromGuide directly on the context, which must then be a
 * BackupLogicService. Every other mode posts message 12308 to the handler, with the count in obj
 * and the mode in arg1. logicNames must be non-null, since run reads it first.
 */
package com.huawei.android.hicloud.task.query;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.huawei.android.hicloud.backup.serviceAIDL.BackupLogicService;
import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.sync.contact.LocalContactManager;
import com.huawei.android.hicloud.util.HiSyncLog;

import java.util.ArrayList;

public final class SyncItemRecordThread extends Thread {
    private Context context = null;
    private Handler handler = null;
    private int itemCount = 0;
    private ArrayList<String> logicNames = null;
    private int syncMode = 0;

    public SyncItemRecordThread(Context context, ArrayList<String> logicNames, int syncMode, Handler handler) {
        this.context = context;
        this.logicNames = logicNames;
        this.syncMode = syncMode;
        this.handler = handler;
    }

    public final void run() {
        // Counting happens only when "contact_logicName" is requested and an account name exists.
        // Otherwise itemCount stays 0 and 0 is still delivered.
        if (this.logicNames.contains("contact_logicName")) {
            String contactLogicName = AccountInfo2.getInstance(this.context).getAccountName();
            if (contactLogicName != null) {
                if (HiSyncLog.isLoggable(Log.DEBUG)) {
                    HiSyncLog.debug("GetNumOfSyncItemRecordTask", "begin query local contact data");
                }
                LocalContactManager contactManager = new LocalContactManager(this.context, contactLogicName);
                this.itemCount = contactManager.getContactCount();
                if (HiSyncLog.isLoggable(Log.DEBUG)) {
                    HiSyncLog.debug("GetNumOfSyncItemRecordTask", "end query local contact data");
                }
            }
        }
        // For example, syncMode 1 posts 12308 with arg1 1, while syncMode 2 skips the handler and
        // casts the context.
        if (this.syncMode != 2) {
            Message msg = Message.obtain();
            msg.what = 12308;
            msg.obj = Integer.valueOf(this.itemCount);
            msg.arg1 = this.syncMode;
            this.handler.sendMessage(msg);
            return;
        }
        ((BackupLogicService) this.context).startSyncFromGuide(this.itemCount);
    }
}
