package com.huawei.android.hicloud.util;

/**
 * Declares no methods.
 */
public interface NewHiSyncUtil$DialogBtnEven
{
}
