/*
 * Configures the shared module screen from ModuleOperateActivity for call log items. It supplies
 * the module key, title, item source, item label, callback wiring and query task. The base class
 * drives these hooks, and the activity reacts to module messages by refreshing the list, showing
 * result toasts, or passing completion to onOperateDone.
 */
package com.huawei.android.hicloud.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.widget.Toast;

import com.huawei.android.hicloud.hisync.model.HiSyncModelHelper;
import com.huawei.android.hicloud.hisync.model.SyncItem;
import com.huawei.android.hicloud.task.module.CallLogTask;
import com.huawei.android.hicloud.util.SystemUtil;

import java.util.List;

public class HandleCallLogActivity extends ModuleOperateActivity {
    @Override
    protected final String getItemText(SyncItem syncItem) {
        return syncItem.getTitle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate has already run the base setup by this point. The activity finishes right
        // away when SystemUtil.isSupported() returns false.
        if (SystemUtil.isSupported()) {
            return;
        }
        finish();
    }

    @Override
    protected final void initModuleInfo() {
        // The module key tells the base screen which module this instance works on, here
        // "autocallloglistkey".
        this.moduleKey = "autocallloglistkey";
        this.currentActivity = this;
        setActionBarTitle(getResources().getString(2131427762));
    }

    @Override
    protected final List<SyncItem> loadItemList() {
        return HiSyncModelHelper.getCallLogItems();
    }

    @Override
    protected final void registerCallback() throws RemoteException {
        // The service registration is skipped when no service is bound. The task's static handler
        // and activity are always set, so the task's messages reach this screen either way.
        if (this.backupService != null) {
            this.backupService.register(this.callbackHandler, 2);
        }
        CallLogTask.setHandler(this.callbackHandler);
        CallLogTask.setActivity(this);
    }

    @Override
    protected final void startQueryTask() {
        CallLogTask callLogTask = CallLogTask.getInstance();
        // The singleton task is started only when it is not already RUNNING. Calling it again
        // while a query is in progress does nothing.
        if (!AsyncTask.Status.RUNNING.equals(callLogTask.getStatus())) {
            callLogTask.execute(new Void[0]);
        }
    }

    @Override
    protected final boolean isQueryTaskRunning() {
        CallLogTask callLogTask = CallLogTask.getInstance();
        return AsyncTask.Status.RUNNING.equals(callLogTask.getStatus());
    }

    @Override
    protected final boolean handleModuleMessage(Message message) {
        // Every case this method handles returns false. Any message code it does not handle is
        // passed to the base class.
        switch (message.what) {
            case 1011:
            case 1103:
                if (this.itemAdapter != null) {
                    this.itemAdapter.notifyDataSetChanged();
                }
                return false;
            case 1014:
                if (!isFinishing()) {
                    // Result codes -1, 2 and 0 each show a toast, and the last two fill the call
                    // log title into their format string. Any other code shows no toast, but the
                    // list is still refreshed.
                    if (message.arg1 == -1) {
                        Toast.makeText(this, getString(2131428095), Toast.LENGTH_SHORT).show();
                    } else if (message.arg1 == 2) {
                        Toast.makeText(this, getString(2131428201, new Object[]{getString(2131427762)}), Toast.LENGTH_SHORT).show();
                    } else if (message.arg1 == 0) {
                        Toast.makeText(this, getString(2131428037, new Object[]{getString(2131427762)}), Toast.LENGTH_SHORT).show();
                    }
                    if (this.itemAdapter != null) {
                        this.itemAdapter.notifyDataSetChanged();
                    }
                }
                return false;
            case 1021:
                // The completion message is dropped while the activity is finishing, so
                // onOperateDone only runs on a live screen.
                if (!isFinishing()) {
                    onOperateDone(message);
                }
                return false;
            default:
                return super.handleModuleMessage(message);
        }
    }
}
