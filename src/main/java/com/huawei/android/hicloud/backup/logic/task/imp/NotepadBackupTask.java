/*
 * Records the outcome of the notepad auto-backup in the task's autoBackupSp preferences:
 * markInterrupted stores return code 4, and recordResult stores the return code, a timestamp and a
 * not-all-success flag under notepad keys.
 */
package com.huawei.android.hicloud.backup.logic.task.imp;

import android.content.SharedPreferences;

import com.huawei.android.hicloud.backup.logic.task.CBServiceTask;

@CBServiceTask(priority = 66000016, taskType = 55000016)
public class NotepadBackupTask extends AutoBackupTask
{
    @Override
    protected final void markInterrupted()
    {
        SharedPreferences.Editor editor = this.autoBackupSp.edit();
        editor.putInt("notepad_retcode", 4);
        editor.commit();
    }
    
    @Override
    protected final void recordResult(int retCode, int successCount, boolean notAllSuccess)
    {
        SharedPreferences.Editor editor = this.autoBackupSp.edit();
        // Any flag left from an earlier run is cleared first, so after this method the flag
        // reflects only the current result.
        if(this.autoBackupSp.getBoolean("notepadnotAllSucess", false)) {
            editor.remove("notepadnotAllSucess");
            editor.commit();
        }
        
        // The time is only stored on a success code or when something was backed up
        if(1 == retCode || successCount > 0) {
            editor.putString("notepad_time", String.valueOf(System.currentTimeMillis()));
            editor.putInt("notepad_retcode", retCode);
            editor.commit();
        }
        else {
            // Example: retCode 3 with successCount 0 stores code 1 and leaves the earlier
            // notepad_time unchanged.
            editor.putInt("notepad_retcode", 1);
            editor.commit();
        }
        
        if(notAllSuccess) {
            editor.putBoolean("notepadnotAllSucess", true);
            editor.commit();
        }
    }
}
