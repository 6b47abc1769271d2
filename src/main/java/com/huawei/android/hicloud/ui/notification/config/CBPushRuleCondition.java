/*
 * Holds a condition type string and a float threshold; more_than stays -1 until setMore_than is
 * called, and neither setter validates its value.
 */
package com.huawei.android.hicloud.ui.notification.config;

public class CBPushRuleCondition  {
    private String condition_type;
    private float more_than = -1;
    public String getCondition_type() {
        return condition_type;
    }
    public void setCondition_type(String condition_type) {
        this.condition_type = condition_type;
    }
    public float getMore_than() {
        return more_than;
    }
    public void setMore_than(float more_than) {
        this.more_than = more_than;
    }

}
