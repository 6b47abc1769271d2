package com.huawei.android.hicloud.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.huawei.android.hicloud.sync.ContactBean.SimpleContactBean;
import com.huawei.android.hicloud.ui.album.ContactViewHolder;

final class SyncRecoveryItemClickListener
  implements AdapterView.OnItemClickListener
{
  final SyncRecoveryActivity activity;
  
  SyncRecoveryItemClickListener(SyncRecoveryActivity paramSyncRecoveryActivity)
  {
    activity = paramSyncRecoveryActivity;
  }
  
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    SimpleContactBean localSimpleContactBean = (SimpleContactBean)paramAdapterView.getItemAtPosition(paramInt);
    // Rows without a contact are ignored. The row view's tag must be a ContactViewHolder.
    if (localSimpleContactBean != null)
    {
      ContactViewHolder localContactViewHolder = (ContactViewHolder)paramView.getTag();
      localContactViewHolder.getCheckBox().toggle();
      // selectedCount follows the checkbox after toggling, so each click moves it by exactly one.
      // Two clicks on one row add 1 and then subtract 1.
      if (localContactViewHolder.getCheckBox().isChecked())
      {
        activity.selectedCount += 1;
        localSimpleContactBean.setSelected(true);
      }
      else
      {
        activity.selectedCount -= 1;
        localSimpleContactBean.setSelected(false);
      }
      activity.updateSelectionState();
    }
  }
}
