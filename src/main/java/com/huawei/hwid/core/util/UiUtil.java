/*
 * Static view helpers: toggling password visibility, hiding the keyboard, showing short toasts,
 * and building the locked-account alert from resources looked up by name.
 */
package com.huawei.hwid.core.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.IBinder;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Small view helpers of the account screens.
 */
public final class UiUtil {
    private UiUtil() {
    }

    /** Shows or hides the password text and marks the toggle as selected while it is shown. */
    public static void setPasswordVisible(Context context, EditText edit, View toggle, boolean visible) {
        if (edit == null) {
            return;
        }
        // HideReturnsTransformationMethod shows the text as typed; PasswordTransformationMethod
        // masks each character.
        edit.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Moves the cursor after the last character so typing continues at the end after the
        // switch.
        edit.setSelection(edit.getText().length());
        if (toggle != null) {
            toggle.setSelected(visible);
        }
    }

    public static void hideSoftInput(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when both the InputMethodManager and the window token exist;
        // otherwise nothing happens.
        if (imm != null && windowToken != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** Tells the user the account is locked (too many wrong passwords). */
    public static AlertDialog createAccountAlertDialog(Context context, String accountName, boolean cancelable,
            DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(ResourceHelper.getResId(context, "string", "CS_prompt_dialog_title"))
                .setMessage(context.getString(ResourceHelper.getResId(context, "string", "CS_account_locked"), accountName))
                .setPositiveButton(android.R.string.ok, listener)
                .setCancelable(cancelable)
                .create();
    }
}
