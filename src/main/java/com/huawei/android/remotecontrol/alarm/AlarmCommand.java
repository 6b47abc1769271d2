/*
 * Turns a remote alarm command into an AlarmActivity launch. The "param" object must supply a
 * message string and ring and vibrate booleans; if any of them is missing, the command reports
 * result 9. Otherwise it reports 0 right after asking the system to start the activity, without
 * waiting for the alarm to be seen or dismissed.
 */
package com.huawei.android.remotecontrol.alarm;

import android.content.Context;
import android.content.Intent;

import com.huawei.android.remotecontrol.ControlCommand;
import com.huawei.android.remotecontrol.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class AlarmCommand extends ControlCommand {
    private JSONObject paramObject = null;
    private String message = null;
    private boolean ring = false;
    private boolean vibrate = false;

    public static final Object marker = "ccB";

    public AlarmCommand(JSONObject params, String action, String sid, Context context) {
        super(params, action, sid, context);
    }

    /** {@inheritDoc} */
    @Override
    public final void execute() {
        if (!parseParams()) {
            result = 9;
            sendResultAsync();
        }
        else {
            LogUtils.logDebug(LogUtils.getCallerInfo(), "alerm start");
            // With no context nothing is shown, yet result 0 is still reported below.
            if (null != context) {
                Intent alertIntent = new Intent(context, AlarmActivity.class);
                alertIntent.putExtra("vibrate", vibrate);
                alertIntent.putExtra("ring", ring);
                alertIntent.putExtra("message", message);
                // NEW_TASK is required to start an activity from a context that is not itself an
                // activity.
                alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(alertIntent);
            }
            result = 0;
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
                // getString and getBoolean throw JSONException for a missing key, and the catch
                // turns that into a false return.
                message = paramObject.getString("message");
                ring = paramObject.getBoolean("ring");
                vibrate = paramObject.getBoolean("vibrate");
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
}
