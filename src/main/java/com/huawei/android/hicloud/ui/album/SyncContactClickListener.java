/*
 * Opens the contact sync screen for the contact row, passing the module key the listener was built
 * with as the intent's action.
 */
package com.huawei.android.hicloud.ui.album;

import android.content.Intent;
import android.view.View;

import com.huawei.android.hicloud.ui.activity.SyncContactActivity;

final class SyncContactClickListener implements View.OnClickListener
{
    final SyncAutoBackupAdapter adapter;
    private final String action;

    SyncContactClickListener(SyncAutoBackupAdapter adapter, String action)
    {
        this.adapter = adapter;
        this.action = action;
    }

    @Override
    public final void onClick(View v)
    {
        Intent intent = new Intent();
        intent.setClass(adapter.context.getApplicationContext(), SyncContactActivity.class);
        // From SyncAutoBackupAdapter the action is always "synccontactkey".
        intent.setAction(action);
        adapter.context.startActivity(intent);
    }
}
