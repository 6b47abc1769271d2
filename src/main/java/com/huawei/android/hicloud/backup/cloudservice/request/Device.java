/*
 * Plain data object for a device record: id, terminal type, alias name, space and backup time,
 * each with a getter and setter. space and backupTime start at 0 until they are set. toString
 * prints only the id, terminal type and alias, so space and backupTime never appear in text built
 * from it.
 */
package com.huawei.android.hicloud.backup.cloudservice.request;

public class Device {
    private String aliasName;
    private String deviceId;
    private long space = 0;
    private String terminalType;
    private long backupTime = 0;
    
    public long getBackupTime() {
		return backupTime;
	}

	public void setBackupTime(long backupTime) {
		this.backupTime = backupTime;
	}

	public String toString() {
        return "Device [deviceId=" + this.deviceId + ", terminalType=" + this.terminalType + ", aliasName=" + this.aliasName + "]";
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getTerminalType() {
        return this.terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public String getAliasName() {
        return this.aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

	public long getSpace() {
		return space;
	}

	public void setSpace(long space) {
		this.space = space;
	}
}
