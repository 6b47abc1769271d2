/*
 * Describes one device's cloud backup: model, IMEI, alias, size text, backup time, space, the list
 * of backup files and a checked flag for the UI. The file list may be null, and the file helpers
 * treat null as empty. The selected file is found by scanning for the first entry whose isSelected
 * is true. Identity rests on IMEI and model only, and getDisplayName falls back from alias to
 * model to IMEI.
 */
package com.huawei.android.hicloud.backup.model;

import android.text.TextUtils;

import java.util.ArrayList;

public class DeviceBackupInfo
{
    private String deviceModel = null;

    private String deviceIMEI = null;

    private String alias = null;

    /**
     * Default text shown until setTotalFileSize supplies a real size string.
     */
    private String totalFileSize = "0K";

    /**
     * Stays null until setBackupFiles; the list reference is stored as passed, so later changes
     * the caller makes to it show through here.
     */
    private ArrayList<BackupFileInfo> files = null;

    private long space = 0;

    private long backupTime = 0;

    private boolean isChecked = false;

    public DeviceBackupInfo(String deviceModel)
    {
        this.deviceModel = deviceModel;
    }

    public boolean isChecked()
    {
        return isChecked;
    }

    public void setChecked(boolean isChecked)
    {
        this.isChecked = isChecked;
    }

    public long getBackupTime()
    {
        return backupTime;
    }

    public void setBackupTime(long backupTime)
    {
        this.backupTime = backupTime;
    }

    public ArrayList<BackupFileInfo> getDeviceBackupFiles()
    {
        return files;
    }

    public BackupFileInfo getChildFile(int groupPosition)
    {
        // Returns null for a null or empty list; for a non-empty list the index is not
        // range-checked, so a position outside 0..size-1 throws IndexOutOfBoundsException.
        if (files == null || files.size() == 0)
        {
            return null;
        }
        else
        {
            return files.get(groupPosition);
        }
    }

    public int getBackupFileRecord()
    {
        if (files == null)
        {
            return 0;
        }
        else
        {
            return files.size();
        }
    }

    public void setBackupFiles(ArrayList<BackupFileInfo> files)
    {
        this.files = files;
    }

    public String getDeviceModel()
    {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel)
    {
        this.deviceModel = deviceModel;
    }

    public String getDeviceIMEI()
    {
        return deviceIMEI;
    }

    public void setDeviceIMEI(String deviceIMEI)
    {
        this.deviceIMEI = deviceIMEI;
    }

    public String getAlias()
    {
        return alias;
    }

    public void setAlias(String alias)
    {
        this.alias = alias;
    }

    public String getTotalFileSize()
    {
        return totalFileSize;
    }

    public void setTotalFileSize(String totalFileSize)
    {
        this.totalFileSize = totalFileSize;
    }

    /**
     * Returns the index of the first selected file, or -1 when the list is null or nothing is
     * selected; e.g. selections [false, true, true] give 1.
     */
    public int getSelectedChildFilePos()
    {
        if (files == null)
        {
            return -1;
        }

        int filePos = -1;
        for (int i = 0; i < files.size(); i++)
        {
            if (files.get(i).isSelected())
            {
                filePos = i;
                return filePos;
            }
        }
        return filePos;
    }

    /**
     * Same scan as getSelectedChildFilePos, but returns the file itself, or null when none is
     * selected.
     */
    public BackupFileInfo getSelectedChildFile()
    {
        if (null == files)
        {
            return null;
        }

        for (int i = 0; i < files.size(); i++)
        {
            BackupFileInfo file = files.get(i);
            if (file.isSelected())
            {
                return file;
            }
        }
        return null;
    }

    @Override
    public int hashCode()
    {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        if (obj == null)
        {
            return false;
        }

        if (getClass() != obj.getClass())
        {
            return false;
        }

        DeviceBackupInfo other = (DeviceBackupInfo) obj;
        // Two devices are equal when both IMEI and model match, with two nulls counting as a
        // match; alias, files, time and the checked flag are not compared.
        if (deviceIMEI == null)
        {
            if (other.deviceIMEI != null)
            {
                return false;
            }
        }
        else if (!deviceIMEI.equals(other.deviceIMEI))
        {
            return false;
        }

        if (deviceModel == null)
        {
            if (other.deviceModel != null)
            {
                return false;
            }
        }
        else if (!deviceModel.equals(other.deviceModel))
        {
            return false;
        }

        return true;
    }

    public long getSpace()
    {
        return space;
    }

    public void setSpace(long space)
    {
        this.space = space;
    }

    /**
     * Picks the first non-empty value of alias, model and IMEI; TextUtils.isEmpty treats null and
     * "" alike, so an empty alias falls through. The IMEI is returned as it is, even if it is null
     * or empty.
     */
    public String getDisplayName()
    {
        String alias = this.alias;
        if (TextUtils.isEmpty(alias))
        {
            alias = deviceModel;
        }

        if (TextUtils.isEmpty(alias))
        {
            alias = deviceIMEI;
        }
        return alias;
    }
}
