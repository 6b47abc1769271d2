/*
 * Shows a single-choice dialog for an automatic upload setting, with the current choice read from
 * private shared preferences. The constructor stores the context in a static field, and showDialog
 * opens the preferences into another static field the first time it runs. The two listener classes
 * read both static fields, so an instance must be constructed before either listener runs.
 */
package com.huawei.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.huawei.android.ds.R;

public final class AutoBackupDialog {
    /**
     * Static, so every listener uses the context of the most recently constructed instance.
     */
    static Context context = null;
    static SharedPreferences preferences;
    int selectedOption = 0;

    public AutoBackupDialog(Context c) {
        context = c;
    }

    public final void showDialog() {
        if (preferences == null) {
            preferences = context.getSharedPreferences("com.huawei.android.sync_settings_cfg", Context.MODE_PRIVATE);
        }
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle(R.string.upload_flucurent);
        this.selectedOption = preferences.getInt("auto_upload_fluent", 0);
        alertBuilder.setSingleChoiceItems(R.array.backup_period, this.selectedOption, new SingleChoiceListener(this));
        alertBuilder.setIconAttribute(android.R.attr.alertDialogIcon);
        alertBuilder.setPositiveButton(R.string.cloudbackup_btn_ok, new PositiveClickListener(this));
        AlertDialog alertDialog = alertBuilder.create();
        try {
            alertDialog.show();
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("ShowAutoBackupDialog", "Unable to add window -- token is not valid");
            }
        }
    }
}
