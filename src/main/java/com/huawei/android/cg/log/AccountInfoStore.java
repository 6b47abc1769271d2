/*
 * Stores account details in the shared "com.huawei.android.cg.fileshare.SETTING" preferences file
 * and reads them back into an AccountInfo. saveAccountInfo writes the account name, service token
 * and device ID through CloudCipher.encryptToHex, and sets a companion boolean flag to true for
 * each. On load, each flag decides whether the stored string is decrypted with
 * CloudCipher.decryptHex or handled another way. The remaining fields are stored and read as plain
 * strings.
 */
package com.huawei.android.cg.log;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.android.cg.crypto.CloudCipher;
import com.huawei.android.cg.share.crypto.CryptoUtil;
import com.huawei.android.cg.vo.AccountInfo;

public final class AccountInfoStore {
    public static AccountInfo loadAccountInfo(Context context) {
        AccountInfo accountInfo = new AccountInfo();
        SharedPreferences preferences = context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0);
        // When the flag is false or absent, the name is returned exactly as stored, with no
        // decryption.
        if (preferences.getBoolean("AccountInfoUtilACCOUNTCBCPOS", false)) {
            accountInfo.setAccountName(CloudCipher.decryptHex(preferences.getString("AccountInfoUtilaccountName", null)));
        } else {
            accountInfo.setAccountName(preferences.getString("AccountInfoUtilaccountName", null));
        }
        accountInfo.setNickName(preferences.getString("AccountInfoUtilnickName", null));
        // This reopens the same preferences file by name, so it reads the same data as the
        // preferences variable.
        if (context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).getBoolean("AccountInfoUtilSTCBCPOS", false)) {
            accountInfo.setServiceToken(CloudCipher.decryptHex(preferences.getString("AccountInfoUtilserviceToken", null)));
        } else {
            // An unflagged token is not returned raw, unlike the other two fields. It is passed
            // through CryptoUtil.decryptCloud instead.
            accountInfo.setServiceToken(CryptoUtil.decryptCloud(preferences.getString("AccountInfoUtilserviceToken", null)));
        }
        if (preferences.getBoolean("AccountInfoUtilIMEICBCPOS", false)) {
            accountInfo.setDeviceID(CloudCipher.decryptHex(preferences.getString("AccountInfoUtildeviceID", null)));
        } else {
            accountInfo.setDeviceID(preferences.getString("AccountInfoUtildeviceID", null));
        }
        accountInfo.setDeviceIDType(preferences.getString("AccountInfoUtildeviceIDType", null));
        accountInfo.setDeviceType(preferences.getString("AccountInfoUtildeviceType", null));
        accountInfo.setUserID(preferences.getString("AccountInfoUtiluserID", null));
        accountInfo.setSiteID(preferences.getString("AccountInfoUtilsiteID", null));
        accountInfo.setAuthType(preferences.getString("AccountInfoUtilauthType", null));
        return accountInfo;
    }

    /**
     * Each encrypted value and its flag go into the same editor, so apply commits them together.
     * apply updates the in-memory values at once, so a later loadAccountInfo in the same process
     * sees the new data even before the disk write finishes.
     */
    public static void saveAccountInfo(AccountInfo accountInfo, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit();
        editor.putString("AccountInfoUtilaccountName", CloudCipher.encryptToHex(accountInfo.getAccountName()));
        editor.putBoolean("AccountInfoUtilACCOUNTCBCPOS", true);
        editor.putString("AccountInfoUtilnickName", accountInfo.getNickName());
        editor.putString("AccountInfoUtilserviceToken", CloudCipher.encryptToHex(accountInfo.getServiceToken()));
        editor.putBoolean("AccountInfoUtilSTCBCPOS", true);
        editor.putString("AccountInfoUtildeviceID", CloudCipher.encryptToHex(accountInfo.getDeviceID()));
        editor.putBoolean("AccountInfoUtilIMEICBCPOS", true);
        editor.putString("AccountInfoUtildeviceIDType", accountInfo.getDeviceIDType());
        editor.putString("AccountInfoUtildeviceType", accountInfo.getDeviceType());
        editor.putString("AccountInfoUtiluserID", accountInfo.getUserID());
        editor.putString("AccountInfoUtilsiteID", accountInfo.getSiteID());
        editor.putString("AccountInfoUtilauthType", accountInfo.getAuthType());
        editor.apply();
    }

    /**
     * Returns false when the key is absent. Neither method in this class writes this key.
     */
    public static boolean isLogOn(Context context) {
        return context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).getBoolean("AccountInfoUtilis_log_on", false);
    }
}
