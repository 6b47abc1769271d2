/*
 * Keeps a sid and secret in static fields shared by the whole process. saveServerData sets both
 * together, cleanServerData resets both to null, and both getters return null until a save
 * happens.
 */
package com.huawei.android.hicloud.backup.cloudservice.nsp;

public class NSUserInfo {
    private static String mSecret;
    private static String mSid;

    public static String getSid() {
        return mSid;
    }

    public static String getSecret() {
        return mSecret;
    }

    public static void saveServerData(String sid, String secret) {
        mSid = sid;
        mSecret = secret;
    }

    public static void cleanServerData() {
        mSid = null;
        mSecret = null;
    }
}
