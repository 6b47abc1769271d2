/*
 * Runs a remote backup by binding to the backup app's remote service and reacting to its status
 * callbacks. execute parses the token and the item list, then binds. BackupServiceConnection
 * registers a BackupCallback and starts user authentication, and the service's notifications then
 * flow through BackupCallback into BackupHandler. The handler starts the backup, tracks per-item
 * success counts in itemMap, and finally reports a result and unbinds. The fields are
 * package-private because those helper classes read and write them.
 */
package com.huawei.android.remotecontrol.backup;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;

import com.huawei.android.remotecontrol.ControlCommand;
import com.huawei.android.remotecontrol.util.LogUtils;
import com.huawei.backup.IRemoteCallback;
import com.huawei.backup.IRemoteClientCallback2;
import com.huawei.backup.IRemoteService2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BackupCommand extends ControlCommand {
    /**
     * Null until the service connects and again after it disconnects; BackupHandler skips
     * unregistering and unbinding while it is null.
     */
    IRemoteService2 service = null;

    IRemoteCallback callback = null;

    IRemoteClientCallback2 retryCallback = null;

    /**
     * Counts retry messages for the whole command and is never reset; the third one ends the
     * command.
     */
    int retryCount = 0;

    ItemResult currentItem = null;
    Map<String, ItemResult> itemMap = null;

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that
     * constructs the command, and that thread must have one.
     */
    protected Handler handler = new BackupHandler(this);

    ServiceConnection connection = new BackupServiceConnection(this);

    private JSONObject paramObject = null;
    String[] objects = null;
    String token = null;

    public BackupCommand(JSONObject params, String action, String sid, Context context) {
        super(params, action, sid, context);
    }

    private boolean bindToService() {
        LogUtils.logDebug(LogUtils.getCallerInfo(), "start to bind to HWBackup service");
        boolean ret = true;
        try {
            // A fresh map for each bind, created before binding so it already exists when item
            // messages arrive.
            itemMap = new HashMap<String, ItemResult>();

            Intent intent = new Intent();
            intent.setPackage("com.huawei.KoBackup");
            intent.setAction("com.huawei.backupRemoteService.IRemoteService");
            // If bindService returns false, or anything here throws, execute reports result 11.
            ret = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getCallerInfo(), "bindToService Exception");
            ret = false;
        }

        return ret;
    }

    /** {@inheritDoc} */
    @Override
    public final void execute() {
        if (!parseParams()) {
            result = 9;
            sendResultAsync();
        }
        else if (!bindToService()) {
            LogUtils.logError(LogUtils.getCallerInfo(), "bind to server failed");

            result = 11;

            sendResultAsync();
        }
    }

    private boolean parseParams() {

        if (params.has("param")) {
            try {
                paramObject = (JSONObject)params.get("param");
                if (null == paramObject) {
                    LogUtils.logError(LogUtils.getCallerInfo(),
                            "parseControlCmd error:param is null");
                    return false;
                }
                token = paramObject.getString("token");
                Object object = paramObject.get("object");
                // For example, "object":"all" gives {"all"} and "object":["a","b"] gives
                // {"a","b"}; any other string makes getJSONArray throw, so parsing fails with
                // result 9.
                if ("all".equals(object)) {
                    objects = new String[1];
                    objects[0] = "all";
                }
                else {
                    JSONArray jsonArray = paramObject.getJSONArray("object");
                    int l = jsonArray.length();
                    objects = new String[l];
                    for (int i = 0; i < l; i++) {
                        objects[i] = jsonArray.getString(i);
                        LogUtils.logDebug(LogUtils.getCallerInfo(), "object[" + i + "]"
                                + objects[i]);
                    }
                }
                return true;
            } catch (JSONException e) {
                LogUtils.logError(LogUtils.getCallerInfo(), "parseControlCmd JSONException");
                return false;
            }
        }
        else {
            LogUtils.logDebug(LogUtils.getCallerInfo(), "param is null!");
            return false;
        }
    }

    // Puts the success count of every backed-up item into the result info.
    void encaseBackupInfo(Map<String, ItemResult> map) {
        JSONArray array = new JSONArray();
        // Each entry becomes its own one-key object: a with 3 and b with 5 give [{"a":3},{"b":5}]
        // in HashMap order. An empty map leaves info as it was.
        for (Map.Entry<String, ItemResult> entry : map.entrySet()) {
            try {
                JSONObject object = new JSONObject();
                object.put(entry.getKey(), entry.getValue().successNumber);
                LogUtils.logDebug(LogUtils.getCallerInfo(), "item = " + entry.getKey()
                        + ", success number = " + entry.getValue().successNumber);
                array.put(object);
                info = array;
                LogUtils.logDebug(LogUtils.getCallerInfo(), "result mInfo = " + info.toString());
            } catch (JSONException e) {
                LogUtils.logError(LogUtils.getCallerInfo(), "encaseBackupInfo JSONException");
                info = null;
            }
        }
    }

    static String buildBackupName() {
        String phoneName = "Remote";
        // Names are Remote_ followed by year-month-day_hour-minute-second in the default time
        // zone; Locale.US keeps the digits ASCII, and two calls in the same second give the same
        // name.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
        Date now = new Date();
        String time = formatter.format(now);
        String backupName = phoneName + "_" + time;
        return backupName;
    }

}
