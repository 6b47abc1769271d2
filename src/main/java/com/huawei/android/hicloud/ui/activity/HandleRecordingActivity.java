package com.huawei.android.hicloud.ui.activity;

import android.os.AsyncTask;
import android.os.Message;
import android.os.RemoteException;
import android.widget.Toast;

import com.huawei.android.hicloud.hisync.model.HiSyncModelHelper;
import com.huawei.android.hicloud.hisync.model.SyncItem;
import com.huawei.android.hicloud.task.module.RecordingTask;

import java.util.List;

/**
 * Configures the shared module screen from ModuleOperateActivity for recordings. Each item is
 * labelled with its description. The screen refreshes its list on two update messages, toasts the
 * result of an operation, and passes completion to onOperateDone.
 */
public class HandleRecordingActivity extends ModuleOperateActivity {
    @Override
    protected final String getItemText(SyncItem syncItem) {
        return syncItem.getDescription();
    }

    @Override
    protected final void initModuleInfo() {
        // The module key passed to the base screen is "autorecordingkey".
        this.moduleKey = "autorecordingkey";
        this.currentActivity = this;
        setActionBarTitle(getResources().getString(2131427745));
    }

    @Override
    protected final List<SyncItem> loadItemList() {
        return HiSyncModelHelper.getRecordingItems();
    }

    @Override
    protected final void registerCallback() throws RemoteException {
        // The service registration is skipped when no service is bound. The static handler and
        // activity on RecordingTask are always set, so the task's messages reach this screen.
        if (this.backupService != null) {
            this.backupService.register(this.callbackHandler, 2);
        }
        RecordingTask.setHandler(this.callbackHandler);
        RecordingTask.setActivity(this);
    }

    @Override
    protected final void startQueryTask() {
        RecordingTask recordingTask = RecordingTask.getInstance();
        // The shared task is executed only when its status is not RUNNING.
        if (!AsyncTask.Status.RUNNING.equals(recordingTask.getStatus())) {
            recordingTask.execute(new Void[0]);
        }
    }

    @Override
    protected final boolean isQueryTaskRunning() {
        RecordingTask recordingTask = RecordingTask.getInstance();
        return AsyncTask.Status.RUNNING.equals(recordingTask.getStatus());
    }

    @Override
    protected final boolean handleModuleMessage(Message message) {
        // Every case this method handles returns false. Any other message code is passed to the
        // base class.
        switch (message.what) {
            case 1011:
            case 99813:
                if (this.itemAdapter != null) {
                    this.itemAdapter.notifyDataSetChanged();
                }
                return false;
            case 1016:
                if (!isFinishing()) {
                    // Result codes -1, 2 and 0 each show a toast, and the last two format the
                    // recording title into their message. Any other code shows no toast, but the
                    // list is still redrawn.
                    if (message.arg1 == -1) {
                        Toast.makeText(this, getString(2131428095), Toast.LENGTH_SHORT).show();
                    } else if (message.arg1 == 2) {
                        Toast.makeText(this, getString(2131428201, new Object[]{getString(2131427745)}), Toast.LENGTH_SHORT).show();
                    } else if (message.arg1 == 0) {
                        Toast.makeText(this, getString(2131428037, new Object[]{getString(2131427745)}), Toast.LENGTH_SHORT).show();
                    }
                    if (this.itemAdapter != null) {
                        this.itemAdapter.notifyDataSetChanged();
                    }
                }
                return false;
            case 1023:
                // The completion message is ignored while the activity is finishing.
                if (!isFinishing()) {
                    onOperateDone(message);
                }
                return false;
            default:
                return super.handleModuleMessage(message);
        }
    }
}
