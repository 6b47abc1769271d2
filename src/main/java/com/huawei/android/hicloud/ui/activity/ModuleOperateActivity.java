package com.huawei.android.hicloud.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.huawei.android.hicloud.R;
import com.huawei.android.hicloud.backup.logic.BackupConfigManager;
import com.huawei.android.hicloud.backup.serviceAIDL.BackupLogicService;
import com.huawei.android.hicloud.hisync.model.HiSyncModelHelper;
import com.huawei.android.hicloud.hisync.model.ModuleStatus;
import com.huawei.android.hicloud.hisync.model.SyncItem;
import com.huawei.android.hicloud.hisync.model.SyncRecord;
import com.huawei.android.hicloud.ui.album.ModuleListAdapter;
import com.huawei.android.hicloud.util.LogUtil;

import java.util.List;

/**
 * Base of the module screens (Handle*Activity: SMS, call log, notepad, recording, interception).
 * It shows the module's backup list, hands its messenger to the module's query task and the
 * backup service (registerCallback), starts the query and passes every message to
 * handleModuleMessage; the subclass names the module, its items and its task. The operate
 * controls reach the backup service: the switch turns the module's auto backup on or off (after
 * a confirm dialog), the backup button backs the module up, and a row (one device's backup)
 * offers restore and delete; a running restore can be cancelled from its row.
 */
