/*
 * Runs one WLAN list sync and returns its outcome as a ModuleRst code. doSync fixes the step
 * order: permission check, local data preparation, lock, ctag comparison, then either local
 * processing alone or an etag fetch, optional cloud processing, ctag update and local processing.
 * isCancel() runs before most steps. Every Exception maps to a code, and unLock() runs in finally
 * whichever step failed.
 */
package com.huawei.android.hicloud.sync.wifi;

import android.content.Context;
import android.os.Handler;

import com.huawei.android.hicloud.backup.serviceAIDL.ModuleRst;
import com.huawei.android.hicloud.sync.exception.SyncException;
import com.huawei.android.hicloud.sync.logic.SyncLogicUtil;
import com.huawei.android.hicloud.sync.protocol.SyncResultException;
import com.huawei.android.hicloud.sync.protocol.SyncProtocolException;
import com.huawei.android.hicloud.sync.wifi.datamanager.WlanUnit;
import com.huawei.android.hicloud.util.LogUtil;

public class SyncWlanImp extends WlanLogicProcess {
    private static final String TAG = "SyncWlanImp";

    private ModuleRst syncRst = null;

    private SyncLogicUtil logicUtil = null;

    private WlanUnit wifiTools = null;

    public SyncWlanImp(Context context) {
        super(context);
    }

    /**
     * A new ModuleRst, SyncLogicUtil and WlanUnit are created on every call, so the fields left by
     * a previous run are replaced.
     */
    public ModuleRst doSync(Handler.Callback callbackAgent, int pmSyncMode, boolean isManual) {
        LogUtil.info(TAG, "[WLAN]Begin sync");
        syncRst = new ModuleRst();
        logicUtil = new SyncLogicUtil();
        setmSyncMode(pmSyncMode);
        setConfig("syncwlankey", callbackAgent);
        wifiTools = new WlanUnit(mContext);
        // Result code is stored after the lock has been released
        int rCode = 0;
        try {
            // 判断WLAN列表同步按钮是否打开
            if (!this.wifiTools.permitSync()) {
                throw new SyncException(504, "wlan or ap button not ok");
            }

            LogUtil.info(TAG, "[WLAN]Begin prepare local data");
            isCancel();
            beginSyncDataPre();

            LogUtil.info(TAG, "[WLAN]Begin prepare get lock");
            isCancel();
            getLock();

            LogUtil.info(TAG, "[WLAN]Begin compare ctag");
            isCancel();
            // A true result skips the etag fetch, cloud processing and ctag update and goes
            // straight to processLocalData.
            if (compareCtag()) {
                LogUtil.info(TAG, "[WLAN]Begin process local data");
                processLocalData();
            } else {
                LogUtil.info(TAG, "[WLAN]Begin get etag");
                isCancel();
                getEtag("wlan");
                LogUtil.info(TAG, "[WLAN]Begin compare etag");
                isCancel();
                if (compareWlanEtag()) {
                    LogUtil.info(TAG, "[WLAN]Begin process cloud data");
                    isCancel();
                    processCloudData();
                }
                LogUtil.info(TAG, "[WLAN]Begin update locak ctag");
                // The ctag is updated whether or not compareWlanEtag() found cloud data to
                // process.
                updateCtag();

                LogUtil.info(TAG, "[WLAN]Begin process local data");
                processLocalData();
            }
        } catch (SyncException e) {
            rCode = SyncLogicUtil.handleSyncException(e);
        } catch (SyncResultException e) {
            SyncLogicUtil.handleCloudProtocolException(e);
            // Cloud result errors always yield code 10, whatever the handler does.
            rCode = 10;
        } catch (SyncProtocolException e) {
            rCode = SyncLogicUtil.handleProtocolException(e);
        } catch (Exception e) {
            // Any other exception yields code 5, and only its message is logged.
            rCode = 5;
            LogUtil.error(TAG, e.getMessage());
        } finally {
            unLock();
            // rCode stays 0 when no exception is caught.
            syncRst.setRetCode(rCode);
        }
        return syncRst;
    }
}
