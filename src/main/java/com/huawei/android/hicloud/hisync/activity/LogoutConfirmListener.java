/*
 * Confirms logout. After prepareLogout runs, it packs the deletePhoto and deleteContact flags into
 * a bundle under "com.huawei.android.ds.logoutinfo" and returns it with result -1 (RESULT_OK).
 */
package com.huawei.android.hicloud.hisync.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

final class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final LogoutActivity activity;

    LogoutConfirmListener(LogoutActivity logoutActivity) {
        this.activity = logoutActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.prepareLogout();
        // The activity's own launching intent is used as the result intent, so any extras it
        // already carries are returned too.
        Intent intent = this.activity.getIntent();
        Bundle b = new Bundle();
        b.putBoolean("isdeletephoto", this.activity.deletePhoto);
        b.putBoolean("isdeletecontact", this.activity.deleteContact);
        intent.putExtra("com.huawei.android.ds.logoutinfo", b);
        this.activity.setResult(-1, intent);
        this.activity.finish();
    }
}
