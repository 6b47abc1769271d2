/*
 * Hands the stored context to HiCloudUtil.openWifiSettings whenever a dialog button is clicked,
 * whichever button it is; the dialog argument is not touched.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.Context;
import android.content.DialogInterface;

import com.huawei.android.hicloud.util.HiCloudUtil;

final class ContextActionDialogListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;
    private final Context context;

    ContextActionDialogListener(BaseActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    public final void onClick(DialogInterface dialog, int which) {
        HiCloudUtil.openWifiSettings(this.context);
    }
}
