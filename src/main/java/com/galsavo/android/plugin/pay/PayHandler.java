/*
 * Receives installer and pay-task outcomes on the handler's thread and turns them into calls back
 * into PayHelper or into messages for the caller's handler. Codes 2 and 3 come from the installer,
 * 4 from PayTask, and 5 carries a bind-query result. After forwarding a 4 or a 5 it calls
 * clearState, so each caller handler gets at most one reply.
 */
package com.galsavo.android.plugin.pay;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class PayHandler extends Handler{
	
	final PayHelper payHelper;

	PayHandler(PayHelper payHelper) {
		this.payHelper = payHelper;
	}
	
	@Override
	public final void handleMessage(Message msg) {
    	Log.e("MobileSecurePayHelper", "handleMessage  handleMessage");
        switch (msg.what) {
        // pay plugin was not installed
        case 3: {
			String responseStr = "{\"returnCode\":\"30000\",\"errMsg\":\" not install huaweipay plugin.\"}";
			payHelper.resultHandler.obtainMessage(4, responseStr).sendToTarget();
        }
    	break;

    	// plugin is ready, try paying again
    	case 2:{
    		payHelper.startPaying();
    	 }
    	 break;
    	
    	// pay result to send back
    	case 4:{
        Log.i("MobileSecurePayHelper", "handleMessage  toback");

		Object responseStr = msg.obj;
		if (responseStr == null) {
			responseStr = "{\"returnCode\":\"30000\",\"errMsg\":\" not install huaweipay plugin.\"}";
		}
		// The cast assumes obj is a String, which is what PayTask and case 3 send.
		String responseStrCopy = (String) responseStr;		
		if (payHelper.payHandler != null) {
			Log.i("MobileSecurePayHelper", "dealResult send back");
			// The reply uses the caller's payResultWhat, which startPay2 sets to 1000, rather than
			// the internal code 4.
			Message message = payHelper.payHandler.obtainMessage(payHelper.payResultWhat);
			message.obj = responseStrCopy;
			payHelper.payHandler.sendMessage(message);
		} else {
			Log.i("MobileSecurePayHelper", "dealResult mPayHandler is null, this is a bug");
		}
		payHelper.clearState();
    	}
    	break;
    	
    	// query bind result to send back
    	case 5:{
    		Log.i("MobileSecurePayHelper", "handleMessage  HANDLER_EVEN_QUERY_BIND_RESULT");
    		
    		String queryResultStr = null;
    		Object responseStr = msg.obj;
    		if (responseStr == null) {
    			Log.i("MobileSecurePayHelper", "handleMessage  HANDLER_EVEN_QUERY_BIND_RESULT obj is null");
    			responseStr = "{\"returnCode\":\"30000\",\"errMsg\":\" not install huaweipay plugin.\"}";
			}
    		queryResultStr = (String) responseStr;
    		
    		if (payHelper.queryBindHandler != null) {
    			Log.i("MobileSecurePayHelper", "dealQueryBindResult send back");
    			Message message = payHelper.queryBindHandler.obtainMessage(payHelper.queryBindWhat);
    			message.obj = queryResultStr;
    			payHelper.queryBindHandler.sendMessage(message);
    		} else {
    			Log.i("MobileSecurePayHelper", "dealQueryBindResult mPayHandler is null, this is a bug");
    		}
    		payHelper.clearState();
    	}
    	break;
        }
    }

}
