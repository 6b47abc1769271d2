package com.huawei.android.ds;

/**
 * One id per XML resource; code should refer to these by name.
 */
public final class R$xml {
    public static final int appinfo = 2130968576;
    public static final int base_syncadapter_contacts = 2130968577;
    public static final int national_code = 2130968578;
    public static final int phonefinder_device_admin_policies = 2130968579;
    public static final int preferences = 2130968580;
    public static final int usesdk_packagename = 2130968581;
}
