/*
 * Holds a context, an account name and a status, and when run writes that status through
 * SimChangeHelper.writeAccountStatus, so the write happens on whatever thread runs it.
 */
package com.huawei.hwid.simchange.util;

import android.content.Context;

final class AccountStateTask implements Runnable {
    final Context context;
    final String accountName;

    final String status;

    AccountStateTask(final Context c, final String accountName, final String status) {
        this.context = c;
        this.accountName = accountName;

        this.status = status;
    }

    public final void run() {
       SimChangeHelper.writeAccountStatus(context, this.accountName, status);
    }
}
