/*
 * ContactSelectResp and GroupSelectResp parcel these three first, errCode, then errStr, then
 * transaction, before their own id lists.
 */
package com.huawei.sns.sdk.base;

/**
 * Shared header of the answers the account client hands back from its selection screens: an
 * error code with its text and the transaction of the request.
 */
public abstract class BaseResponse {
    public int errCode;
    public String errStr;
    public String transaction;
}
