package com.huawei.android.hicloud.ui.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.android.hicloud.hisync.model.SyncItem;
import com.huawei.android.hicloud.ui.activity.ModuleOperateActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The backup list of a module screen: one text row per item, labelled by the screen
 * (ModuleOperateActivity.getItemLabel). The context must be that screen.
 */
public class ModuleListAdapter extends BaseAdapter {
    final Context context;
    private List<SyncItem> items = new ArrayList<SyncItem>();

    public ModuleListAdapter(Context context, List<SyncItem> items) {
        this.context = context;
        setItems(items);
    }

    public final void setItems(List<SyncItem> items) {
        this.items = items == null ? new ArrayList<SyncItem>() : items;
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
        return view;
    }
}
