package com.huawei.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

public final class AutoBackupDialog {
    static Context context = null;
    static SharedPreferences preferences;
    int selectedOption = 0;

    public AutoBackupDialog(Context c) {
        context = c;
    }

    public final void showDialog() {
        if (preferences == null) {
            preferences = context.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0);
        }
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle(2131100044);
        this.selectedOption = preferences.getInt("auto_upload_fluent", 0);
        alertBuilder.setSingleChoiceItems(2131230720, this.selectedOption, new SingleChoiceListener(this));
        alertBuilder.setIconAttribute(android.R.attr.alertDialogIcon);
        alertBuilder.setPositiveButton(2131099899, new PositiveClickListener(this));
        AlertDialog alertDialog = alertBuilder.create();
        try {
            alertDialog.show();
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(6)) {
                HiSyncLog.error("ShowAutoBackupDialog", "Unable to add window -- token is not valid");
            }
        }
    }
}
