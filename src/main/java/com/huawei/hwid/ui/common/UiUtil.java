/*
 * Lets the screens call core.util.UiUtil through a class of the same simple name, by forwarding to
 * it.
 */
package com.huawei.hwid.ui.common;

import android.content.Context;

/**
 * View helpers of the account screens; the work is core.util.UiUtil's.
 */
public final class UiUtil {
    private UiUtil() {
    }

    public static void showToast(Context context, int resId) {
        // Fully qualified because this class has the same simple name as the target.
        com.huawei.hwid.core.util.UiUtil.showToast(context, resId);
    }
}
