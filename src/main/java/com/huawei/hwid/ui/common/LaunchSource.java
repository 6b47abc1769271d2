/*
 * Tells which entry point, an app or setup, opened an account screen.
 */
package com.huawei.hwid.ui.common;

/**
 * Where an account screen was started from.
 */
public enum LaunchSource {
    FromApp,
    FromSetup
}
