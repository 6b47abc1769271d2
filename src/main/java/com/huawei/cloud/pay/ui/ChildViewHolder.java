/*
 * Holds the text view of an inflated help child row for reuse.
 */
package com.huawei.cloud.pay.ui;

import android.widget.TextView;

final class ChildViewHolder {
    public TextView textView;
    
    ChildViewHolder() {
    }
}
