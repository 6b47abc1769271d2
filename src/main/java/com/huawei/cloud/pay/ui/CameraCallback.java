/*
 * Receives the camera scan result for the card screen. On a successful scan it stores the number
 * and picture on the activity and asks it to show the number.
 */
package com.huawei.cloud.pay.ui;

import android.graphics.Bitmap;

import com.huawei.walletapi.logic.ICardIdentifyCallback;

/**
 * The wallet's camera scan of a space card: a scanned number is spread over the five fields with
 * the card's picture; otherwise the number is typed in (the input view stays).
 */
final class CameraCallback implements ICardIdentifyCallback {
    final CardNumConfirmActivity activity;
    final String entry;

    CameraCallback(CardNumConfirmActivity activity, String entry) {
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public void onIdentifyResult(int code, String cardNumber, Bitmap cardImage) {
        // Code 0 with a number counts as success; an activity that is already finishing is left
        // alone, since the answer may arrive after the screen closed.
        if (code == 0 && cardNumber != null && !activity.isFinishing()) {
            activity.cardNumber = cardNumber;
            activity.cardBitmap = cardImage;
            activity.showCardNumber();
        }
    }
}
