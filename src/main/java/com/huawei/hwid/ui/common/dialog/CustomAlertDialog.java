/*
 * Builds alert dialogs in the shared theme from ToastHelper.getDialogTheme, so they look the same
 * as the prompts ToastHelper creates.
 */
package com.huawei.hwid.ui.common.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The alert dialog of the account screens, in their dialog theme.
 */
public class CustomAlertDialog extends AlertDialog {
    public CustomAlertDialog(Context context) {
        super(context, com.huawei.hwid.ui.common.ToastHelper.getDialogTheme(context));
    }
}
