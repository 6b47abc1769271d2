/*
 * Walks the module list once in order and acts only on "synccontactkey", calling
 * AccountSyncHelper.sendSyncConfig for each occurrence, so a duplicate entry sends twice. Every
 * other name is only logged at debug level. The list is held by reference, so changes made before
 * run are seen, and a null list throws when run starts.
 */
package com.huawei.android.hicloud.hisync.config;

import android.content.Context;
import android.util.Log;

import com.huawei.android.hicloud.common.account.AccountSyncHelper;
import com.huawei.android.hicloud.util.LogUtil;

import java.util.ArrayList;

/**
 * Hands the switch config of the given modules on, off the caller's thread: the contact switch
 * goes to the account's automatic sync setting; other modules keep theirs in BackupConfigManager.
 */
public final class SendConfigTask implements Runnable {
    private final Context context;
    private final ArrayList<String> modules;

    public SendConfigTask(Context context, ArrayList<String> modules) {
        this.context = context;
        this.modules = modules;
    }

    @Override
    public void run() {
        for (String module : this.modules) {
            if ("synccontactkey".equals(module)) {
                AccountSyncHelper.sendSyncConfig(this.context);
            } else if (LogUtil.isLoggable(Log.DEBUG)) {
                LogUtil.debug("SendConfigTask", "no config to send for " + module);
            }
        }
    }
}
