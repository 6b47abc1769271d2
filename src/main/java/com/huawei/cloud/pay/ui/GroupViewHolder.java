/*
 * Holds the title and indicator views of an inflated help group row for reuse.
 */
package com.huawei.cloud.pay.ui;

import android.widget.TextView;

final class GroupViewHolder {
    public TextView descView;
    
    public TextView titleView;
    
    GroupViewHolder() {
    }
}
