/*
 * Decides whether the account has any backup data in the cloud and returns it as "hasBackupData".
 * doWork fetches the CBS device list, and checkCloudData then tries three checks in turn, stopping
 * at the first positive one. The checks are: any child under /Netdisk, nonzero space in the
 * current device's Netdisk directory, and a positive call log or SMS count for any listed device.
 */
package com.huawei.android.hicloud.backup.logic.task.imp;

import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.huawei.android.hicloud.backup.logic.cbs.CBS;
import com.huawei.android.hicloud.backup.logic.nsp.FileMap;
import com.huawei.android.hicloud.backup.logic.nsp.NSOperateDbank;
import com.huawei.android.hicloud.backup.logic.nsp.NSOperateException;
import com.huawei.android.hicloud.backup.logic.nsp.NSResult;
import com.huawei.android.hicloud.backup.logic.cbs.Device;
import com.huawei.android.hicloud.backup.logic.cbs.QueryDeviceRsp;
import com.huawei.android.hicloud.backup.logic.cbs.QueryRecoverCountReq;
import com.huawei.android.hicloud.backup.logic.cbs.QueryRecoverCountRsp;
import com.huawei.android.hicloud.backup.logic.BackupLogicUtils;
import com.huawei.android.hicloud.backup.logic.task.CBServiceTask;
import com.huawei.android.hicloud.backup.logic.task.HandlerTask;
import com.huawei.android.hicloud.backup.model.ModuleInfo;
import com.huawei.android.util.HiSyncLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@CBServiceTask(taskType = 55000012, priority = 1204)
public class QuerySmsCallTask extends HandlerTask<Boolean> {

    private static final String TAG = "QuerySmsCallTask";
    /**
     * Holds the device list from the latest doWork call.
     */
    private List<Device> deviceList;

    @Override
    protected Boolean doWork() throws NSOperateException, IOException, JSONException {
        CBS cbs = CBS.getInstance(mContext);
        JSONObject json = cbs.queryDevice();
        QueryDeviceRsp queryDeviceRsp = new Gson().fromJson(json.toString(),
            new QuerySmsCallTypeToken(this).getType());
        deviceList = queryDeviceRsp.getDeviceList();
        return checkCloudData(deviceList);
    }

    private boolean checkCloudData(List<Device> devices) throws NSOperateException {
        // With no CBS devices the answer is false, and Netdisk is never queried.
        if (devices == null || devices.isEmpty()) {
            return false;
        }
        // Errors from this listing propagate as NSOperateException and fail the task, unlike the
        // later checks, which swallow theirs.
        FileMap[] fileMaps = NSOperateDbank.lsdir("/Netdisk", new String[]{"name"}, 2, 1)
            .getChildList();
        List<ModuleInfo> calls = null;
        boolean istate = false;
        // Any child entry at all counts as backup data, whatever its content.
        if (fileMaps != null && fileMaps.length != 0) {
            return true;
        } else {
            istate = qryMediaRecouds();
            if (istate) {
                return true;
            }

            for (Device device : devices) {
                String deivceId = device.getDeviceId();
                try {
                    // A failing device is logged and skipped, so the remaining devices are still
                    // checked.
                    calls = getRestoreCallSmsNumber(deivceId);
                } catch (Exception e) {
                    if (HiSyncLog.isLoggable(Log.ERROR)) {
                        HiSyncLog.error(TAG, "getRestoreCallSmsNumber exception: " + e.toString());
                    }
                    calls = null;
                }
                for (int i = 0; calls != null && i < calls.size(); i++) {
                    // Counts of -1 (key missing) or 0 do not count as data.
                    if (calls.get(i).getNum() > 0) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Same CBS query as the module listing, but ordered calllog then sms; absent keys give -1 and
     * errors propagate to the caller's catch.
     */
    private List<ModuleInfo> getRestoreCallSmsNumber(String deviceIMEI) throws IOException, JSONException {
        List<ModuleInfo> list = new ArrayList<ModuleInfo>();
        List<String> moduleList = new ArrayList<String>();
        moduleList.add("callLog");
        moduleList.add("sms");

        QueryRecoverCountReq queryRequest = new QueryRecoverCountReq(deviceIMEI, moduleList, Long.MAX_VALUE);
        CBS cbs = CBS.getInstance(mContext);
        JSONObject jsonObject = cbs.queryRecoverCount(queryRequest);
        QueryRecoverCountRsp queryResponse = new Gson().fromJson(jsonObject.toString(),
            new QuerySmsCallRecoverTypeToken(this).getType());
        int callLogs = -1;
        int smses = -1;
        if (queryResponse.getValues().containsKey("callLog")) {
            callLogs = Integer.parseInt((String) queryResponse.getValues().get("callLog"));
        }

        if (queryResponse.getValues().containsKey("sms")) {
            smses = Integer.parseInt((String) queryResponse.getValues().get("sms"));
        }

        list.add(newModuleInfo("calllog", 0, callLogs));
        list.add(newModuleInfo("sms", 0, smses));
        return list;
    }

    private ModuleInfo newModuleInfo(String module, long space, int count) {
        ModuleInfo info = new ModuleInfo(module, count);
        info.setSpace(space);
        info.setSelected(true);
        return info;
    }

    private boolean qryMediaRecouds() {
        // Only the current device's directory is examined here, not the other devices from CBS; a
        // null or empty path means no media data.
        String currPath = NSOperateDbank.getDeviceDirPath(BackupLogicUtils.getCurrentDeviceId(mContext), true);
        if (currPath == null || "".equals(currPath)) {
            return false;
        }

        String[] currPaths = new String[]{currPath};
        String[] queryColumns = new String[]{"space", "fileCount", "dirCount"};
        NSResult result = null;
        try {
            result = NSOperateDbank.getDirFileInfo(currPaths, queryColumns);
            // Only the first success entry is read: no entries or zero space means false. Any
            // exception, including an unparsable or null space string, also yields false.
            if (result.getSuccessList().length == 0) {
                return false;
            } else if (Long.parseLong(result.getSuccessList()[0].getSpace()) == 0L) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.errorWithThrowable(TAG, "getDirFileInfo", e);
            }
            return false;
        }
    }

    @Override
    protected Bundle generateOutput(Boolean result) {
        if (result == null) {
            // A null result produces no Bundle at all rather than one holding false.
            return null;
        }
        Bundle out = new Bundle();
        out.putBoolean("hasBackupData", result);
        return out;
    }
}