public abstract class ModuleOperateActivity extends BaseActivity
        implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    protected static final String TAG = "ModuleOperateActivity";
    protected String moduleKey;
    /** The module key, under the name the dialogs read it by. */
    String moduleName;
    final Context context = this;
    protected Activity currentActivity;
    /** Where the query task and the backup service send the module messages. */
    protected Messenger callbackHandler;
    protected ModuleListAdapter itemAdapter;
    /** The same adapter, under the name the dialogs use. */
    ModuleListAdapter adapter;
    /** Set by a confirm button, so that the dialog's cancel and dismiss leave the switch checked. */
    boolean dialogConfirmed = false;
    private CompoundButton moduleSwitch;
    /** A delete or backup ended while the query ran, so that query may miss it: list again after it. */
    private boolean queryAgain = false;

    protected abstract String getItemText(SyncItem syncItem);

    protected abstract void initModuleInfo();

    protected abstract List<SyncItem> loadItemList();

    protected abstract void startQueryTask();

    protected abstract boolean isQueryTaskRunning();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_operation_activity);
        this.callbackHandler = this.messenger;
        initModuleInfo();
        this.moduleName = this.moduleKey;
        this.itemAdapter = new ModuleListAdapter(this, loadItemList());
        this.adapter = this.itemAdapter;
        ((ListView) findViewById(R.id.module_list)).setAdapter(this.itemAdapter);
        this.moduleSwitch = (CompoundButton) findViewById(R.id.module_switch);
        this.moduleSwitch.setChecked(BackupConfigManager.getInstance(this).getSwitch(this.moduleName));
        this.moduleSwitch.setOnCheckedChangeListener(this);
        findViewById(R.id.module_backup).setOnClickListener(this);
        try {
            // The service is not bound yet: this sets the task's handler; the connection calls it
            // again once bound.
            registerCallback();
        } catch (RemoteException e) {
            LogUtil.e(TAG, "registerCallback failed" + e.toString());
        }
        if (!isQueryTaskRunning()) {
            startQueryTask();
        }
    }

    public final String getItemLabel(SyncItem syncItem) {
        return getItemText(syncItem);
    }

    @Override
    public boolean handleMessage(Message m) {
        return handleModuleMessage(m);
    }

    /**
     * The service's answers: a restore's end (5) marks the running rows done; the end of a
     * delete (66000003) or a backup (66000014...) lists the backups again, after the running query if one runs.
     */
    protected boolean handleModuleMessage(Message message) {
        if (message.what == 5) {
            HiSyncModelHelper.removeRestoreFlag(this.moduleName + "_restore");
            for (int i = 0; i < this.adapter.getCount(); i++) {
                SyncRecord record = this.adapter.getRecord(i);
                if (record.getKind() == ModuleStatus.LOADING || record.getKind() == ModuleStatus.WAITING) {
                    record.setKind(ModuleStatus.DONE);
                }
            }
            this.adapter.notifyDataSetChanged();
        } else if (message.what / 1000000 == 66 && isQueryTaskRunning()) {
            this.queryAgain = true;
        } else if (message.what / 1000000 == 66) {
            startQueryTask();
        }
        return false;
    }

    /**
     * The module's query finished (arg1 0, or -5 when it failed): shows the list as it stands.
     */
    protected final void onOperateDone(Message message) {
        if (message.arg1 != 0) {
            LogUtil.w(TAG, this.moduleKey + " query failed: " + message.arg1);
        }
        refreshList();
        if (this.queryAgain) {
            this.queryAgain = false;
            startQueryTask();
        }
    }

    protected final void refreshList() {
        if (this.itemAdapter != null) {
            this.itemAdapter.setItems(loadItemList());
            this.itemAdapter.notifyDataSetChanged();
        }
    }

    /** The switch: asks before turning the module's auto backup on or off. */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked == BackupConfigManager.getInstance(this).getSwitch(this.moduleName)) {
            return;
        }
        this.dialogConfirmed = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.module_auto_backup);
        if (isChecked) {
            builder.setMessage(R.string.module_enable_message)
                    .setPositiveButton(R.string.ok, new ModuleEnableConfirmListener(this))
                    .setNegativeButton(R.string.cancel, new ModuleDialogCancelListener(this))
                    .setOnCancelListener(new ModuleCancelDialogListener(this, button))
                    .setOnDismissListener(new ModuleDismissDialogListener(this, button));
        } else {
            builder.setMessage(R.string.module_disable_message)
                    .setPositiveButton(R.string.ok, "notepad".equals(this.moduleName) || "autophonemanagerkey".equals(this.moduleName)
                            ? new ModuleOperateConfirmListener(this, button) : new ModuleDisableConfirmListener(this))
                    .setNegativeButton(R.string.cancel, new ModuleDialogCancelListener(this))
                    .setOnCancelListener(dialog -> setSwitchChecked(true));
        }
        builder.show();
    }

    /** The backup button: backs the module up; while its auto backup is off it says so. */
    @Override
    public void onClick(View view) {
        if (!BackupConfigManager.getInstance(this).getSwitch(this.moduleName)) {
            new AlertDialog.Builder(this).setMessage(R.string.module_backup_off)
                    .setPositiveButton(R.string.ok, new ModuleSyncOkListener(this)).show();
            return;
        }
        backupModule();
    }

    private void setSwitchChecked(boolean checked) {
        this.moduleSwitch.setOnCheckedChangeListener(null);
        this.moduleSwitch.setChecked(checked);
        this.moduleSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Keeps the module's auto backup switch; turned on, the module is backed up at once and, for
     * recordings, the service starts watching the recordings folders.
     */
    static void applyModuleState(ModuleOperateActivity activity, boolean enabled) {
        BackupConfigManager.getInstance(activity).setSwitch(activity.moduleName, enabled);
        activity.setSwitchChecked(enabled);
        if (enabled) {
            if ("autorecordingkey".equals(activity.moduleName)) {
                activity.startService(new Intent(activity, BackupLogicService.class).setAction("autobackuprecordingaction"));
            }
            activity.backupModule();
        }
    }

    final void applyNotepad(CompoundButton button) {
        applyModuleState(this, button.isChecked());
    }

    final void applyAutoPhoneManager(CompoundButton button) {
        applyModuleState(this, button.isChecked());
    }

    final void setModuleChecked(boolean checked) {
        applyModuleState(this, checked);
    }

    private void backupModule() {
        if (this.backupService == null) {
            return;
        }
        try {
            if ("autosmslistkey".equals(this.moduleName)) {
                this.backupService.doAutoBackupSms(this.messenger);
            } else if ("autocallloglistkey".equals(this.moduleName)) {
                this.backupService.doAutoBackupCallLog(this.messenger);
            } else if ("notepad".equals(this.moduleName)) {
                this.backupService.doAutoBackupNotePad(this.messenger, false);
            } else if ("autorecordingkey".equals(this.moduleName)) {
                this.backupService.doAutoBackupRecording(this.messenger);
            } else {
                this.backupService.doAutoBackupPhoneManager(this.messenger);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "backup failed: " + e.toString());
        }
    }

    /** The device whose backup a row shows. */
    final String getBackupKey(SyncRecord record) {
        return record.getKey();
    }

    /** A row: restore from that device's backup, or delete it. */
    public final void startOperation(SyncRecord record) {
        new AlertDialog.Builder(this).setTitle(record.getName())
                .setPositiveButton(R.string.module_restore, new ModuleSyncConfirmListener(this, record))
                .setNeutralButton(R.string.module_delete, new ModuleDeleteConfirmListener(this, record))
                .setNegativeButton(R.string.cancel, new ModuleCloseDialogListener(this)).show();
    }

    /** A running or waiting restore's row: asks whether to cancel it. */
    public final void cancelOperation(SyncRecord record) {
        record.setSkipped(true);
        new AlertDialog.Builder(this).setMessage(R.string.cancel_backup_prompt)
                .setPositiveButton(R.string.ok, new ModuleCancelRestoreListener(this, record))
                .setNegativeButton(R.string.cancel, new ModuleCloseDialogListener(this)).show();
    }

    /** Restores the module from the record's device: its restore flag names the device. */
    final void syncModule(SyncRecord record) {
        if (this.backupService == null) {
            return;
        }
        HiSyncModelHelper.setRestoreFlag(this.moduleName + "_restore", getBackupKey(record));
        try {
            int ret;
            if ("autosmslistkey".equals(this.moduleName)) {
                ret = this.backupService.doRestoreSms(this.messenger);
            } else if ("autocallloglistkey".equals(this.moduleName)) {
                ret = this.backupService.doRestoreCallLog(this.messenger);
            } else if ("notepad".equals(this.moduleName)) {
                ret = this.backupService.doRestoreNotePad(this.messenger);
            } else if ("autorecordingkey".equals(this.moduleName)) {
                ret = this.backupService.doRestoreRecording(this.messenger);
            } else {
                ret = this.backupService.doRestorePhoneManager(this.messenger);
            }
            record.setSkipped(false);
            record.setKind(ret < 0 ? ModuleStatus.FAILED : ModuleStatus.LOADING);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "restore failed: " + e.toString());
        }
        this.adapter.notifyDataSetChanged();
    }

    static void removeRestoreFlag(String restoreKey) {
        HiSyncModelHelper.removeRestoreFlag(restoreKey);
    }
}
