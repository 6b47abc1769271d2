/*
 * Binds a list of order Resources to order list rows, reading from the list passed to the
 * constructor, so later changes to that list appear after notifyDataSetChanged. Each row shows a
 * formatted name, price, date-time and path, plus an optional extra line. Rows are inflated once
 * and reused through a holder kept in the view tag.
 */
package com.huawei.cloud.pay.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.cloud.pay.R;
import com.huawei.cloud.pay.model.Resource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

final class OrderListAdapter extends BaseAdapter {
    private Context context;
    
    private ArrayList<Resource> items;
    
    public OrderListAdapter(Context context, ArrayList<Resource> items) {
        this.context = context;
        this.items = items;
    }
    
    @Override
    public final int getCount() {
        return items.size();
    }
    
    @Override
    public final Object getItem(int position) {
        return getItemAt(position);
    }
    
    private Resource getItemAt(int position) {
        return items.get(position);
    }
    
    @Override
    public final long getItemId(int position) {
        // Ids are positions, so they shift when items are inserted or removed.
        return position;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        OrderListViewHolder holder;
        if (convertView != null) {
            view = convertView;
            holder = (OrderListViewHolder)view.getTag();
        }
        else {
            view = LayoutInflater.from(context).inflate(R.layout.order_list_item,
                parent, false);
            holder = new OrderListViewHolder();
            holder.nameText = (TextView)view.findViewById(R.id.order_name);
            holder.iconText = (TextView)view.findViewById(R.id.order_price);
            holder.timeText = (TextView)view.findViewById(R.id.order_time);
            holder.pathText = (TextView)view.findViewById(R.id.order_path);
            holder.extraText = (TextView)view.findViewById(R.id.order_extra);
            holder.extraLayout = (LinearLayout)view.findViewById(R.id.order_extra_layout);
            view.setTag(holder);
        }
        
        Resource item = getItemAt(position);
        // A null or empty name falls back to the default name, placed inside the same format
        // string.
        if (TextUtils.isEmpty(item.getName())) {
            holder.nameText.setText(String.format(context
                .getString(R.string.order_name_format),
                context.getString(R.string.order_default_name)));
        }
        else {
            holder.nameText.setText(String.format(context
                .getString(R.string.order_name_format), item.getName()));
        }
        // The price text is built from getIcon, and the suffix is added only when the order has a
        // name, so unnamed orders show the bare formatted value.
        String price = String.format(context
            .getString(R.string.order_price_format), item.getIcon());
        if (!TextUtils.isEmpty(item.getName())) {
            price += context.getString(R.string.order_price_suffix);
        }
        holder.iconText.setText(price);
        // getDateTimeInstance uses the default locale's date and time style.
        holder.timeText.setText(String.format(context
            .getString(R.string.order_time_format), SimpleDateFormat
            .getDateTimeInstance().format(item.getTimestamp())));
        // setPath is called on the item itself before formatting, so a null or blank path is
        // replaced by "0" on the Resource, not only in this row's text.
        if (item.getPath() == null || item.getPath().trim().isEmpty()) {
            item.setPath("0");
        }
        holder.pathText.setText(String.format(context
            .getString(R.string.order_path_format), item.getPath()));
        // Visibility is set in both branches because a recycled row may still show the layout from
        // a previous item.
        if (TextUtils.isEmpty(item.getTitle())) {
            holder.extraLayout.setVisibility(View.GONE);
        }
        else {
            holder.extraLayout.setVisibility(View.VISIBLE);
            holder.extraText.setText(String.format(context
                .getString(R.string.order_extra_format), item.getTitle()));
        }
        return view;
    }
}
