/*
 * Compile-time feature flags; being constant booleans, they are inlined into any code that reads
 * them.
 */
package com.huawei.android.util;

public class Switcher {
    public static final boolean IS_MONKEY_TEST = false;
    public static final boolean IS_PHOTOSHARE_OPEN = true;
    public static final boolean IS_USE_SDK_PUSH = true;
}
