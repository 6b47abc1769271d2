/*
 * Holds the module's items plus one SyncRecord per row, keyed by item id, in which
 * ModuleOperateActivity keeps each row's operation state. getRecord makes records lazily, setItems
 * keeps them only while their operation is LOADING or WAITING, and getView looks them up again
 * each time a row is drawn.
 */
package com.huawei.android.hicloud.ui.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.android.hicloud.hisync.model.ModuleStatus;
import com.huawei.android.hicloud.hisync.model.SyncItem;
import com.huawei.android.hicloud.hisync.model.SyncRecord;
import com.huawei.android.hicloud.ui.activity.ModuleOperateActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The backup list of a module screen: one text row per item, labelled by the screen
 * (ModuleOperateActivity.getItemLabel); a click on a row operates its backup record
 * (ModuleItemClickListener). The context must be that screen.
 */
public class ModuleListAdapter extends BaseAdapter {
    final Context context;
    private List<SyncItem> items = new ArrayList<SyncItem>();
    private Map<String, SyncRecord> records = new HashMap<String, SyncRecord>();

    public ModuleListAdapter(Context context, List<SyncItem> items) {
        this.context = context;
        setItems(items);
    }

    public final void setItems(List<SyncItem> items) {
        // A null list becomes empty, so getCount and getItem never see null.
        this.items = items == null ? new ArrayList<SyncItem>() : items;
        // A new list starts its rows afresh; only an operation still under way keeps its row.
        Map<String, SyncRecord> kept = new HashMap<String, SyncRecord>();
        // Example: rows a (LOADING) and b (DONE) reloaded as a, b, c keep only a's record; b and c
        // get new ones on their next getRecord, and records of items that left the list are
        // dropped.
        for (SyncItem item : this.items) {
            SyncRecord record = this.records.get(item.getItemId());
            if (record != null && (record.getKind() == ModuleStatus.LOADING || record.getKind() == ModuleStatus.WAITING)) {
                kept.put(item.getItemId(), record);
            }
        }
        this.records = kept;
    }

    /** The row's backup record: the device (key) and its name, with the state of its operation. */
    public final SyncRecord getRecord(int position) {
        // Always returns a record; a missing one is created and stored, so state set on it
        // persists.
        SyncItem item = getItem(position);
        SyncRecord record = this.records.get(item.getItemId());
        if (record == null) {
            record = new SyncRecord();
            record.setKey(item.getItemId());
            record.setName(item.getTitle());
            this.records.put(item.getItemId(), record);
        }
        return record;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public SyncItem getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position, not the item's id, so ids do not stay stable across setItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) view.findViewById(android.R.id.text1))
                .setText(((ModuleOperateActivity) this.context).getItemLabel(getItem(position)));
        // Set on every call because a recycled view may have shown another row.
        view.setOnClickListener(new ModuleItemClickListener(this, getRecord(position)));
        return view;
    }
}
