package com.galsavo.android.plugin.pay;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.hwpay.service.IRemoteServiceCallback;

/**
 * Lets the remote pay service open a screen in this app by starting an explicit intent for the
 * given package and class, using an empty bundle when extras is null.
 */
final class PayRemoteCallback extends IRemoteServiceCallback.Stub {

	final PayHelper payHelper;
	
	PayRemoteCallback(PayHelper payHelper){
		this.payHelper = payHelper;
	}
	
	@Override
	public final void startActivity(String pkg, String cls, int iFlags, Bundle extras) {
		//app调用sp打开的界面
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		if (extras == null) {
			extras = new Bundle();
			}
        try {
			intent.putExtras(extras);
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.setClassName(pkg, cls);
		// payHelper.activity is only set between startPay2 and clearState, so a call outside a
		// payment finds it null.
		payHelper.activity.startActivity(intent);
	}
}
