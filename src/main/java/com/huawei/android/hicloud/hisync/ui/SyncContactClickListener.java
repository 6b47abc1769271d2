/*
 * Opens SyncContactActivity when the contact sync row is tapped, passing the row's key as the
 * intent action.
 */
package com.huawei.android.hicloud.hisync.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.huawei.android.hicloud.backup.activity.SyncContactActivity;

final class SyncContactClickListener implements OnClickListener {
    final SyncSettingAdapter adapter;
    /**
     * SyncSettingAdapter passes the row's source name here, so the action is the synccontactkey
     * string.
     */
    private final String action;

    SyncContactClickListener(SyncSettingAdapter adapter, String action) {
        this.adapter = adapter;
        this.action = action;
    }

    @Override
    public void onClick(View arg0) {
        Intent syncContactIntent = new Intent();
        syncContactIntent.setClass(adapter.context.getApplicationContext(), SyncContactActivity.class);
        syncContactIntent.setAction(action);
        adapter.context.startActivity(syncContactIntent);
    }
}
