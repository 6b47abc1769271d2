package com.huawei.android.ds;

public final class R {
}
