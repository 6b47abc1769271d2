/*
 * Runs the policy activity's showPolicy on the UI thread once the extraction thread posts it.
 */
package com.huawei.hwid.ui.common.login;

final class ShowPolicyRunnable implements Runnable {
    final ZipExtractThread thread;

    ShowPolicyRunnable(ZipExtractThread zipExtractThread) {
        this.thread = zipExtractThread;
    }

    @Override
    public final void run() {
        this.thread.callback.activity.showPolicy();
    }
}
