/*
 * Builds the list of restorable modules for one backup device, identified by the IMEI in the
 * request. queryModules collects them in a fixed order: sms and calllog counts from CBS, then a
 * notepad entry from the device's Netdisk sysdata listing if present, then one entry per extra
 * media type from MediaQuery. beforeWorkStart must run first, since it sets the IMEI and directory
 * that doWork uses. generateOutput flattens the list into index-aligned arrays.
 */
package com.huawei.android.hicloud.backup.logic.task.imp;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.huawei.android.hicloud.backup.logic.cbs.CBS;
import com.huawei.android.hicloud.backup.logic.nsp.FileMap;
import com.huawei.android.hicloud.backup.logic.nsp.NSOperateDbank;
import com.huawei.android.hicloud.backup.logic.nsp.NSResult;
import com.huawei.android.hicloud.backup.logic.cbs.QueryRecoverCountReq;
import com.huawei.android.hicloud.backup.logic.cbs.QueryRecoverCountRsp;
import com.huawei.android.hicloud.backup.logic.BackupLogicUtils;
import com.huawei.android.hicloud.backup.logic.media.model.MediaDirectory;
import com.huawei.android.hicloud.backup.logic.media.query.MediaQuery;
import com.huawei.android.hicloud.backup.logic.task.CBServiceTask;
import com.huawei.android.hicloud.backup.logic.task.HandlerTask;
import com.huawei.android.hicloud.backup.model.ModuleInfo;
import com.huawei.android.hicloud.backup.utils.BackupConstant;
import com.huawei.android.util.HiSyncLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@CBServiceTask(taskType = 55000006, priority = 33)
public class QueryModulesTask extends HandlerTask<List<ModuleInfo>> {
    private static final String TAG = "QueryModulesTask";

    private String mDeviceIMEI;
    private String mDeviceDirectory;

    @Override
    protected void beforeWorkStart() {
        // Without a device IMEI the task fails here with IllegalArgumentException before any
        // network call.
        mDeviceIMEI = mRequest.getParams().getBackupDeviceImei();
        if (mDeviceIMEI == null) {
            throw new IllegalArgumentException("mdeviceIMEI is null");
        }
        mDeviceDirectory = BackupLogicUtils.getDeviceDirectory(mContext, mDeviceIMEI);
    }

    @Override
    protected List<ModuleInfo> doWork() throws IOException, JSONException {
        return queryModules();

    }

    private List<ModuleInfo> queryModules() throws IOException, JSONException {
        List<ModuleInfo> modules = new ArrayList<ModuleInfo>();
        // query callLog and sms
        modules.addAll(getRestoreCallSmsNumber(mDeviceIMEI));
        // query notepad info
        String sysDataPath = "/Netdisk" + File.separator
                + mDeviceDirectory + File.separator + "sysdata";
        try {
            // Only children whose module name resolves to "notepad" are kept. A listing failure or
            // a missing size value (NumberFormatException) is logged, and the loop ends there
            // while the other modules are still returned. A missing itemcount gives count -1.
            NSResult lsdirResult = NSOperateDbank.lsdir(sysDataPath, new String[]{"name", "size", "itemcount"}, 1, 0);
            FileMap[] childList = lsdirResult.getChildList();
            for (FileMap info : childList) {
                String module = BackupLogicUtils.getModuleName((String) info.get("name"));
                long space = Long.valueOf((String) info.get("size"));
                String countStr = (String) info.get("itemcount");
                int count = (countStr == null) ? -1 : Integer.valueOf(countStr);
                if ("notepad".equals(module)) {
                    modules.add(newModuleInfo(module, space, count));
                }
            }
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error(TAG, "dbank lsdir exception: " + e.toString());
            }
        }
        // query meida info
        modules.addAll(getRestoreMeidaNumber("/Netdisk" + File.separator + mDeviceDirectory));

        return modules;
    }

    /**
     * Asks CBS for callLog and sms counts and returns sms first, then "calllog" in lower case,
     * each with space 0. A key absent from the response yields count -1. IO and JSON errors
     * propagate out of doWork, so unlike the notepad step they fail the whole task.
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
                new QueryModulesTypeToken(this).getType());
        int callLogs = -1;
        int smses = -1;
        if (queryResponse.getValues().containsKey("callLog")) {
            callLogs = Integer.parseInt((String) queryResponse.getValues().get("callLog"));
        }

        if (queryResponse.getValues().containsKey("sms")) {
            smses = Integer.parseInt((String) queryResponse.getValues().get("sms"));
        }

        list.add(newModuleInfo("sms", 0, smses));
        list.add(newModuleInfo("calllog", 0, callLogs));
        return list;
    }

    /**
     * Runs one MediaQuery per type in BackupConstant.extraBackupTypes order; a type with no
     * MediaDirectory in the Bundle is reported as space -1 and count -1.
     */
    private List<ModuleInfo> getRestoreMeidaNumber(String path) {
        List<ModuleInfo> modules = new ArrayList<ModuleInfo>();
        String[] queryTypes = BackupConstant.extraBackupTypes.toArray(new String[BackupConstant.extraBackupTypes.size()]);
        for (int i = 0; i < queryTypes.length; i++) {
            String curMediaType = queryTypes[i];
            Bundle mediaBundleValues = getModulesFilesInfo(mContext, path, curMediaType);
            MediaDirectory currItem = mediaBundleValues.getParcelable(curMediaType);
            modules.add(newModuleInfo(curMediaType, currItem));
        }
        return modules;
    }

    private ModuleInfo newModuleInfo(String module, MediaDirectory mediaDirectory) {
        // The long count is cast to int, so a count above Integer.MAX_VALUE would wrap.
        return mediaDirectory == null ? newModuleInfo(module, -1, -1)
                : newModuleInfo(module, mediaDirectory.getSize(),
                (int) mediaDirectory.getCount());
    }

    /**
     * Every module starts out selected.
     */
    private ModuleInfo newModuleInfo(String module, long space, int count) {
        ModuleInfo info = new ModuleInfo(module, count);
        info.setSpace(space);
        info.setSelected(true);
        return info;
    }

    @Override
    protected Bundle generateOutput(List<ModuleInfo> result) {
        Bundle out = new Bundle();
        // A null result yields an empty Bundle with none of the array keys.
        if (result != null) {
            int count = result.size();
            String[] modules = new String[count];
            int[] recordCounts = new int[count];
            long[] sizeCounts = new long[count];
            boolean[] selectedFlag = new boolean[count];
            for (int i = 0; i < count; i++) {
                ModuleInfo info = result.get(i);
                modules[i] = info.getName();
                recordCounts[i] = info.getNum();
                sizeCounts[i] = info.getSpace();
                selectedFlag[i] = info.isSelected();
            }
            out.putStringArray("modules", modules);
            out.putIntArray("recordCount", recordCounts);
            out.putLongArray("sizeCount", sizeCounts);
            out.putBooleanArray("selected", selectedFlag);
        }
        return out;
    }

    private Bundle getModulesFilesInfo(Context context, String deviceDir, String dataType) {
        MediaQuery mediaQuery = new MediaQuery();
        return mediaQuery.doQuery(deviceDir, dataType);
    }
}
