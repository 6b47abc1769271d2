/*
 * Keeps one process-wide CloudFileAPI, built lazily from the current account's service token,
 * device type, device ID and site ID. getCloudFileAPI uses double-checked locking: it reads the
 * volatile field without a lock, then checks again under the shared ReentrantLock so that only one
 * thread builds the client. resetCloudFileAPI clears the field under the same lock, so the next
 * get builds a new client from the account data at that time.
 */
package com.huawei.android.cg.upload;

import android.content.Context;

import com.huawei.android.cg.util.AccountInfoUtil;
import com.huawei.android.cg.util.Logger;
import com.huawei.android.cg.vo.AccountInfo;
import com.huawei.cloud.file.AuthSession;
import com.huawei.cloud.file.CloudFileAPI;

import java.util.concurrent.locks.ReentrantLock;

public class CloudFileAPIManager
{
    private static final String TAG = CloudFileAPIManager.class.getSimpleName() + "[v1.3.0]";
    private static volatile CloudFileAPI cloudFileAPI = null;
    private static ReentrantLock lock = new ReentrantLock();

    public static CloudFileAPI getCloudFileAPI(Context context)
    {
        if (cloudFileAPI == null)
        {
            lock.lock();
            try
            {
                // Checked again under the lock because another thread may have built the client
                // while this one waited.
                if (cloudFileAPI == null)
                {
                    AccountInfo info = AccountInfoUtil.getAccountInfo(context);
                    String serviceToken = info.getServiceToken();
                    String deviceType = info.getDeviceType();
                    String deviceID = info.getDeviceID();
                    String siteID = info.getSiteID();
                    AuthSession session = new AuthSession(serviceToken, deviceType, deviceID, siteID, "com.huawei.android.ds");
                    session.setChunkSize(262144);
                    // Both session settings are applied before CloudFileAPI is built; the second
                    // value is twice the chunk size.
                    session.setNeedChunkFileSize(524288L);
                    cloudFileAPI = new CloudFileAPI(session);
                }
                return cloudFileAPI;
            }
            catch (Exception e)
            {
                // If building fails, the field stays null, so null is returned and the next call
                // tries again.
                if (Logger.isErrorEnabled())
                    Logger.error(TAG, "getCloudFileAPI error", e);
                return cloudFileAPI;
            }
            finally
            {
                lock.unlock();
            }
        }
        return cloudFileAPI;
    }

    public static void resetCloudFileAPI()
    {
        lock.lock();
        try
        {
            cloudFileAPI = null;
            return;
        }
        finally
        {
            lock.unlock();
        }
    }
}
