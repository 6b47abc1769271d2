/*
 * Shared helpers for the space-card screens. hideKeyboard closes the soft keyboard. onError hides
 * the progress indicator, records the code in reportInfo and shows a short toast chosen from the
 * code.
 */
package com.huawei.cloud.pay.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.huawei.cloud.pay.R;

/**
 * Base of the space-card screen: closes the keyboard and shows a request's error (4004 no
 * network, 1001 unknown card, 1002 card used, 799 service busy, else a general error).
 */
public class BaseCardActivity extends BaseActivity {
    protected final void hideKeyboard() {
        // Needs the focused view's window token; with nothing focused or no input service, nothing
        // happens.
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    protected final void onError(int errorCode) {
        // Progress is hidden first, so any failed request ends its waiting state even when the
        // code is unknown.
        hideProgress();
        int message;
        switch (errorCode) {
            case 4004:
                message = R.string.network_unavailable;
                break;
            case 1001:
                message = R.string.card_invalid;
                break;
            case 1002:
                message = R.string.card_used;
                break;
            case 799:
                message = R.string.card_service_busy;
                break;
            default:
                message = R.string.order_error_tip;
                break;
        }
        // Recorded with a fixed prefix, for example code 1002 becomes "114_1002"; unmatched codes
        // such as 4005 are recorded the same way and show the general order error tip.
        reportInfo.setErrorCode("114_" + errorCode);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
