package com.huawei.hwid.ui.common.watcher;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.huawei.hwid.core.util.ResourceHelper;
import com.huawei.hwid.core.util.StringUtil;

// TextWatcher for input of password.

/**
 * provides a text watcher for password edit text. it tests whether the password is valid when the focus of the
 * controlled EditText changes or its text is edited.
 *
 */
public class PasswordInputWatcher  extends EditTextWatcher {
    
    Context context = null;

    /**
     * constructor of the password input watcher, associate itself to the password EditText.
     * 
     * @param context context to get resource.
     * @param editText it should be password edit text, the valid of it will be test.
     */
    public PasswordInputWatcher(Context context, EditText editText) {
        super(editText);
        this.context = context;
    }

    @Override
    public final void onFocusChanged(View v, boolean hasFocus) {
        // Runs on both gaining and losing focus, except on losing focus with an edited empty
        // field, where the base class sets its own error instead.
        super.onFocusChanged(v, hasFocus);

        if (null != editText) {
            String password = editText.getText().toString();
            if (!(StringUtil.isValid(new String[]{password}))) {
                editText.setError(context.getString(ResourceHelper
                        .getResourceId(context, "string", "CS_password_input_invalid")));
            }
        }
    }
    
    /**
     * limit edit text input length,if exceed it will be truncated.
     * 
     * @param editable the content that has been edited.
     */
    protected final void limitLength(Editable editable) {
        if (null != editable) {
            // Caps input at 32 characters; pasting 40 deletes indices 32 to 39, leaving 32.
            if (editable.length() > 32) {
                editable.delete(32, editable.length());
                // Writing the text back fires the watchers again, but the second pass sees exactly
                // 32 characters and does not truncate again.
                editText.setText(editable);
                // Places the caret at the end of the truncated text, index 32.
                editText.setSelection(editable.length());
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);

        // Truncation runs before validation, so the check sees the capped text.
        limitLength(s);

        if (null != editText) {
            String password = editText.getText().toString();
            if (!(StringUtil.isValid(new String[]{password}))) {
                editText.setError(context.getString(ResourceHelper
                        .getResourceId(context, "string", "CS_password_input_invalid")));
            }
        }
    }
}
