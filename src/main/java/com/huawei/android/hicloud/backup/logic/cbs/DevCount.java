/*
 * Holds one device and its record count. There are no setters, so nothing in this class fills the
 * fields; until set they read null and 0.
 */
package com.huawei.android.hicloud.backup.logic.cbs;

/**
 * One device in the answer of the count-by-device query: the device and how many records of the
 * asked kind it has backed up.
 */
public class DevCount {
    private Device device;
    private int count;

    public Device getDevice() {
        return this.device;
    }

    public int getCount() {
        return this.count;
    }
}
