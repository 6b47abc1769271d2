/*
 * Opens RecordingActivity when the recording row in the settings list is tapped.
 */
package com.huawei.android.hicloud.hisync.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.huawei.android.hicloud.hisync.activity.RecordingActivity;

final class RecordingClickListener implements OnClickListener {
	final SyncSettingAdapter adapter;
	
	RecordingClickListener(SyncSettingAdapter adapter) {
		this.adapter = adapter;
	}
	@Override
	public void onClick(View v) {
		// Same pattern as the notepad row: a fresh explicit intent is built on each click, with no
		// extras.
		Intent recordingIntent = new Intent();
        recordingIntent.setClass(adapter.context.getApplicationContext(), RecordingActivity.class);
        adapter.context.startActivity(recordingIntent);
		
	}
}
