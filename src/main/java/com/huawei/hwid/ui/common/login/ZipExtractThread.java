/*
 * Worker thread that unpacks the downloaded policy archive into the policy directory, deletes the
 * archive on success, then posts showPolicy to the UI thread.
 */
package com.huawei.hwid.ui.common.login;

import com.huawei.hwid.core.util.log.Logger;

final class ZipExtractThread extends Thread {
    final PolicyTaskCallback callback;

    ZipExtractThread(PolicyTaskCallback policyTaskCallback) {
        this.callback = policyTaskCallback;
    }

    @Override
    public final void run() {
        try {
            // Delete the archive once it has been extracted
            if (PrivacyPolicyActivity.unzipFile(this.callback.activity.policyDir + this.callback.activity.policyName + ".zip", this.callback.activity.policyDir, this.callback.activity.policyName)) {
                PrivacyPolicyActivity.removeFile(this.callback.activity.policyDir + this.callback.activity.policyName + ".zip");
            }
            // showPolicy is posted even when extraction returns false. An exception skips it and
            // is only logged.
            this.callback.activity.runOnUiThread(new ShowPolicyRunnable(this));
        } catch (Exception e) {
            Logger.error(PrivacyPolicyActivity.TAG, e.toString(), e);
        }
    }
}
