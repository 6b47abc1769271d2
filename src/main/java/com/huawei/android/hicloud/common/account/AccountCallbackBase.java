/*
 * Abstract base shared by the account callbacks; it adds nothing to AppCallBackHandler.
 */
package com.huawei.android.hicloud.common.account;

public abstract class AccountCallbackBase implements AppCallBackHandler {
}
