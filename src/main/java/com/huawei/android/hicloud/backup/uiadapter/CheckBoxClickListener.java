/*
 * Toggles the row's check box when the row itself is clicked, so the box's own change listener
 * does the selection update.
 */
package com.huawei.android.hicloud.backup.uiadapter;

import android.view.View;
import android.widget.CompoundButton;

final class CheckBoxClickListener implements View.OnClickListener
{
    private final CompoundButton checkBox;

    final BkReCommDataListViewAdapter adapter;

    CheckBoxClickListener(BkReCommDataListViewAdapter adapter, CompoundButton checkbox)
    {
        this.adapter = adapter;
        this.checkBox = checkbox;
    }

    @Override
    public final void onClick(View v)
    {
        this.checkBox.setChecked(!this.checkBox.isChecked());
    }
}
