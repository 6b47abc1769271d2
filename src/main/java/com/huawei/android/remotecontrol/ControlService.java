/*
 * Started service that receives push intents and runs the remote commands they carry. Each start
 * first checks for a null intent and for the phone-finder switch. It then tries the reflective
 * Zygote call. Only the push receive action has its msg_data bytes decoded as UTF-8, parsed by
 * ControlCommandParser and executed on the service's main thread. Every path returns
 * START_NOT_STICKY, so the system does not recreate the service after killing it.
 */
package com.huawei.android.remotecontrol;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.huawei.android.remotecontrol.util.LogUtils;
import com.huawei.android.remotecontrol.util.PhoneFinderPrefs;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;

public class ControlService extends Service {

	private Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		// Keeps the service itself as the Context handed to the prefs check and the parser.
		this.context = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        int returnState = 0;
		// With no intent there is no action or payload to read, so the method returns before
		// touching either.
		if (intent==null) {
			returnState = Service.START_NOT_STICKY;
			return returnState;
		}
		LogUtils.logDebug(LogUtils.getCallerInfo(), "contorl service StartCommand!");

		// 判断开关是否打开
		if (!PhoneFinderPrefs.isPhoneFinderOn(context)) {
			LogUtils.logDebug(LogUtils.getCallerInfo(), "switcher fo phonefinder is off");
			returnState = Service.START_NOT_STICKY;
			return returnState;
		}
		// Runs on every start that passes the switch check, whatever the intent's action.
		invokeZygoteCtrlSockets();
		if ("com.huawei.android.push.intent.RECEIVE".equals(intent.getAction())) {
			LogUtils.logDebug(LogUtils.getCallerInfo(), "do other command of push -->");
			String msgdata = null;
			byte[] msg = intent.getByteArrayExtra("msg_data");
			if (msg != null) {
				try {
					msgdata = new String(msg,"UTF-8");
				} catch (UnsupportedEncodingException e) {
					LogUtils.logError(LogUtils.getCallerInfo(), "onStartCommand UnsupportedEncodingException");
				}
				if (msgdata != null) {
					LogUtils.logDebug(LogUtils.getCallerInfo(), "msgdata:******");
					ControlCommand cmd = ControlCommandParser.parseCommand(msgdata, context);
					if (cmd != null) {
						cmd.execute();
					}
					else {
						LogUtils.logError(LogUtils.getCallerInfo(), "obj is null");
					}
				}
				else {
					LogUtils.logError(LogUtils.getCallerInfo(), "msgdata is null");
				}
			}
			else {
				LogUtils.logError(LogUtils.getCallerInfo(), "msg is null");
			}
		}

		returnState = Service.START_NOT_STICKY;
		return returnState;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}


    /**
     * Looks up dalvik.system.Zygote.ctrlSockets(int, int) by reflection and calls it statically
     * with 1 and 1000. Any exception, including a missing class or method, is logged and leaves
     * the result at -2.
     */
    private static int invokeZygoteCtrlSockets() {
        LogUtils.logDebug(LogUtils.getCallerInfo(), "enter ctrlSockets");
        int iRst = -2;
        try {
            Class<?> zygoteClass = Class.forName("dalvik.system.Zygote");
            Method ctrlSockets = zygoteClass.getMethod("ctrlSockets", new Class[] {int.class, int.class});
            Integer result = (Integer)ctrlSockets.invoke(null, new Object[]{ 1, 1000});
            iRst = result.intValue();
        }
        catch (Exception e) {
            LogUtils.logError(LogUtils.getCallerInfo(), "There is no method of ctrlSockets.");
        }
        return iRst;
    }

	@Override
	public void onDestroy() {
		LogUtils.logDebug(LogUtils.getCallerInfo(), "contorl service destroy!");
		super.onDestroy();
	}
}
