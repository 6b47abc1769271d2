/*
 * Shows selectable backup modules, one row per ModuleInfo, each with an icon, a display name, a
 * count text and a check box tied to the item's selected flag. Clicking the row toggles the box
 * through CheckBoxClickListener. Each box change goes to SelectionCheckListener, which writes the
 * flag back to the ModuleInfo and calls the optional selection listener, and getSelectedCount
 * reads those flags.
 */
package com.huawei.android.hicloud.backup.uiadapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.ds.R;
import com.huawei.android.hicloud.backup.model.ModuleInfo;
import com.huawei.android.hicloud.backup.utils.BackupUtils;
import com.huawei.android.util.HiSyncLog;

import java.util.List;

public final class BkReCommDataListViewAdapter extends BaseAdapter
{
    protected LayoutInflater inflater;

    protected Context context;

    protected List<ModuleInfo> items;

    protected BkReCommDataListViewAdapter$OnSelectionChangeListener selectionListener;

    public BkReCommDataListViewAdapter(Context context, List<ModuleInfo> items)
    {
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * May be left null or set at any time; SelectionCheckListener reads this field when a change
     * happens, so a listener set after rows are bound still receives later changes.
     */
    public final void setSelectionListener(BkReCommDataListViewAdapter$OnSelectionChangeListener selectionListener)
    {
        this.selectionListener = selectionListener;
    }

    @Override
    public final int getCount()
    {
        return items.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    /**
     * Walks the whole list and counts the items flagged as selected, e.g. three of five selected
     * gives 3; an empty list gives 0.
     */
    public final int getSelectedCount()
    {
        int selectedCount = 0;
        for (ModuleInfo item : items)
        {
            if (item.isSelected())
            {
                selectedCount++;
            }
        }
        return selectedCount;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        ModuleInfo item = (ModuleInfo) getItem(position);
        if (item == null)
        {
            if (HiSyncLog.isLoggable(Log.WARN))
            {
                HiSyncLog.error("AutoItemList", " ModuleInfo is null");
            }
            return null;
        }

        if (convertView == null)
        {
            convertView = this.inflater.inflate(R.layout.restore_module_item, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(2131296335);
        CompoundButton checkBox = (CompoundButton) convertView.findViewById(2131296336);
        TextView moduleNameTv = (TextView) convertView.findViewById(2131296292);
        TextView moduleNumTv = (TextView) convertView.findViewById(2131296339);

        View checkBoxLayout = convertView.findViewById(2131296337);
        View videoPlayLayout = convertView.findViewById(2131296340);
        checkBoxLayout.setVisibility(View.VISIBLE);
        videoPlayLayout.setVisibility(View.GONE);

        image.setVisibility(View.VISIBLE);
        String moduleName = item.getName();
        moduleNameTv.setText(BackupUtils.getModuleDisplayName(this.context, moduleName));
        image.setImageResource(BackupUtils.getModuleIcon(moduleName));

        // A recycled row still holds the change listener of its previous item; clearing it before
        // setChecked keeps the state restore from flipping that item's flag and firing the
        // selection callback.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.isSelected());
        int totalNum = item.getNum();
        // -1 and -2 are special counts shown as fixed texts; any other value shows formatted space
        // for media modules, or else a plural record count, e.g. "1 record" against "5 records".
        if (-1 == totalNum)
        {
            moduleNumTv.setText(context.getResources().getString(2131099922));
        }
        else if (-2 == totalNum)
        {
            moduleNumTv.setText(context.getResources().getString(2131099923));
        }
        else
        {
            if (BackupUtils.isMediaModule(moduleName))
            {
                moduleNumTv.setText(BackupUtils.formatSpace(context, item.getSpace()));
            }
            else
            {
                moduleNumTv.setText(this.context.getResources().getQuantityString(R.plurals.cloudbackup_some_records, item.getNum(),
                        item.getNum()));
            }
        }

        // A fresh click listener is attached on each bind, bound to this row's own check box.
        convertView.setOnClickListener(new CheckBoxClickListener(this, checkBox));

        // Attached only after the box state is set, so only later changes update the item.
        checkBox.setOnCheckedChangeListener(new SelectionCheckListener(this, item));
        return convertView;
    }

}
