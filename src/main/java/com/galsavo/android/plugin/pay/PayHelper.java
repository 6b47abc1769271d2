/*
 * Starts a payment through a bound remote pay service, or walks the user through installing the
 * pay app when none is found. startPay2 checks its arguments and stores the caller's activity,
 * handler and payment map in the shared singleton. It then asks PayChecker which pay package is
 * installed. With a known package, startPaying binds the service and hands off to a background
 * PayTask that reads the same fields. With no package, a PayInstaller is set up instead and the
 * method returns false.
 */
package com.galsavo.android.plugin.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.pay.install.BackKeyListener;
import com.pay.install.CancelClickListener;
import com.pay.install.DownloadClickListener;
import com.pay.install.PayChecker;
import com.pay.install.PayInstaller;
import com.pay.install.PayPrefs;
import com.pay.util.LogUtil;
import com.pay.util.ResourceUtil;
import com.huawei.android.hwpay.service.IHuaweiPayService;
import com.huawei.android.hwpay.service.IRemoteServiceCallback;

import java.io.File;
import java.util.Map;

public final class PayHelper {

	/**
	 * Lazily created by the synchronized getInstance, so every caller shares one set of payment
	 * state.
	 */
	private static PayHelper instance;

	Activity activity = null;
	Handler payHandler;
	
	int payResultWhat;
	IHuaweiPayService payService;
    
	Map payInfo;
	Context appContext;
	Handler queryBindHandler;
    
    int queryBindWhat;    
    /**
     * Monitor that PayTask waits on while a bind is still in progress.
     */
    byte[] lock  = new byte[1];  
    /**
     * True from the bind request until PayTask resets it, and false if bindService reports
     * failure.
     */
    boolean serviceBinding = false;  
    /**
     * Guards against a second payment starting while one is in flight; PayTask clears it when
     * done.
     */
    boolean paying = false;
    private boolean pending = false; 
    
    /**
     * Receives the installer's result codes and PayTask's final message with what 4.
     */
    Handler resultHandler = new PayHandler(this);

    ServiceConnection serviceConnection = new PayServiceConnection(this);

    IRemoteServiceCallback remoteCallback = new PayRemoteCallback(this);

	private PayHelper(){}
	
	public static synchronized PayHelper getInstance() {
		if (instance == null) {
			instance = new PayHelper();
		}
		return instance;
	}
	
	/**
	 * Returns false only when no suitable pay package is found. It also returns true when a
	 * service is already bound or a bind is underway, without binding again.
	 */
	private synchronized boolean bindPayService(){
    	if(payService == null && !serviceBinding){
    		LogUtil.log("MobileSecurePayHelper", "isServiceConnected is::" + serviceBinding);
    		
    		serviceBinding = true;
    		Intent intent = new Intent(IHuaweiPayService.class.getName());
    		PayChecker payChecker;
    		payChecker = PayChecker.getInstance();
    		// Pick the package that hosts the pay service
    		String name = null;
    		if (appContext != null) {
    			// Type 1 selects the wallet package only while the checker's available flag is
    			// false. Type 2 selects the other package. Any other type leaves name null.
    			if (PayChecker.getInstalledPayType(appContext) == 1 && !payChecker.available) {
    				name = "com.huawei.wallet";
    			} else if (PayChecker.getInstalledPayType(appContext) == 2) {
    				name = "com.huawei.android.hwpay";
    			}
    		}
    		if(!TextUtils.isEmpty(name)){
        		intent.setPackage(name);
        	} else {
        		// Resets the flag so a later attempt can bind again.
        		serviceBinding = false;
        		return false;
        	}
    		ComponentName component = intent.getComponent();
			String packageName = intent.getPackage();
			LogUtil.log("MobileSecurePayHelper","inte name " + component + " name " + packageName + " inte " + intent.getAction());
    		// Stores the bind result, so a failed bind leaves the flag false and PayTask will not
    		// wait for a connection.
    		serviceBinding = appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    		
    	}else {
    		 LogUtil.log("MobileSecurePayHelper", "isServiceConnected is::" + serviceBinding);
		}
    	return true;
    }

        
	/**
	 * Sets paying before binding and rolls it back if no package can be bound, so a failed start
	 * leaves no stale flag.
	 */
	final boolean startPaying(){
		if (paying) {
			Log.i("MobileSecurePayHelper", "It is paying");
			return false;
		}		
		paying = true;
		
		if (!bindPayService()) {
			paying = false;
			return false;
		}
		new Thread(new PayTask(this)).start();
		return true;
	}
	
