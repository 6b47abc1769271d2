package com.galsavo.android.plugin.pay;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.pay.util.LogUtil;
import com.huawei.android.hwpay.service.IHuaweiPayService;

/**
 * Receives the bind outcome and hands the remote interface to PayTask through payHelper.lock.
 */
final class PayServiceConnection implements ServiceConnection {

	final PayHelper payHelper;
	
	PayServiceConnection(PayHelper payHelper) {
		this.payHelper = payHelper;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		Log.e("MobileSecurePayHelper", "onServiceConnected 1");
		synchronized (payHelper.lock) {
			// Set under the lock before notifyAll, so the waiting PayTask sees a non-null service
			// when it wakes.
			payHelper.payService = IHuaweiPayService.Stub.asInterface(service);
			payHelper.lock.notifyAll();
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		LogUtil.log("MobileSecurePayHelper", "onServiceDisconnected ");

		synchronized (payHelper.lock) {
			payHelper.lock.notifyAll();
		}
		// Clearing these lets the next bindPayService call bind afresh.
		payHelper.serviceBinding = false;
		payHelper.payService = null;
	}

}
