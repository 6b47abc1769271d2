package com.huawei.android.hicloud.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.huawei.android.hicloud.sync.ContactBean.SimpleContactBean;
import com.huawei.android.hicloud.ui.album.ContactViewHolder;

final class SyncRecoveryItemClickListener
  implements AdapterView.OnItemClickListener
{
  final SyncRecoveryActivity activity;
  
  SyncRecoveryItemClickListener(SyncRecoveryActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    SimpleContactBean contact = (SimpleContactBean)parent.getItemAtPosition(position);
    // Rows without a contact are ignored. The row view's tag must be a ContactViewHolder.
    if (contact != null)
    {
      ContactViewHolder holder = (ContactViewHolder)view.getTag();
      holder.getCheckBox().toggle();
      // selectedCount follows the checkbox after toggling, so each click moves it by exactly one.
      // Two clicks on one row add 1 and then subtract 1.
      if (holder.getCheckBox().isChecked())
      {
        activity.selectedCount += 1;
        contact.setSelected(true);
      }
      else
      {
        activity.selectedCount -= 1;
        contact.setSelected(false);
      }
      activity.updateSelectionState();
    }
  }
}
