/*
 * Configures the shared module screen from ModuleOperateActivity for notes. Besides the usual
 * refresh, result toast and completion messages, it handles a merge-done message and progress
 * updates. The progress updates are turned into a value in the range 0 to 50, which only ever
 * rises until a refresh message resets it.
 */
package com.huawei.android.hicloud.ui.activity;

import android.os.AsyncTask;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.huawei.android.hicloud.backup.logic.ModuleRestoreRst;
import com.huawei.android.hicloud.backup.serviceAIDL.ModuleRst;
import com.huawei.android.hicloud.hisync.model.HiSyncModelHelper;
import com.huawei.android.hicloud.hisync.model.SyncItem;
import com.huawei.android.hicloud.task.module.NotepadTask;
import com.huawei.android.hicloud.util.LogUtil;

import java.util.List;

public class HandleNotepadActivity extends ModuleOperateActivity {
    /**
     * Holds the last progress value that triggered a list redraw. It is reset to 0 by the 1011 and
     * 1012 messages.
     */
    private long progress = 0;

    @Override
    protected final String getItemText(SyncItem syncItem) {
        return syncItem.getDescription();
    }

    @Override
    protected final void initModuleInfo() {
        // The module key passed to the base screen is "notepad".
        this.moduleKey = "notepad";
        this.currentActivity = this;
        setActionBarTitle(getResources().getString(2131427770));
    }

    @Override
    protected final List<SyncItem> loadItemList() {
        return HiSyncModelHelper.getNoteItems();
    }

    @Override
    protected final void registerCallback() throws RemoteException {
        // The service registration is skipped when no service is bound. The static handler and
        // activity on NotepadTask are always set.
        if (this.backupService != null) {
            this.backupService.register(this.callbackHandler, 2);
        }
        NotepadTask.setHandler(this.callbackHandler);
        NotepadTask.setActivity(this);
    }

    @Override
    protected final void startQueryTask() {
        NotepadTask notepadTask = NotepadTask.getInstance();
        // The shared task is executed only when its status is not RUNNING.
        if (!AsyncTask.Status.RUNNING.equals(notepadTask.getStatus())) {
            notepadTask.execute(new Void[0]);
        }
    }

    @Override
    protected final boolean isQueryTaskRunning() {
        NotepadTask notepadTask = NotepadTask.getInstance();
        return AsyncTask.Status.RUNNING.equals(notepadTask.getStatus());
    }

    @Override
    protected final boolean handleModuleMessage(Message m) {
        // Every case this method handles returns false. Any other message code goes to the base
        // class.
        switch (m.what) {
            case 1011:
            case 1012:
                // The progress is cleared here so that the next operation's progress can redraw
                // the list again from the start.
                this.progress = 0;
                if (this.itemAdapter != null) {
                    this.itemAdapter.notifyDataSetChanged();
                }
                return false;
            case 1015:
                if (!isFinishing()) {
                    if (m.arg1 == -1) {
                        // A -1 result whose fail reason is "version_not_cpt" gets its own message.
                        // Any other failure reason gets the generic failure toast.
                        if ("version_not_cpt".equals(((ModuleRst) m.obj).getFailReason())) {
                            Toast.makeText(this, getString(2131428200), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, getString(2131428095), Toast.LENGTH_SHORT).show();
                        }
                    } else if (m.arg1 == 2) {
                        Toast.makeText(this, getString(2131428201, new Object[]{getString(2131427770)}), Toast.LENGTH_SHORT).show();
                    } else if (m.arg1 == 0) {
                        Toast.makeText(this, getString(2131428037, new Object[]{getString(2131427770)}), Toast.LENGTH_SHORT).show();
                    }
                    if (this.itemAdapter != null) {
                        this.itemAdapter.notifyDataSetChanged();
                    }
                }
                return false;
            case 1018:
                if (!isFinishing()) {
                    if (LogUtil.isLoggable(Log.DEBUG)) {
                        LogUtil.d(HandleNotepadActivity.TAG, "MSG_MERGE_NOTEPAD_DONE");
                    }
                    // A merge return code of -1 shows a toast. The list is reloaded with
                    // refreshList whatever the code, instead of just being redrawn.
                    ModuleRestoreRst moduleRestoreRst = (ModuleRestoreRst) m.obj;
                    if (moduleRestoreRst.getRetCode() == -1) {
                        Toast.makeText(this, getString(2131428141), Toast.LENGTH_SHORT).show();
                    }
                    refreshList();
                }
                return false;
            case 1022:
                if (!isFinishing()) {
                    onOperateDone(m);
                }
                return false;
            case 1108:
                ModuleRst rst = (ModuleRst) m.obj;
                // The completed fraction is scaled to 50. For example, 30 of 60 done gives 50 * 30
                // / 60 = 25.
                int dPercent = (int) ((50L * rst.getSuccessSize()) / rst.getTotalSize());
                // The list is redrawn only when the value passes the last stored one and is above
                // 2. So 25 after 20 redraws, while 25 again or 2 does nothing, which limits
                // redraws to at most one per step.
                if (((long) dPercent) > this.progress && dPercent > 2 && this.itemAdapter != null) {
                    this.progress = (long) dPercent;
                    this.itemAdapter.notifyDataSetChanged();
                }
                return false;
            default:
                return super.handleModuleMessage(m);
        }
    }
}
