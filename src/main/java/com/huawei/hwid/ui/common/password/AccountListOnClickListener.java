/*
 * Opens a picker dialog that lists the activity's accounts when the pull-down is clicked, and
 * applies the choice through AccountListItemClickListener. Nothing happens when the list is null
 * or empty, so no empty dialog can appear.
 */
package com.huawei.hwid.ui.common.password;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;

import com.huawei.hwid.core.util.ResourceHelper;
import com.huawei.hwid.ui.common.ToastHelper;

/**
 * PullDown click listener
 *
 */
final class AccountListOnClickListener implements View.OnClickListener {
    final FindpwdbyPhonenumberActivity activity;
    
    AccountListOnClickListener(FindpwdbyPhonenumberActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view) {
        if (activity.accountList != null && !activity.accountList.isEmpty()) {
            // The adapter is built over the same accountList, so the position handed to the item
            // listener indexes that list directly.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, ResourceHelper.getResId(activity, "layout", "cs_listview_item"),
                    ResourceHelper.getResId(activity, "id", "id_txt"), activity.accountList);
            AlertDialog dialog = new AlertDialog.Builder(activity, ToastHelper.getDialogTheme(activity))
                    .setAdapter(adapter, new AccountListItemClickListener(this)).create();
            dialog.show();
            activity.setDialog(dialog);
        }
    }
}
