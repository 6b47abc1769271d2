/*
 * Provider URIs are parsed once into constants, so every query shares the same Uri instance; the
 * class cannot be instantiated.
 */
package com.huawei.hwid.core.data;

import android.net.Uri;

/**
 * Content URIs of the HwID app's providers.
 */
public final class ProviderConstants {
    /** Name/value rows of the user's VIP data. */
    public static final Uri VIP_CONTENT_URI = Uri.parse("content://com.huawei.hwid.api.provider/vip_info");

    private ProviderConstants() {
    }
}
