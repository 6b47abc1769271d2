/*
 * Applies the results of contact recovery work to the recovery activity. Message 12304 replaces
 * contactList, or shows the empty state when the total is zero, and 12306 replaces the list with a
 * filtered batch. Messages 12307, 12313 and 12322 set totalCount from the search index and
 * deletedCount from the removed items, then report the operation finished. Message 12313 also
 * broadcasts after a restore and reloads the list.
 */
package com.huawei.android.hicloud.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.huawei.android.hicloud.hisync.model.ContactBatch;
import com.huawei.android.hicloud.hisync.model.ContactResult;
import com.huawei.android.hicloud.hisync.model.ItemListHolder;
import com.huawei.android.hicloud.sync.util.ContactSearchHelper;

final class SyncRecoveryHandler
  extends Handler
{
  final SyncRecoveryActivity activity;
  
  SyncRecoveryHandler(SyncRecoveryActivity activity)
  {
    this.activity = activity;
  }
  
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    default: 
      return;
    case 12304: 
      ContactResult result = (ContactResult)msg.obj;
      // An empty total string keeps the earlier totalCount. Otherwise the string is parsed, so a
      // non-numeric value throws NumberFormatException. For example, "0" leads to the empty state
      // and leaves the list as it was.
      if (!result.getTotalNum().isEmpty()) {
        activity.totalCount = Integer.valueOf(result.getTotalNum());
      }
      if (activity.totalCount == 0)
      {
        activity.showEmptyState();
        return;
      }
      // Clearing before adding makes the list hold only this result's contacts.
      activity.contactList.clear();
      activity.contactList.addAll(result.getContactList());
      SyncRecoveryActivity.onContactsLoaded(activity);
      return;
    case 12305: 
      SyncRecoveryActivity.onLoadFailed(activity);
      return;
    case 12306: 
      activity.contactList.clear();
      ContactBatch batch = (ContactBatch)msg.obj;
      activity.contactList.addAll(batch.getContacts());
      SyncRecoveryActivity.onFilterResult(activity, batch.getCount());
      return;
    case 12307: 
      activity.removedGuids.clear();
      // The counts are reset first, so values from an earlier operation never carry into this
      // result.
      activity.deletedCount = 0;
      activity.totalCount = ContactSearchHelper.getSearchIndex();
      ItemListHolder listHolder = (ItemListHolder)msg.obj;
      // A null obj sets beforeCount and deletedCount from the search index. Otherwise deletedCount is
      // the number of items.
      if (listHolder != null)
      {
        activity.beforeCount = listHolder.getTotal();
        activity.removedGuids.addAll(listHolder.getItems());
        if (activity.removedGuids != null) {
          activity.deletedCount = activity.removedGuids.size();
        }
      }
      else
      {
        activity.beforeCount = activity.totalCount;
        activity.deletedCount = activity.totalCount;
      }
      SyncRecoveryActivity.onOperationFinished(activity, false);
      return;
    case 12313: 
      activity.removedGuids.clear();
      ItemListHolder resultHolder = (ItemListHolder)msg.obj;
      // Unlike 12307, obj must be non-null here, since getTotal is called on it directly. If three
      // GUIDs come back, deletedCount is 3, the result is shown with true and the broadcast is
      // sent.
      activity.beforeCount = resultHolder.getTotal();
      activity.removedGuids.addAll(resultHolder.getItems());
      activity.totalCount = ContactSearchHelper.getSearchIndex();
      if (activity.removedGuids != null) {
        activity.deletedCount = activity.removedGuids.size();
      }
      SyncRecoveryActivity.onOperationFinished(activity, true);
      // restored contacts come down to the phone with the sync this broadcast starts
      if (activity.deletedCount > 0) {
        SyncRecoveryActivity.sendRestoreSuccessBroadcast(activity);
      }
      activity.loadContacts();
      return;
    case 12322: 
      // Nothing was removed: deletedCount is 0, while totalCount still follows the search index.
      activity.deletedCount = 0;
      activity.totalCount = ContactSearchHelper.getSearchIndex();
      SyncRecoveryActivity.onOperationFinished(activity, false);
      return;
    }
  }
}
