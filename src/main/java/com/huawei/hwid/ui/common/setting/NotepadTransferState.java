/*
 * Watcher on the name field of PIMSettings that copies each edit, trimmed, into workingUserInfo.
 * The target is chosen again on every edit from loginUserNameFlag, so a flag change takes effect
 * at the next keystroke.
 */
package com.huawei.hwid.ui.common.setting;

import android.text.Editable;
import android.widget.EditText;

import com.huawei.hwid.ui.common.watcher.EditTextWatcher;

/**
 * Copies the name field into the working user info: the login user name while the account has a
 * login-name flag of "0" to "2", the nickname otherwise. Registers itself on the field.
 */
final class NotepadTransferState extends EditTextWatcher {
    final PIMSettings settings;

    NotepadTransferState(PIMSettings settings, EditText nicknameEdit) {
        super(nicknameEdit);
        this.settings = settings;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        super.afterTextChanged(editable);
        // The text is trimmed, so " ab " is stored as "ab" while the field keeps its spaces; inner
        // spaces stay.
        String text = editable.toString().trim();
        String flag = settings.loginUserNameFlag;
        // A null flag or any value other than these three writes the nickname.
        if ("0".equals(flag) || "1".equals(flag) || "2".equals(flag)) {
            settings.workingUserInfo.setLoginUserName(text);
        } else {
            settings.workingUserInfo.setNickName(text);
        }
    }
}
