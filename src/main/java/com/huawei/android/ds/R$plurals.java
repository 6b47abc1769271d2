package com.huawei.android.ds;

/**
 * Plural resources, type 0x0C. The fields are in alphabetical order but the IDs follow entry
 * order. order_detail_upgrade is 0x7F0C0000, entry 0, and contact_restore_part_suc is entry 9.
 */
public final class R$plurals {
    public static final int cloudbackup_some_records = 2131492866;
    public static final int contact_delete_part_suc = 2131492872;
    public static final int contact_restore_part_suc = 2131492873;
    public static final int delete_contact_success = 2131492868;
    public static final int order_detail_in_table = 2131492865;
    public static final int order_detail_upgrade = 2131492864;
    public static final int reduction_to_cloud_alert = 2131492870;
    public static final int reduction_to_cloud_result = 2131492871;
    public static final int save_contact_fail_alert = 2131492869;
    public static final int save_contact_success = 2131492867;
}
