// Plain stand-in for the app market SDK's upgrade item (com.huawei.appmarket), not the real SDK: the
// fields the app reads from an item the market would report.
package com.huawei.appmarket.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String detailId_;
    public int isCompulsoryUpdate_;
    public String version_;
    public String newFeatures_;
    public long size_;
}
