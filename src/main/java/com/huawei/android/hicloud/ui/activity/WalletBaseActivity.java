package com.huawei.android.hicloud.ui.activity;

import android.app.Activity;

import com.huawei.android.hicloud.iwallet.WalletFacade;
import com.huawei.walletapi.logic.IInstallCallback;

/**
 * Once the wallet is installed, the H-coin balance is queried for subclasses.
 */
public class WalletBaseActivity extends Activity implements IInstallCallback
{
    @Override
    public void onInstallCompleted() {
        WalletFacade.loginAndQueryHcoin();
    }
}
