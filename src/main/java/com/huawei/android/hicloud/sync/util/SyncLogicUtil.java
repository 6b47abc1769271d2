/*
 * Helps the sync service with account-level steps. It reads the time of the last contact sync from
 * shared preferences, starts DeviceInfoSender after sign-in and on a new push token, and posts
 * messages to the service handler. The static exception helpers only map errors to result codes
 * through the contact package's class of the same simple name.
 */
package com.huawei.android.hicloud.sync.util;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.huawei.android.hicloud.sync.contact.LocalContactManager;
import com.huawei.android.hicloud.sync.exception.SyncException;
import com.huawei.android.hicloud.sync.exception.SyncServerException;
import com.huawei.android.hicloud.sync.protocol.SyncProtocolException;
import com.huawei.android.hicloud.sync.protocol.SyncResultException;

/**
 * The sync service's helper: when the contact sync last succeeded, the first sync after sign-in
 * (announces this device to the sync server and reports the phone's contact count, message 12308,
 * to the service handler), and the result codes of the WLAN sync errors.
 */
public class SyncLogicUtil {
    /** Device description sent to the sync server before the first sync. */
    static String deviceInfo;

    /**
     * Context and handler are set only by the two-argument constructor; after the no-argument one,
     * the instance methods fail on null.
     */
    Context context;
    private Handler handler;

    public SyncLogicUtil() {
    }

    public SyncLogicUtil(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /** Time (ms) of the last successful contact sync, 0 before the first one. */
    public long getLastSyncTime() {
        return this.context.getSharedPreferences("sync_contact_spfile", Context.MODE_PRIVATE).getLong("sync_syncTime", 0);
    }

    public void startFirstSync() {
        // Refreshed from the build values before each DeviceInfoSender is started.
        deviceInfo = Build.MANUFACTURER + " " + Build.MODEL;
        new DeviceInfoSender(this).start();
        Message msg = Message.obtain();
        msg.what = 12308;
        // obj carries the phone's contact count boxed as an Integer and arg1 is 1, so the receiver
        // of 12308 must unbox obj as an Integer.
        msg.obj = Integer.valueOf(new LocalContactManager(this.context).getContactCount());
        msg.arg1 = 1;
        this.handler.sendMessage(msg);
    }

    public static int handleSyncException(SyncException e) {
        // Fully qualified because this class shares its simple name with the contact package's
        // SyncLogicUtil.
        return com.huawei.android.hicloud.sync.contact.SyncLogicUtil.serverErrorCode(e);
    }

    /** Transport failures always give 10. */
    public static int handleCloudProtocolException(SyncResultException e) {
        return com.huawei.android.hicloud.sync.contact.SyncLogicUtil.transportErrorCode(e);
    }

    public static int handleProtocolException(SyncProtocolException e) {
        return com.huawei.android.hicloud.sync.contact.SyncLogicUtil.protocolErrorCode(e);
    }

    /**
     * A push the service received: 4097 a new push token (this device is announced to the sync
     * server again), 4099 a HiSync message (contacts changed in the cloud: an auto contact sync,
     * message 96 with PUSH_SYNC).
     */
    public void handlePush(int pushType, String pushData) {
        // Any pushType other than 4097 or 4099 does nothing.
        if (pushType == 4097) {
            deviceInfo = Build.MANUFACTURER + " " + Build.MODEL;
            new DeviceInfoSender(this).start();
        } else if (pushType == 4099) {
            Message msg = Message.obtain();
            msg.what = 96;
            msg.obj = com.huawei.android.hicloud.backup.serviceAIDL.SyncType.PUSH_SYNC;
            this.handler.sendMessage(msg);
        }
    }
}
