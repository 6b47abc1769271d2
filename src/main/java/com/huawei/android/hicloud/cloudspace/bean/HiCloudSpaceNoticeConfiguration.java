package com.huawei.android.hicloud.cloudspace.bean;

import java.util.List;

/**
 * notification is null until set, so check it before iterating the list.
 */
public class HiCloudSpaceNoticeConfiguration {

    private List<SpaceNotification> notification;

    public List<SpaceNotification> getNotification() {
        return this.notification;
    }

    public void setNotification(List<SpaceNotification> notification) {
        this.notification = notification;
    }
}
