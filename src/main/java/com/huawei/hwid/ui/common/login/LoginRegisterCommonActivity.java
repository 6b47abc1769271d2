/*
 * Gives the sign-in, registration and identity screens two shared helpers: one reads where the
 * screen was launched from, the other sets the result handed back to the caller.
 */
package com.huawei.hwid.ui.common.login;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hwid.ui.common.BaseActivity;
import com.huawei.hwid.ui.common.LaunchSource;

/**
 * Base of the sign-in, registration and identity screens: hands their outcome back to the caller.
 */
public class LoginRegisterCommonActivity extends BaseActivity {
    /** Where the screen was started from (intent extra "launchSource", a LaunchSource name). */
    public LaunchSource getLaunchSource() {
        Intent intent = getIntent();
        String source = intent == null ? null : intent.getStringExtra("launchSource");
        // Anything other than the exact FromSetup name counts as FromApp, including a missing
        // intent, a missing extra or a different case.
        return LaunchSource.FromSetup.name().equals(source) ? LaunchSource.FromSetup : LaunchSource.FromApp;
    }

    /** Sets the screen's result: RESULT_OK with the data on success, else RESULT_CANCELED. */
    public void notifyResult(boolean success, Bundle data) {
        Intent intent = new Intent();
        if (data != null) {
            intent.putExtras(data);
        }
        // An intent is passed even when data is null, so the result carries an empty intent rather
        // than none.
        setResult(success ? RESULT_OK : RESULT_CANCELED, intent);
    }
}
