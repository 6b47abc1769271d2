/*
 * The whole screen is one TextView. onCreate builds a title from the operation and the module
 * names, and the refresh Runnable appends each running task's progress and reposts itself every
 * second on the shared handler between onResume and onPause. On the restore path, handleMessage
 * waits for the bound-service message, sends doRestoreNew with the chosen modules and only then
 * starts refreshing. The refresh closes the screen with RESULT_OK once BackupTaskManager reports
 * no running task.
 */
package com.huawei.android.hicloud.backup.activity;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.widget.TextView;

import com.huawei.android.hicloud.backup.logic.task.BackupTaskManager;
import com.huawei.android.hicloud.backup.logic.task.IMainCBTask;
import com.huawei.android.hicloud.backup.model.ModuleInfo;

import java.util.ArrayList;

/**
 * The "backing up / restoring" screen opened from the backup notification and from the restore
 * screens ("isBackupOpr" tells which). Shows the modules being worked on ("backupItem") and the
 * progress of the running task, refreshed every second, and closes when no task runs any more.
 * The restore screens open it with "requesttype" NONE and the chosen backup ("restoreimei",
 * "datatime"): it then starts that restore through the backup service once bound.
 */
public class ShowBackupingActivity extends BaseActivity {
    private ArrayList<ModuleInfo> items;
    private TextView progressView;
    private String title;

    /**
     * Rebuilds the full text on each tick. For example, title "Restoring Sms" with tasks at 40 and
     * 75 gives three lines, the last two ending in "40%" and "75%". With no task running it
     * finishes without reposting, which ends the loop.
     */
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            if (!BackupTaskManager.isTaskRunning()) {
                setResult(RESULT_OK);
                finish();
                return;
            }
            StringBuilder sb = new StringBuilder(title);
            for (IMainCBTask task : BackupTaskManager.getRunningTasks()) {
                sb.append('\n').append(task.getProgressInfo().getProgress()).append('%');
            }
            progressView.setText(sb.toString());
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra counts as backup, so only an explicit false shows Restoring.
        boolean backup = getIntent().getBooleanExtra("isBackupOpr", true);
        StringBuilder sb = new StringBuilder(backup ? "Backing up" : "Restoring");
        // Null when the extra is absent; the title then has no module names and startsRestore
        // returns false.
        this.items = getIntent().getParcelableArrayListExtra("backupItem");
        if (this.items != null) {
            for (ModuleInfo item : this.items) {
                sb.append(' ').append(item.getName());
            }
        }
        this.title = sb.toString();
        this.progressView = new TextView(this);
        this.progressView.setText(this.title);
        setContentView(this.progressView);
    }

    /**
     * True only when this screen must launch a restore itself: restore mode, request type NONE, a
     * backup id and a module list.
     */
    private boolean startsRestore() {
        return !getIntent().getBooleanExtra("isBackupOpr", true) && "NONE".equals(getIntent().getStringExtra("requesttype"))
                && getIntent().getStringExtra("restoreimei") != null && this.items != null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On that path, refreshing before the service is bound would find no task and close the
        // screen at once, so the first refresh waits for message 1054.
        if (!startsRestore() || this.remoteService != null) {
            this.handler.post(this.refresh);
        }
    }

    /** 1054: the backup service is bound; the restore of the chosen modules starts. */
    @Override
    protected boolean handleMessage(Message msg) {
        // A restore is sent only when no task runs. Otherwise a 1054 on the restore path removes
        // any pending refresh before posting, so only one loop ticks.
        if (msg.what != 1054 || !startsRestore() || BackupTaskManager.isTaskRunning()) {
            if (msg.what == 1054 && startsRestore()) {
                this.handler.removeCallbacks(this.refresh);
                this.handler.post(this.refresh);
            }
            return super.handleMessage(msg);
        }
        String[] modules = new String[this.items.size()];
        int[] nums = new int[modules.length];
        long[] spaces = new long[modules.length];
        for (int i = 0; i < modules.length; i++) {
            modules[i] = this.items.get(i).getName();
            nums[i] = this.items.get(i).getNum();
            spaces[i] = this.items.get(i).getSpace();
        }
        try {
            this.remoteService.doRestoreNew(this.messenger, getIntent().getStringExtra("restoreimei"),
                    getIntent().getLongExtra("datatime", 0L), modules, nums, spaces, false);
        } catch (RemoteException e) {
            setResult(RESULT_CANCELED);
        }
        this.handler.post(this.refresh);
        return true;
    }

    @Override
    protected void onPause() {
        this.handler.removeCallbacks(this.refresh);
        super.onPause();
    }
}
