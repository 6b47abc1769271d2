/*
 * Feeds the help screen's expandable list from two parallel lists held by the owning activity.
 * groupTitles gives one title per group, and childTitles gives, at the same index, that group's
 * list of child strings. Counts and items are read from those lists on every call, so the activity
 * must call notifyDataSetChanged after changing them. Group and child rows are inflated once and
 * then reused through holders stored in each view's tag.
 */
package com.huawei.cloud.pay.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.huawei.cloud.pay.R;

final class HelpInfoAdapter extends BaseExpandableListAdapter {
    // Help info activity
    final HelpInfoActivity activity;
    
    HelpInfoAdapter(HelpInfoActivity helpInfoActivity) {
        activity = helpInfoActivity;
    }
    
    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        // groupPosition indexes childTitles and must stay in step with groupTitles; an index with
        // no matching entry throws IndexOutOfBoundsException.
        return activity.childTitles.get(groupPosition).get(childPosition);
    }
    
    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, and hasStableIds returns false, so the list does not rely on
        // them across data changes.
        return childPosition;
    }
    
    @Override
    public final int getChildrenCount(int groupPosition) {
        return activity.childTitles.get(groupPosition).size();
    }
    
    @Override
    public final Object getGroup(int groupPosition) {
        return activity.groupTitles.get(groupPosition);
    }
    
    @Override
    public final int getGroupCount() {
        return activity.groupTitles.size();
    }
    
    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }
    
    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
        ViewGroup parent) {
        View view = null;
        ChildViewHolder holder;
        // A recycled row already carries the holder set in the else branch, so the findViewById
        // lookup is not repeated.
        if (null != convertView) {
            view = convertView;
            holder = (ChildViewHolder)view.getTag();
        }
        else {
            LayoutInflater inflater = activity.getLayoutInflater();
            view = inflater.inflate(R.layout.help_child_item, parent, false);
            holder = new ChildViewHolder();
            holder.textView = (TextView)view.findViewById(R.id.child_text);
            view.setTag(holder);
        }
        // The cast assumes each child entry is a String.
        String text = (String) getChild(groupPosition, childPosition);
        holder.textView.setText(text);
        return view;
    }
    
    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = null;
        GroupViewHolder holder;
        if ((null != convertView)) {
            view = convertView;
            holder = (GroupViewHolder)view.getTag();
        }
        else {
            LayoutInflater inflater = activity.getLayoutInflater();
            view = inflater.inflate(R.layout.help_group_item, parent, false);
            holder = new GroupViewHolder();
            holder.titleView = (TextView)view.findViewById(R.id.group_title);
            holder.descView = (TextView)view.findViewById(R.id.group_indicator);
            view.setTag(holder);
        }
        String text = (String)getGroup(groupPosition);
        holder.titleView.setText(text);
        // The indicator background is set on every bind because a recycled row may still show the
        // other state.
        if (isExpanded) {
            holder.descView.setBackgroundResource(R.drawable.group_indicator_expanded);
        }
        else {
            holder.descView.setBackgroundResource(R.drawable.group_indicator_collapsed);
        }
        return view;
    }
    
    @Override
    public final boolean hasStableIds() {
        return false;
    }
    
    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are display-only text, so taps on them do not select anything.
        return false;
    }
}
