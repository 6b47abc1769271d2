/*
 * Opens the restore screen for the device bound to a clicked row by passing that device to the
 * activity's startRestoreActivity. The adapter's context must be a RestoreListViewActivity,
 * because it is cast to that type on every click.
 */
package com.huawei.android.hicloud.backup.uiadapter;

import android.view.View;

import com.huawei.android.hicloud.backup.activity.RestoreListViewActivity;
import com.huawei.android.hicloud.backup.model.DeviceBackupInfo;

final class DeviceClickListener implements View.OnClickListener
{
    private final DeviceBackupInfo deviceInfo;

    final DeviceListAdapter adapter;

    DeviceClickListener(DeviceListAdapter adapter, DeviceBackupInfo device)
    {
        this.adapter = adapter;
        this.deviceInfo = device;
    }

    @Override
    public final void onClick(View v)
    {
        ((RestoreListViewActivity) adapter.context).startRestoreActivity(deviceInfo);
    }

}
