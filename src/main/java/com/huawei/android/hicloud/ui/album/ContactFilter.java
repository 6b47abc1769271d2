/*
 * Filters the contact list for a SyncRecoveryAdapter on the filter's worker thread and hands the
 * result back through the adapter's handler. performFiltering copies the full list into
 * backupContacts on first use, under the adapter lock, and matches against that snapshot, so a
 * narrowed visible list never shrinks the source for later queries. publishResults then replaces
 * the adapter's visible list, clears selections and posts a ContactBatch with the rows and count.
 */
package com.huawei.android.hicloud.ui.album;

import android.os.Message;
import android.util.Log;
import android.widget.Filter;

import com.huawei.android.hicloud.hisync.model.ContactBatch;
import com.huawei.android.hicloud.sync.ContactBean.SimpleContactBean;
import com.huawei.android.hicloud.sync.util.ContactSearchHelper;
import com.huawei.android.hicloud.util.HiSyncLog;

import java.util.ArrayList;
import java.util.Iterator;

final class ContactFilter extends Filter
{
    final SyncRecoveryAdapter adapter;

    ContactFilter(SyncRecoveryAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    protected final void publishResults(CharSequence constraint, Filter.FilterResults results)
    {
        // Selections are cleared on the new rows, and the batch carries results.count rather than
        // the list size.
        adapter.contacts = (ArrayList) results.values;
        for(Iterator iterator = adapter.contacts.iterator(); iterator.hasNext();)
        {
            SimpleContactBean item = (SimpleContactBean) iterator.next();
            item.setSelected(false);
        }
        ContactBatch batch = new ContactBatch();
        batch.setContacts(adapter.contacts);
        batch.setCount(results.count);
        Message msg = Message.obtain();
        msg.what = 12306;
        msg.obj = batch;
        adapter.handler.sendMessage(msg);
    }

    @Override
    protected final Filter.FilterResults performFiltering(CharSequence constraint)
    {
        // Stored on the adapter so getView can highlight the matching text.
        adapter.filterText = constraint.toString();
        Filter.FilterResults fr = new Filter.FilterResults();
        if(adapter.backupContacts == null)
        {
            if(HiSyncLog.isLoggable(Log.DEBUG))
            {
                HiSyncLog.debug("SyncRecoveryAdapter", "oldInfoList == null");
            }
            synchronized(adapter.lock)
            {
                adapter.backupContacts = new ArrayList(adapter.contacts);
            }
        }
        String s;
        if(!adapter.filterText.isEmpty())
        {
            ArrayList matches = new ArrayList();
            for(SimpleContactBean item : adapter.backupContacts)
            {
                // Single quotes are stripped before matching, e.g. "o'neil" is matched as "oneil".
                s = constraint.toString().replaceAll("'", "");
                if(ContactSearchHelper.matchesContact(item, s))
                {
                    matches.add(item);
                }
            }
            fr.values = matches;
            fr.count = matches.size();
        }
        else
        {
            synchronized(adapter.lock)
            {
                fr.values = new ArrayList(adapter.backupContacts);
                // An empty query returns a copy of the whole snapshot with a count of -1 rather
                // than its size.
                fr.count = 0 - 1;
            }
        }
        return fr;
    }
}
