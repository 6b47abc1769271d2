/*
 * Holds constant groups; the nested HwidLoginStatus interface declares no members.
 */
package com.huawei.android.hicloud.common.constant;

public final class Constant {

    public interface HwidLoginStatus {
    }
}
