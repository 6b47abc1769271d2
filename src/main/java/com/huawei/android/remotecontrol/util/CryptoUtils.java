/*
 * Converts strings to and from encrypted form. encryptCbc and decryptCbc go through AesCbcUtils
 * with hex encoding and a key assembled at call time. decrypt goes through AesEcbUtils with a key
 * built from literals, marker fields of other command classes and hexToStr, and it retries with a
 * shorter key if the first attempt throws. Failures are logged, and the CBC methods return null
 * while decrypt returns the empty string; nothing is thrown.
 */
package com.huawei.android.remotecontrol.util;

import android.text.TextUtils;
import android.util.Base64;

import com.huawei.android.remotecontrol.alarm.AlarmCommand;
import com.huawei.android.remotecontrol.clear.ClearCommand;
import com.huawei.android.remotecontrol.e.LocateCommand;

public final class CryptoUtils {
    /**
     * Returns the hex form of the encrypted UTF-8 bytes, or null if anything throws. A null or
     * empty input reaches AesCbcUtils as null bytes.
     */
    public static String encryptCbc(String str) {
        String data = null;
        try {
            data = com.huawei.hwid.core.e.HexCodec.toHex(AesCbcUtils.encrypt(toUtf8Bytes(str), getKey()));
        } catch (Exception e) {
            com.huawei.android.remotecontrol.util.LogUtils.logError("STUtils", "encrypterCbc Exception");
        }
        return data;
    }

    /**
     * The input goes to AesEcbUtils as a string, with no hex decoding here, unlike decryptCbc. The
     * result stays empty when decryption yields null or both attempts throw.
     */
    public static String decrypt(String str) {
        byte[] business_res = null;
        String dataString = "";
        StringBuffer issueKey = new StringBuffer();
        StringBuffer password = new StringBuffer();
        // The second key part depends on the marker fields of LocateCommand and AlarmCommand, so
        // changing either marker changes this key.
        issueKey.append("pB").append(LocateCommand.marker).append(com.huawei.android.remotecontrol.alarm.AlarmCommand.marker);
        // Both fragments go through hexToStr before they are joined.
        password.append(hexToStr("hBaCkTdw")).append(hexToStr(issueKey.toString()));
        String ecbPasswd = "" + password;
        try {
            business_res = AesEcbUtils.decrypt(str, toUtf8Bytes(ecbPasswd));
            if (business_res != null) {
                dataString = new String(business_res, "UTF-8");
            }
        } catch (Exception e) {
            // Retry with the key built from the fixed prefix only
            StringBuffer password1 = new StringBuffer();
            password1.append(hexToStr("hBaCkTdw")).append(hexToStr(null));
            ecbPasswd = "" + password1;
            try {
                business_res = AesEcbUtils.decrypt(str, toUtf8Bytes(ecbPasswd));
                if (business_res != null) {
                    dataString = new String(business_res, "UTF-8");
                }
            } catch (Exception e2) {
                LogUtils.logError("STUtils", "decrypterEcb Exception");
            }
        }
        return dataString;
    }

    /**
     * Reverses encryptCbc: it hex-decodes, decrypts with the same getKey bytes and reads the
     * result as UTF-8. It returns null on any exception or when decryption yields null.
     */
    public static String decryptCbc(String str) {
        try {
            byte[] business_res = AesCbcUtils.decrypt(com.huawei.hwid.core.e.HexCodec.fromHex(str), getKey());
            if (business_res != null) {
                return new String(business_res, "UTF-8");
            }
            return null;
        } catch (Exception e) {
            LogUtils.logError("STUtils", "decrypterCbc Exception");
            return null;
        }
    }

    // Shifts every character of the input up by two code points
    private static String hexToStr(String str) {
        // Null and empty input both give an empty string rather than an exception.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        char[] charArray = str.toCharArray();
        char[] cArr = new char[charArray.length];
        int length = charArray.length;
        int i = 0;
        int i2 = 0;
        while (i < length) {
            cArr[i2] = (char) (charArray[i] + 2);
            i2++;
            i++;
        }
        return new String(cArr);
    }

    /**
     * Returns null for null or empty input, and also if encoding throws. Callers pass that null on
     * to the cipher helpers.
     */
    private static byte[] toUtf8Bytes(String str) {
        byte[] bArr = null;
        if (!TextUtils.isEmpty(str)) {
            try {
                bArr = str.getBytes("UTF-8");
            } catch (Exception e) {
            }
        }
        return bArr;
    }

    /**
     * The key text joins literals around ClearCommand.getCommandKey() and is then Base64-decoded
     * with default flags, so the CBC key changes if that method's return value changes.
     */
    private static byte[] getKey() {
        StringBuffer keyBuild = new StringBuffer();
        keyBuild.append("YQ5k").append(ClearCommand.getCommandKey()).append("caFVzOl").append("MtRg==");
        return Base64.decode(keyBuild.toString(), 0);
    }
}
