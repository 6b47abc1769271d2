/*
 * Handles a device-delete control command by starting RegistrationService with the
 * DEVICE_DEL_ON_PORTAL action. Unlike ClearCommand, execute sets no result and sends none.
 */
package com.huawei.android.remotecontrol.command;

import android.content.Context;
import android.content.Intent;

import com.huawei.android.remotecontrol.util.LogUtils;
import com.huawei.android.remotecontrol.registration.RegistrationService;

import org.json.JSONObject;

public final class DeviceDeleteCommand extends com.huawei.android.remotecontrol.ControlCommand {
    public DeviceDeleteCommand(JSONObject jsonData,
            String operation, String sessionId, Context context) {
        super(jsonData, operation, sessionId, context);
    }

    @Override
	public final void execute() {
        LogUtils.logDebug(LogUtils.getCallerInfo(), "handleControlCmd");
        // The target class is set explicitly, so the intent goes only to RegistrationService,
        // which must recognise this action string.
        Intent intent = new Intent(
                "com.huawei.remotecontrol.intent.action.DEVICE_DEL_ON_PORTAL");
        intent.setClass(this.context,
                RegistrationService.class);
        this.context.startService(intent);
    }
}
