/*
 * Caches one contact row's name, number and checkbox views, set as the row's tag by
 * SyncRecoveryAdapter.
 */
package com.huawei.android.hicloud.ui.album;

import android.widget.CompoundButton;
import android.widget.TextView;

public final class ContactViewHolder
{
    TextView nameView;

    TextView numberView;

    CompoundButton checkBox;

	public final CompoundButton getCheckBox()
    {
        return checkBox;
    }
}
