package com.huawei.hwid.ui.common.setting;

import android.content.Context;
import android.widget.EditText;

/**
 * Old password watcher.
 *
 */
final class OldPasswordWatcher extends BasePasswordWatcher {
    /**
     * The owning activity; this class adds no behaviour beyond BasePasswordWatcher.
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
