/*
 * Pluggable strategy that CommandFactory.buildCommand delegates to when turning parsed push JSON
 * into a concrete RemoteCommand.
 */
package com.huawei.android.remotecontrol;

import android.content.Context;

import org.json.JSONObject;

public interface CommandBuilder {
    RemoteCommand build(Context context, JSONObject json, String cmd, String flag);
}
