/*
 * Eager singleton whose device id is computed once, when the class initialises: a name-based UUID
 * of manufacturer, model and build fingerprint. Every run of the same build on the same model
 * therefore yields the same id, with no context needed.
 */
package com.huawei.hwid;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * This device as the account requests name it, for code that has no context at hand.
 */
public final class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    private final String deviceId;

    private DeviceInfo() {
        String source = Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.FINGERPRINT;
        deviceId = UUID.nameUUIDFromBytes(source.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
