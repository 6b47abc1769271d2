/*
 * Adapter that keeps its own copy of the package list and shows each package as one TextView of
 * three lines: the formatted capacity, the product name and the price.
 */
package com.huawei.cloud.pay.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.cloud.pay.model.UIPackage;
import com.huawei.cloud.pay.util.CapacityFormatter;

import java.util.ArrayList;
import java.util.List;

/** The packages on offer of the upgrade screen: capacity, name and price of each. */
public class CloudPackageGridAdapter extends BaseAdapter {
    private final Context context;
    /**
     * setPackages replaces these contents, so the caller's list is not kept.
     */
    private final List<UIPackage> packages = new ArrayList<>();

    public CloudPackageGridAdapter(Context context) {
        this.context = context;
    }

    /**
     * This method does not call notifyDataSetChanged, so the list on screen changes only when the
     * caller refreshes it. A null list throws in addAll.
     */
    public void setPackages(List<UIPackage> list) {
        packages.clear();
        packages.addAll(list);
    }

    @Override
    public int getCount() {
        return packages.size();
    }

    @Override
    public UIPackage getItem(int position) {
        return packages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay tied to a package across setPackages.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView. Any other view is replaced by a
        // new one.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        UIPackage pkg = packages.get(position);
        view.setText(CapacityFormatter.format(context, pkg.getCapacity()) + "\n" + pkg.getProductName() + "\n"
                + pkg.getPrice());
        return view;
    }
}
