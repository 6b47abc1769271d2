/*
 * Any button of the dialog passes the context given at construction to
 * HiCloudUtil.openWifiSettings; neither the dialog nor the button index changes what happens.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.Context;
import android.content.DialogInterface;

import com.huawei.android.hicloud.util.HiCloudUtil;

final class ContextActionClickListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;
    private final Context context;

    ContextActionClickListener(BaseActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    public final void onClick(DialogInterface dialog, int which) {
        HiCloudUtil.openWifiSettings(this.context);
    }
}
