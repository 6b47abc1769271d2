/*
 * Routes the card service's gift answers back to the gift screen on the main thread. msg.what
 * names the request, arg1 is 0 on success and obj holds the response. Progress is hidden for every
 * message once the screen is still open, then each case shows a dialog or ends the screen through
 * closeAndFinish.
 */
package com.huawei.cloud.pay.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.huawei.cloud.pay.R;
import com.huawei.cloud.pay.model.CardGiftResp;
import com.huawei.cloud.pay.model.CloudSpace;
import com.huawei.cloud.pay.service.CardService;
import com.huawei.cloud.pay.util.GiftPreferences;

/**
 * Answers of the gift screen's requests: the gift on offer opens the gift dialog, the conversion
 * opens the conversion dialog (local figures when the service gives none), a received gift ends
 * the screen with RESULT_OK. A refused gift shows why and closes the screen.
 */
final class GiftPresenter extends Handler {
    final Context context;
    final CloudSpaceGiftPackageActivity activity;

    GiftPresenter(Context context, CloudSpaceGiftPackageActivity activity) {
        // Main looper, so dialogs and toasts are shown on the UI thread.
        super(Looper.getMainLooper());
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        // Hidden before the switch, so even an unknown what clears the progress indicator.
        activity.hideProgress();
        boolean ok = msg.arg1 == 0;
        switch (msg.what) {
            case CardService.MSG_GIFT_STATUS:
                if (ok) {
                    // Stored before the dialog is shown.
                    activity.giftResp = (CardGiftResp) msg.obj;
                    CloudSpaceGiftPackageActivity.showGiftDialog(activity, true);
                } else {
                    // A failed status query leaves nothing to offer, so the screen closes after
                    // the error.
                    CloudSpaceGiftPackageActivity.showReceiveError(activity, msg.arg1, msg.obj);
                    activity.closeAndFinish();
                }
                break;
            case CardService.MSG_CONVERT_INFO:
                // On failure null is passed and the dialog falls back to local figures; on success
                // obj must be a CloudSpace.
                activity.showConvertDialog(ok ? ((CloudSpace) msg.obj).getConvertInfo() : null);
                break;
            case CardService.MSG_GIFT_RECEIVED:
                if (ok) {
                    // Stores a flag that this gift right has been received.
                    GiftPreferences.getInstance(context).putBoolean("HAS_RECEIVED_SPACE_GIFT_RIGHT", Boolean.TRUE);
                    // Uses the application context because the activity is closed just below and
                    // the toast outlives it.
                    Toast.makeText(context.getApplicationContext(), R.string.gift_received, Toast.LENGTH_SHORT).show();
                    // Set before closeAndFinish so the result is delivered with the finishing
                    // screen.
                    activity.setResult(Activity.RESULT_OK);
                } else {
                    CloudSpaceGiftPackageActivity.showReceiveError(activity, msg.arg1, msg.obj);
                }
                // Runs for success and failure alike; the receive step always ends the screen.
                activity.closeAndFinish();
                break;
            default:
                break;
        }
    }
}
