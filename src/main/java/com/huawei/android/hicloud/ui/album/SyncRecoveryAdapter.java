/*
 * Lists contacts with a checkbox each and supports text filtering through ContactFilter. contacts
 * is the list currently shown and is replaced by the filter; backupContacts is the unfiltered
 * snapshot the filter builds on first use; filterText is the last query, which getView uses to
 * highlight matches in names and numbers. Filter results reach the caller through the handler
 * passed in, not by this adapter notifying itself.
 */
package com.huawei.android.hicloud.ui.album;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.huawei.android.hicloud.R;
import com.huawei.android.hicloud.sync.ContactBean.SimpleContactBean;
import com.huawei.android.hicloud.sync.util.ContactSearchHelper;
import com.huawei.android.hicloud.util.HiSyncLog;

import java.util.ArrayList;

public final class SyncRecoveryAdapter extends BaseAdapter implements Filterable
{
    private Context context = null;

    protected LayoutInflater inflater;

    private ContactFilter filter;

    /**
     * Visible rows; getCount and getItem read it, so it must be non-null before the list draws.
     */
    ArrayList<SimpleContactBean> contacts;

    String filterText = "";

    /**
     * Null until the first filter pass copies contacts into it; getBackupContacts returns null
     * before that.
     */
    ArrayList<SimpleContactBean> backupContacts;

    /**
     * Guards the snapshot copies made in ContactFilter.
     */
    final Object lock = new Object();

    /**
     * Receives the ContactBatch message posted after each filter pass.
     */
    Handler handler;

    public SyncRecoveryAdapter(Context context, ArrayList<SimpleContactBean> contacts, Handler handler)
    {
        this.context = context;
        this.contacts = contacts;
        inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        this.handler = handler;
    }

    @Override
    public final int getCount()
    {
        return contacts.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return contacts.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        SimpleContactBean contactItem = (SimpleContactBean) getItem(position);
        if(contactItem == null)
        {
            if(HiSyncLog.isLoggable(Log.DEBUG))
            {
                HiSyncLog.debug("SyncRecoveryAdapter", " ContactItem is null");
            }
            return null;
        }
        View view = null;
        ContactViewHolder viewHolder = null;
        if(convertView == null)
        {
            viewHolder = new ContactViewHolder();
            view = inflater.inflate(R.layout.sync_contact_item, parent, false);
            viewHolder.nameView = ((TextView) view.findViewById(R.id.item_name));
            viewHolder.numberView = ((TextView) view.findViewById(R.id.item_number));
            viewHolder.checkBox = ((CompoundButton) view.findViewById(R.id.item_checker));
            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ContactViewHolder) convertView.getTag();
            view = convertView;
        }
        String name = contactItem.getDisplayName();
        // number stays null when the contact has no communication value, which hides the number
        // line below.
        String number = contactItem.getCommunication() != null ? contactItem.getCommunication() : null;
        TextUtils.isEmpty(name);
        // Highlighted against the last query stored by the filter.
        viewHolder.nameView.setText(ContactSearchHelper.highlightMatch(context, name, filterText));
        if(!TextUtils.isEmpty(number))
        {
            viewHolder.numberView.setVisibility(View.VISIBLE);
            viewHolder.numberView.setText(ContactSearchHelper.highlightMatch(context, number, filterText));
        }
        else
        {
            viewHolder.numberView.setVisibility(View.GONE);
        }
        // The checkbox mirrors the bean's selected flag, which publishResults clears after every
        // filter pass.
        viewHolder.checkBox.setChecked(contactItem.isSelected());
        return view;
    }

    @Override
    public final Filter getFilter()
    {
        // Created lazily once, so repeated getFilter calls share one filter.
        if(filter == null)
        {
            filter = new ContactFilter(this);
        }
        return filter;
    }

    public final ArrayList<SimpleContactBean> getBackupContacts()
    {
        return backupContacts;
    }
}
