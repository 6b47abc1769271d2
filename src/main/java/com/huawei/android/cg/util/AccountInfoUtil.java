/*
 * Reads the signed-in account's details from the shared "com.huawei.android.cg.fileshare.SETTING"
 * preferences file and returns them as a new AccountInfo. The account name, service token and
 * device ID each have a boolean flag key that chooses how the stored value is decoded.
 * getAccountInfo checks each flag before reading the matching value. This class only reads these
 * keys and has no setters, and isLoggedIn simply forwards to isLogOn.
 */
package com.huawei.android.cg.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.android.cg.crypto.CloudCipher;
import com.huawei.android.cg.vo.AccountInfo;

public final class AccountInfoUtil {
    /**
     * When one of these three flags is true, the matching value is stored hex-encrypted and is
     * read back through CloudCipher.decryptHex.
     */
    private static final String ACCOUNTCBCPOS = "AccountInfoUtilACCOUNTCBCPOS";
    private static final String IMEICBCPOS = "AccountInfoUtilIMEICBCPOS";
    private static final String STCBCPOS = "AccountInfoUtilSTCBCPOS";
    private static final String accountName = "AccountInfoUtilaccountName";
    private static final String authType = "AccountInfoUtilauthType";
    private static final String deviceID = "AccountInfoUtildeviceID";
    private static final String deviceIDType = "AccountInfoUtildeviceIDType";
    private static final String deviceType = "AccountInfoUtildeviceType";
    private static final String is_log_on = "AccountInfoUtilis_log_on";
    private static final String nickName = "AccountInfoUtilnickName";
    private static final String serviceToken = "AccountInfoUtilserviceToken";
    private static final String siteID = "AccountInfoUtilsiteID";
    private static final String userID = "AccountInfoUtiluserID";

    /**
     * Returns false if the login flag was never written.
     */
    public static boolean isLogOn(Context context) {
        return context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).getBoolean(is_log_on, false);
    }

    public static AccountInfo getAccountInfo(Context context) {
        AccountInfo accountInfo = new AccountInfo();
        SharedPreferences shPre = context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0);
        // If the flag is unset, the account name is returned exactly as stored, and as null when
        // the key is absent.
        if (shPre.getBoolean(ACCOUNTCBCPOS, false)) {
            accountInfo.setAccountName(CloudCipher.decryptHex(shPre.getString(accountName, null)));
        } else {
            accountInfo.setAccountName(shPre.getString(accountName, null));
        }
        accountInfo.setNickName(shPre.getString(nickName, null));
        // The token flag is read through a second getSharedPreferences lookup of the same file
        // rather than through shPre. Both branches decrypt, so the token is never returned as
        // stored text: an unset flag selects decryptWithFixedKey.
        if (context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).getBoolean(STCBCPOS, false)) {
            accountInfo.setServiceToken(CloudCipher.decryptHex(shPre.getString(serviceToken, null)));
        } else {
            accountInfo.setServiceToken(CloudCipher.decryptWithFixedKey(shPre.getString(serviceToken, null)));
        }
        // The device ID follows the same rule as the account name: hex-decrypted only when its
        // flag is set.
        if (shPre.getBoolean(IMEICBCPOS, false)) {
            accountInfo.setDeviceID(CloudCipher.decryptHex(shPre.getString(deviceID, null)));
        } else {
            accountInfo.setDeviceID(shPre.getString(deviceID, null));
        }
        // The remaining fields are stored as plain text and are null when their keys are absent.
        accountInfo.setDeviceIDType(shPre.getString(deviceIDType, null));
        accountInfo.setDeviceType(shPre.getString(deviceType, null));
        accountInfo.setUserID(shPre.getString(userID, null));
        accountInfo.setSiteID(shPre.getString(siteID, null));
        accountInfo.setAuthType(shPre.getString(authType, null));
        return accountInfo;
    }

    public static boolean isLoggedIn(Context context) {
        return isLogOn(context);
    }
}
