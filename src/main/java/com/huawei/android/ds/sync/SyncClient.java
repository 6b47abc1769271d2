/*
 * Runs one sync task on the calling thread and lets another thread cancel it by source name.
 * startSync checks the network, builds a SyncRequest from the device details, registers a
 * SyncWorker under the task's source name, runs it, and removes the registration in finally. A
 * SyncException from the worker becomes a local broadcast carrying its error code unless the task
 * was cancelled. Code 406 is rethrown without that broadcast, a cancelled task with code 404
 * becomes code 411, and any other exception is wrapped as code 400. The two static maps are shared
 * between threads and are only touched while holding the syncFlags lock.
 */
package com.huawei.android.ds.sync;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.huawei.android.ds.contact.DeviceInfo2;
import com.huawei.android.ds.contact.SyncCallback;
import com.huawei.android.ds.contact2.ContactSyncThread;
import com.huawei.android.ds.contact.sync.core.SyncException;
import com.huawei.android.ds.contact.sync.core.SyncTask;
import com.huawei.android.ds.contact.sync.core.SyncWorker;
import com.huawei.android.ds.contact.util.HiSyncLog;

import java.util.HashMap;
import java.util.Map;

public final class SyncClient {
    // syncFlags also serves as the lock guarding activeSyncs
    private static Map<String, Boolean> syncFlags = new HashMap<String, Boolean>();
    private static Map<String, SyncWorker> activeSyncs = new HashMap<String, SyncWorker>();

    public static void startSync(SyncTask task, Context context, boolean sync_delete, DeviceInfo2 device, ContactSyncThread cst, SyncCallback callback) {
        if (!isNetworkConnected(context)) {
            if (HiSyncLog.isLoggable(Log.WARN)) {
                HiSyncLog.warn("SyncClient", "into sync,and isConnect is false!");
            }
            // Thrown before the try block, so no worker is registered, finally does not run and no
            // exception broadcast is sent.
            throw new SyncException(406, "");
        }

        String modelName = task.getSourceName();

        try {
            String deviceID = device.getDeviceId();
            String imei = device.getImei();
            String phoneType = String.valueOf(device.getPhoneType());
            // The region code is read but the result is not used.
            device.getRegionCode();
            String deviceName = device.getDeviceName();
            String strVersion = device.getVersion();

            SyncRequest request = new SyncRequest(deviceID, imei, phoneType, deviceName, strVersion);
            SyncWorker worker = new SyncWorker(request, context, device, callback);

            synchronized (SyncClient.syncFlags) {
                // Registering before sync starts lets cancelSync reach this worker while it runs;
                // a second startSync with the same source name replaces the entry.
                SyncClient.activeSyncs.put(modelName, worker);
            }

            worker.setSyncDelete(sync_delete);

            // Blocks until the worker finishes or throws.
            worker.sync(task, task.getSyncData(), cst);

        } catch (SyncException se) {
            Intent in = new Intent("com.huawei.android.hicloud.intent.exception");
            in.putExtra("source_name", task.getSourceName());
            if(HiSyncLog.isLoggable(Log.ERROR)) {
            	HiSyncLog.error("SyncClient", "setExceptionType get error code = "+se.getErrorCode());
            }
            // Each listed case stores the same code that default would, so exception_type always
            // equals the error code; only 406 behaves differently.
            switch (se.getErrorCode()) {
            case 400:
                in.putExtra("exception_type", 400);
                break;
            case 401:
                in.putExtra("exception_type", 401);
                break;
            case 403:
                in.putExtra("exception_type", 403);
                break;
            case 404:
                in.putExtra("exception_type", 404);
                break;
            case 405:
                in.putExtra("exception_type", 405);
                break;
            case 406:
                in.putExtra("exception_type", 406);
                // Leaves before the broadcast, so a no-network error reaches the caller without an
                // exception intent.
                throw se;
            case 407:
                in.putExtra("exception_type", 407);
                break;
            case 500:
                in.putExtra("exception_type", 500);
                break;
            case 503:
                in.putExtra("exception_type", 503);
                break;
            case 1101:
                in.putExtra("exception_type", 1101);
                break;
            case 1201:
                in.putExtra("exception_type", 1201);
                break;
            default:
                in.putExtra("exception_type", se.getErrorCode());
            }
            
            // A cancelled task never broadcasts; with code 404 it throws 411 instead, and with any
            // other code it falls through to rethrow the original.
            if(!task.isCanceled()){
	            LocalBroadcastManager.getInstance(context).sendBroadcast(in);
            }else if(task.isCanceled() && (se.getErrorCode()  == 404)){
            	throw new SyncException(411, "sync is canceled");
            }
            
            throw se;
        } catch (Exception e) {
            String err_msg = e.toString();
            throw new SyncException(400, err_msg, e);
        } finally {
            // Runs on success and on every exception after the try starts, so a finished or failed
            // source can no longer be cancelled.
            synchronized (syncFlags) {
                activeSyncs.remove(modelName);
                syncFlags.remove(modelName);
            }
        }
    }

    public static void cancelSync(String sourceName) {
        SyncWorker worker = null;
        // Looks up the worker under the lock but calls cancel outside it, so cancel does not hold
        // the lock; an unknown or finished source name does nothing.
        synchronized (SyncClient.syncFlags) {
            worker = SyncClient.activeSyncs.get(sourceName);
        }
        if (worker != null) {
            worker.cancel();
        }
    }

    /**
     * Returns true only when an active network exists, reports itself connected and is in the
     * CONNECTED state; any exception during the lookup is logged and treated as no connection.
     */
    private static boolean isNetworkConnected(Context mContext) {
        try {

            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            if(HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("SyncClient", e.toString(), e);
            }
        }

        return false;
    }
}
