/*
 * A new formatter is created on each call rather than sharing one SimpleDateFormat across threads.
 * Locale.US keeps the digits ASCII whatever the device language.
 */
package com.huawei.hwid.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps of operation records.
 */
public final class TimeUtil {
    private TimeUtil() {
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }
}
