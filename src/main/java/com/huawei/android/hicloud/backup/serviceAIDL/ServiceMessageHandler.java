/*
 * Runs service work for incoming message codes on the handler's thread: contact-change detection,
 * automatic sync of contacts, WLAN and calendar, SMS and call log observer processing, listener
 * messages, and the first sync from the guide. Several branches disable a content observer before
 * starting work. For codes 128, 2107 and 12308, msg.obj must hold an Integer, or the cast throws
 * ClassCastException.
 */
package com.huawei.android.hicloud.backup.serviceAIDL;

import android.os.Handler;
import android.os.Message;

import com.huawei.android.hicloud.sync.change.ContactChangeThread;
import com.huawei.android.hicloud.util.HiSyncLog;

final class ServiceMessageHandler extends Handler {
    final BackupLogicService service;

    ServiceMessageHandler(BackupLogicService backupLogicService) {
        this.service = backupLogicService;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 8:
                // run() executes the contact-change pass synchronously on this handler's thread,
                // unlike codes 9 and 16, which start a new thread.
                new ContactChangeThread(this.service.appContext, this.service.mHandler, true).run();
                break;
            case 9:
                // The group observer is disabled before the background contact-change pass starts.
                this.service.groupContentObserver.setEnabled(false);
                new ContactChangeThread(this.service.appContext, this.service.mHandler, false).start();
                break;
            case 16:
                this.service.contactContentObserver.setEnabled(false);
                new ContactChangeThread(this.service.appContext, this.service.mHandler, false).start();
                break;
            case 96:
                this.service.autoSyncContact(msg);
                break;
            case 112:
                // Code 112 differs from 96 only in clearing sendContactNet before the same
                // autoSyncContact call.
                this.service.sendContactNet = false;
                this.service.autoSyncContact(msg);
                break;
            case 128:
                // When conditionPermit fails, the WLAN sync request is dropped without a retry.
                if (this.service.conditionPermit()) {
                    this.service.autoSync("syncwlankey", (Integer) msg.obj);
                }
                break;
            case 130:
                HiSyncLog.debug("BackupLogicService", "[WLAN]wlanTaskUnlock");
                // The flag is cleared directly, with no check of whether a WLAN task is still
                // running.
                this.service.wifiLock = false;
                break;
            case 2101:
                this.service.processSmsObsever();
                break;
            case 2102:
                this.service.processCallLogObsever();
                break;
            case 2103:
                this.service.processListenerMessage();
                break;
            case 2107:
                // The calendar observer is disabled before the calendar sync is started.
                this.service.calendarContentObserver.setEnabled(false);
                this.service.autoSync("synccalendarkey", (Integer) msg.obj);
                break;
            case 12308:
                // SyncLogicUtil.startFirstSync: no contact sync has run yet; obj holds the phone's contact count
                this.service.startSyncFromGuide((Integer) msg.obj);
                break;
            default:
                break;
        }
    }
}
