/*
 * Adds nothing to the grid adapter: list rows are built exactly like the grid's TextViews.
 */
package com.huawei.cloud.pay.ui.adapter;

import android.content.Context;

/** The packages on offer as a list (same rows as the grid). */
public class CloudPackageListAdapter extends CloudPackageGridAdapter {
    public CloudPackageListAdapter(Context context) {
        super(context);
    }
}
