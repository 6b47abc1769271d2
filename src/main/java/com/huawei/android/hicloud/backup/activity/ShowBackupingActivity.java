package com.huawei.android.hicloud.backup.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.huawei.android.hicloud.backup.logic.task.BackupTaskManager;
import com.huawei.android.hicloud.backup.logic.task.IMainCBTask;
import com.huawei.android.hicloud.backup.model.ModuleInfo;

import java.util.ArrayList;

/**
 * The "backing up / restoring" screen opened from the backup notification and from the restore
 * screens ("isBackupOpr" tells which). Shows the modules being worked on ("backupItem") and the
 * progress of the running task, refreshed every second, and closes when no task runs any more.
 */
public class ShowBackupingActivity extends Activity {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView progressView;
    private String title;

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
        boolean backup = getIntent().getBooleanExtra("isBackupOpr", true);
        StringBuilder sb = new StringBuilder(backup ? "Backing up" : "Restoring");
        ArrayList<ModuleInfo> items = getIntent().getParcelableArrayListExtra("backupItem");
        if (items != null) {
            for (ModuleInfo item : items) {
                sb.append(' ').append(item.getName());
            }
        }
        this.title = sb.toString();
        this.progressView = new TextView(this);
        this.progressView.setText(this.title);
        setContentView(this.progressView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.handler.post(this.refresh);
    }

    @Override
    protected void onPause() {
        this.handler.removeCallbacks(this.refresh);
        super.onPause();
    }
}
