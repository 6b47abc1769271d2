package com.huawei.android.hicloud.cloudspace.bean;

import java.util.List;

/**
 * notification is null until set, so check it before iterating the list.
 */
public class HiCloudSpaceNoticeConfiguration {

    private int priority;

    private List<SpaceNotification> notification;

    /**
     * Order of this kind of notice among the notification rules; lower comes first.
     */
    public int getPriority() {
        return this.priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public List<SpaceNotification> getNotification() {
        return this.notification;
    }

    public void setNotification(List<SpaceNotification> notification) {
        this.notification = notification;
    }
}
