package com.huawei.hwid.ui.common.setting;

import android.content.Context;
import android.widget.EditText;

import com.huawei.hwid.ui.common.watcher.PasswordInputWatcher;

/**
 * Old password watcher.
 *
 */
final class OldPasswordWatcher extends PasswordInputWatcher {
    /**
     * The owning activity; this class adds no behaviour beyond PasswordInputWatcher.
     */
    final ModifyPasswordActivity activity;

    /**
     * Constructors
     * @param activity owning activity
     * @param context Context
     * @param oldPasswordEdit EditText
     */
    OldPasswordWatcher(ModifyPasswordActivity activity, Context context, EditText oldPasswordEdit){
        super(context, oldPasswordEdit);
        this.activity = activity;
    }

}
