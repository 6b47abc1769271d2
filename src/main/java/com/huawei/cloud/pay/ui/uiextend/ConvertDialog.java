/*
 * Alert dialog whose two buttons are wired once in the constructor. Its title and message are set
 * by one of three show methods just before it is shown. The positive button dispatches on the
 * activity's type: a gift screen receives the space gift, and any other BaseActivity gets
 * onConvertConfirm. The negative button acts only for the gift screen, which it closes. Elsewhere
 * the button just dismisses the dialog.
 */
package com.huawei.cloud.pay.ui.uiextend;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.huawei.cloud.pay.R;
import com.huawei.cloud.pay.ui.BaseActivity;
import com.huawei.cloud.pay.ui.CloudSpaceGiftPackageActivity;

/**
 * Shows how the days left on the current package turn into days on another one. Confirm goes on
 * with the change (the upgrade screen's onConvertConfirm, the gift screen's receiveSpaceGift);
 * cancel drops it (the gift screen closes).
 */
public class ConvertDialog extends AlertDialog {
    /**
     * Kept as a BaseActivity so the buttons can test, at click time, which screen owns the dialog.
     */
    private final BaseActivity activity;

    public ConvertDialog(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        setButton(BUTTON_POSITIVE, activity.getString(R.string.convert_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The gift screen is tested first because it is also a BaseActivity. Without this
                // order it would reach onConvertConfirm instead.
                if (ConvertDialog.this.activity instanceof CloudSpaceGiftPackageActivity) {
                    ((CloudSpaceGiftPackageActivity) ConvertDialog.this.activity).receiveSpaceGift();
                } else {
                    ConvertDialog.this.activity.onConvertConfirm();
                }
            }
        });
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.convert_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (ConvertDialog.this.activity instanceof CloudSpaceGiftPackageActivity) {
                    ((CloudSpaceGiftPackageActivity) ConvertDialog.this.activity).closeAndFinish();
                }
            }
        });
    }

    /** Change of package: the current package with its days left, the new one with the converted days. */
    public void showDialog(String productName, String currentText, String newText, boolean autoRenew) {
        setTitle(productName);
        // All three show methods use the same convert_message string with two arguments: the
        // "from" text first and the "to" text second.
        String message = activity.getString(R.string.convert_message, currentText, newText);
        // With auto-renewal, a note is added on its own line below the conversion text.
        if (autoRenew) {
            message = message + "\n" + activity.getString(R.string.convert_auto_renew_note);
        }
        setMessage(message);
        show();
    }

    /** A gift larger than the current package: the current one's days left turn into gift days. */
    public void showRemain(String giftText, String currentText, String convertedText) {
        setTitle(giftText);
        // The title names the gift, and the current package's days are the "from" side.
        setMessage(activity.getString(R.string.convert_message, currentText, convertedText));
        show();
    }

    /** A gift smaller than the current package: the gift turns into days of the current one. */
    public void showConvert(String currentCapacity, String giftText, String convertedText) {
        // Here the title is the current package's capacity and the gift is the "from" side, the
        // reverse of showRemain.
        setTitle(currentCapacity);
        setMessage(activity.getString(R.string.convert_message, giftText, convertedText));
        show();
    }
}
