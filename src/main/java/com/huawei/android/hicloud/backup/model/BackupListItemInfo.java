/*
 * Carries one row of the backup or restore progress list: a module name, a progress text, a result
 * code and whether the row belongs to a backup or a restore.
 */
package com.huawei.android.hicloud.backup.model;

public class BackupListItemInfo
{

    private String name;

    private String oprPogressTip;

    private int oprResult;

    private boolean isBackupOpr;

    public BackupListItemInfo(String name, boolean isBackupOpr)
    {
        this.name = name;
        // Starts at -1, so a row has no result until setOprResult is called.
        this.oprResult = -1;
        this.isBackupOpr = isBackupOpr;
    }

    public boolean isBackupOpr()
    {
        return isBackupOpr;
    }

    public void setBackupOpr(boolean isBackupOpr)
    {
        this.isBackupOpr = isBackupOpr;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getOprPogressTip()
    {
        return oprPogressTip;
    }

    public void setOprPogressTip(String oprPogressTip)
    {
        this.oprPogressTip = oprPogressTip;
    }

    public int getOprResult()
    {
        return this.oprResult;
    }

    public void setOprResult(int oprResult)
    {
        this.oprResult = oprResult;
    }

}
