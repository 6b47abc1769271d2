/*
 * Handles the in-process broadcasts that BackupLogicService registers through
 * LocalBroadcastManager and turns them into service calls, sync preference writes and
 * notifications. Push messages and one-click sync go to syncLogicUtil or autoSyncContactOperation,
 * while config uploads run as SendConfigTask on a new executor. The DELETENUM and
 * NOANCHORAUTOBTNOPEN actions set preference flags in the contact sync file before showing a
 * notice.
 */
package com.huawei.android.hicloud.backup.serviceAIDL;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.huawei.android.hicloud.R;
import com.huawei.android.hicloud.hisync.config.SendConfigTask;
import com.huawei.android.hicloud.ui.notification.BackupNotificationManager;
import com.huawei.android.hicloud.util.NewHiSyncUtil;
import com.huawei.android.hicloud.util.SystemUtil;
import com.huawei.android.hicloud.util.LogUtil;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class LocalReceiver extends BroadcastReceiver {
    final BackupLogicService service;

    public LocalReceiver(BackupLogicService backupService) {
        this.service = backupService;
    }

    @Override
    public void onReceive(Context ct, Intent it) {
        if (it != null) {
            // Any RuntimeException in a branch is logged, so a malformed intent cannot crash the
            // receiving thread.
            try {
                String action = it.getAction();
                if (action != null) {
                    Message msg;
                    if ("com.huawei.android.hicloud.backup.ACITON_BACKUP_MODULE_DONE".equals(action)) {
                        this.service.processModuleBackupDone(it);
                        return;
                    } else if ("com.huawei.android.hicloud.intent.push_handle".equals(action)) {
                        LogUtil.debug("BackupLogicService", "receiver push broast");
                        // A missing "push_type" extra is passed as 0, and "push_data" may be null.
                        this.service.syncLogicUtil.handlePush(it.getIntExtra("push_type", 0), it.getStringExtra("push_data"));
                        return;
                    } else if ("com.huawei.android.hicloud.intent.send_config".equals(action)) {
                        LogUtil.debug("<HiSyncServiceReceiver>", "Receive: request send config to server.");
                        ArrayList<String> typeList = new ArrayList<>();
                        typeList.add(it.getStringExtra("moduleName"));
                        // The list holds exactly one module name taken from the intent, and the
                        // upload runs off the receiving thread.
                        SendConfigTask sendConfigTask = new SendConfigTask(this.service.appContext, typeList);
                        if (Executors.newSingleThreadExecutor().submit(sendConfigTask) == null) {
                            LogUtil.debug("BackupLogicService", "future fail");
                            return;
                        }
                        return;
                    } else if ("com.huawei.hicloud.intent.EXIT".equals(action)) {
                        new NewHiSyncUtil(this.service.appContext).resetPhoneFinder();
                        return;
                    } else if ("com.huawei.hicloud.intent.restoresuc".equals(action)) {
                        // Only obj is set. autoSyncContact reads the report type of RESTORE_SYNC,
                        // and any value other than 4, 5, 6 or 9 ends up as a CONTACT sync.
                        msg = new Message();
                        msg.obj = SyncType.RESTORE_SYNC;
                        this.service.autoSyncContact(msg);
                        return;
                    } else if ("com.huawei.android.hicloud.intent.DELETENUM".equals(action)) {
                        // "isCloud" is only ever set to true here, never back to false, while
                        // "isNeedAlert" is set on every DELETENUM broadcast.
                        if (it.getBooleanExtra("isCloud", false)) {
                            this.service.syncSharedPre.edit().putBoolean("isCloud", true).commit();
                        }
                        this.service.syncSharedPre.edit().putBoolean("isNeedAlert", true).commit();
                        showNotify();
                        return;
                    } else if ("com.huawei.android.hicloud.intent.NOANCHORAUTOBTNOPEN".equals(action)) {
                        this.service.syncSharedPre.edit().putBoolean("isNeedRechoose", true).commit();
                        showErrorNotify();
                        return;
                    } else if (!"com.huawei.android.hicloud.intent.oneclicksync".equals(action) || !SystemUtil.isNetworkAvailable(this.service.getApplicationContext())) {
                        return;
                    } else {
                        if (this.service.syncLogicUtil.getLastSyncTime() == 0) {
                            this.service.syncLogicUtil.startFirstSync();
                            return;
                        } else {
                            if (LogUtil.isLoggable(Log.DEBUG)) {
                                LogUtil.debug("BackupLogicService", "auto sync from click first page");
                            }
                            this.service.autoSyncContactOperation("synccontactkey", SyncType.THIRD_LOGIN_SYNC_SLOW, true);
                            return;
                        }
                    }
                }
                return;
            } catch (RuntimeException e) {
                LogUtil.info("BackupLogicService", "LocalReceiver intent init error:" + e.toString());
            }
        }
    }

    /**
     * Shows the notice only while NewHiSyncUtil.isServiceRunning() is false, and ties it to the
     * "synccontactkey" item.
     */
    private void showNotify() {
        if (!NewHiSyncUtil.isServiceRunning()) {
            new BackupNotificationManager(this.service.appContext).setSyncActivityNotify(this.service.appContext.getResources().getString(R.string.notify_prs_deleted), "synccontactkey");
        }
    }

    private void showErrorNotify() {
        if (!NewHiSyncUtil.isServiceRunning()) {
            new BackupNotificationManager(this.service).setSyncActivityNotify(this.service.appContext.getResources().getString(R.string.notify_replace_device), "synccontactkey");
        }
    }
}
