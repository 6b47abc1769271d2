/*
 * Caches the views of one sync record row, together with the SyncRecord it shows and its progress
 * and content layouts.
 */
package com.huawei.android.hicloud.ui.album;

import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.android.hicloud.hisync.model.SyncRecord;

final class SyncItemViewHolder
{
    TextView countView;

    TextView summaryView;

    TextView titleView;

    TextView statusView;

    TextView timeView;

    SyncRecord syncModel;
    
    ProgressBar progressBar;
        
    FrameLayout progressLayout;
    
    FrameLayout contentLayout;
}
