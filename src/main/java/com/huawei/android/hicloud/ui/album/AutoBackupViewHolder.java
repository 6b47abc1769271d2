/*
 * Holds the views of one auto-backup row, stored as the row's tag for later status refreshes.
 */
package com.huawei.android.hicloud.ui.album;

import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.hicloud.ui.uiextend.SizeAwareRelativeLayout;

final class AutoBackupViewHolder
{
    SizeAwareRelativeLayout sizeLayout;
    TextView summaryView;
    TextView titleView;
    ImageView iconView;
}
