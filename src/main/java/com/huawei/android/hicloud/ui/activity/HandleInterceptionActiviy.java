/*
 * Configures the shared module screen from ModuleOperateActivity for interception items. Each item
 * is labelled with its description, not its title. Refreshes, result toasts and completion
 * handling follow the same pattern as the other module screens. The result toasts pick their
 * module name from one of two strings, depending on whether the device is a pad.
 */
package com.huawei.android.hicloud.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.widget.Toast;

import com.huawei.android.hicloud.hisync.model.HiSyncModelHelper;
import com.huawei.android.hicloud.hisync.model.SyncItem;
import com.huawei.android.hicloud.task.module.InterceptionTask;
import com.huawei.android.hicloud.util.SystemUtil;

import java.util.List;

public class HandleInterceptionActiviy extends ModuleOperateActivity {
    @Override
    protected final String getItemText(SyncItem syncItem) {
        return syncItem.getDescription();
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
        // The module key passed to the base screen is "autophonemanagerkey".
        this.moduleKey = "autophonemanagerkey";
        this.currentActivity = this;
        setActionBarTitle(getResources().getString(2131427940));
    }

    @Override
    protected final List<SyncItem> loadItemList() {
        return HiSyncModelHelper.getInterceptionItems();
    }

    @Override
    protected final void registerCallback() throws RemoteException {
        // The service registration is skipped when no service is bound. The static handler and
        // activity on InterceptionTask are always set, so task messages are routed to this screen.
        if (this.backupService != null) {
            this.backupService.register(this.callbackHandler, 2);
        }
        InterceptionTask.setHandler(this.callbackHandler);
        InterceptionTask.setActivity(this);
    }

    @Override
    protected final void startQueryTask() {
        InterceptionTask interceptionTask = InterceptionTask.getInstance();
        // The shared task is executed only when its status is not RUNNING, so a repeated call
        // during a query is ignored.
        if (!AsyncTask.Status.RUNNING.equals(interceptionTask.getStatus())) {
            interceptionTask.execute(new Void[0]);
        }
    }

    @Override
    protected final boolean isQueryTaskRunning() {
        InterceptionTask interceptionTask = InterceptionTask.getInstance();
        return AsyncTask.Status.RUNNING.equals(interceptionTask.getStatus());
    }

    @Override
    protected final boolean handleModuleMessage(Message message) {
        // Every case this method handles returns false. Any other message code is passed to the
        // base class.
        switch (message.what) {
            case 1011:
            case 1012:
                if (this.itemAdapter != null) {
                    this.itemAdapter.notifyDataSetChanged();
                }
                return false;
            case 1017:
                if (!isFinishing()) {
                    // Result codes -1 and -3 each show their own fixed message. Codes 2 and 0
                    // format a module name into their message. Any other code shows no toast, and
                    // the list is refreshed in every case.
                    if (message.arg1 == -1) {
                        Toast.makeText(this, getString(2131428095), Toast.LENGTH_SHORT).show();
                    } else if (message.arg1 == 2) {
                        // On a pad device the module name comes from the first resource string,
                        // and on other devices from the second. Code 0 below uses the same rule.
                        if (SystemUtil.isPadDevice()) {
                            Toast.makeText(this, getString(2131428201, new Object[]{getString(2131428009)}), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, getString(2131428201, new Object[]{getString(2131428008)}), Toast.LENGTH_SHORT).show();
                        }
                    } else if (message.arg1 == 0) {
                        if (SystemUtil.isPadDevice()) {
                            Toast.makeText(this, getString(2131428037, new Object[]{getString(2131428009)}), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, getString(2131428037, new Object[]{getString(2131428008)}), Toast.LENGTH_SHORT).show();
                        }
                    } else if (message.arg1 == -3) {
                        Toast.makeText(this, getString(2131428096), Toast.LENGTH_SHORT).show();
                    }
                    if (this.itemAdapter != null) {
                        this.itemAdapter.notifyDataSetChanged();
                    }
                }
                return false;
            case 1024:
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
