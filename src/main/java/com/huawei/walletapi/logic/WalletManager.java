/*
 * Entry point of the wallet SDK. getInstance returns one lazily built manager that checks query
 * parameters and then starts a WalletQueryThread, which receives the caller's IQueryCallback. It
 * also opens the balance, hCoin and card-scan screens through the wallet app or DownloadManager.
 * The balance and hCoin openers share a single click timestamp, so a tap on either within 300 ms
 * of the previous tap on either is ignored. Bad input is either logged and dropped or reported at
 * once through the callback, depending on the method.
 */
package com.huawei.walletapi.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.walletapi.server.download.DownloadManager;
import com.huawei.walletapi.server.query.WalletQueryThread;

/**
 * 钱包管理器类。
 * <p/>
 * 提供查询红包余额、查询货币余额接口，以及打开红包界面，打开货币界面接口。
 *
 */
public class WalletManager {
    private static final String TAG = "WalletManager";


    /**
     * Time of the most recent click in epoch milliseconds, shared by both screen openers. It
     * starts at 0, so the first click always gives a huge interval and is answered.
     */
    private long lastClickTime = 0;
    
    
    /**
     * 构造方法，单例。
     */
    WalletManager() {
    }

    /**
     * 单例实现，内部类。
     *
     */
    private static class Singletone {
        /**
         * The JVM builds the holder class, and so the instance, only on the first getInstance
         * call, and class initialisation makes that creation thread-safe without locking.
         */
        public final static WalletManager INSTANCE = new WalletManager();

        private Singletone() {
        }
    }
    
    /**
     * 获取钱包管理器实例。
     */
    public static WalletManager getInstance() {
        return Singletone.INSTANCE;
    }

    /**
     * 判断该次点击事件是否需要响应。<br>
     * 两个点击事件的时间间隔如果小于300毫秒，认为是重复点击，不响应该次点击。
     */
    private boolean whetherResponeClick() {
        long currentClick = System.currentTimeMillis();
        // Math.abs means a clock that moves backwards is also measured as a plain gap.
        long timeInterval = Math.abs(currentClick - lastClickTime);


        // The timestamp is updated even for a rejected click, so a steady burst stays suppressed.
        // With clicks at 1000, 1200 and 1400 ms, both later clicks are dropped, because each is
        // 200 ms after the one before it, even though 1400 is 400 ms after the last click that was
        // answered.
        lastClickTime = currentClick;
        if (timeInterval < 300) {
            Log.i(TAG,
                "click last = " + timeInterval + ", no need response click.");
            return false;
        }

        return true;
    }

    /**
     * 检查应用是否具有静默安装权限.
     * <br>检查是否授权android.permission.INSTALL_PACKAGES权限.
     * @param context 上下文环境
     * @return boolean
     */
    public boolean checkAppInstallSlientPermission(Context context) {
    	boolean permisstionGranted = false;
		// The result is PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED, and the logged
		// value is this raw int. context must be non-null.
		int perCheckInstallPak = context
		        .checkCallingOrSelfPermission("android.permission.INSTALL_PACKAGES");
		Log.i(TAG, "permisstionGranted is 0 ?:" + perCheckInstallPak);
		if (perCheckInstallPak == PackageManager.PERMISSION_GRANTED) {
			permisstionGranted = true;
		}
    	return permisstionGranted;
    }
    
