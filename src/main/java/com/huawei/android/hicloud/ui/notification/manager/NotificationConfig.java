/*
 * Holds one value, the cloud space notice configuration, behind a plain getter and setter.
 */
package com.huawei.android.hicloud.ui.notification.manager;

import com.huawei.android.hicloud.cloudspace.bean.HiCloudSpaceNoticeConfiguration;

/**
 * The notice config the notice server hands out (read with Gson): for now the cloud space notices.
 */
public class NotificationConfig {

    /**
     * Stays null until it is set, so callers of the getter must handle a config that carries no
     * cloud space notice.
     */
    private HiCloudSpaceNoticeConfiguration hiCloudSpaceNotice;

    public HiCloudSpaceNoticeConfiguration getHiCloudSpaceNotice() {
        return this.hiCloudSpaceNotice;
    }

    public void setHiCloudSpaceNotice(HiCloudSpaceNoticeConfiguration hiCloudSpaceNotice) {
        this.hiCloudSpaceNotice = hiCloudSpaceNotice;
    }
}
