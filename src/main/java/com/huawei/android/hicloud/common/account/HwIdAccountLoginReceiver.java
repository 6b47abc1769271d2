/*
 * Starts a cloud login when the ID service broadcasts a login that asks to open the cloud service.
 * This happens only if the ID account is logged in, the ID settings app is installed and this
 * app's account is not yet ready. It then builds a HiSyncAccountManager on the application
 * context, hands it a LoginReceiverCallback, closes every activity on the ActivityStack and
 * requests a token without auth or pop-up.
 */
package com.huawei.android.hicloud.common.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.android.hicloud.backup.utils.BackupUtils;
import com.huawei.android.hicloud.hisync.ui.ActivityStack;
import com.huawei.android.hicloud.hisync.util.NewHiSyncUtil;
import com.huawei.android.util.HiSyncLog;
import com.huawei.hwid.api.common.HwIdLoginState;

public class HwIdAccountLoginReceiver extends BroadcastReceiver {
    /**
     * Set only on the login path, to the application context given to the manager.
     */
    Context appContext = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            if (HiSyncLog.isLoggable(Log.WARN)) {
                HiSyncLog.warn("HwIdAccountLoginRcv", "action is empty");
            }
            return;
        }
        boolean loggedIn = HwIdLoginState.isLoggedIn(context);
        boolean isInstalled = BackupUtils.isInstalled(context, "com.huawei.hwid.ACTION_MAIN_SETTINGS", "com.huawei.hwid");
        if (loggedIn && isInstalled && !new NewHiSyncUtil(context).isAccountReady()) {
            int openCloud;
            boolean otherRegion;
            // The first action opens the cloud only when its openCloud extra is 1; the second
            // always opens it and passes its otherRegion extra as hideProgress. Any other action
            // does nothing. For example, the second action with otherRegion true leads to
            // loginAccount(false, true, false).
            if ("com.huawei.hwid.ACTION_LOGIN_OPEN_CLOUDSERVICE".equals(action)) {
                openCloud = intent.getIntExtra("openCloud", 0);
                otherRegion = false;
            } else if ("com.huawei.android.ds.ACTION_LOGIN_OPEN_CLOUDSERVICE".equals(action)) {
                otherRegion = intent.getBooleanExtra("otherRegion", false);
                openCloud = 1;
            } else {
                otherRegion = false;
                openCloud = 0;
            }
            if (1 == openCloud) {
                this.appContext = context.getApplicationContext();
                HiSyncAccountManager hiSyncAccountManager = new HiSyncAccountManager(this.appContext);
                hiSyncAccountManager.authenticate(new LoginReceiverCallback(this));
                ActivityStack.getInstance().finishAll();
                hiSyncAccountManager.loginAccount(false, otherRegion, false);
            }
        }
    }
}
