/*
 * Implementations check code first, since cardNumber and cardImage are only set when it is 0.
 */
package com.huawei.walletapi.logic;

import android.graphics.Bitmap;

/**
 * Answer of the wallet's camera card scan: code 0 with the card number and its picture, or a
 * non-zero code (no wallet, scan cancelled) with neither.
 */
public interface ICardIdentifyCallback {
    void onIdentifyResult(int code, String cardNumber, Bitmap cardImage);
}
