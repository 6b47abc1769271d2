/*
 * Lazily created singleton that rewrites accounts.xml through AccountXmlStore. clearAccounts reads
 * every stored account of every package, keeps those not stored for the given package, and saves
 * the kept list in place of the whole file.
 */
package com.huawei.hwid.account;

import android.content.Context;

import com.huawei.hwid.account.storage.AccountXmlStore;
import com.huawei.hwid.core.datatype.HwAccount;
import com.huawei.hwid.core.util.log.Logger;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The accounts the SDK stores for apps (in "accounts.xml").
 */
public final class SdkAccountManager {
    private static SdkAccountManager instance;

    private SdkAccountManager() {
    }

    public static synchronized SdkAccountManager getInstance(Context context) {
        if (instance == null) {
            instance = new SdkAccountManager();
        }
        return instance;
    }

    /** Drops the stored accounts of the package. */
    public void clearAccounts(Context context, String packageName) {
        ArrayList<HwAccount> kept = new ArrayList<HwAccount>();
        for (HwAccount account : AccountXmlStore.readAccounts("accounts.xml", context, true)) {
            // A null package name matches no account, so every account is kept and the file is
            // rewritten unchanged. Example: stored accounts of packages A and B, clearing A saves
            // only B's.
            if (packageName == null || !packageName.equals(account.getAppId())) {
                kept.add(account);
            }
        }
        try {
            // A failed save is only logged; the caller gets no sign that the clear did not happen.
            AccountXmlStore.save(context, "accounts.xml", kept);
        } catch (IOException e) {
            Logger.e("SdkAccountManager", "clear accounts failed", e);
        }
    }
}
