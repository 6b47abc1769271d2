package com.huawei.account;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.api.common.a_2;
import com.huawei.hwid.core.datatype.HwAccount;

/**
 * 华为帐户登录结果
 */
public final class AccountLoginResult {
	/**
	 * Stays null when the constructor is given null, until getHwAccount replaces it.
	 */
	private a_2 api = null;

	/**
	 * 构造函数
	 * @param loginState 华为帐号登录结果
	 */
	public AccountLoginResult(a_2 loginState) {
		api = loginState;
	}

	/**
	 * 获取登录帐号信息
	 * @return HwAccount 获取华为帐号信息
	 */
	public final HwAccount getHwAccount() {
		// Only this getter and the ones built on it fall back to a fresh instance;
		// getServerAddress, getResultBundle and signIn use the field as it stands.
		if(api==null){
			api = new a_2();
		}
		return api.a();
	}
	
	/**
	 * 获得登录账号ID
	 * @return 登录获得的账号ID
	 */
	public final String getUserId() {
		return getHwAccount().getUserId();
	}

	/**
	 * 获得账号访问token
	 * @return 登录账号访问token
	 */
	public final String getAccessToken() {
		return getHwAccount().getServiceToken();
    }

	/**
	 * 获得华为帐号登录服务器地址
	 * @return 帐号登录服务器URL
	 */
	public final String getServerAddress() {
		return api.b();
	}

	/**
	 * 获取华为帐号登录结果
	 * @return 获取的登录结果
	 */
	public final Bundle getResultBundle(){
		return api.c();
	}

	/**
	 * 使用华为帐号登录异步方法
	 * @param context：调用者的上下文
	 * @param siteId：地域编号
	 * @param callback:回调
	 */
	public final void signIn(Context context, String siteId, ResultCallback callback){
		api.a(context, siteId, callback);
	}

}
