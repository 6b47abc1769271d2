/*
 * On boot completion, and only when the stored account has both a name and a service token,
 * restarts contact sync and photo backup if their switches are on. It then re-arms every automatic
 * backup timer and resets the app's stored return codes. The contact switch is read through
 * SettingManager and the album switch from the "cloud_photo_cfg" preferences.
 */
package com.huawei.android.hicloud.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.android.hicloud.backup.logic.BackupLogicService;
import com.huawei.android.hicloud.backup.utils.BackupUtils;
import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.hisync.services.HiSyncService;
import com.huawei.android.hicloud.hisync.util.SettingManager;
import com.huawei.android.util.AppInfoUtil;

public class BootCompleteReceiver extends BroadcastReceiver {
    /**
     * Set on each onReceive; later steps in the same call use it to start services.
     */
    private Context context = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        String action = intent.getAction();
        // The action is tested before the account, because isAccountValid may build the
        // AccountInfo2 singleton, which can rewrite the stored account values.
        if (!TextUtils.isEmpty(action) && action.equals("android.intent.action.BOOT_COMPLETED") && AccountInfo2.isAccountValid(context)) {
            if (SettingManager.getBooleanValue(context, "sync_contact")) {
                Intent intent2 = new Intent();
                intent2.setClassName(context, HiSyncService.class.getName());
                intent2.setAction("com.huawei.android.hicloud.hisync.HISYNC_SERVICE");
                this.context.startService(intent2);
            }
            if (this.context.getSharedPreferences("cloud_photo_cfg", 0).getBoolean("cloud_album_switch", false)) {
                intent = new Intent();
                intent.setClassName(context, BackupLogicService.class.getName());
                this.context.startService(intent);
            }
            // Runs whether or not either service was started above.
            BackupUtils.setAllAutoBackupTimer(this.context);
            AppInfoUtil.resetRetCodes();
        }
    }
}
