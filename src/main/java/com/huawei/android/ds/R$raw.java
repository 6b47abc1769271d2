package com.huawei.android.ds;

/**
 * Type 0x07. 2131165184 is 0x7F070000, the only raw entry, at index 0.
 */
public final class R$raw {
    public static final int phonefinder_alarm_audio = 2131165184;
}
