/*
 * Adds the device list to BaseRsp. The list starts empty rather than null, but setDeviceList
 * stores whatever it is given, null included.
 */
package com.huawei.android.hicloud.backup.logic.cbs;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer to the device query: the devices of the account that have backups.
 */
public class QueryDeviceRsp extends BaseRsp {
    private List<Device> deviceList = new ArrayList<>();

    public List<Device> getDeviceList() {
        return this.deviceList;
    }

    public void setDeviceList(List<Device> deviceList) {
        this.deviceList = deviceList;
    }

    @Override
    public String toString() {
        // Uses the list's own toString, so each Device prints the way Device formats itself.
        return "QueryDeviceRsp [result=" + getResult() + ", deviceList=" + this.deviceList + "]";
    }
}
