/*
 * Keeps one process-wide current AccountInfo2 in a static volatile field, filled from a Bundle by
 * loadAccountInfo or directly by setAccountInfo. setAccountInfo stores a private copy, never the
 * caller's object. Before installing the copy, resetAccountInfo nulls the outgoing instance's
 * fields and swaps in an empty one. getAccountInfo returns the live shared instance, so a
 * reference a caller keeps goes blank on the next set or reset.
 */
package com.huawei.android.remotecontrol.account;

import android.os.Bundle;

public abstract class AccountStore {
    /**
     * Starts as an empty instance, and neither set nor reset ever assigns null here, so
     * getAccountInfo never returns null.
     */
    private static volatile AccountInfo2 accountInfo = new AccountInfo2();

    public static AccountInfo2 getAccountInfo() {
        return accountInfo;
    }

    public static void setAccountInfo(AccountInfo2 info) {
        // A null argument leaves copy null, so the call acts as a plain reset and the store ends
        // up holding an empty instance.
        AccountInfo2 copy = null;
        if (info != null) {
            copy = new AccountInfo2();
            copy.setAccountName(info.getAccountName());
            copy.setDeviceID(info.getDeviceID());
            copy.setDeviceIDType(info.getDeviceIDType());
            copy.setDeviceType(info.getDeviceType());
            copy.setNickName(info.getNickName());
            copy.setServiceToken(info.getServiceToken());
            copy.setSiteID(info.getSiteID());
            copy.setUserID(info.getUserID());
        }

        // Clears the old instance's fields, so a holder of the previous object sees nulls
        // rather than the old account.
        resetAccountInfo();

        if (copy != null) {
            accountInfo = copy;
        }
    }

    public static void resetAccountInfo() {
        if (accountInfo != null) {
            accountInfo.setAccountName(null);
            accountInfo.setDeviceID(null);
            accountInfo.setDeviceIDType(null);
            accountInfo.setDeviceType(null);
            accountInfo.setNickName(null);
            accountInfo.setServiceToken(null);
            accountInfo.setSiteID(null);
            accountInfo.setUserID(null);
            // A fresh object replaces the blanked one, so an instance an earlier caller still
            // holds is never handed out again.
            accountInfo = new AccountInfo2();
        }
    }

    public static void loadAccountInfo(Bundle bundle) {
        if (bundle != null) {
            AccountInfo2 tempAccountInfo = new AccountInfo2();
            // Bundle.getString gives null for a missing key, so absent entries become null fields;
            // the site key is spelled siteId.
            tempAccountInfo.setSiteID(bundle.getString("siteId"));
            tempAccountInfo.setAccountName(bundle.getString("accountName"));
            tempAccountInfo.setNickName(bundle.getString("nickName"));
            tempAccountInfo.setServiceToken(bundle.getString("serviceToken"));
            tempAccountInfo.setDeviceID(bundle.getString("deviceID"));
            tempAccountInfo.setDeviceIDType(bundle.getString("deviceIDType"));
            tempAccountInfo.setDeviceType(bundle.getString("deviceType"));
            tempAccountInfo.setUserID(bundle.getString("userID"));
            // The temporary object is copied again inside setAccountInfo, which also blanks the
            // previous account.
            setAccountInfo(tempAccountInfo);
        }
    }
}
