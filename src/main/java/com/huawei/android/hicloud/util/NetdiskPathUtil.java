package com.huawei.android.hicloud.util;

import android.content.Context;

import com.huawei.android.hicloud.common.account.AccountUtil;

/**
 * The signed-in user's folder under /Netdisk/ on the cloud file storage: the user id.
 */
public final class NetdiskPathUtil {
    private static Context context;

    private NetdiskPathUtil() {
    }

    public static synchronized void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static synchronized String getUserPath() {
        Context ctx = context != null ? context : AppContextHolder.getContext();
        String userId = AccountUtil.getInstance(ctx).getUserId();
        return userId != null ? userId : "";
    }
}
