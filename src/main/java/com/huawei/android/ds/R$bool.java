package com.huawei.android.ds;

public final class R$bool {
    /**
     * This is only an ID; the boolean it selects is looked up at run time.
     */
    public static final int config_land_capable = 0x7f0c0000;
}
