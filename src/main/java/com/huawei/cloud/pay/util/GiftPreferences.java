/*
 * Process-wide singleton over one private SharedPreferences file. It offers typed getters with
 * fixed defaults and typed setters that write with apply().
 */
package com.huawei.cloud.pay.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The gift package the billing service offered, kept in the preferences file "cloudpay_gift". */
public final class GiftPreferences {
    /**
     * Replaced whenever a caller's application context differs from the one the instance was built
     * with.
     */
    private static GiftPreferences instance;

    private final Context appContext;

    private final SharedPreferences preferences;

    private GiftPreferences(Context context) {
        // Only the application context is kept, so an activity passed in is not held by the
        // singleton.
        appContext = context.getApplicationContext();
        preferences = appContext.getSharedPreferences("cloudpay_gift", Context.MODE_PRIVATE);
    }

    public static synchronized GiftPreferences getInstance(Context context) {
        // Synchronized so two threads cannot build separate instances at once. The context check
        // compares references.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new GiftPreferences(context);
        }
        return instance;
    }

    /**
     * When a key is missing, the getters return false, 0L, 0f, 0 or null.
     */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    public float getFloat(String key) {
        return preferences.getFloat(key, 0f);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    /**
     * A null Boolean throws when it is unboxed for putBoolean.
     */
    public void putBoolean(String key, Boolean value) {
        // apply() updates the in-memory values at once and writes the file in the background, so a
        // get right after a put sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
