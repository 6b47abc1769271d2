/*
 * Pushes the local contact-sync switch to the server on a background thread. run reads the
 * sync_contact setting and turns it into a JSON body with SyncSettingData. It then posts that
 * body, with the account's authorization and user id headers, to the PutSettingServlet path under
 * the PIM base URL. The running flag is true only while run is executing, and isRunning exposes it
 * to other threads.
 */
package com.huawei.android.hicloud.hisync.setting;

import android.content.Context;
import android.util.Log;

import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.common.account.HiSyncAccountManager;
import com.huawei.android.hicloud.hisync.util.HiSyncConfig;
import com.huawei.android.hicloud.hisync.util.SettingManager;
import com.huawei.android.util.HiSyncLog;
import com.huawei.android.util.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * This class is used to sync setting by the network
 * 
 * 
 */
public final class SettingSyncThread extends Thread {
    private Context context = null;

    private boolean running = false;

    /**
     * SettingSyncThread
     * 
     * @param context Context
     */
    public SettingSyncThread(final Context context) {
        super("SettingSyncThread");
        this.context = context;
    }

    /**
     * run
     */
    @Override
    public void run() {
        // Set first so isRunning reports true before any network work; both exit paths below clear
        // it again.
        running = true;

        final boolean syncContactStatus1 = SettingManager.getBooleanValue(
            context, "sync_contact");

        final String[] sourceNames = {"sync_contact"};
        // These are parallel arrays: sourceNames[i] pairs with syncStatus[i], so they must stay
        // the same length.
        final boolean[] syncStatus = {syncContactStatus1};

        final HttpClientUtil hc = new HttpClientUtil(context, 2);

        final String authInfo = new HiSyncAccountManager(context)
                .getAuthInfo();
        // Without auth nothing is sent. The flag is reset here because this return comes before
        // the try, so its finally block never runs.
        if (null == authInfo) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("SettingSyncThread", "[syncSetting] auth is null.");
            }
            running = false;
            return;
        }

        final String reqContent = SyncSettingData.buildSettingData(
                sourceNames, syncStatus);

        final Map<String, String> header = new HashMap<String, String>();

        int postRet;
        try {
            header.put("Authorization", authInfo);
            header.put("userId", AccountInfo2.getInstance(context)
                    .getUserId());

            final String sourceUrl = HiSyncConfig.getPimBaseUrl()
                    + "/Device/PutSettingServlet";

            if (HiSyncLog.isLoggable(Log.INFO)) {
                HiSyncLog.info("SettingSyncThread", "[syncSetting] urlstr = " + sourceUrl);
            }

            // No response buffer is passed and the returned status is only logged, so nothing
            // outside this thread learns whether the post succeeded.
            postRet = hc.post(sourceUrl, header, reqContent, null);

            if (HiSyncLog.isLoggable(Log.INFO)) {
                HiSyncLog.info("SettingSyncThread", "[syncSetting] postRet = " + postRet);
            }

        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.errorWithThrowable("SettingSyncThread", "[syncSetting] error. ", e);
            }
        } finally {
            running = false;
        }

    }

    /**
     * isRunning
     * 
     * @return boolean
     */
    public boolean isRunning() {

        return this.running;
    }

}
