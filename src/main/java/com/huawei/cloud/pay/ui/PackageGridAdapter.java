/*
 * Adapter for the package grid. It keeps its own copy of the package list, and getView fills one
 * cell per package. PackageInfoActivity reads it to find the package tapped.
 */
package com.huawei.cloud.pay.ui;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.cloud.pay.R;
import com.huawei.cloud.pay.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * The packages on offer (id, name, capacity, fee and fee unit as getPackages reads them into
 * UserProfile), one grid cell each: capacity, then fee and unit.
 */
final class PackageGridAdapter extends BaseAdapter {
    private final Context context;

    final PackageInfoActivity activity;

    /**
     * Its own list, so later changes to the caller's list do not reach the grid until setPackages
     * is called again.
     */
    private final List<UserProfile> packages = new ArrayList<UserProfile>();

    PackageGridAdapter(Context context, PackageInfoActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    final void setPackages(List<UserProfile> list) {
        // A null list empties the grid; notifyDataSetChanged makes the grid redraw either way.
        packages.clear();
        if (list != null) {
            packages.addAll(list);
        }
        notifyDataSetChanged();
    }

    final UserProfile getPackageAt(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
        return packages.get(position);
    }

    @Override
    public int getCount() {
        return packages.size();
    }

    @Override
    public Object getItem(int position) {
        return packages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled view is refilled rather than inflated again.
        if (view == null) {
            view = View.inflate(context, R.layout.pay_package_info_item, null);
        }
        // getCreatedTime is shown as a byte count formatted into a size text; the fee line joins
        // getEmail and getPhone with a space, e.g. "6" and "CNY/month" give "6 CNY/month".
        UserProfile item = packages.get(position);
        ((TextView) view.findViewById(R.id.package_capacity)).setText(
            Formatter.formatFileSize(context, item.getCreatedTime()));
        ((TextView) view.findViewById(R.id.package_fee)).setText(item.getEmail() + " " + item.getPhone());
        // Status 0 shows the cell disabled; PackageItemClickListener also ignores taps on such
        // cells.
        view.setEnabled(item.getStatus() != 0);
        return view;
    }
}