	/**
	 * Drops only the caller-supplied handlers and activity. appContext, payInfo and the service
	 * fields are left as they are.
	 */
	final void clearState(){
		payHandler = null;
		queryBindHandler = null;
		activity = null;
	}
	
	/**
	 * Returns true only when a pay package is detected and startPaying succeeds. Invalid arguments
	 * or the install path (pay type -1) always return false.
	 */
	public final boolean startPay2(Activity activity, Map payInfo, Handler handler){
        
		boolean result = false;
		if (activity == null || payInfo == null || payInfo.size() == 0 || handler == null) {
			Log.i("MobileSecurePayHelper", "startPay not success::activity--" + activity + " payInfo0--" + payInfo + " handler--" + handler);
		} else {
			Log.i("MobileSecurePayHelper", "startPay::" + handler);			
            
			this.activity = activity;
            this.appContext = activity.getApplicationContext();
        	this.payHandler = handler;
        	this.payResultWhat = 1000;
        	this.payInfo = payInfo;
        	
        	PayChecker.getInstance();
        	int installedPayType = PayChecker.getInstalledPayType(appContext);
        	if (-1 == installedPayType) {
        		Log.i("MobileSecurePayHelper", "isMobileSpExist is not exist");
    			// The installer gets the activity, which the code below casts back to Activity for
    			// the dialog.
    			PayInstaller payInstaller = new PayInstaller(this.activity, resultHandler);
    			boolean installed = payInstaller.isPackageInstalled("com.huawei.android.hwpay");
    			File cacheDir = payInstaller.context.getCacheDir();
    			payInstaller.callback = resultHandler;
    			// Codes 2 and 3 are what the installer is given to report success or failure to
    			// resultHandler.
    			payInstaller.successMessage = 2;
    			payInstaller.failMessage = 3;
    			// For example, a cache directory of X gives the path X + "/hwpay.apk".
    			payInstaller.apkPath = new StringBuilder(String.valueOf(cacheDir.getAbsolutePath())).append("/hwpay.apk").toString();
    			// An installed package whose signature check fails is reported as illegal. An
    			// installed package that passes is only logged, with its version next to the
    			// stored asset version.
    			if (installed && !payInstaller.isSignatureLegal(PayInstaller.getPayPackageInfo(payInstaller.context))) {
    				payInstaller.notifyIllegalApk();
    				LogUtil.log(payInstaller.logTag, "Signature is not legal");
    			} else if (installed) {
    				int assetsVersion = PayPrefs.getPrefInt(payInstaller.context, "assetsPayApkVersionCode");
    				LogUtil.log(payInstaller.logTag, "assetsApkVersion " + assetsVersion + "versionCode" + PayInstaller.getPayPackageInfo(payInstaller.context).versionCode);
    			} else {
    				// Copy the bundled apk and ask the user to install it
    				payInstaller.payAppInstalled = payInstaller.copyApkFromAssets(payInstaller.context, "HuaweiPayService.apk", payInstaller.apkPath);
    				LogUtil.log("HuaweiPayInstall", "HuaweiPayInstall context " + payInstaller.context + " hasAssetApk " + payInstaller.payAppInstalled);
    				if (payInstaller.context != null) {
    					LogUtil.log("HuaweiPayInstall", "HuaweiPayInstall context" + ((Activity) payInstaller.context).isFinishing());
    				}
    				AlertDialog.Builder builder = new AlertDialog.Builder(payInstaller.context);
    				builder.setTitle(ResourceUtil.getString(payInstaller.context, "huaweipay_install_tips_title"));
    				builder.setMessage(ResourceUtil.getString(payInstaller.context, "huaweipay_install_tips_content"));
    				builder.setCancelable(true);
    				builder.setOnKeyListener(new BackKeyListener(payInstaller));
    				builder.setPositiveButton(ResourceUtil.getString(payInstaller.context, "huaweipay_affirm"), new DownloadClickListener(payInstaller));
    				builder.setNegativeButton(ResourceUtil.getString(payInstaller.context, "huaweipay_bottom_cancle"), new CancelClickListener(payInstaller));
    				builder.show();
    			}
			} else {        						
				LogUtil.log("MobileSecurePayHelper", "enter startPay() payInfo = " + this.payInfo.toString() + ", is in paying " + this.paying + " huaweiPayService " + this.payService);
				result = startPaying();
			}
		}		
		return result;
	}
}
