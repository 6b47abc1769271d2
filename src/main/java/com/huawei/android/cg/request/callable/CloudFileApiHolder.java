/*
 * Lazily builds one shared CloudFileAPI from the stored account's service token, device type,
 * device ID and site ID, and returns that same instance to callers until releaseCloudFileAPI
 * clears it. Creation uses double-checked locking: the volatile field is read first without the
 * lock, then checked again under a ReentrantLock, so concurrent first calls build at most one
 * instance. If loading the account or building the session throws, the error is logged and null is
 * returned with the field left unset, so the next call tries again. After a release, the next get
 * builds a new instance from the account data stored at that time.
 */
package com.huawei.android.cg.request.callable;

import android.content.Context;

import com.huawei.android.cg.log.AccountInfoStore;
import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.vo.AccountInfo;
import com.huawei.cloud.file.AuthSession;
import com.huawei.cloud.file.CloudFileAPI;

import java.util.concurrent.locks.ReentrantLock;

public class CloudFileApiHolder
{
    private static final String TAG = CloudFileApiHolder.class.getSimpleName() + "[v2.0.0]";
    
    /**
     * Volatile so that a thread taking the unlocked fast path sees a fully constructed instance
     * published by another thread.
     */
    private static volatile CloudFileAPI mCloudFileAPI = null;
    
    private static ReentrantLock lock = new ReentrantLock(); 
    
    /**
     * 获取cloudfileAPI实例，保证cloudfileAPI只被初始化一次
     * @param context
     * @return cloudfileAPI实例
     */
    public static CloudFileAPI getCloudFileAPI(Context context)
    {
        // Read the field once into a local so the fast path returns the same value it checked.
        CloudFileAPI api = mCloudFileAPI;
        if (null == api)
        {
            lock.lock();
            try
            {
                // Re-read under the lock, because another thread may have created the instance
                // while this one waited.
                api = mCloudFileAPI;
                if (null == api)
                {
                    AccountInfo info = AccountInfoStore.loadAccountInfo(context);
                    String serviceToken = info.getServiceToken();
                    String deviceType = info.getDeviceType();
                    String deviceID = info.getDeviceID();
                    String siteID = info.getSiteID();
                    
                    AuthSession authSession = new AuthSession(
                            serviceToken,
                            deviceType,
                            deviceID,
                            siteID,
                            "com.huawei.android.ds");
                    // Both sizes are 4194304, which is 4 × 1024 × 1024.
                    authSession.setChunkSize(4194304);
                    authSession.setNeedChunkFileSize(4194304L);
                    api = new CloudFileAPI(authSession);
                    mCloudFileAPI = api;
                }
            }
            catch (Exception e)
            {
                // The exception is swallowed here; api is still null, so the caller receives null
                // and must handle it.
                if (CgLogger.isErrorLoggable())
                {
                    CgLogger.logErrorWithThrowable(TAG, "getCloudFileAPI error", e);
                }
            }
            finally
            {
                lock.unlock();
            }
        }
        return api;
    }
    
    /**
     * 释放cloudfileAPI
     */
    public static void releaseCloudFileAPI()
    {
        if (CgLogger.isInfoLoggable())
        {
            CgLogger.logInfo(TAG, "FileSDKManager releasegetCloudFileAPI!");
        }
        lock.lock();
        try
        {
            // Cleared under the lock so a release cannot interleave with a creation in progress;
            // callers already holding the old instance keep using it.
            mCloudFileAPI = null;
        }
        finally
        {
            lock.unlock();
        }
    }
}