    /**
     * 查询钱包信息
     * <br/>
     * 备注：<br/>
     * 1.需传递参考的数据有：<br/>
     * userId：应用的用户id，用于校验用户的身份<br/>
     * accountId：用户帐号中心ID<br/>
     * accessToken：用于校验用户的传输校验token<br/>
     * context：上下文环境<br/>
     * 2.回调方法里面需要做出的判断有：<br/>
     * 1）如果为QUERY_ERROR_TIMEOUT表明SDK中进行http请求时发生超时<br/>
     * 2）如果为QUERY_ERROR_PARAMS表明传入的参数为空<br/>
     * 3）如果为QUERY_ERROR_JSON表明JSON格式异常<br/>
     * 4）如果为QUERY_ERROR_IO_EXCEPTION表明获取服务端数据时发生异常<br/>
     * 5）如果为QUERY_ERROR_TOKEN表明token校验失败<br/>
     * @param param 查询的参数信息
     * @param callback 回调结果类
     */
    public void queryWalletInfo(QueryParams param,final IQueryCallback callback) {
    	// With no callback there is nowhere to report, so the request is only logged and no query
    	// runs.
    	if (callback == null)
    	{
    		Log.e(TAG, "callback is null.");
    		return;
    	}
    	
    	// Each of the three strings must be non-null and non-empty, and the context must be set.
    	// Any failure is reported synchronously on the caller's thread with QUERY_ERROR_PARAMS.
    	if (param == null
    			|| TextUtils.isEmpty(param.getUserId())
    			|| TextUtils.isEmpty(param.getAccountId())
    			|| TextUtils.isEmpty(param.getAccessToken())
    			|| param.getContext() == null)
    	{
    		Log.w(TAG, "params error.");
    		callback.onQueryResult(new ResponseResult(ResponseResult.QUERY_ERROR_PARAMS));
    		return;
    	}
    	
   		Log.i(TAG, "begin to query wallet info.");

   		// The method returns as soon as the thread starts; any later result comes from
   		// WalletQueryThread through the same callback.
   		WalletQueryThread queryTask = new WalletQueryThread(param,callback);
   		queryTask.start();
    }
    

    /**
     * 打开余额界面。
     *
     * @param context 上下文环境
     *
     */
    public void startBalanceActivity(Activity context) {
        if (context == null) {
            Log.w(TAG, "context is null.");
            return;
        }

        if (!whetherResponeClick()) {
            return;
        }

        DownloadManager downloadManager = DownloadManager.getInstance();
        // The shared DownloadManager's context is overwritten with this activity on every call
        // before the wallet screen is started.
        downloadManager.mContext = context;
        downloadManager.startWalletActivity(context,
            downloadManager.balanceAction);
    }

    /**
     * 打开红包界面。
     * 
     * @param context 上下文环境
     * 
     */
    public void startHcoinActivity(Activity context) {
        if (context == null) {
            Log.w(TAG, "context is null.");
            return;
        }

        if (!whetherResponeClick()) {
            return;
        }

        DownloadManager downloadManager = DownloadManager.getInstance();
        // Same sequence as startBalanceActivity, but it passes hcoinAction instead of
        // balanceAction.
        downloadManager.mContext = context;
        downloadManager.startWalletActivity(context,
            downloadManager.hcoinAction);
    }

    /**
     * Scans a space card with the wallet's camera. Without the wallet (or with one too old) the
     * callback gets code 1 at once and the card number is typed in instead; otherwise the
     * wallet's scan screen opens.
     */
    public void identifyCardByCamera(Activity context, ICardIdentifyCallback callback) {
        // Unlike the query path, a null callback or context returns silently, with no result
        // delivered.
        if (context == null || callback == null) {
            Log.w(TAG, "context or callback is null.");
            return;
        }
        if (!DownloadManager.isWalletReady(context)) {
            Log.i(TAG, "identify card, but wallet is not exist.");
            // Result code 1 with null values is also sent when the wallet app has no activity for
            // the scan action.
            callback.onIdentifyResult(1, null, null);
            return;
        }
        // The explicit package restricts the intent to the wallet app. If that app has no handler,
        // startActivity throws ActivityNotFoundException, which is caught below.
        Intent it = new Intent("com.huawei.pay.intent.action.IDENTIFY_CARD");
        it.setPackage("com.huawei.wallet");
        try {
            context.startActivity(it);
        } catch (android.content.ActivityNotFoundException e) {
            Log.w(TAG, "wallet has no card scan.");
            callback.onIdentifyResult(1, null, null);
        }
    }
}
