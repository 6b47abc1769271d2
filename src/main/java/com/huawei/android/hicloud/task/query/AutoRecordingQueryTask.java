/*
 * Builds a list of per-device recording folders found on the network disk and reports the outcome
 * to a Messenger. getInstance hands out a shared task and makes a new one once the last run has
 * finished. setContext and setMessenger must be called before execute, because every step reads
 * those static fields. onPreExecute sets the record key, and doInBackground fetches the device
 * list through CBS and passes it to buildRecordList. onPostExecute stores the list in
 * SyncListStore unless the key was canceled or the frame stopped, and then sends message 1023 in
 * either case.
 */
package com.huawei.android.hicloud.task.query;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.google.gson.Gson;
import com.huawei.android.hicloud.backup.logic.cbs.CBS;
import com.huawei.android.hicloud.backup.logic.cbs.Device;
import com.huawei.android.hicloud.backup.logic.cbs.QueryDeviceRsp;
import com.huawei.android.hicloud.backup.logic.media.model.MediaDirectory;
import com.huawei.android.hicloud.backup.logic.nsp.FileMap;
import com.huawei.android.hicloud.backup.logic.nsp.NSOperateDbank;
import com.huawei.android.hicloud.backup.logic.nsp.NSOperateException;
import com.huawei.android.hicloud.backup.logic.nsp.NSPResponse;
import com.huawei.android.hicloud.hisync.model.SyncListItem;
import com.huawei.android.hicloud.hisync.model.SyncListStore;
import com.huawei.android.hicloud.task.frame.TaskFrame;
import com.huawei.android.hicloud.util.AppInitUtil;
import com.huawei.android.hicloud.util.BackupUtils;
import com.huawei.android.hicloud.util.HiCloudUtil;
import com.huawei.android.hicloud.util.HiSyncLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class AutoRecordingQueryTask extends AsyncTask {
    /**
     * Static, so context and messenger set once are reused by each new instance that getInstance
     * creates.
     */
    private static AutoRecordingQueryTask instance;
    private static Context context = null;
    private static Messenger messenger = null;
    private String recordKey;

    /**
     * Runs off the main thread and hands queryDeviceRecords' result to onPostExecute: null on
     * failure, otherwise a list that may be empty.
     */
    protected final Object doInBackground(Object... params) {
        return queryDeviceRecords();
    }

    protected final void onPostExecute(Object object) {
        List<SyncListItem> recordList = (List) object;
        Message msg = new Message();
        msg.what = 1023;
        // A null result, or an empty list while the network is down, is reported as arg1 -5. An
        // empty list with the network up counts as success (arg1 0) and is stored.
        if (recordList == null || (recordList.isEmpty() && !HiCloudUtil.isNetworkStateConnected(context))) {
            msg.arg1 = -5;
        } else {
            msg.arg1 = 0;
            // Storing is skipped for a canceled key or a stopped frame, but the message below is
            // still sent, so the receiver gets a reply either way.
            if (!TaskFrame.isCanceled(this.recordKey) && !TaskFrame.isStopped()) {
                SyncListStore.setDirtyList(recordList);
                SyncListStore.setTimestamp(this.recordKey, Long.valueOf(System.currentTimeMillis()));
            }
        }
        BackupUtils.sendMessage(messenger, msg);
    }

    public static AutoRecordingQueryTask getInstance() {
        // An AsyncTask can execute only once, so a FINISHED instance is replaced. A pending or
        // running one is returned as is, so callers share it.
        if (instance == null || AsyncTask.Status.FINISHED.equals(instance.getStatus())) {
            instance = new AutoRecordingQueryTask();
        }
        return instance;
    }

    public static void setMessenger(Messenger msger) {
        messenger = msger;
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    protected final void onPreExecute() {
        // Set here rather than in a constructor. It is stamped on every item and used as the key
        // for the cancel check and the timestamp.
        this.recordKey = "autorecordingkey";
    }

    /**
     * Any exception, including a null or unparsable CBS response, is swallowed and yields null. A
     * response without a device list also yields null.
     */
    private List<SyncListItem> queryDeviceRecords() {
        List<SyncListItem> recordList = null;
        try {
            CBS cbs = CBS.getInstance(context);
            JSONObject ret = cbs.queryDevice();
            List<Device> devices = ((QueryDeviceRsp) new Gson().fromJson(ret.toString(), QueryDeviceRsp.class)).getDeviceList();
            if (devices != null) {
                recordList = buildRecordList(devices);
            }
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.DEBUG)) {
                HiSyncLog.debug("QueryNoteAsyncTask", "cbs queryDevice exception");
            }
        }
        return recordList;
    }

    /**
     * Returns the caller's own device first, then other matched devices, then folders matched to
     * no device. If lsdir or getattr throws NSOperateException, the list returned is still empty.
     */
    private List<SyncListItem> buildRecordList(List<Device> devices) {
        List<SyncListItem> recordSelfList = new ArrayList<>();
        List<SyncListItem> recordOtherList = new ArrayList<>();
        List<SyncListItem> recordNullList = new ArrayList<>();
        String ownerId = BackupUtils.getAccountId(context);
        try {
            FileMap[] childList = NSOperateDbank.lsdir("/Netdisk", new String[]{"name"}, 2, 1).getChildList();
            List<String> listPath = new ArrayList();
            for (FileMap childMap : childList) {
                // Builds one candidate path per child of /Netdisk. For example, a child named
                // "abc" becomes "/Netdisk/abc/media/recording".
                listPath.add("/Netdisk/" + childMap.get("name") + "/media/recording");
            }
            // Fetches attributes for all candidate paths in one batch. The JSON reply holds
            // successList and failList entries, each a map of field name to string value.
            NSPResponse resp = NSOperateDbank.dBankGetattr((String[]) listPath.toArray(new String[0]), new String[]{"name", "space", "fileCount"});
            Map<String, ArrayList<Map<String, String>>> resultMap = (Map) new Gson().fromJson(resp.getContent(), new RecordMapTypeToken(this).getType());
            if (resultMap == null) {
                HiSyncLog.error("QueryNoteAsyncTask", "getServerDirList error. resultMap is null");
                return recordSelfList;
            }
            ArrayList<Map<String, String>> failList = (ArrayList) resultMap.get("failList");
            ArrayList<Map<String, String>> successList = (ArrayList) resultMap.get("successList");
            // Failed paths are only logged. Processing continues with whatever succeeded.
            if (failList != null && !failList.isEmpty()) {
                HiSyncLog.info("QueryNoteAsyncTask", "failList is not Empty.");
            }
            if (successList == null) {
                HiSyncLog.error("QueryNoteAsyncTask", "successList is null");
                return recordSelfList;
            }
            Map<String, MediaDirectory> mediaList = new HashMap();
            for (Map<String, String> map : successList) {
                // "/Netdisk/abc/media/recording" splits into ["", "Netdisk", "abc", "media",
                // "recording"], which has length 5. Index 2, "abc", becomes the key. Names with
                // any other depth are skipped.
                String[] fileNames = ((String) map.get("name")).split(File.separator);
                if (fileNames.length == 5) {
                    long size = Long.valueOf((String) map.get("space")).longValue();
                    long count = Long.valueOf((String) map.get("fileCount")).longValue();
                    // Folders are kept only when both space and fileCount are positive. Because a
                    // HashMap is used, the order of records inside each group below is
                    // unspecified.
                    if (size > 0 && count > 0) {
                        String key = fileNames[2];
                        mediaList.put(key, new MediaDirectory(key, size, count));
                    }
                }
            }
            for (Map.Entry<String, MediaDirectory> entry : mediaList.entrySet()) {
                SyncListItem record = new SyncListItem();
                record.setKey(this.recordKey);
                record.setRemark((String) entry.getKey());
                record.setState((int) ((MediaDirectory) entry.getValue()).getCount());
                record.setSize(((MediaDirectory) entry.getValue()).getSize());
                String deviceID = (String) entry.getKey();
                // Compares the folder name with the directory name derived from each device ID,
                // and the first match wins. The device ID goes into md5. The name is the alias, or
                // the terminal type when the alias is null or blank.
                for (Device device : devices) {
                    if (deviceID.equals(AppInitUtil.getDeviceDirName(context, device.getDeviceId()))) {
                        record.setMd5(device.getDeviceId());
                        String deviceName = device.getAliasName();
                        if (deviceName == null || deviceName.trim().isEmpty()) {
                            deviceName = device.getTerminalType();
                        }
                        record.setName(deviceName);
                        record.setPath(deviceName);
                        break;
                    }
                }
                // The owner's device is finished and gets a formatted path, then goes to the self
                // list. A folder with no matching device (empty md5) gets a resource string as
                // both name and path. With a null ownerId, no record counts as the owner's.
                if (ownerId == null || !ownerId.equals(record.getMd5())) {
                    if (record.getMd5() == null || record.getMd5().isEmpty()) {
                        record.setPath(context.getResources().getString(2131427882));
                        record.setName(context.getResources().getString(2131427882));
                        recordNullList.add(record);
                    } else {
                        recordOtherList.add(record);
                    }
                } else {
                    record.finish();
                    record.setPath(context.getResources().getString(2131427810, new Object[]{record.getName()}));
                    recordSelfList.add(record);
                }
            }
            // Concatenation fixes the order: own device, then other devices, then unmatched
            // folders.
            recordSelfList.addAll(recordOtherList);
            recordSelfList.addAll(recordNullList);
        } catch (NSOperateException e2) {
            HiSyncLog.debug("QueryNoteAsyncTask", "dbank lsdir exception");
        }
        return recordSelfList;
    }
}
