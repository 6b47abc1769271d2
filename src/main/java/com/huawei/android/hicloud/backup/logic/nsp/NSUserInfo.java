/*
 * Keeps one sid and secret pair in static fields for the whole process. saveServerData sets both
 * together, cleanServerData resets both to null, and the getters return null until a save.
 */
package com.huawei.android.hicloud.backup.logic.nsp;

public class NSUserInfo {
    private static String mSid = null;
    private static String mSecret = null;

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
