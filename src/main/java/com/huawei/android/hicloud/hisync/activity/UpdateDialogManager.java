/*
 * Builds and tracks the app-update dialogs. showUpdateDialog fills a custom view from an
 * UpdateItem, wires UpdateConfirmListener, UpdateCancelListener and NoUpdateCheckListener, and
 * keeps the alert. The confirm path stores its progress dialog back into progressDialog.
 * dismissDialogs closes whichever of the two exists, and the listeners read context and
 * preferences directly from the package-private fields.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.huawei.android.ds.R;
import com.huawei.android.hicloud.backup.notification.BackupNotification;
import com.huawei.android.util.AppInfoUtil;
import com.huawei.android.util.HiSyncLog;
import com.huawei.android.util.UpdateItem;

public final class UpdateDialogManager {
    Context context;
    SharedPreferences preferences;

    ProgressDialog progressDialog;
    private AlertDialog updateDialog;

    public UpdateDialogManager(Context applicationContext, SharedPreferences prefs) {
        this.context = applicationContext;
        this.preferences = prefs;
    }

    /**
     * Either field may still be null if that dialog was never created. The progress dialog is
     * cancelled rather than dismissed, which fires its DownloadCancelListener and so also stops a
     * running download.
     */
    public final void dismissDialogs() {
        if (this.updateDialog != null) {
            this.updateDialog.dismiss();
        }
        if (this.progressDialog != null) {
            this.progressDialog.cancel();
        }
    }

    public final void showUpdateDialog(final UpdateItem updateInfo) {
        final BackupNotification backupTask = new BackupNotification(this.context);
        // Any shown notification with id 18 is cleared before the dialog appears. The same
        // BackupNotification is handed to the confirm listener, which clears it again.
        backupTask.cancelNotification(18);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        View v = LayoutInflater.from(this.context).inflate(2130903126, null);
        // Only building and showing the alert are guarded. If they throw, the error is logged and
        // the view is still filled below, but no dialog displays it.
        try {
            builder.setTitle(this.context.getString(R.string.update_remind)).setView(v).setPositiveButton(this.context.getString(R.string.updateNow), new UpdateConfirmListener(this, backupTask, updateInfo)).setNegativeButton(this.context.getString(R.string.updateLater), new UpdateCancelListener(this));
            this.updateDialog = builder.create();
            this.updateDialog.show();
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("UpdateDialog", "build update dialog error.");
            }
        }
        TextView textVersion = (TextView) v.findViewById(2131296578);
        TextView textDescription = (TextView) v.findViewById(2131296579);
        TextView textDesDescription = (TextView) v.findViewById(2131296580);
        // The long description is used only when it is present and the locale tag is "cn".
        // Otherwise the description view is hidden and a generic prompt goes into the other text
        // view; for example, locale "en" with a description still shows the prompt.
        if (updateInfo.getDescription() == null || !AppInfoUtil.getLocaleTag().equals("cn")) {
            textDescription.setVisibility(View.GONE);
            textDesDescription.setText(this.context.getString(R.string.update_choose));
        } else {
            textDesDescription.setText(updateInfo.getDescription());
        }
        textVersion.setText(updateInfo.getVersion());
        CheckBox cb = (CheckBox) v.findViewById(2131296582);
        // The box is pre-ticked only when the stored version equals this update's version. With
        // nothing stored, "0" is compared and the box stays unticked.
        String version = this.preferences.getString("noNeedUpdateVersion", "0");
        if (version.equals(updateInfo.getVersion())) {
            cb.setChecked(true);
        }
        // The listener is attached after setChecked, so pre-ticking does not trigger another
        // preference write.
        cb.setOnCheckedChangeListener(new NoUpdateCheckListener(this, updateInfo));
    }
}
