/*
 * Service task that renames the device on the server. It takes the new name from the request and
 * sends it through the CBS singleton. It reads the result code from the JSON reply and, on
 * success, stores the name locally. The code is returned as a string under "result".
 */
package com.huawei.android.hicloud.task.cloudops;

import android.os.Bundle;

import com.google.gson.Gson;
import com.huawei.android.hicloud.backup.logic.MapKeyValueStore;
import com.huawei.android.hicloud.backup.logic.cbs.BaseRsp;
import com.huawei.android.hicloud.backup.logic.cbs.CBS;
import com.huawei.android.hicloud.backup.logic.cbs.QueryDeviceRsp;
import com.huawei.android.hicloud.task.baseTask.BaseTask;
import com.huawei.android.hicloud.task.frame.CBServiceTask;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@CBServiceTask(group = 55000009, priority = 1117)
public class RenameDeviceTask extends BaseTask {
    /**
     * Set from the request on each run; only runTask reads it.
     */
    private String newName = null;

    @Override
    protected final Bundle buildResultBundle(Object obj) {
        String result = (String) obj;
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        return bundle;
    }

    @Override
    protected final Object runTask() throws IOException, JSONException {
        // Stays -1 when the name is null or empty, so the caller gets "-1" and no server call is
        // made.
        int ret = -1;

        MapKeyValueStore params = this.params.getValueStore();
        this.newName = (String) params.get("renamedivice");
        if (newName != null && !"".equals(newName)) {
            CBS cbs = CBS.getInstance(context);
            JSONObject result = cbs.updateDevice(newName);
            Gson gson = new Gson();
            // The reply is parsed as QueryDeviceRsp, but only the result code inherited from
            // BaseRsp is read; only a code of 0 leads to the local save below.
            BaseRsp baseRsp = gson.fromJson(result.toString(), QueryDeviceRsp.class);
            ret = baseRsp.getResult();
            // Backups send the name kept here (AutoBackupTask), so the renamed one stays.
            if (ret == 0) {
                context.getSharedPreferences("deviceNameSp", 0).edit().putString("deviceName", newName).commit();
            }
        }

        return String.valueOf(ret);
    }
}
