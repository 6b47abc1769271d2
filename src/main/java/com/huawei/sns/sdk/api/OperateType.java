/*
 * Each constant holds the int code sent with the intent, which getValue returns; the codes 1 and 2
 * are not the ordinals 0 and 1.
 */
package com.huawei.sns.sdk.api;

/**
 * Operation a screen intent asks the account client for, sent as "sns_sdk_operate_type".
 */
enum OperateType {
    SHOW_UI(1),
    CREATE_GROUP(2);

    private final int value;

    OperateType(int value) {
        this.value = value;
    }

    final int getValue() {
        return value;
    }
}
