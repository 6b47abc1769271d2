/*
 * Space-capacity rule: precheck stores the config and copies the space notice's priority, and
 * check later passes that stored config to HiCloudNotification.
 */
package com.huawei.android.hicloud.ui.notification.checker;

import com.huawei.android.hicloud.ui.notification.HiCloudNotification;
import com.huawei.android.hicloud.ui.notification.manager.NotificationConfig;

/**
 * 空间容量提示rule验证
 */
public class CloudSpaceRuleChecker extends BaseRuleChecker {

    private NotificationConfig mNoticeObject;

    @Override
    public void precheck(NotificationConfig object) {
        mNoticeObject = object;
        //设置校验规则的优先级
        mPriority = object.getHiCloudSpaceNotice().getPriority();
    }

    @Override
    public boolean check(String currentTypes) {
        // Depends on precheck having run first; currentTypes is not used.
        return HiCloudNotification.getInstance().checkSpaceNotice(mNoticeObject);
    }
}
