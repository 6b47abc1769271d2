/*
 * Fixed build flags: isOobe always returns false, so OOBE-only branches never run in this app.
 */
package com.huawei.hwid.core.config;

/**
 * Build settings of the account screens. OOBE (the first-boot setup flow) is off in this app.
 */
public final class AppConfig {
    private AppConfig() {
    }

    public static boolean isOobe() {
        return false;
    }
}
