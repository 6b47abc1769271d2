/*
 * Plain holder for one device's backup entry: its id, terminal type, alias name, space and backup
 * time, with getters and setters only.
 */
package com.huawei.android.hicloud.backup.logic.cbs;

public class Device {
    private String deviceId;

    private String terminalType;
    private String aliasName;
    /**
     * space and backupTime are 0 until a setter replaces them.
     */
    private long space= 0L;
    private long backupTime = 0L;

    /**
     * @return the backupTime
     */
    public long getBackupTime() {
        return backupTime;
    }

    /**
     * @param backupTime the backupTime to set
     */
    public void setBackupTime(long backupTime) {
        this.backupTime = backupTime;
    }

    /**
     * Leaves out space and backupTime, so log lines built from it show only the id, type and
     * alias.
     */
    @Override
    public String toString() {
        return "Device [deviceId=" +deviceId + ", terminalType=" + terminalType
                + ", aliasName=" + aliasName +"]";
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    /**
     * @return the space
     */
    public long getSpace() {
        return space;
    }

    /**
     * @param space the space to set
     */
    public void setSpace(long space) {
        this.space = space;
    }
}
