/*
 * Runs one pass of SIM-change handling per start request and then stops itself. The pass takes the
 * first account of type com.huawei.hwid and its stored status string ("noaccount", "normal" or
 * "blocked") from SimChangeHelper. If the SIM has changed and the status is "normal", the status
 * becomes "blocked", the account's userId is recorded in SimChangeStore and a notification is
 * posted. Tapping that notification opens the main settings screen of com.huawei.hwid.
 */
package com.huawei.hwid.simchange.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.huawei.hwid.core.util.ResourceLoader;
import com.huawei.hwid.core.util.log.LogX;
import com.huawei.hwid.simchange.util.SimChangeHelper;
import com.huawei.hwid.simchange.util.SimChangeStore;

public class SimChangeService extends Service {
    public IBinder onBind(Intent intent) {
        return null;
    }
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogX.i("SimChangeService", "onStartCommand");

        // A null intent returns at once, without checking the SIM or calling stopSelf.
        if (intent == null) {
            LogX.i("SimChangeService", "intent is null");
            return Service.START_NOT_STICKY;
        }
        handleSimChange(this);
        // Handling above is synchronous, so the service can stop as soon as it returns.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }
    public void onDestroy() {
        LogX.i("SimChangeService", "onDestroy");

        super.onDestroy();
    }
    private void handleSimChange(Context context) {
        if (SimChangeHelper.isSimChangeCheckEnabled(context)) {
            AccountManager am = AccountManager.get(context);
            Account[] accounts = am.getAccountsByType("com.huawei.hwid");
            // With no such account there is no status to write or check, so nothing happens.
            if ((accounts == null) || (accounts.length <= 0)) {
                return;
            }
            String accountStatus = SimChangeHelper.getAccountStatus(context);
            LogX.i("SimChangeService",
                      "sim state changed ACTION_SIM_CHANGE_DELAY_ARRIVED_RECEIVER accountStatus: " +
                      accountStatus);

            // Only the first account is read or updated, even when there are several.
            String accountName = accounts[0].name;
            if ("noaccount".equals(accountStatus)) {
                // Only the stored value changes; the local accountStatus stays "noaccount". If the
                // SIM also changed, this pass takes the final else branch and resets to "normal"
                // without notifying.
                SimChangeHelper.writeAccountStatus(context, accountName, "normal");
            }
            if (SimChangeHelper.isSimChanged(context)) {
                // Only the "normal" to "blocked" change notifies. A later pass sees "blocked" and
                // just logs, so the user is not notified twice.
                if ("normal".equals(accountStatus)) {
                    LogX.i("SimChangeService", "HWID_ACCOUNT_NORMAL");

                    SimChangeHelper.updateAccountStatus(context, accountName, "blocked");
                    SimChangeStore.recordSimChange(context, am.getUserData(accounts[0], "userId"));

                    showSimChangeNotification(context);
                } else {
                    if ("blocked".equals(accountStatus)) {
                        LogX.i("SimChangeService", "HWID_ACCOUNT_BLOCKED");
                    } else {
                        LogX.i("SimChangeService", "noSimChangefile");

                        // Any status other than "normal" or "blocked" is reset to "normal" here.
                        SimChangeHelper.resetAccountStatus(context, accountName, "normal");
                    }
                }
            }
        }
    }
    private void showSimChangeNotification(Context context) {
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService("notification");
        // The earlier notification with id 3001 is cancelled before a new one is posted under the
        // same id, so at most one is shown.
        mNotificationManager.cancel(3001);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        Intent startIntent = new Intent("com.huawei.hwid.ACTION_MAIN_SETTINGS");

        // The package is set so that only com.huawei.hwid can handle the settings action.
        startIntent.setPackage("com.huawei.hwid");
        startIntent.addFlags(32);

        PendingIntent contentIntent =
                PendingIntent.getActivity(context, 0, startIntent, 1073741824 | PendingIntent.FLAG_IMMUTABLE);

        // The notification uses a custom layout, whose id ResourceLoader finds by name.
        RemoteViews remoteView = new RemoteViews(
                        context.getPackageName(),
                        ResourceLoader.getLayoutId(context, "sim_change_notification"));

        builder.setContent(remoteView).setSmallIcon(ResourceLoader.getDrawableId(context, "vip_account_icon_notification"))
                        .setWhen(System.currentTimeMillis()).setAutoCancel(true).setDefaults(1).setContentIntent(contentIntent);
        mNotificationManager.notify(3001, builder.build());
    }
}
