/*
 * Lists the cloud albums, one row per ItemInfo, each with a switch stored in the cloud_photo_cfg
 * preferences under the item's type. Binding reads the album's status bundle from
 * CloudGalleryFacade to choose the subtitle, the status icon and whether the switch can be used,
 * and records per album whether it is enabled. AlbumSwitchListener writes back through the
 * package-visible context, preferences and the two maps, and calls refreshItem, which needs
 * setListView to have been called first.
 */
package com.huawei.android.hicloud.ui.album;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.android.hicloud.hisync.model.ItemInfo;
import com.huawei.android.hicloud.icloudgallery.CloudGalleryFacade;
import com.huawei.android.hicloud.util.BackupUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CloudAlbumAdapter extends BaseAdapter {
    private ListView listView;
    Context context;
    /**
     * Album name to whether the last binding saw status 1 with that album's switch on;
     * AlbumSwitchListener reads it when a switch is turned off.
     */
    Map<String, Boolean> enabledStates = new HashMap<>();
    private List<ItemInfo> items;
    private LayoutInflater inflater;
    SharedPreferences preferences;
    /**
     * Album name to a one-shot flag: when true, the next binding of that album shows the busy
     * state in place of its status and resets the flag to false.
     */
    Map<String, Boolean> suppressedUpdates = new HashMap<>();

    public CloudAlbumAdapter(Context context, List<ItemInfo> items) {
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        // Mode 0 is the private mode, so only this app reads these preferences.
        this.preferences = context.getSharedPreferences("cloud_photo_cfg", 0);
    }

    public final int getCount() {
        return this.items.size();
    }

    public final Object getItem(int position) {
        return this.items.get(position);
    }

    public final long getItemId(int position) {
        return (long) position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder holder = new AlbumViewHolder();
        ItemInfo info = (ItemInfo) getItem(position);
        // A null item yields no row view.
        if (info == null) {
            return null;
        }
        View rowView;
        // A new row is inflated and its views cached in a holder set as the tag; a recycled row
        // already carries its holder.
        if (convertView == null) {
            rowView = this.inflater.inflate(com.huawei.android.ds.R.layout.cloudgallery_album_item, parent, false);
            holder.title = (TextView) rowView.findViewById(2131624003);
            holder.subtitle = (TextView) rowView.findViewById(2131624004);
            holder.icon = (ImageView) rowView.findViewById(2131624005);
            holder.checkBox = (CompoundButton) rowView.findViewById(2131624002);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            rowView.getTag();
        }
        // The holder always comes from the tag, so on a recycled row the one made above is
        // dropped.
        holder = (AlbumViewHolder) rowView.getTag();
        ((ImageView) rowView.findViewById(2131624001)).setBackground(info.getIcon());
        holder.title.setText(info.getLabel());
        String preferenceKey = info.getType();
        // The listener is detached before setChecked, so restoring the stored state does not fire
        // AlbumSwitchListener, which would commit it again and report an event; the new listener
        // is attached only after updateRow.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(this.preferences.getBoolean(preferenceKey, false));
        updateRow(holder, info);
        holder.checkBox.setOnCheckedChangeListener(new AlbumSwitchListener(this, info, preferenceKey));
        return rowView;
    }

    private void updateRow(AlbumViewHolder holder, ItemInfo info) {
        String name = info.getName();
        String type = info.getType();
        // Rows with no suppression entry, or with false, take the normal status path.
        if (this.suppressedUpdates.get(name) == null || !this.suppressedUpdates.get(name).booleanValue()) {
            boolean silent = false;
            holder.checkBox.setEnabled(true);
            int status = -1;
            long lastSynthesisTime = 0;
            // Without a bundle the status stays -1 and the time 0, which falls to the default
            // branch.
            Bundle albumInfoBundle = CloudGalleryFacade.getAlbumBundle(name);
            if (albumInfoBundle != null) {
                status = albumInfoBundle.getInt("status");
                lastSynthesisTime = albumInfoBundle.getLong("updatetime");
            }
            // The status icon is hidden unless status 1 shows it.
            holder.icon.setVisibility(View.INVISIBLE);
            switch (status) {
                case 0:
                    // Status 0 shows the bundle's updatetime formatted as a time string, and the
                    // album counts as not enabled.
                    String sNewTime = BackupUtils.formatTimeString(String.valueOf(lastSynthesisTime), this.context);
                    holder.subtitle.setText(sNewTime);
                    this.enabledStates.put(name, Boolean.valueOf(false));
                    break;
                case 1:
                    // With the switch stored on, status 1 marks the album enabled. With it off,
                    // the switch is locked and the busy string shown, and silent keeps it locked
                    // below whatever the master switch says.
                    if (this.preferences.getBoolean(type, false)) {
                        holder.subtitle.setText(this.context.getResources().getString(2131427900));
                        this.enabledStates.put(name, Boolean.valueOf(true));
                    } else {
                        holder.checkBox.setEnabled(false);
                        holder.subtitle.setText(this.context.getResources().getString(2131427862));
                        this.enabledStates.put(name, Boolean.valueOf(false));
                        silent = true;
                    }
                    holder.icon.setVisibility(View.VISIBLE);
                    break;
                default:
                    String subtitleText;
                    TextView textView = holder.subtitle;
                    // Any other status picks the subtitle from the item's count: 1 and 2 format
                    // the album label into their own strings, while 0 and every other value use
                    // one plain string. For example, a count of 2 on an album labelled Camera
                    // passes "Camera" to the second format string.
                    int space = info.getCount();
                    String title = info.getLabel().toString();
                    switch (space) {
                        case 0:
                            subtitleText = this.context.getResources().getString(2131427901);
                            break;
                        case 1:
                            subtitleText = this.context.getResources().getString(2131428107, new Object[]{title});
                            break;
                        case 2:
                            subtitleText = this.context.getResources().getString(2131428108, new Object[]{title});
                            break;
                        default:
                            subtitleText = this.context.getResources().getString(2131427901);
                            break;
                    }
                    textView.setText(subtitleText);
                    this.enabledStates.put(name, Boolean.valueOf(false));
                    break;
            }
            // The cloud_album_switch preference works as a master switch: on, the row gets the
            // active colours and syncing drawable; off, the dim colour and the dim drawable.
            boolean photoSwitchEnabled = this.preferences.getBoolean("cloud_album_switch", false);
            if (photoSwitchEnabled) {
                holder.title.setTextColor(this.context.getResources().getColor(2131230765));
                holder.subtitle.setTextColor(this.context.getResources().getColor(2131230764));
                holder.icon.setBackground(this.context.getResources().getDrawable(com.huawei.android.ds.R.drawable.cloudgallery_album_syncing));
            } else {
                holder.title.setTextColor(this.context.getResources().getColor(2131230763));
                holder.subtitle.setTextColor(this.context.getResources().getColor(2131230763));
                holder.icon.setBackground(this.context.getResources().getDrawable(com.huawei.android.ds.R.drawable.cloudgallery_album_syncing_dim));
            }
            // The switch is enabled only when the master switch is on and the row was not locked
            // as silent, while clickability follows the master switch alone. Example: status 1,
            // type off, master on gives enabled false, clickable true.
            holder.checkBox.setEnabled(!silent ? photoSwitchEnabled : false);
            holder.checkBox.setClickable(photoSwitchEnabled);
            // The cast expects both syncing drawables to be animation drawables; the start is
            // posted to the icon so it runs after binding returns.
            AnimationDrawable backgroundAnimationDrawable = (AnimationDrawable) holder.icon.getBackground();
            holder.icon.post(new AnimationStarter(this, backgroundAnimationDrawable));
            return;
        }
        // A suppressed row shows the busy state once and is then cleared.
        holder.checkBox.setEnabled(false);
        holder.subtitle.setText(this.context.getResources().getString(2131427862));
        holder.icon.setVisibility(View.VISIBLE);
        this.suppressedUpdates.put(name, Boolean.valueOf(false));
    }

    // Re-binds the visible row of the item with the given name.
    public final void refreshItem(String refreshTarget) {
        // Linear search by name; when no item matches, count ends equal to items.size().
        int count = 0;
        while (count < this.items.size()) {
            if (refreshTarget.equals(((ItemInfo) this.items.get(count)).getName())) {
                break;
            }
            count++;
        }
        // The child index is the adapter position minus the first visible position, for example
        // position 7 with 5 first visible is child 2. A row off screen gives null and nothing is
        // re-bound.
        View rowView = this.listView.getChildAt(count - this.listView.getFirstVisiblePosition());
        if (rowView != null) {
            AlbumViewHolder holder = (AlbumViewHolder) rowView.getTag();
            if (holder != null) {
                updateRow(holder, (ItemInfo) this.items.get(count));
            }
        }
    }

    public final void setListView(ListView listView) {
        this.listView = listView;
    }
}
