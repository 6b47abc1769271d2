/*
 * Restores the SMS module and reports its status through the shared callback. initialize sets the
 * preference key, module id, title resource and success list that the restore base class works
 * with. restoreSms builds a BackupSmsImp over the task context, restores from getRestoreSource(),
 * tags the result "sms" and dispatches it as message 1013. onStateChanged turns module status
 * changes into callback messages, using a status table built on first use and cached in a static
 * field.
 */
package com.huawei.android.hicloud.task.restore;

import com.huawei.android.hicloud.backup.logic.ModuleRestoreRst;
import com.huawei.android.hicloud.backup.logic.sms.BackupSmsImp;
import com.huawei.android.hicloud.hisync.model.ModuleStatus;
import com.huawei.android.hicloud.hisync.model.SyncListStore;
import com.huawei.android.hicloud.task.frame.CBServiceTask;
import com.huawei.android.hicloud.util.BackupUtils;

@CBServiceTask(requestCode = 55000201, resultCode = 66000201)
public class RestoreSmsTask extends ModuleRestoreTask
{
    /**
     * Null until the first call to getStateOrdinalMap, which then keeps the built table here for
     * later calls.
     */
    private static int[] stateOrdinalMap;

    public RestoreSmsTask()
    {
    }

    // Lazily builds the table that maps status ordinals to switch labels.
    private static int[] getStateOrdinalMap()
    {
        int[] map = stateOrdinalMap;
        if(map == null)
        {
            // Every slot starts at 0, so a status not set below, or one whose constant throws
            // NoSuchFieldError, maps to 0 and reaches the default branch in onStateChanged.
            map = new int[ModuleStatus.valuesCustom().length];
            try
            {
                map[ModuleStatus.CANCLE.ordinal()] = 4;
            }
            catch(NoSuchFieldError ignored) { }
            try
            {
                map[ModuleStatus.DELETING.ordinal()] = 5;
            }
            catch(NoSuchFieldError ignored) { }
            try
            {
                map[ModuleStatus.DONE.ordinal()] = 7;
            }
            catch(NoSuchFieldError ignored) { }
            try
            {
                map[ModuleStatus.FAILED.ordinal()] = 6;
            }
            catch(NoSuchFieldError ignored) { }
            try
            {
                map[ModuleStatus.LOADING.ordinal()] = 3;
            }
            catch(NoSuchFieldError ignored) { }
            try
            {
                map[ModuleStatus.NORMAL.ordinal()] = 1;
            }
            catch(NoSuchFieldError ignored) { }
            try
            {
                map[ModuleStatus.WAITING.ordinal()] = 2;
            }
            catch(NoSuchFieldError ignored) { }
            stateOrdinalMap = map;
        }
        return map;
    }

    @Override
    protected final void initialize()
    {
        prefKey = "autosmslistkey";
        moduleId = 257;
        titleResId = 2131428074;
        listStore = SyncListStore.getSuccessList();
    }

    @Override
    protected final void onStateChanged(ModuleStatus status)
    {
        // Example: FAILED maps to 6 and sends 1013 with ret code -1; NORMAL (1), DELETING (5) and
        // DONE (7) fall to the default branch and send nothing.
        switch(getStateOrdinalMap()[status.ordinal()])
        {
        default:
            return;

        case 6: // '\006'
            ModuleRestoreRst failedResult = new ModuleRestoreRst();
            failedResult.setRetCode(-1);
            // Failure uses the same message code 1013 as a finished restore, so receivers tell
            // them apart by ret code: -1 here, 3 for cancel.
            BackupUtils.dispatchMessageArgs(callback, 1013, 0, 0, failedResult);
            return;

        case 2: // '\002'
            BackupUtils.dispatchMessageArgs(callback, 1011, 0, 0, null);
            return;

        case 3: // '\003'
            // The current progress travels as the second integer argument, with the module name as
            // the message object.
            BackupUtils.dispatchMessageArgs(callback, 1106, 0, getProgress(), "sms");
            return;

        case 4: // '\004'
            ModuleRestoreRst cancelResult = new ModuleRestoreRst();
            cancelResult.setRetCode(3);
            BackupUtils.dispatchMessageArgs(callback, 1013, 0, 0, cancelResult);
            return;
        }
    }

    @Override
    protected final void restoreSms()
    {
        BackupSmsImp smsImp = new BackupSmsImp(context);
        ModuleRestoreRst result = smsImp.onRestore(getRestoreSource(), callback);
        // Tagged so whoever receives 1013 can tell which module the result belongs to.
        result.setModuleName("sms");
        BackupUtils.dispatchMessageArgs(callback, 1013, 0, 0, result);
    }
}
