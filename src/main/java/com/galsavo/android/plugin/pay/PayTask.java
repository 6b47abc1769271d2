/*
 * Runs on a worker thread started by startPaying and carries out one payment against the bound pay
 * service. It waits on the helper's lock while a bind is still pending, then calls pay with the
 * stored payment map and remote callback. Whatever happens, it clears the helper's paying and
 * binding state, unbinds the service, and posts the result string to resultHandler as a message
 * with what 4.
 */
package com.galsavo.android.plugin.pay;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.pay.util.LogUtil;

final class PayTask implements Runnable {
	
	final PayHelper payHelper;

	PayTask(PayHelper payHelper) {
		this.payHelper = payHelper;
	}

	@Override
	public final void run() {
		// 等待和payService服务绑定完成
		String payResult = null;
	
		try {
			synchronized (payHelper.lock) {
				// Waits only once, and only while a bind was requested but no service is set yet.
				if (payHelper.payService == null && payHelper.serviceBinding) {
				    payHelper.lock.wait();
				}
			}
			
			LogUtil.log("MobileSecurePayHelper","huaweiPayService ::" + payHelper.payService);
			if (payHelper.payService != null) {
				Log.i("MobileSecurePayHelper", "bind service is success topay");
				payResult = payHelper.payService.pay(payHelper.payInfo, payHelper.remoteCallback);
				
			} else {
				Log.i("MobileSecurePayHelper", "bind service is failed topay");
				// Without a service, the result falls back to a fixed JSON error with returnCode
				// 30099.
				payResult = null;
				if (TextUtils.isEmpty(payResult)) {
					payResult = "{\"returnCode\":\"30099\",\"errMsg\":\"not success\"}";
				}
			}

			LogUtil.log("MobileSecurePayHelper", "After Pay: " + payResult
					+ " isPaying " + payHelper.paying + " huaweiPayService " + payHelper.payService + " mContext" + payHelper.activity);				

		} catch (Exception e) {
			e.printStackTrace();
			// The exception's text becomes the result passed on to the handler.
			payResult = e.toString();
			if (TextUtils.isEmpty(payResult)) {
				payResult = "{\"returnCode\":\"30099\",\"errMsg\":\"not success\"}";
			}
		}
		// 清空标志位
		payHelper.paying = false;
		// Unbinds and nulls the service on every path, so the next payment binds afresh.
		payHelper.appContext.unbindService(payHelper.serviceConnection);
		
		payHelper.payService = null;
		payHelper.serviceBinding = false;
		
		// The result is posted only after the flags are cleared, so a handler reacting to it can
		// start another payment.
		Message message = payHelper.resultHandler.obtainMessage(4);
		message.obj = payResult;
		payHelper.resultHandler.sendMessage(message);
	}
}
