package com.huawei.android.hicloud.task.module;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.huawei.android.hicloud.backup.logic.BackupLogicUtils;
import com.huawei.android.hicloud.backup.logic.cbs.CBS;
import com.huawei.android.hicloud.backup.logic.nsp.NSOperateDbank;
import com.huawei.android.hicloud.backup.logic.nsp.NSOperateException;
import com.huawei.android.hicloud.backup.logic.nsp.NSResult;
import com.huawei.android.hicloud.hisync.model.HiSyncModelHelper;
import com.huawei.android.hicloud.hisync.model.SyncItem;
import com.huawei.android.hicloud.util.LogUtil;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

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
    private final String moduleKey;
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
        if (context == null) {
            return null;
        }
        try {
            CBS cbs = CBS.getInstance(context);
            JSONObject answer = cbs.queryDevice();
            if (answer.optInt("result", -1) != 0) {
                return null;
            }
            List<SyncItem> items = new ArrayList<SyncItem>();
            JSONArray devices = answer.optJSONArray("deviceList");
            for (int i = 0; devices != null && i < devices.length(); i++) {
                JSONObject device = devices.getJSONObject(i);
                String deviceId = device.getString("deviceId");
                if (hasBackup(cbs, deviceId)) {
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

    /** Recordings are files on the device's folder of the file storage; other modules records. */
    private boolean hasBackup(CBS cbs, String deviceId) throws IOException, JSONException, NSOperateException {
        if ("recording".equals(this.cloudModule)) {
            NSResult files = NSOperateDbank.getDirFileInfo(new String[]{"/Netdisk/"
                    + BackupLogicUtils.getDeviceDirectory(getContext(), deviceId) + "/media/recording"}, new String[]{"space"});
            return files != null && files.getSuccessList() != null && files.getSuccessList().length > 0;
        }
        return cbs.downloadModule(deviceId, this.cloudModule) != null;
    }

    @Override
    protected final void onPostExecute(List<SyncItem> items) {
        Message msg = Message.obtain();
        msg.what = this.doneCode;
        if (items == null) {
            msg.arg1 = -5;
        } else {
            msg.arg1 = 0;
            HiSyncModelHelper.setItems(this.moduleKey, items);
        }
        Messenger messenger = getMessenger();
        if (messenger != null) {
            try {
                messenger.send(msg);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "send failed: " + e.toString());
            }
        }
    }
}
