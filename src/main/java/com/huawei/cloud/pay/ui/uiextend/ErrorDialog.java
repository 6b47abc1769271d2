/*
 * Dialog with a single OK button. It maps a purchase state code to a message string and shows it,
 * and each showError call replaces the message on the same dialog.
 */
package com.huawei.cloud.pay.ui.uiextend;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.huawei.cloud.pay.R;

/**
 * The failure of a purchase step: 4002 payment failed, 4004 no network, 4005 order not confirmed,
 * anything else a general error.
 */
public class ErrorDialog extends AlertDialog {
    private final Activity activity;

    public ErrorDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // A null listener leaves the button with only the dialog's own dismiss on click.
        setButton(BUTTON_POSITIVE, activity.getString(R.string.error_ok), (DialogInterface.OnClickListener) null);
    }

    public void showError(int state) {
        int message;
        switch (state) {
            case 4002:
                message = R.string.pay_failed_tip;
                break;
            case 4004:
                message = R.string.network_unavailable;
                break;
            case 4005:
                message = R.string.order_state_error_tip;
                break;
            // Any other code, including 0 and negative values, falls back to the general order
            // error.
            default:
                message = R.string.order_error_tip;
                break;
        }
        setMessage(activity.getString(message));
        show();
    }
}
