/*
 * Task that exposes progress; BaseCBTask.run removes these from BackupTaskManager.
 */
package com.huawei.android.hicloud.backup.logic.task;

import com.huawei.android.hicloud.backup.logic.task.progress.ProgressInfo;

public interface IMainCBTask extends ICBTask
{
    ProgressInfo getProgressInfo();
}
