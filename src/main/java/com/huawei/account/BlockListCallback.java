package com.huawei.account;

import com.huawei.hwid.core.helper.handler.ErrorStatus;

/**
 * 多帐号登录回调
 */
public interface BlockListCallback {
	/**
	 * 登录成功回调结果
	 * @param result 华为帐号登录结果
	 * @param errorcode  错误码
	 */
	public void onBlocks(AccountLoginResult[] result, int errorcode);
	
	/**
	 * 多账号登录失败回调
	 * @param errorStatus 错误信息
	 */
	public void onError(ErrorStatus errorStatus);
}
