/*
 * Two static forwards to CloudPayFacade with no state of their own; callers use launch to buy
 * space and release when the account leaves.
 */
package com.huawei.android.hicloud.icloudpay;

/**
 * Opens the cloud space purchase and drops the pay plugin's state when the account leaves.
 */
public final class CloudPayLauncher {
    private CloudPayLauncher() {
    }

    public static void launch() {
        CloudPayFacade.startPayWithInfo();
    }

    /**
     * The pay plugin's logout (CloudPayManager.startCloudPay hands the context to PayLauncher.onLogout).
     */
    public static void release() {
        CloudPayFacade.startCloudPay();
    }
}
