/*
 * Splits the query across two threads. doInBackground, on the worker, asks CBS for the account's
 * devices and builds the SyncItem rows, either by downloading the module for each device or, for
 * recordings, by listing the file storage. onPostExecute, on the main thread, turns the list into
 * one message. null is the single failure signal between the two halves. Subclasses only pass the
 * three constructor values and supply a context and a messenger, both read while the task runs, so
 * they must be in place before execute.
 */
package com.huawei.android.hicloud.task.module;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.huawei.android.hicloud.backup.logic.cbs.CBS;
import com.huawei.android.hicloud.backup.logic.task.imp.AutoBackupTask;
import com.huawei.android.hicloud.backup.logic.nsp.FileMap;
import com.huawei.android.hicloud.backup.logic.nsp.NSOperateDbank;
import com.huawei.android.hicloud.backup.logic.nsp.NSOperateException;
import com.huawei.android.hicloud.hisync.model.HiSyncModelHelper;
import com.huawei.android.hicloud.hisync.model.SyncItem;
import com.huawei.android.hicloud.util.LogUtil;
import com.huawei.android.hicloud.util.NetdiskPathUtil;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Query behind one module screen (Handle*Activity): lists the devices whose cloud backup holds the
 * module, recordings on the file storage (title = device name, description = backup time), keeps them in HiSyncModelHelper under
 * the module key and posts the module's done code to the screen, arg1 0, or -5 when the query
 * failed (the list is then left as it was).
 */
abstract class ModuleQueryTask extends AsyncTask<Void, Void, List<SyncItem>> {
    private static final String TAG = "ModuleQueryTask";
    /**
     * Key the finished list is stored under; most subclasses give it a value that differs from
     * cloudModule, e.g. "autocallloglistkey" versus "calllog".
     */
    private final String moduleKey;
    /**
     * Passed to downloadModule for each device; the exact value "recording" switches to the file
     * storage listing instead.
     */
    private final String cloudModule;
    private final int doneCode;

    ModuleQueryTask(String moduleKey, String cloudModule, int doneCode) {
        this.moduleKey = moduleKey;
        this.cloudModule = cloudModule;
        this.doneCode = doneCode;
    }

    protected abstract Context getContext();

    protected abstract Messenger getMessenger();

    @Override
    protected final List<SyncItem> doInBackground(Void... params) {
        Context context = getContext();
        // Without a context no CBS instance can be obtained; the null returned here becomes arg1
        // -5.
        if (context == null) {
            return null;
        }
        try {
            CBS cbs = CBS.getInstance(context);
            JSONObject answer = cbs.queryDevice();
            // A missing "result" field counts as -1, so such an answer is a failure rather than an
            // empty list.
            if (answer.optInt("result", -1) != 0) {
                return null;
            }
            List<SyncItem> items = new ArrayList<SyncItem>();
            // May be null; the device loop then runs zero times and the empty list still reports
            // success (arg1 0).
            JSONArray devices = answer.optJSONArray("deviceList");
            if ("recording".equals(this.cloudModule)) {
                return recordingItems(devices, items);
            }
            for (int i = 0; devices != null && i < devices.length(); i++) {
                JSONObject device = devices.getJSONObject(i);
                String deviceId = device.getString("deviceId");
                // One downloadModule call per device, made in turn on this thread; a device
                // appears only when the call returns non-null. A caught exception from it ends the
                // whole query with null and discards the rows already built.
                if (cbs.downloadModule(deviceId, this.cloudModule) != null) {
                    // A missing backupTime is read as 0 milliseconds and formats as the epoch
                    // instant in the default locale and time zone.
                    String time = DateFormat.getDateTimeInstance().format(new Date(device.optLong("backupTime")));
                    items.add(new SyncItem(deviceId, device.optString("aliasName"), time));
                }
            }
            return items;
        } catch (IOException e) {
            LogUtil.e(TAG, "query " + this.cloudModule + " failed: " + e.toString());
        } catch (JSONException e) {
            LogUtil.e(TAG, "query " + this.cloudModule + " failed: " + e.toString());
        } catch (NSOperateException e) {
            LogUtil.e(TAG, "query " + this.cloudModule + " failed: " + e.toString());
        }
        return null;
    }

    /**
     * Recordings are files in each device's folder of the file storage (/Netdisk/<device id>/media/
     * recording), whether or not the cloud backup server holds the device: a row for each folder
     * holding some, named as the server names the device (this phone as its backups name it, else
     * the folder), its time the newest recording's.
     */
    private List<SyncItem> recordingItems(JSONArray devices, List<SyncItem> items) throws JSONException, NSOperateException {
        Map<String, String> names = new HashMap<String, String>();
        // This phone's entry goes in first, so a server device whose deviceId equals the user path
        // overwrites it with its aliasName.
        names.put(NetdiskPathUtil.getUserPath(), AutoBackupTask.deviceName(getContext()));
        for (int i = 0; devices != null && i < devices.length(); i++) {
            names.put(devices.getJSONObject(i).getString("deviceId"), devices.getJSONObject(i).optString("aliasName"));
        }
        // One more lsdir runs for each child folder below, so the number of storage requests grows
        // with the number of folders under /Netdisk.
        for (FileMap folder : NSOperateDbank.lsdir("/Netdisk", new String[]{"name"}, 2, 1).getChildList()) {
            String time = null;
            for (FileMap file : NSOperateDbank.lsdir("/Netdisk/" + folder.getName() + "/media/recording", new String[]{"createTime"}, 1, 1).getChildList()) {
                // Keeps the greatest createTime by string comparison. The values must share one
                // fixed-width format for this to pick the newest, e.g. of two equal-length times
                // the later one sorts higher.
                time = time == null || time.compareTo(file.getCreateTime()) < 0 ? file.getCreateTime() : time;
            }
            // A folder with no recordings leaves time null and gets no row; folders are listed
            // whether or not the server knows the device.
            if (time != null) {
                // The row id is the folder name, not a server device id.
                items.add(new SyncItem(folder.getName(), names.containsKey(folder.getName()) ? names.get(folder.getName()) : folder.getName(), time));
            }
        }
        return items;
    }

    @Override
    protected final void onPostExecute(List<SyncItem> items) {
        Message msg = Message.obtain();
        msg.what = this.doneCode;
        if (items == null) {
            msg.arg1 = -5;
        } else {
            msg.arg1 = 0;
            // Stored before the message is sent, so a screen that reads the list on receiving
            // doneCode finds the new rows.
            HiSyncModelHelper.setItems(this.moduleKey, items);
        }
        Messenger messenger = getMessenger();
        // Without a messenger the list is still stored, but no message is sent.
        if (messenger != null) {
            try {
                messenger.send(msg);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "send failed: " + e.toString());
            }
        }
    }
}
