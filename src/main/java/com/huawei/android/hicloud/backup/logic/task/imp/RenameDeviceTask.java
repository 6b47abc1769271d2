/*
 * Renames the current device on CBS using the request's "renamedivice" parameter and returns the
 * CBS result code as a string. On result 0 the new name is also saved to shared preferences.
 */
package com.huawei.android.hicloud.backup.logic.task.imp;

import android.os.Bundle;

import com.google.gson.Gson;
import com.huawei.android.hicloud.backup.logic.cbs.CBS;
import com.huawei.android.hicloud.backup.logic.cbs.BaseRsp;
import com.huawei.android.hicloud.backup.logic.task.CBServiceTask;
import com.huawei.android.hicloud.backup.logic.task.HandlerTask;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@CBServiceTask(taskType = 55000009, priority = 1117)
public class RenameDeviceTask extends HandlerTask<String>{

    private String deviceName= null;
    @Override
    protected String doWork() throws IOException, JSONException {
        deviceName  = (String) mRequest.getParams().get("renamedivice");
        return renameDevice();
    }

    private String renameDevice() throws IOException, JSONException {
        // Stays -1 when the name is null or empty, in which case CBS is not contacted.
        int resultCode = -1;
       if(deviceName != null && !"".equals(deviceName)){
          CBS cbs = CBS.getInstance(mContext);
          JSONObject json = cbs.updateDevice(deviceName);
          BaseRsp response = new Gson().fromJson(json.toString(),
                  new RenameDeviceTypeToken(this).getType());
          resultCode = response.getResult();
          // Backups send the name kept here (AutoBackupTask), so the renamed one stays.
          if (resultCode == 0) {
              // Mode 0 is MODE_PRIVATE; commit writes synchronously, so the name is stored before
              // the result is returned.
              mContext.getSharedPreferences("deviceNameSp", 0).edit().putString("deviceName", deviceName).commit();
          }
       }
        return String.valueOf(resultCode);
    }

    @Override
    protected Bundle generateOutput(String result) {
        Bundle out = new Bundle();
        // "0" signals a successful rename; "-1" also covers the case where no name was given.
        out.putString("result", result);
        return out;
    }
}
