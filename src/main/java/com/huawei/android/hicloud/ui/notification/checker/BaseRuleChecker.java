/*
 * Base for notification rule checkers: precheck receives a NotificationConfig when an event fires,
 * check then answers for a popup type, and mPriority orders checkers through compareTo.
 */
package com.huawei.android.hicloud.ui.notification.checker;

import com.huawei.android.hicloud.ui.notification.manager.NotificationConfig;

/**
 *  提示语规则验证接口类
 */
public abstract class BaseRuleChecker implements Comparable<BaseRuleChecker> {

    protected int mPriority;

    /**
     * 获取该类规则的优先级
     * @return int 该类规则的优先级
     */
    public int getPriority(){
        return mPriority;
    }

    public void setPriority(int priority){
        mPriority = priority;
    }

    /**
     * 预校验，在对应的事件触发时对数据进行预校验
     * @param object 预校验所用的通知配置
     */
    public abstract void precheck(NotificationConfig object);

    /** 按照规则要求校验是否可用
     * @param currentTypes 当前弹窗类型
     * @return 通过规则校验则返回true
     */
    public abstract boolean check(String currentTypes);

    @Override
    public int compareTo(BaseRuleChecker o) {
        // Orders by ascending mPriority, so sorting puts lower values first; priorities 3 and 5
        // give -1.
        return (this.mPriority == o.getPriority()) ? 0 : (this.mPriority > o.getPriority()) ? 1 : -1;
    }
}
