/*
 * Dialog that cannot be cancelled, filled by showGift. It sets the title, builds the message from
 * capacity and duration, adds the buttons and then shows itself.
 */
package com.huawei.cloud.pay.ui.uiextend;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.huawei.cloud.pay.R;
import com.huawei.cloud.pay.ui.CloudSpaceGiftPackageActivity;

/**
 * The gift package on offer: capacity and duration. Receive takes it (receiveGift), close leaves
 * the screen. A gift that can no longer be received shows close only.
 */
public class GiftDialog extends AlertDialog {
    private final CloudSpaceGiftPackageActivity activity;

    public GiftDialog(CloudSpaceGiftPackageActivity activity) {
        super(activity);
        this.activity = activity;
        // Back and touches outside cannot dismiss it, so the user leaves only through one of its
        // buttons.
        setCancelable(false);
    }

    public void showGift(String capacity, String duration, boolean receivable) {
        setTitle(R.string.gift_title);
        setMessage(activity.getString(R.string.gift_message, capacity, duration));
        // Without receivable, the dialog shows close only, so the gift cannot be taken from it.
        if (receivable) {
            setButton(BUTTON_POSITIVE, activity.getString(R.string.gift_receive), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.receiveGift();
                }
            });
        }
        // Close always calls closeAndFinish, so leaving the dialog this way also ends the gift
        // screen.
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.gift_close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.closeAndFinish();
            }
        });
        show();
    }
}
