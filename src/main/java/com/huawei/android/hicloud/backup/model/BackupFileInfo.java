/*
 * Holds one backup's listing data. The date, time and size are fixed in the constructor, while the
 * file name, module list and selection can change later. getModules returns the stored list
 * itself, so a caller that edits it changes this object.
 */
package com.huawei.android.hicloud.backup.model;

import java.util.ArrayList;

/**
 * One backup of a device: its date as shown, its file name on the server, its time and size, and
 * the modules it holds.
 */
public class BackupFileInfo {
    private final String date;
    private String fileName;
    private final long backupTime;
    private final long size;
    /**
     * Starts empty, so getModules returns null only after setModules(null).
     */
    private ArrayList<ModuleInfo> modules = new ArrayList<>();
    /**
     * Starts false until setSelected changes it.
     */
    private boolean selected;

    public BackupFileInfo(String date, String fileName, long backupTime, long size) {
        this.date = date;
        this.fileName = fileName;
        this.backupTime = backupTime;
        this.size = size;
    }

    public String getDate() {
        return this.date;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getBackupTime() {
        return this.backupTime;
    }

    public long getSize() {
        return this.size;
    }

    public ArrayList<ModuleInfo> getModules() {
        return this.modules;
    }

    public void setModules(ArrayList<ModuleInfo> modules) {
        this.modules = modules;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
