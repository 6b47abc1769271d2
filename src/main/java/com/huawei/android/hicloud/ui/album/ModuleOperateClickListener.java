/*
 * Forwards a click on a module row to the hosting ModuleOperateActivity with the row's SyncRecord;
 * the adapter's context must be that activity or the cast fails.
 */
package com.huawei.android.hicloud.ui.album;

import android.view.View;

import com.huawei.android.hicloud.hisync.model.SyncRecord;
import com.huawei.android.hicloud.ui.activity.ModuleOperateActivity;

final class ModuleOperateClickListener implements View.OnClickListener
{
    final ModuleOperateAdapter adapter;
    private final SyncRecord record;

    ModuleOperateClickListener(ModuleOperateAdapter adapter, SyncRecord info)
    {
	this.adapter = adapter;
	record = info;
    }

    @Override
    public final void onClick(View view)
    {
	((ModuleOperateActivity) adapter.context).onModuleItemClick(record);
    }
}
