/*
 * Builds the RemoteCommand for a named remote-control command. The builder registers itself with
 * CommandFactory when the class is loaded. Location building is delegated to the factory, and the
 * other known names map to their own command classes. "backup" and unrecognized names produce
 * null.
 */
package com.huawei.android.remotecontrol;

import android.content.Context;

import com.huawei.android.remotecontrol.alarm.AlarmCommand;

import org.json.JSONObject;

public class CMCmdBuilder implements CommandBuilder {
    static {
        // Registration runs in the static initializer, so the factory knows this builder only
        // after the class has been loaded.
        CommandFactory.registerBuilder(new CMCmdBuilder());
    }

    @Override
    public final RemoteCommand buildCommand(Context context, JSONObject json, String cmd, String cmdId) {
        RemoteCommand command = null;
        // cmd must be non-null; comparisons call equals on it and would throw
        // NullPointerException.
        if (cmd.equals("locate"))
            command = CommandFactory.createLocateCommand(context, json, cmd, cmdId);
        else if (cmd.equals("alarm"))
            command = new AlarmCommand(json, cmd, cmdId, context);
        else if (cmd.equals("lockScreen"))
            command = new com.huawei.android.remotecontrol.lockscreen.LockScreenCommand(json, cmd, cmdId, context);
        else if (!cmd.equals("backup")) if (cmd.equals("clear")) {
            command = new com.huawei.android.remotecontrol.clear.ClearCommand(json, cmd, cmdId, context);
        } else {
            if (cmd.equals("inactive")) {
                command = new com.huawei.android.remotecontrol.inactive.InactiveCommand(json, cmd, cmdId, context);
            }
        }
        // Callers must handle a null result.
        return command;
    }
}
