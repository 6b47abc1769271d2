/*
 * Keeps the HwID accounts signed in through the SDK in the "accounts.xml" store, behind one shared
 * instance. Reads go through the HwID type check before anything is loaded, and writes report
 * failure as false instead of throwing.
 */
package com.huawei.hwid.manager;

import android.content.Context;

import com.huawei.hwid.account.storage.AccountXmlStore;
import com.huawei.hwid.core.datatype.HwAccount;
import com.huawei.hwid.core.util.log.Logger;

import java.util.ArrayList;

/**
 * The HwID accounts signed in on this device through the SDK (kept in "accounts.xml").
 */
public final class HwAccountManager {
    private static HwAccountManager instance;

    private HwAccountManager() {
    }

    /**
     * Lazily creates the single instance; synchronized so two first callers on different threads
     * cannot each build one.
     */
    public static synchronized HwAccountManager getInstance(Context context) {
        if (instance == null) {
            instance = new HwAccountManager();
        }
        return instance;
    }

    /** The stored accounts; every stored account is of the HwID type "com.huawei.hwid". */
    public ArrayList<HwAccount> getAccountsByType(Context context, String type) {
        // Any type other than "com.huawei.hwid" gets a new empty list without touching the file,
        // so callers can iterate the result without a null check.
        if (!"com.huawei.hwid".equals(type)) {
            return new ArrayList<HwAccount>();
        }
        return AccountXmlStore.readAccounts("accounts.xml", context, true);
    }

    /** Stores the account, replacing an earlier one with the same user id. */
    public boolean addAccount(Context context, HwAccount account) {
        // The store is written with a one-element list holding only the new account.
        ArrayList<HwAccount> accounts = new ArrayList<HwAccount>();
        accounts.add(account);
        try {
            AccountXmlStore.writeAccounts(context, "accounts.xml", accounts, false);
            return true;
        } catch (Exception e) {
            Logger.e("HwAccountManager", "add account failed", e);
            return false;
        }
    }
}
