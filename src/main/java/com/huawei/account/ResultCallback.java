package com.huawei.account;

import android.os.Bundle;

import com.huawei.hwid.core.helper.handler.ErrorStatus;

/**
 * 登录回调
 */
public interface ResultCallback {
	/**
	 * 成功回调
	 * @param bundle   成功后的结果bundle。
	 */
    void onSuccess(Bundle bundle);
    /**
	 * 失败回调
	 * @param status   失败后的结果状态。
	 */
    void onError(ErrorStatus status);
}
