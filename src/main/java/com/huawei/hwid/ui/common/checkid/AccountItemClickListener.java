/*
 * Handles a pick in the account popup. It stores the index, shows the item's text on the selector
 * button, refreshes the activity's auth account and hint, then closes the popup.
 */
package com.huawei.hwid.ui.common.checkid;

import android.view.View;
import android.widget.AdapterView;

/**
 * Picking an account in the list makes it the one the code is sent to.
 */
final class AccountItemClickListener implements AdapterView.OnItemClickListener {
    final CheckIdentityActivity activity;

    AccountItemClickListener(CheckIdentityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedIndex = position;
        // String.valueOf shows the item's toString, and "null" for a null item.
        activity.accountSelectButton.setText(String.valueOf(parent.getItemAtPosition(position)));
        activity.updateAuthAccount();
        activity.updateVerifyHint();
        // The popup may not exist, so it is closed only when present.
        if (activity.accountPopup != null) {
            activity.accountPopup.dismiss();
        }
    }
}
