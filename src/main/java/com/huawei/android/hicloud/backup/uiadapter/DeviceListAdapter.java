/*
 * Lists devices that have cloud backups, one row per DeviceBackupInfo, showing the device name and
 * last backup time. Each filled row gets a DeviceClickListener that opens restore for its device.
 */
package com.huawei.android.hicloud.backup.uiadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.android.ds.R;
import com.huawei.android.hicloud.backup.model.DeviceBackupInfo;
import com.huawei.android.hicloud.backup.utils.BackupUtils;

import java.util.List;

public final class DeviceListAdapter extends BaseAdapter
{
    protected LayoutInflater inflater;

    protected Context context;

    protected List<DeviceBackupInfo> devices;

    /**
     * Refreshed from BackupUtils on every getView, so it holds only the IMEI read during the
     * latest bind.
     */
    private String currentImei = null;

    public DeviceListAdapter(Context context, List<DeviceBackupInfo> devices)
    {
        this.context = context;
        this.devices = devices;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount()
    {
        return this.devices.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return this.devices.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        DeviceBackupInfo device = (DeviceBackupInfo) getItem(position);
        // A device with no display name gets a newly inflated, unfilled row; convertView is not
        // reused and no click listener is set.
        if (device.getDisplayName() == null)
        {
            return this.inflater.inflate(R.layout.restore_device_item, parent, false);
        }

        if (null == convertView)
        {
            convertView = this.inflater.inflate(R.layout.restore_device_item, parent, false);
        }

        currentImei = BackupUtils.getDeviceIMEI(context);
        if (null != device)
        {
            convertView.setOnClickListener(new DeviceClickListener(this, device));

            TextView deviceName = (TextView) convertView.findViewById(2131296351);
            TextView backupTime = (TextView) convertView.findViewById(2131296352);

            String displayName = device.getDisplayName();

            // The current device's row uses a formatted text that wraps its name; the display name
            // "otherdevice" is replaced by a fixed text; any other name is shown as it is.
            if (device.getDeviceIMEI().equals(currentImei))
            {
                String name = context.getResources().getString(2131099925, displayName);
                deviceName.setText(name);
            }
            else if ("otherdevice".equals(displayName))
            {
                deviceName.setText(context.getResources().getString(2131099932));
            }
            else
            {
                deviceName.setText(displayName);
            }

            long timeStamp = device.getBackupTime();
            // 0 is the field's default, so it is treated as no backup time and shows a fixed text
            // instead of a formatted date.
            if (0 == timeStamp)
            {
                backupTime.setText(context.getResources().getString(2131099931));
            }
            else
            {
                backupTime.setText(BackupUtils.formatDbankDateToString(timeStamp));
            }
        }

        return convertView;
    }

}
