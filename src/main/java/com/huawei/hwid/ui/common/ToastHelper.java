/*
 * Small stateless helpers used by the account screens: toasts, the shared dialog theme and OK
 * prompts built in it, password visibility passed to core.util.UiUtil, and copying the activity
 * title into a layout's own title view.
 */
package com.huawei.hwid.ui.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hwid.core.util.UiUtil;

/**
 * Toasts, prompt dialogs and title set-up of the account screens.
 */
public final class ToastHelper {
    private ToastHelper() {
    }

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same as showToast with text and duration.
     */
    public static void show(Context context, String text, int duration) {
        showToast(context, text, duration);
    }

    /** The dialog theme of the account screens: the device default light alert theme. */
    public static int getDialogTheme(Context context) {
        return android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
    }

    /** A prompt with a title, a message and an OK button. */
    public static AlertDialog.Builder createDialogBuilder(Context context, int titleId, String message) {
        // The OK button has a null listener, so pressing it just closes the prompt.
        return new AlertDialog.Builder(context, getDialogTheme(context)).setTitle(titleId).setMessage(message)
                .setPositiveButton(android.R.string.ok, null);
    }

    public static void setPasswordVisible(Context context, EditText edit, View toggle, boolean visible) {
        UiUtil.setPasswordVisible(context, edit, toggle, visible);
    }

    /** Shows the activity's title in the given view (layouts without an action bar). */
    public static void setupTitle(Activity activity, TextView titleView) {
        // A null view is skipped, so layouts without a title view can call this unconditionally.
        if (titleView != null) {
            titleView.setText(activity.getTitle());
        }
    }
}
