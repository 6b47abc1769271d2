/*
 * Opens NotepadActivity when the notepad row in the settings list is tapped.
 */
package com.huawei.android.hicloud.hisync.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.huawei.android.hicloud.hisync.activity.NotepadActivity;

final class NotepadClickListener implements OnClickListener {
    final SyncSettingAdapter adapter;

    NotepadClickListener(SyncSettingAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The view argument is unused, so any click on the row opens the same screen.
        Intent intent = new Intent();
        intent.setClass(adapter.context.getApplicationContext(), NotepadActivity.class);
        adapter.context.startActivity(intent);
    }
}
