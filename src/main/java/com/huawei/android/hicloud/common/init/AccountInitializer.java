/*
 * Prepares the app once a signed-in account is ready: it first arms the timers of every
 * switched-on auto backup item, then asks for the space notice config.
 */
package com.huawei.android.hicloud.common.init;

import android.content.Context;

import com.huawei.android.hicloud.backup.utils.BackupUtils;
import com.huawei.android.hicloud.ui.notification.HiCloudNotification;

/**
 * Runs once a signed-in account is ready: arms the timers of the auto backup items the user has
 * switched on (the same step the boot receiver repeats after a reboot) and fetches the cloud
 * space notice config, whose schedule then keeps it fresh (GetSpaceConfigReceiver).
 */
public final class AccountInitializer {
    private AccountInitializer() {
    }

    public static void initialize(Context context) {
        BackupUtils.setAllAutoBackupTimer(context);
        HiCloudNotification.getInstance().requestNotifyConfig();
    }
}
