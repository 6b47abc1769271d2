package com.huawei.android.hicloud.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.ListView;

import com.huawei.android.hicloud.R;
import com.huawei.android.hicloud.hisync.model.SyncItem;
import com.huawei.android.hicloud.ui.album.ModuleListAdapter;
import com.huawei.android.hicloud.util.LogUtil;

import java.util.List;

/**
 * Base of the module screens (Handle*Activity: SMS, call log, notepad, recording, interception).
 * It shows the module's backup list, hands its messenger to the module's query task and the
 * backup service (registerCallback), starts the query and passes every message to
 * handleModuleMessage; the subclass names the module, its items and its task.
 */
public abstract class ModuleOperateActivity extends BaseActivity {
    protected static final String TAG = "ModuleOperateActivity";
    protected String moduleKey;
    protected Activity currentActivity;
    /** Where the query task and the backup service send the module messages. */
    protected Messenger callbackHandler;
    protected ModuleListAdapter itemAdapter;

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
        this.itemAdapter = new ModuleListAdapter(this, loadItemList());
        ((ListView) findViewById(R.id.module_list)).setAdapter(this.itemAdapter);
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
     * Module messages the subclass does not handle. The base handles none.
     */
    protected boolean handleModuleMessage(Message message) {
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
    }

    protected final void refreshList() {
        if (this.itemAdapter != null) {
            this.itemAdapter.setItems(loadItemList());
            this.itemAdapter.notifyDataSetChanged();
        }
    }
}
