/*
 * Counts stored SMS per device through CBS and reports the outcome to a Messenger as message 1020.
 * It shares the singleton and static context and messenger pattern of the auto-recording query, so
 * setContext and setMessenger must come before execute. A non-null result is stored as
 * SyncListStore's success list with a timestamp, unless the key was canceled or the frame stopped.
 */
package com.huawei.android.hicloud.task.query;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.os.Messenger;

import com.google.gson.Gson;
import com.huawei.android.hicloud.backup.logic.cbs.CBS;
import com.huawei.android.hicloud.backup.logic.cbs.CountByDeviceReq;
import com.huawei.android.hicloud.backup.logic.cbs.CountByDeviceRsp;
import com.huawei.android.hicloud.backup.logic.cbs.DevCount;
import com.huawei.android.hicloud.backup.logic.cbs.Device;
import com.huawei.android.hicloud.hisync.model.SyncListItem;
import com.huawei.android.hicloud.hisync.model.SyncListStore;
import com.huawei.android.hicloud.task.frame.TaskFrame;
import com.huawei.android.hicloud.util.BackupUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class SmsCountQueryTask extends AsyncTask {
    private static SmsCountQueryTask instance;
    private static Context context = null;
    private static Messenger messenger = null;
    private String smsKey;

    protected final Object doInBackground(Object... params) {
        return querySmsCounts();
    }

    protected final void onPostExecute(Object object) {
        List<SyncListItem> recordList = (List) object;
        Message msg = new Message();
        msg.what = 1020;
        // Only a null result counts as failure (-5). querySmsCounts returns null when the reply
        // has no counts, so an empty list here means every device reported a count of zero or
        // less.
        if (recordList == null) {
            msg.arg1 = -5;
        } else {
            msg.arg1 = 0;
            if (!TaskFrame.isCanceled(this.smsKey) && !TaskFrame.isStopped()) {
                SyncListStore.setSuccessList(recordList);
                SyncListStore.setTimestamp(this.smsKey, Long.valueOf(System.currentTimeMillis()));
            }
        }
        BackupUtils.sendMessage(messenger, msg);
    }

    public static SmsCountQueryTask getInstance() {
        // Replaces a FINISHED task, since an AsyncTask cannot run twice. A pending or running one
        // is shared.
        if (instance == null || AsyncTask.Status.FINISHED.equals(instance.getStatus())) {
            instance = new SmsCountQueryTask();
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
        this.smsKey = "autosmslistkey";
    }

    private List<SyncListItem> querySmsCounts() {
        List<SyncListItem> recordList = null;
        try {
            CBS cbs = CBS.getInstance(context);
            CountByDeviceReq req = new CountByDeviceReq(9, "CountByDeviceReq");
            // Asks CBS for counts of type "sms" only. The reply's countRet list holds one device
            // and count pair per entry.
            req.setType("sms");
            JSONObject body = cbs.queryCountByDevice(req);
            List<DevCount> devCounts = ((CountByDeviceRsp) new Gson().fromJson(body.toString(), CountByDeviceRsp.class)).getCountRet();
            // A missing or empty count list returns null, which onPostExecute reports as failure
            // rather than as an empty success.
            if (devCounts == null || devCounts.isEmpty()) {
                return null;
            }
            List<SyncListItem> recordList2 = new ArrayList();
            List<SyncListItem> recordOkList = new ArrayList();
            List<SyncListItem> recordNullList = new ArrayList();
            String ownerId = BackupUtils.getAccountId(context);
            for (DevCount devCount : devCounts) {
                int count = devCount.getCount();
                Device device = devCount.getDevice();
                // Devices with a count of zero or less get no record. The count itself is stored
                // in the item's state field.
                if (count > 0) {
                    SyncListItem record = new SyncListItem();
                    record.setKey(this.smsKey);
                    record.setMd5(device.getDeviceId());
                    String deviceName = device.getAliasName();
                    if (deviceName == null || deviceName.trim().isEmpty()) {
                        deviceName = device.getTerminalType();
                    }
                    record.setState(count);
                    record.setName(deviceName);
                    record.setPath(deviceName);
                    // The owner's device is finished, gets a formatted path and goes first. For
                    // other devices, a path left null or empty because both alias and terminal
                    // type were blank is replaced by a resource string, and those records go last.
                    if (ownerId == null || !ownerId.equals(device.getDeviceId())) {
                        if (record.getPath() == null || record.getPath().isEmpty()) {
                            record.setPath(context.getResources().getString(2131427882));
                            recordNullList.add(record);
                        } else {
                            recordOkList.add(record);
                        }
                    } else {
                        record.finish();
                        record.setPath(context.getResources().getString(2131427810, new Object[]{deviceName}));
                        recordList2.add(record);
                    }
                }
            }
            // Final order: own device, then named devices, then unnamed ones, each group in reply
            // order.
            recordList2.addAll(recordOkList);
            recordList2.addAll(recordNullList);
            recordList = recordList2;
            return recordList;
        } catch (Exception e) {
            return recordList;
        }
    }
}
