/*
 * Copies a check box's new state into its ModuleInfo's selected flag, then notifies the adapter's
 * selection listener if one is set. The flag is written before the callback, so getSelectedCount
 * called from the callback already counts the change.
 */
package com.huawei.android.hicloud.backup.uiadapter;

import android.widget.CompoundButton;

import com.huawei.android.hicloud.backup.model.ModuleInfo;

final class SelectionCheckListener implements CompoundButton.OnCheckedChangeListener
{

    private final ModuleInfo moduleInfo;

    final BkReCommDataListViewAdapter adapter;

    SelectionCheckListener(BkReCommDataListViewAdapter adapter, ModuleInfo moduleInfo)
    {
        this.adapter = adapter;
        this.moduleInfo = moduleInfo;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        this.moduleInfo.setSelected(isChecked);
        if (adapter.selectionListener != null)
        {
            adapter.selectionListener.onSelectionChanged();
        }
    }

}
