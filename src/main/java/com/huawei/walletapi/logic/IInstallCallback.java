package com.huawei.walletapi.logic;

/**
 * 安装结果回调
 */
public interface IInstallCallback {
    /**
     * 安装完成结果
     */
    public void onInstallCompleted();
}
