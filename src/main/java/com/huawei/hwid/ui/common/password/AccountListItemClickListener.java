/*
 * Handles a tap on one entry of the account picker dialog: it copies the account at the tapped
 * index into the activity's account field and records that index as the current selection.
 */
package com.huawei.hwid.ui.common.password;

import android.content.DialogInterface;

/**
 * Item Click Listener
 *
 */
final class AccountListItemClickListener implements DialogInterface.OnClickListener {
    final AccountListOnClickListener owner;
    
    AccountListItemClickListener(AccountListOnClickListener accountListOnClickListener) {
        this.owner = accountListOnClickListener;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.activity.accountView.setText(this.owner.activity.accountList.get(which));
        this.owner.activity.selectedIndex = which;
    }
}
