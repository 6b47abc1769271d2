package com.huawei.android.hicloud.ui.activity;

import android.app.Activity;

import com.huawei.android.hicloud.iwallet.WalletInstaller;
import com.huawei.walletapi.logic.IInstallCallback;

/**
 * Forwards wallet install completion to WalletInstaller for subclasses.
 */
public class WalletBaseActivity extends Activity implements IInstallCallback
{
    @Override
    public void onInstallCompleted() {
        WalletInstaller.handleInstallCompleted();
    }
}
