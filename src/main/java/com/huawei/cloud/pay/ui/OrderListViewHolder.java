/*
 * Holds the views of one order row, so a reused row need not look them up again.
 */
package com.huawei.cloud.pay.ui;

import android.widget.LinearLayout;
import android.widget.TextView;

final class OrderListViewHolder {
    TextView nameText;
    TextView iconText;
    TextView timeText;
    TextView pathText;
    TextView extraText;
    LinearLayout extraLayout;
}
