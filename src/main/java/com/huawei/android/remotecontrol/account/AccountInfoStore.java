/*
 * Loads, caches, saves and wipes the account record kept in a private shared-preferences file. On
 * first call, getInstance builds the single cached AccountInfo under double-checked locking.
 * During that load it rewrites the stored service token in CBC form when it was kept in the older
 * encrypted form or in plain form. save always clears first and then rewrites every key. clear
 * removes the keys and drops the cache, so the next getInstance reloads from storage.
 */
package com.huawei.android.remotecontrol.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.android.remotecontrol.util.CryptoUtils;

public abstract class AccountInfoStore {

	/**
	 * volatile, so a thread that reads a non-null reference also sees every field set on tmp
	 * before it was published.
	 */
	private static volatile AccountInfo instance;


    public static AccountInfo getInstance(Context context) {
        // With a null context nothing is loaded and the cached value, possibly null, is returned.
        if ((instance == null) && (context != null)) {
            // The lock is the AccountInfo class object; save and clear never take it.
            synchronized (AccountInfo.class) {
                if (instance == null) {
                    // Fields are filled on a local object and published last, so other threads
                    // never see a half-loaded instance.
                    AccountInfo tmp = new AccountInfo();
        			SharedPreferences sharePreferences = context.getSharedPreferences("com.huawei.android.remotecontrol.SETTING", Context.MODE_PRIVATE);

                    tmp.setAccountName(sharePreferences.getString("AccountInfoUtilaccountName", null));
                    tmp.setNickName(sharePreferences.getString("AccountInfoUtilnickName", null));
                    tmp.setDeviceID(sharePreferences.getString("AccountInfoUtildeviceID", null));
                    tmp.setDeviceIDType(sharePreferences.getString("AccountInfoUtildeviceIDType", null));
                    tmp.setDeviceType(sharePreferences.getString("AccountInfoUtildeviceType", null));
                    tmp.setUserID(sharePreferences.getString("AccountInfoUtiluserID", null));
                    tmp.setSiteID(sharePreferences.getString("AccountInfoUtilsiteID", null));

                    // Two flags record how the token is stored. The CBC flag wins over the older
                    // flag, and with neither flag set the stored string is taken as the plain
                    // token.
                    boolean isProEncried = sharePreferences.getBoolean("AccountInfoUtilserviceTokenEncry", false);
                    boolean isCBCEncried = sharePreferences.getBoolean("AccountInfoUtilserviceTokenEncryCBC", false);
                    String serviceToken = sharePreferences.getString("AccountInfoUtilserviceToken", null);
                    if (isCBCEncried) {
                        tmp.setServiceToken(CryptoUtils.decryptCbc(serviceToken));
                    } else if (isProEncried) {
                        String tmpServeToken = CryptoUtils.decrypt(serviceToken);
                        tmp.setServiceToken(tmpServeToken);
                        SharedPreferences.Editor editor = sharePreferences.edit();
                        editor.putString("AccountInfoUtilserviceToken", CryptoUtils.encryptCbc(tmpServeToken));
                        editor.putBoolean("AccountInfoUtilserviceTokenEncryCBC", true);
                        editor.remove("AccountInfoUtilserviceTokenEncry");
                        editor.commit();
                    } else {
                        tmp.setServiceToken(serviceToken);
                        SharedPreferences.Editor editor = sharePreferences.edit();
                        editor.putString("AccountInfoUtilserviceToken", CryptoUtils.encryptCbc(serviceToken));
                        editor.putBoolean("AccountInfoUtilserviceTokenEncryCBC", true);
                        editor.commit();
                    }
                    instance = tmp;
                }
            }
        }

        return instance;
    }

    public static void save(AccountInfo accInfo, Context context){
    	// Clearing first removes the old-format flag and drops the cache. save never fills the
    	// cache, so the next getInstance reloads what is written here.
    	clear(context);
    	SharedPreferences sharePreferences = context.getSharedPreferences("com.huawei.android.remotecontrol.SETTING", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sharePreferences.edit();
    	editor.putString("AccountInfoUtilaccountName", accInfo.getAccountName());
    	editor.putString("AccountInfoUtilnickName", accInfo.getNickName());
    	editor.putString("AccountInfoUtildeviceID", accInfo.getDeviceID());
    	editor.putString("AccountInfoUtildeviceIDType", accInfo.getDeviceIDType());
    	editor.putString("AccountInfoUtildeviceType", accInfo.getDeviceType());
    	editor.putString("AccountInfoUtiluserID", accInfo.getUserID());
    	editor.putString("AccountInfoUtilsiteID", accInfo.getSiteID());
    	editor.putString("AccountInfoUtilserviceToken", CryptoUtils.encryptCbc(accInfo.getServiceToken()));
    	editor.putBoolean("AccountInfoUtilserviceTokenEncryCBC", true);
        // commit writes synchronously, so the caller waits until the preferences are stored.
        editor.commit();
    }

    public static void clear(Context context) {
        SharedPreferences sharePreferences = context.getSharedPreferences("com.huawei.android.remotecontrol.SETTING", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharePreferences.edit();
        editor.remove("AccountInfoUtilaccountName");
        editor.remove("AccountInfoUtilnickName");
        editor.remove("AccountInfoUtilserviceToken");
        editor.remove("AccountInfoUtildeviceID");
        editor.remove("AccountInfoUtildeviceIDType");
        editor.remove("AccountInfoUtildeviceType");
        editor.remove("AccountInfoUtiluserID");
        editor.remove("AccountInfoUtilsiteID");
        editor.remove("AccountInfoUtilserviceTokenEncry");
        editor.remove("AccountInfoUtilserviceTokenEncryCBC");
        editor.commit();

        // The cached object's fields are nulled as well as the reference, so a caller still
        // holding it sees an empty account instead of old values.
        if (null != instance) {
            instance.setAccountName(null);
            instance.setDeviceID(null);
            instance.setDeviceIDType(null);
            instance.setDeviceType(null);
            instance.setNickName(null);
            instance.setServiceToken(null);
            instance.setSiteID(null);
            instance.setUserID(null);
            instance = null;
        }
    }

}
