/*
 * Base type for remote commands. The parser supplies the operation, session ID and params, and a
 * subclass's execute sets result and info. buildResultJson turns these into the reply, which
 * sendResultAsync or runWithCallback posts from a new thread. result and info must therefore be
 * set before either of those methods is called.
 */
package com.huawei.android.remotecontrol;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.huawei.android.remotecontrol.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ControlCommand {

	// 命令主要信息
	public Context context;
	protected JSONObject params;
	protected String operation;
	protected String sessionId;

	// 命令执行相关结果
	public int result;
	public Object info;

	public ControlCommand(JSONObject params,
			String operation, String sessionId, Context context) {
		this.params = params;
		this.operation = operation;
		this.sessionId = sessionId;
		// result starts at 0 and info at null until execute changes them.
		this.result = 0;
		this.info = null;
		this.context = context;
	}

	public abstract void execute();

	public final JSONObject buildResultJson() {
	    JSONObject resultJson = null;
		// A null or empty operation yields null, so both sending threads skip the request.
		if (this.operation == null) {
			LogUtils.logError(LogUtils.getCallerInfo(), "operation is null");
		} else if (TextUtils.isEmpty(operation)) {
			LogUtils.logError(LogUtils.getCallerInfo(), "operation is empty");
		} else {
			JSONObject tmpJson = new JSONObject();
    		try {
    			tmpJson.put("operation", operation);
    			tmpJson.put("sessionID", sessionId);
    			tmpJson.put("result", result);
    			// The info key is written only when info has been set.
    			if (info != null) {
    				tmpJson.put("info", info);
    			}
    			resultJson = tmpJson;
    		} catch (JSONException e) {
    		    LogUtils.logError(LogUtils.getCallerInfo(), "encaseControlResult JSONException");
    		}
		}
		return resultJson;
	}

    protected final void runWithCallback(Handler.Callback callback) {
        CallbackSendThread t = new CallbackSendThread(this, callback);
        t.start();
    }

    public final void sendResultAsync() {
        SendThread t = new SendThread(this);
        t.start();
    }
}
