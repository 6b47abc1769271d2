/*
 * Builds and drives a dialog for choosing a sync mode from three radio options, plus two smaller
 * alerts for network trouble and for a cloud-data failure. showSyncDialog inflates the layout and
 * hooks the caller's click and check listeners to each option. It also starts background statistic
 * and record tasks and shows the dialog with its options disabled. The caller then supplies counts
 * through setContactCount and setPhotoCount and enables the options with updateButtonsEnabled.
 * Checking a radio runs the matching setXChecked method, which stores a mode code in syncType and
 * turns the positive button on or off.
 */
package com.huawei.android.hicloud.ui.uiextend;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.hicloud.R;
import com.huawei.android.hicloud.hisync.statistic.StatisticThread;
import com.huawei.android.hicloud.task.query.SyncItemRecordThread;
import com.huawei.android.hicloud.util.LogUtil;
import com.huawei.android.hicloud.util.SystemUtil;
import com.huawei.android.hicloud.util.ViewUtil;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public final class SyncCustomDialog {
    /**
     * Caller-supplied toggle that onDialogKey unchecks when the back key closes the dialog in
     * preChoose mode; setCheckBox can replace it.
     */
    CompoundButton syncCheckBox = null;
    private TextView progressText = null;
    private ImageView iconView = null;
    private TextView hintText = null;
    private TextView detailText = null;
    private TextView firstText = null;
    private TextView secondText = null;
    private TextView thirdText = null;
    private RadioButton firstRadio = null;
    private RadioButton secondRadio = null;
    private RadioButton thirdRadio = null;
    private RelativeLayout firstLayout = null;
    private RelativeLayout secondLayout = null;
    private RelativeLayout thirdLayout = null;
    /**
     * Main choice dialog. Most update methods act only while it is non-null and showing, so calls
     * made before showSyncDialog or after dismissal are ignored.
     */
    AlertDialog syncDialog = null;
    /**
     * Stays -1 until setContactCount runs. Any value of 0 or less makes updateButtonsEnabled(true)
     * lock the first option and select the third.
     */
    int contactCount = -1;
    int photoCount = -1;
    SharedPreferences syncPrefs = null;
    /**
     * Mode code. It starts at 3 or 0 depending on preChoose, then becomes 0, 1 or 2 for the first,
     * second or third option, or 3, 4 or 5 when useDefault is false.
     */
    int syncType = 0;
    AlertDialog networkAlertDialog = null;
    private TextView statusText = null;
    /**
     * Last values passed to the setXChecked methods; restoreChecks replays them.
     */
    private boolean firstChecked = false;
    private boolean secondChecked = false;
    private boolean thirdChecked = false;
    /**
     * Chooses which code range syncType uses. It is read only at the moment an option is checked,
     * so changing it later leaves an already stored syncType as it is.
     */
    private boolean useDefault = true;
    AlertDialog cloudDataFailDialog = null;
    Context context = null;
    private Handler handler = null;
    DialogEven dialogEven = null;
    private View.OnClickListener clickListener = null;
    private CompoundButton.OnCheckedChangeListener checkListener = null;

    /**
     * Callbacks to the owner. Before building a new dialog, showSyncDialog calls
     * onOptionSelected(0) and then onDialogCleared.
     */
    public interface DialogEven {
        void onDialogCleared();

        void onOptionSelected(int option);

        void onCheckStateChanged(boolean checked);
    }

    /**
     * Only stores its collaborators, because no view exists until showSyncDialog runs. The
     * preferences file is opened in private mode (0).
     */
    public SyncCustomDialog(Context context, Handler handler, View.OnClickListener clickListener, CompoundButton.OnCheckedChangeListener checkListener, DialogEven dialogEven, CompoundButton syncCheckBox) {
        this.context = context;
        this.handler = handler;
        this.clickListener = clickListener;
        this.checkListener = checkListener;
        this.dialogEven = dialogEven;
        this.syncPrefs = this.context.getSharedPreferences("sync_contact_spfile", 0);
        this.syncCheckBox = syncCheckBox;
    }

    /**
     * Drops the main dialog reference without cancelling or dismissing the dialog itself.
     */
    static void clearSyncDialog(SyncCustomDialog dialog) {
        dialog.syncDialog = null;
    }

    /**
     * Cancels each of the three dialogs that exists and clears its field. A second call finds
     * every field null and does nothing.
     */
    public final void dismissDialogs() {
        if (this.syncDialog != null) {
            this.syncDialog.cancel();
            this.syncDialog = null;
        }
        if (this.networkAlertDialog != null) {
            this.networkAlertDialog.cancel();
            this.networkAlertDialog = null;
        }
        if (this.cloudDataFailDialog != null) {
            this.cloudDataFailDialog.cancel();
            this.cloudDataFailDialog = null;
        }
    }

    /**
     * preChoose sets the starting syncType to 3 instead of 0 and goes to the key, OK and close
     * listeners. setHint shows the hint and selects the "need setting" title. isFirstSync goes
     * only to the OK listener.
     */
    public final void showSyncDialog(boolean preChoose, boolean setHint, boolean isFirstSync) {
        // Only a dialog that is showing gets dismissed here; one that is not showing is simply
        // replaced when syncDialog is reassigned below.
        if (this.syncDialog != null && this.syncDialog.isShowing()) {
            this.syncDialog.dismiss();
            this.syncDialog = null;
        }
        this.dialogEven.onOptionSelected(0);
        this.dialogEven.onDialogCleared();
        // Each background task runs on its own new single-thread executor. A null result from
        // submit only logs a warning and does not stop the dialog from being built.
        StatisticThread statisticTask = new StatisticThread(this.context, this.handler, 1);
        if (Executors.newSingleThreadExecutor().submit(statisticTask) == null) {
            LogUtil.w("SyncCustomDialog", "future fail");
        }
        // Queries the record for the contact_logicName item only, passing the same handler as the
        // statistic task.
        ArrayList<String> list = new ArrayList();
        list.add("contact_logicName");
        SyncItemRecordThread contactLogicTask = new SyncItemRecordThread(this.context, list, 1, this.handler);
        if (Executors.newSingleThreadExecutor().submit(contactLogicTask) == null) {
            LogUtil.w("SyncCustomDialog", "future fail");
        }
        if (preChoose) {
            this.syncType = 3;
        } else {
            this.syncType = 0;
        }
        View dialogView = null;
        LayoutInflater mInflater = LayoutInflater.from(this.context);
        // Tablets and phones use separate layouts. Both must contain every view id looked up
        // below, because the fields are used without null checks.
        if (!SystemUtil.isPhone()) {
            dialogView = mInflater.inflate(R.layout.sync_setting_dialog_tablet, null);
        } else {
            dialogView = mInflater.inflate(R.layout.sync_setting_dialog_phone, null);
        }
        this.statusText = (TextView) ViewUtil.findView(dialogView, R.id.sync_setting_image_status_text);
        this.hintText = (TextView) ViewUtil.findView(dialogView, R.id.sync_setting_main_progress_hint);
        // Hidden is GONE, so the hint takes no space.
        if (setHint) {
            this.hintText.setVisibility(View.VISIBLE);
        } else {
            this.hintText.setVisibility(View.GONE);
        }
        this.progressText = (TextView) ViewUtil.findView(dialogView, R.id.sync_setting_main_progress_text);
        this.detailText = (TextView) ViewUtil.findView(dialogView, R.id.sync_setting_progress_bar_detail_text);
        this.firstText = (TextView) ViewUtil.findView(dialogView, R.id.sync_setting_first_text);
        this.secondText = (TextView) ViewUtil.findView(dialogView, R.id.sync_setting_second_text);
        this.thirdText = (TextView) ViewUtil.findView(dialogView, R.id.sync_setting_third_text);
        this.firstRadio = (RadioButton) ViewUtil.findView(dialogView, R.id.sync_setting_first_radio);
        this.secondRadio = (RadioButton) ViewUtil.findView(dialogView, R.id.sync_setting_second_radio);
        this.thirdRadio = (RadioButton) ViewUtil.findView(dialogView, R.id.sync_setting_third_radio);
        this.firstLayout = (RelativeLayout) ViewUtil.findView(dialogView, R.id.sync_setting_first_layout);
        this.secondLayout = (RelativeLayout) ViewUtil.findView(dialogView, R.id.sync_setting_second_layout);
        this.thirdLayout = (RelativeLayout) ViewUtil.findView(dialogView, R.id.sync_setting_third_layout);
        this.iconView = (ImageView) ViewUtil.findView(dialogView, R.id.sync_setting_imagetop_icon);
        // Rows and radios share one click listener, and only the radios also get the check
        // listener.
        this.firstLayout.setOnClickListener(this.clickListener);
        this.secondLayout.setOnClickListener(this.clickListener);
        this.thirdLayout.setOnClickListener(this.clickListener);
        this.firstRadio.setOnClickListener(this.clickListener);
        this.secondRadio.setOnClickListener(this.clickListener);
        this.thirdRadio.setOnClickListener(this.clickListener);
        this.firstRadio.setOnCheckedChangeListener(this.checkListener);
        this.secondRadio.setOnCheckedChangeListener(this.checkListener);
        this.thirdRadio.setOnCheckedChangeListener(this.checkListener);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        int message = setHint ? R.string.sync_setting_dialog_need_setting_title : R.string.sync_setting_dialog_progress_title;
        builder.setTitle(message);
        builder.setView(dialogView);
        // Neither the back key nor an outside touch can close the dialog; keys reach only the key
        // listener set below.
        builder.setCancelable(false);
        builder.setOnKeyListener(new DialogKeyListener(this, preChoose));
        int string = R.string.ok;
        builder.setPositiveButton(this.context.getResources().getString(string), new SyncConfirmListener(this, preChoose, isFirstSync));
        string = R.string.close;
        builder.setNegativeButton(this.context.getResources().getString(string), new DismissListener(this, preChoose));
        this.syncDialog = builder.create();
        this.syncDialog.setCancelable(false);
        // updateButtonsEnabled(false) must run after show, because it does nothing unless the
        // dialog is showing. If show throws, the exception is only logged and syncDialog stays
        // assigned but not showing, so every showing-guarded update is skipped.
        try {
            this.syncDialog.show();
            // Option labels start grey; only updateButtonsEnabled(true) turns them to the selected
            // color.
            this.firstText.setTextColor(this.context.getResources().getColor(R.color.sync_text_unselect));
            this.secondText.setTextColor(this.context.getResources().getColor(R.color.sync_text_unselect));
            this.thirdText.setTextColor(this.context.getResources().getColor(R.color.sync_text_unselect));
            updateButtonsEnabled(false);
        } catch (Exception e) {
            LogUtil.e("SyncCustomDialog", "Unable to add window");
        }
    }

    /**
     * Only the back key has an effect. In preChoose mode it also unchecks the caller's toggle, and
     * then it dismisses and forgets the showing dialog.
     */
    static void onDialogKey(SyncCustomDialog dialog, boolean preChoose, int keyCode) {
        // 4 is the back key
        if (keyCode == 4) {
            if (preChoose) {
                dialog.syncCheckBox.setChecked(false);
            }
            if (dialog.syncDialog != null && dialog.syncDialog.isShowing()) {
                dialog.syncDialog.dismiss();
                dialog.syncDialog = null;
            }
        }
    }

    static void showCloudDataFailAlert(SyncCustomDialog dialog, boolean preChoose) {
        // Type 1 or 4 (the second option) uses one message, with photoCount as the first argument;
        // every other type uses another message, with contactCount first. For example, syncType 4,
        // photoCount 12 and contactCount 30 give the arguments (12, 30).
        String message = dialog.syncType != 1 && dialog.syncType != 4
                ? dialog.context.getResources().getString(2131427904, dialog.contactCount, dialog.photoCount)
                : dialog.context.getResources().getString(2131427903, dialog.photoCount, dialog.contactCount);
        AlertDialog.Builder builder = new AlertDialog.Builder(dialog.context);
        builder.setTitle(dialog.context.getResources().getString(2131427744)).setMessage(message)
                .setPositiveButton(R.string.ok, new SyncTypeListener(dialog, preChoose))
                .setNegativeButton(R.string.close, new CancelListener(dialog, preChoose));
        // Unlike the network alert, this dialog ignores both outside touches and the back key. A
        // failure to show is logged only when error logging is enabled.
        dialog.cloudDataFailDialog = builder.create();
        dialog.cloudDataFailDialog.setCanceledOnTouchOutside(false);
        dialog.cloudDataFailDialog.setCancelable(false);
        try {
            dialog.cloudDataFailDialog.show();
        } catch (Exception e) {
            if (LogUtil.isLoggable(Log.ERROR)) {
                LogUtil.e("SyncCustomDialog", "getCloudDataFailAlert " + e.toString());
            }
        }
    }

    /**
     * With enable false, all options and the positive button are disabled and label colors are
     * left unchanged. With enable true and contactCount 0 or less, including the initial -1, the
     * first radio is unchecked and disabled, the third is checked, and the first label stays grey.
     * For example, contactCount 0 leaves the third option selected.
     */
    public final void updateButtonsEnabled(boolean enable) {
        if (this.syncDialog != null && this.syncDialog.isShowing()) {
            if (!enable || this.contactCount > 0) {
                setOptionEnabled(enable, this.firstLayout, this.firstRadio);
            } else {
                this.firstRadio.setChecked(false);
                this.thirdRadio.setChecked(true);
                setOptionEnabled(false, this.firstLayout, this.firstRadio);
            }
            setOptionEnabled(enable, this.secondLayout, this.secondRadio);
            setOptionEnabled(enable, this.thirdLayout, this.thirdRadio);
            // -1 is the positive button; the null check covers the case where getButton returns no
            // button.
            Button btn = this.syncDialog.getButton(-1);
            if (btn != null) {
                btn.setEnabled(enable);
                btn.setClickable(enable);
            }
            int color;
            if (enable) {
                if (this.contactCount > 0) {
                    color = this.context.getResources().getColor(R.color.sync_text_select);
                } else {
                    color = this.context.getResources().getColor(R.color.sync_text_unselect);
                }
                this.firstText.setTextColor(color);
                this.secondText.setTextColor(this.context.getResources().getColor(R.color.sync_text_select));
                this.thirdText.setTextColor(this.context.getResources().getColor(R.color.sync_text_select));
            }
        }
    }

    /**
     * Gives a row and its radio the same flag, so neither can be used while the option is
     * disabled.
     */
    private static void setOptionEnabled(boolean enable, RelativeLayout layout, RadioButton btn) {
        layout.setEnabled(enable);
        layout.setClickable(enable);
        btn.setClickable(enable);
        btn.setEnabled(enable);
    }

    /**
     * Ignored unless the main dialog is showing.
     */
    public final void setHintText() {
        if (this.syncDialog != null && this.syncDialog.isShowing()) {
            this.progressText.setText(this.context.getResources().getString(R.string.sync_setting_progress_text));
        }
    }

    /**
     * btn1 and btn2 are the other two radios. A check stores choose in syncType, clears the other
     * two and enables the positive button. An uncheck disables the button only when neither other
     * radio is checked, so moving the selection keeps it enabled, and syncType is never reset.
     */
    private void setChoice(int choose, boolean isChecked, RadioButton btn1, RadioButton btn2) {
        if (isChecked) {
            this.syncType = choose;
            btn1.setChecked(false);
            btn2.setChecked(false);
            if (this.syncDialog != null) {
                this.syncDialog.getButton(-1).setClickable(true);
                this.syncDialog.getButton(-1).setEnabled(true);
            }
        } else if (!btn1.isChecked() && !btn2.isChecked()) {
            if (this.syncDialog != null) {
                this.syncDialog.getButton(-1).setClickable(false);
                this.syncDialog.getButton(-1).setEnabled(false);
            }
        }
    }

    /**
     * Checking shows the card image and the first status text, while unchecking only records the
     * flag. Stores code 0, or 3 when useDefault is false.
     */
    public final void setFirstChecked(boolean isChecked) {
        this.firstChecked = isChecked;
        if (isChecked) {
            this.iconView.setImageResource(R.drawable.sync_setting_card_image);
            this.statusText.setText(this.context.getResources().getString(R.string.sync_setting_status_text_first));
        }
        int firstChoise = 0;
        if (!this.useDefault) {
            firstChoise = 3;
        }
        setChoice(firstChoise, isChecked, this.secondRadio, this.thirdRadio);
    }

    /**
     * Same pattern as setFirstChecked, but with the server image and codes 1 or 4.
     */
    public final void setSecondChecked(boolean isChecked) {
        this.secondChecked = isChecked;
        if (isChecked) {
            this.iconView.setImageResource(R.drawable.sync_setting_svr_image);
            this.statusText.setText(this.context.getResources().getString(R.string.sync_setting_status_text_second));
        }
        int secondChoice = 1;
        if (!this.useDefault) {
            secondChoice = 4;
        }
        setChoice(secondChoice, isChecked, this.firstRadio, this.thirdRadio);
    }

    /**
     * Same pattern, but with the combined image and codes 2 or 5.
     */
    public final void setThirdChecked(boolean isChecked) {
        this.thirdChecked = isChecked;
        if (isChecked) {
            this.statusText.setText(this.context.getResources().getString(R.string.sync_setting_status_text_third));
            this.iconView.setImageResource(R.drawable.sync_setting_combine_image);
        }
        int thirdChoice = 2;
        if (!this.useDefault) {
            thirdChoice = 5;
        }
        setChoice(thirdChoice, isChecked, this.firstRadio, this.secondRadio);
    }

    /**
     * Does nothing unless the main dialog is showing.
     */
    public final void setDetailText() {
        if (this.syncDialog != null && this.syncDialog.isShowing()) {
            this.detailText.setText(this.context.getResources().getString(R.string.sync_detail_check_network_text));
        }
    }

    /**
     * Checks the radio that matches a row id. A radio that is already checked and any unknown id
     * are left alone, and no radio is ever unchecked here.
     */
    public final void selectOption(int viewid) {
        if (viewid == R.id.sync_setting_first_layout) {
            if (!this.firstRadio.isChecked()) {
                this.firstRadio.setChecked(true);
            }
        } else if (viewid == R.id.sync_setting_second_layout) {
            if (!this.secondRadio.isChecked()) {
                this.secondRadio.setChecked(true);
            }
        } else if (viewid == R.id.sync_setting_third_layout && !this.thirdRadio.isChecked()) {
            this.thirdRadio.setChecked(true);
        }
    }

    public final boolean isDialogShowing() {
        if (this.syncDialog != null) {
            return this.syncDialog.isShowing();
        }
        return false;
    }

    /**
     * Returns false until showSyncDialog has bound the radios; the same applies to the two methods
     * below.
     */
    public final boolean isFirstChecked() {
        if (this.firstRadio != null) {
            return this.firstRadio.isChecked();
        }
        return false;
    }

    public final boolean isSecondChecked() {
        if (this.secondRadio != null) {
            return this.secondRadio.isChecked();
        }
        return false;
    }

    public final boolean isThirdChecked() {
        if (this.thirdRadio != null) {
            return this.thirdRadio.isChecked();
        }
        return false;
    }

    /**
     * The count is stored even when no dialog is showing, so a later cloud-data failure message
     * can use it; the progress text changes only while the dialog is showing.
     */
    public final void setPhotoCount(int count) {
        this.photoCount = count;
        if (this.syncDialog != null && this.syncDialog.isShowing()) {
            this.progressText.setText(this.context.getResources().getString(R.string.sync_setting_progress_photo_text, new Object[]{String.valueOf(this.photoCount)}));
        }
    }

    /**
     * The stored count also decides the first-option rule in updateButtonsEnabled; the detail text
     * changes only while the dialog is showing.
     */
    public final void setContactCount(int count) {
        this.contactCount = count;
        if (this.syncDialog != null && this.syncDialog.isShowing()) {
            this.detailText.setText(this.context.getResources().getString(R.string.sync_checkbox_progress_text, new Object[]{String.valueOf(this.contactCount)}));
        }
    }

    /**
     * Affects only options that are checked after this call.
     */
    public final void setUseDefault(boolean value) {
        this.useDefault = value;
    }

    public final void cancelNetworkAlert() {
        if (this.networkAlertDialog != null) {
            this.networkAlertDialog.cancel();
            this.networkAlertDialog = null;
        }
    }

    /**
     * Call only after showSyncDialog, because the views are used without null checks. Flags saved
     * as false do not uncheck anything, and the last true flag in the order first, second, third
     * decides syncType.
     */
    public final void restoreChecks() {
        if (this.firstChecked) {
            setFirstChecked(true);
            this.firstRadio.setChecked(true);
        }
        if (this.secondChecked) {
            setSecondChecked(true);
            this.secondRadio.setChecked(true);
        }
        if (this.thirdChecked) {
            setThirdChecked(true);
            this.thirdRadio.setChecked(true);
        }
    }

    public final void setCheckBox(CompoundButton checkBox) {
        this.syncCheckBox = checkBox;
    }

    /**
     * Only outside touches are blocked, so the back key can still cancel this alert. Show failures
     * are logged at info level.
     */
    static void showNetworkAlert(SyncCustomDialog dialog, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(2131427754))
                .setMessage(context.getResources().getString(2131427755))
                .setPositiveButton(2131427753, new WifiSettingsListener(dialog, context))
                .setNegativeButton(R.string.close, new DialogCancelListener(dialog));
        dialog.networkAlertDialog = builder.create();
        dialog.networkAlertDialog.setCanceledOnTouchOutside(false);
        try {
            dialog.networkAlertDialog.show();
        } catch (Exception e) {
            if (LogUtil.isLoggable(Log.INFO)) {
                LogUtil.i("SyncCustomDialog", "setNetworkAlertWithDestory exception" + e.toString());
            }
        }
    }
}
