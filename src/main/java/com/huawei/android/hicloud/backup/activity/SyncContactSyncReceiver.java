/*
 * Watches sync broadcasts for SyncContactActivity and returns the activity to its idle state when
 * a sync reaches state 4, 5, 8 or 10.
 */
package com.huawei.android.hicloud.backup.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class SyncContactSyncReceiver extends BroadcastReceiver {
    final SyncContactActivity activity;

    SyncContactSyncReceiver(SyncContactActivity syncContactActivity) {
        this.activity = syncContactActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Extras and a type string must be present; broadcasts of any other type are ignored.
        Bundle extras = intent.getExtras();
        if (extras.getString("type").equals("sync")) {
            int i = extras.getInt("state");
            if (4 == i || 8 == i || 5 == i || 10 == i) {
                // The receiver passes itself to localBroadcastManager.a before the idle state is
                // shown.
                this.activity.localBroadcastManager.a(this);
                this.activity.showIdleState();
            }
        }
    }
}
