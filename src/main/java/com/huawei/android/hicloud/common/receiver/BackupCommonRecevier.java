/*
 * Reacts to two system broadcasts. When a package is removed, it clears that package's cloud-photo
 * state. After boot, it restarts backup and gallery work for a logged-in account. Both branches
 * read the cloud_photo_cfg preferences, where cloud_album_switch holds the gallery upload switch
 * and defaults to false.
 */
package com.huawei.android.hicloud.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.android.hicloud.backup.logic.BackupConfigManager;
import com.huawei.android.hicloud.backup.serviceAIDL.BackupLogicService;
import com.huawei.android.hicloud.backup.utils.BackupUtils;
import com.huawei.android.hicloud.common.account.AccountCleaner;
import com.huawei.android.hicloud.icloudgallery.CloudGalleryFacade;
import com.huawei.android.hicloud.icloudgallery.CloudGalleryHelper;
import com.huawei.android.hicloud.util.HiCloudUtil;

public class BackupCommonRecevier extends BroadcastReceiver {
    @Override
    public void onReceive(Context ctx, Intent intent) {
        if(intent != null) {
            String action = intent.getAction();
            String packageName;
            SharedPreferences settings;
            if("android.intent.action.PACKAGE_REMOVED".equals(action)) {
                // For a package-removed broadcast the data URI has the form package:name, so the
                // scheme-specific part is the package name.
                packageName = intent.getData().getSchemeSpecificPart();
                // Packages not in the app list (HiCloudUtil) are ignored.
                if(HiCloudUtil.getNames().contains(packageName)) {
                    HiCloudUtil.removeName(packageName);
                    settings = ctx.getSharedPreferences("cloud_photo_cfg", 0);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.remove(packageName).commit();
                    CloudGalleryFacade.notifySwitchChange(packageName, false);
                    SharedPreferences uploadSwitchSp = settings;
                    // Checked after the package's entry is removed; with the global switch off or
                    // absent, the gallery service stop is scheduled, otherwise the service is left
                    // running.
                    if(!uploadSwitchSp.getBoolean("cloud_album_switch", false)) {
                        CloudGalleryFacade.scheduleServiceStop();
                    }
                }
            }

            if("android.intent.action.BOOT_COMPLETED".equals(action)) {
                boolean isLogin = AccountCleaner.getInstance().isLoggedIn(ctx);
                if(isLogin) {
                    settings = ctx.getSharedPreferences("cloud_photo_cfg", 0);
                    BackupConfigManager config = BackupConfigManager.getInstance(ctx);
                    boolean uploadSwitch = settings.getBoolean("cloud_album_switch", false);
                    // BackupLogicService is started once if any of these four auto-backup or
                    // contact-sync switches is on; with all four off it is not started at boot.
                    if(config.getSwitch("autorecordingkey") || config.getSwitch("autosmslistkey") || config.getSwitch("autocallloglistkey") || config.getSwitch("synccontactkey")) {
                        Intent backupLogicSrv = new Intent();
                        backupLogicSrv.setClassName(ctx, BackupLogicService.class.getName());
                        ctx.startService(backupLogicSrv);
                    }

                    if(uploadSwitch) {
                        CloudGalleryHelper.start();
                    }

                    // Runs on every boot with a login, whatever the switches, resetting the backup
                    // timers and clearing stored return codes.
                    BackupUtils.setAllAutoBackupTimer(ctx);
                    HiCloudUtil.clearRetCodes();
                }
            }
        }

    }
}
