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
  
  SyncRecoveryHandler(SyncRecoveryActivity paramSyncRecoveryActivity)
  {
    activity = paramSyncRecoveryActivity;
  }
  
  public final void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    default: 
      return;
    case 12304: 
      ContactResult localContactResult = (ContactResult)paramMessage.obj;
      // A non-empty total must be numeric text, or Integer.valueOf throws. An empty total keeps
      // the previous totalCount.
      if (!localContactResult.getTotalNum().isEmpty()) {
        activity.totalCount = Integer.valueOf(localContactResult.getTotalNum());
      }
      // A total of zero shows the empty view and leaves the contact list unchanged.
      if (activity.totalCount == 0)
      {
        activity.showEmpty();
        return;
      }
      activity.contacts.clear();
      activity.contacts.addAll(localContactResult.getContactList());
      SyncRecoveryActivity.refreshContactList(activity);
      SyncRecoveryActivity.showContactView(activity);
      return;
    case 12305: 
      SyncRecoveryActivity.showLoadError(activity);
      return;
    case 12306: 
      // Search results replace the list, and the count shown comes from the batch rather than the
      // list size.
      activity.contacts.clear();
      ContactBatch localContactBatch = (ContactBatch)paramMessage.obj;
      activity.contacts.addAll(localContactBatch.getContacts());
      SyncRecoveryActivity.showSearchResult(activity, localContactBatch.getCount());
      return;
    case 12307: 
      activity.items.clear();
      activity.displayCount = 0;
      activity.totalCount = ContactSearchHelper.getSearchIndex();
      new ItemListHolder();
      ItemListHolder localItemListHolder = (ItemListHolder)paramMessage.obj;
      // A null obj sets total and displayCount from the search index. Otherwise displayCount is
      // the number of items.
      if (localItemListHolder != null)
      {
        activity.total = localItemListHolder.getTotal();
        activity.items.addAll(localItemListHolder.getItems());
        if (activity.items != null) {
          activity.displayCount = activity.items.size();
        }
      }
      else
      {
        activity.total = activity.totalCount;
        activity.displayCount = activity.totalCount;
      }
      SyncRecoveryActivity.showRecoveryResult(activity, false);
      return;
    case 12313: 
      activity.items.clear();
      new ItemListHolder();
      ItemListHolder localResultHolder = (ItemListHolder)paramMessage.obj;
      // Unlike 12307, obj must be non-null here. Contacts are reloaded after the result is shown.
      activity.total = localResultHolder.getTotal();
      activity.items.addAll(localResultHolder.getItems());
      activity.totalCount = ContactSearchHelper.getSearchIndex();
      if (activity.items != null) {
        activity.displayCount = activity.items.size();
      }
      SyncRecoveryActivity.showRecoveryResult(activity, true);
      SyncRecoveryActivity.reloadContacts(activity);
      return;
    case 12322: 
      // No items are shown, but totalCount is still refreshed from the search index.
      activity.displayCount = 0;
      activity.totalCount = ContactSearchHelper.getSearchIndex();
      SyncRecoveryActivity.showRecoveryResult(activity, false);
      return;
    }
  }
}
