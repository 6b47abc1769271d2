/*
 * Configures the shared module screen from ModuleOperateActivity for SMS items, each labelled with
 * its title. The screen stays open only when SystemUtil.isSupported() is true. It refreshes on
 * update messages, toasts operation results, and passes completion to onOperateDone. Query work
 * runs on the shared SmsTask, which sends its messages to this activity's handler.
 */
package com.huawei.android.hicloud.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.widget.Toast;

import com.huawei.android.hicloud.hisync.model.HiSyncModelHelper;
import com.huawei.android.hicloud.hisync.model.SyncItem;
import com.huawei.android.hicloud.task.module.SmsTask;
import com.huawei.android.hicloud.util.SystemUtil;

import java.util.List;

public class HandleSmsActivity extends ModuleOperateActivity {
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
        // The module key passed to the base screen is "autosmslistkey".
        this.moduleKey = "autosmslistkey";
        this.currentActivity = this;
        setActionBarTitle(getResources().getString(2131427747));
    }

    @Override
    protected final List<SyncItem> loadItemList() {
        return HiSyncModelHelper.getSmsItems();
    }

    @Override
    protected final void registerCallback() throws RemoteException {
        // The service registration is skipped when no service is bound. The static handler and
        // activity on SmsTask are always set.
        if (this.backupService != null) {
            this.backupService.register(this.callbackHandler, 2);
        }
        SmsTask.setHandler(this.callbackHandler);
        SmsTask.setActivity(this);
    }

    @Override
    protected final void startQueryTask() {
        SmsTask smsTask = SmsTask.getInstance();
        // The shared task is executed only when its status is not RUNNING, so a repeated call
        // during a query is ignored.
        if (!AsyncTask.Status.RUNNING.equals(smsTask.getStatus())) {
            smsTask.execute(new Void[0]);
        }
    }

    @Override
    protected final boolean isQueryTaskRunning() {
        SmsTask smsTask = SmsTask.getInstance();
        return AsyncTask.Status.RUNNING.equals(smsTask.getStatus());
    }

    @Override
    protected final boolean handleModuleMessage(Message message) {
        // Every case this method handles returns false. Any other message code goes to the base
        // class.
        switch (message.what) {
            case 1011:
            case 1106:
                if (this.itemAdapter != null) {
                    this.itemAdapter.notifyDataSetChanged();
                }
                return false;
            case 1013:
                if (!isFinishing()) {
                    // Result codes -1, 2 and 0 each show a toast, and the last two format the SMS
                    // title into their message. Any other code shows no toast, but the list is
                    // still redrawn.
                    if (message.arg1 == -1) {
                        Toast.makeText(this, getString(2131428095), Toast.LENGTH_SHORT).show();
                    } else if (message.arg1 == 2) {
                        Toast.makeText(this, getString(2131428201, new Object[]{getString(2131427747)}), Toast.LENGTH_SHORT).show();
                    } else if (message.arg1 == 0) {
                        Toast.makeText(this, getString(2131428037, new Object[]{getString(2131427747)}), Toast.LENGTH_SHORT).show();
                    }
                    if (this.itemAdapter != null) {
                        this.itemAdapter.notifyDataSetChanged();
                    }
                }
                return false;
            case 1020:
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
