/*
 * Callback through which a caller receives a CloudAccount once that account is ready.
 */
package com.huawei.android.hicloud.common.account;

import com.huawei.cloudservice.CloudAccount;

public interface AppCallBackHandler {
    void onAccountReady(CloudAccount cloudAccount);
}
