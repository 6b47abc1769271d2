/*
 * Runs the synchronous update check on a background thread and reports the result according to
 * updateType. Type 3 posts a notification and type 2 sends a local broadcast, both only when the
 * version found differs from the "noNeedUpdateVersion" saved in settings. Type 1 always
 * broadcasts: "settingUpdate" when a newer version exists and "noNeedUpdate" when it does not. All
 * data comes from the UpdateChecker fields that hasNewVersion filled in on this same thread.
 */
package com.huawei.android.update;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.android.ds.R;
import com.huawei.android.hicloud.backup.notification.BackupNotification;

/**
 * <br>
 * 管理类 <br>
 * 可以控制不同类型的更新情况，如果是手动更新，直接发送广播， 如果是自动更新，则进行notification显示
 */
final class UpdateTask implements Runnable {

    /**
     * 链接地址，表明请求服务器端使用
     */
    private final String url;
    final UpdateChecker checker;

    private final int updateType;

    /**
     * UpdateTask构造器
     * 
     * @param url
     *            <br>
     *            远端服务器链接地址
     * @param type
     *            <br>
     *            检查更新类型
     */
    UpdateTask(UpdateChecker updateChecker, String url, int type) {
        this.checker = updateChecker;
        this.url = url;
        this.updateType = type;
    }

    @Override
    public final synchronized void run() {
        if (checker.hasNewVersion(url)) {
            // Opened once and cached on the checker, so later runs on the same checker reuse it.
            if (checker.preferences == null) {
                checker.preferences =
                        checker.context.getSharedPreferences("com.huawei.android.sync_settings_cfg", Context.MODE_PRIVATE);
            }
            // The default "0" suppresses nothing unless a found version is literally "0". Example:
            // saved "2.1.0" and found "2.1.0" keep types 2 and 3 silent.
            String noNeedUpdateVer = checker.preferences.getString("noNeedUpdateVersion", "0");

            switch (updateType) {
            case 3:
                if (!noNeedUpdateVer.equals(checker.updateItem.getVersion())) {
                    BackupNotification notification = new BackupNotification(checker.context);
                    String title = checker.context.getResources().getString(R.string.notification_contentTitle);
                    String content = checker.context.getResources().getString(R.string.notification_contentText);
                    Bundle data = new Bundle();
                    // The item travels in the bundle as Serializable, so whatever the notification
                    // opens can read the found version's details.
                    data.putSerializable("updateItem", checker.updateItem);
                    notification.sendAutoUpdateNotification(title, content, data);
                }
                break;
            case 2:
                if (!noNeedUpdateVer.equals(checker.updateItem.getVersion())) {
                    Intent intent = new Intent();
                    intent.setAction("com.huawei.android.hicloud.intent.HISYNCSETTING");
                    if (checker.updateItem != null) {
                        intent.putExtra("updateItem", checker.updateItem);
                    }
                    intent.putExtra("type", "newHisyncUpdate");
                    LocalBroadcastManager.getInstance(checker.context).sendBroadcast(intent);
                }
                break;
            case 1:
                // A manual check (type 1) ignores the saved skip version and always reports the
                // new version.
                Intent intent = new Intent();
                intent.setAction("com.huawei.android.hicloud.intent.HISYNCSETTING");
                if (checker.updateItem != null) {
                    intent.putExtra("updateItem", checker.updateItem);
                }
                intent.putExtra("type", "settingUpdate");
                LocalBroadcastManager.getInstance(checker.context).sendBroadcast(intent);
                break;
            default:
                break;
            }

        } else {
            // Only the manual type reports that no update exists. The automatic types stay silent.
            if (updateType == 1) {
                Intent intent = new Intent();
                intent.setAction("com.huawei.android.hicloud.intent.HISYNCSETTING");
                // hasNewVersion never clears updateItem, so an item left by an earlier successful
                // check on the same checker is still attached here.
                if (checker.updateItem != null) {
                    intent.putExtra("updateItem", checker.updateItem);
                }
                intent.putExtra("type", "noNeedUpdate");
                LocalBroadcastManager.getInstance(checker.context).sendBroadcast(intent);
            }
        }
    }
}
