/*
 * Maps a remote command's registration id to a concrete command object. A static initializer
 * registers one builder instance with the command registry when the class loads.
 */
package com.huawei.android.remotecontrol;

import android.content.Context;

import com.huawei.android.remotecontrol.alarm.AlarmCommand;
import com.huawei.android.remotecontrol.backup.BackupCommand;
import com.huawei.android.remotecontrol.clear.ClearCommand;
import com.huawei.android.remotecontrol.inactive.InactiveCommand;
import com.huawei.android.remotecontrol.lockscreen.LockScreenCommand;

import org.json.JSONObject;

public class HiSyncCmdBuilder implements CommandBuilder {
    static {
        // Registration runs only when this class is loaded, so the registry cannot reach this
        // builder before then.
        CommandRegistry.register(new HiSyncCmdBuilder());
    }

    @Override
    public final RemoteCommand build(Context context, JSONObject cmdObject, String registrationId, String cmdId) {
        // An id that matches none of the names returns null, so callers must check the result;
        // registrationId must not be null, since equals is called on it.
        RemoteCommand command = null;
        if (registrationId.equals("locate")) {
            // Locate commands are created by the registry, unlike the others, which are built
            // here.
            command = CommandRegistry.createLocateCommand(context, cmdObject, registrationId, cmdId);
        } else if (registrationId.equals("alarm")) {
            command = new AlarmCommand(cmdObject, registrationId, cmdId, context);
        } else if (registrationId.equals("lockScreen")) {
            command = new LockScreenCommand(cmdObject, registrationId, cmdId, context);
        } else if (registrationId.equals("backup")) {
            command = new BackupCommand(cmdObject, registrationId, cmdId, context);
        } else if (registrationId.equals("clear")) {
            command = new ClearCommand(cmdObject, registrationId, cmdId, context);
        } else if (registrationId.equals("inactive")) {
            command = new InactiveCommand(cmdObject, registrationId, cmdId, context);
        }
        return command;
    }
}
