/*
 * Shows one ListView row per backup or sync module, with an icon, a title, an on or off summary
 * and a status line for the last sync time, a running task or a failure. getView picks the look,
 * the status source and the click listener from each item's name; rows for package-list keys are
 * greyed and disabled when the user is not the owner. refreshItemView and setItemStatusText update
 * a visible row in place through its tag and need setListView first. Each row's size-aware layout
 * reports height changes, which this adapter adds to the list's height.
 */
package com.huawei.android.hicloud.ui.album;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.hicloud.R;
import com.huawei.android.hicloud.backup.logic.BackupSettings;
import com.huawei.android.hicloud.common.provider.GalleryFeatureQuery;
import com.huawei.android.hicloud.hisync.model.TaskInfo;
import com.huawei.android.hicloud.task.frame.TaskFrame;
import com.huawei.android.hicloud.ui.uiextend.SizeAwareRelativeLayout;
import com.huawei.android.hicloud.ui.uiextend.SizeAwareRelativeLayout$SizeChangeListener;
import com.huawei.android.hicloud.util.BackupUtils;
import com.huawei.android.hicloud.util.HiCloudUtil;
import com.huawei.android.hicloud.util.HiSyncLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class SyncAutoBackupAdapter extends BaseAdapter implements SizeAwareRelativeLayout$SizeChangeListener
{
    /**
     * Keys whose rows get the grouped background.
     */
    private static List<String> moduleKeys = new ArrayList();
    /**
     * Package-visible so the click listeners can start activities from it.
     */
    Context context = null;

    /**
     * Module list; each TaskInfo name is the key that selects icon, title, status source and click
     * target.
     */
    private List<? extends TaskInfo> items = null;

    protected LayoutInflater inflater;

    private BackupSettings backupManager = null;

    /**
     * Holds the key plus "_time" and key plus "_retcode" entries for modules other than contacts,
     * WLAN and calendar.
     */
    private SharedPreferences deviceNamePrefs;

    private ListView listView;

    public TextView firstItemView;

    /**
     * Computed once in the constructor; decides the photo title, the photo status rules and which
     * photo screen opens.
     */
    boolean cloudAlbumEnabled = false;

    /**
     * Preference file holding the contact, WLAN and calendar sync times and return codes.
     */
    private SharedPreferences contactPrefs = null;

    /**
     * Colors of the first bound row, kept so rows that were greyed get their default colors back
     * when rebound.
     */
    private ColorStateList defaultTitleColors = null;

    private ColorStateList defaultTimeColors = null;

    private ColorStateList defaultSummaryColors = null;

    static
    {
        moduleKeys.add("synccontactkey");
        moduleKeys.add("notepad");
        moduleKeys.add("autorecordingkey");
        moduleKeys.add("uploadphotokey");
        moduleKeys.add("autophonemanagerkey");
        moduleKeys.add("autosmslistkey");
        moduleKeys.add("autocallloglistkey");
        moduleKeys.add("synccalendarkey");
        moduleKeys.add("syncwlankey");
    }

    public SyncAutoBackupAdapter(Context context, List<? extends TaskInfo> modules)
    {
        this.context = context;
        this.items = modules;
        // "layout_inflater" is the literal value of Context.LAYOUT_INFLATER_SERVICE.
        inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        backupManager = BackupSettings.getInstance(this.context);
        deviceNamePrefs = this.context.getSharedPreferences("deviceNameSp", 0);
        cloudAlbumEnabled = GalleryFeatureQuery.isCallHisyncServiceSupported(this.context);
        contactPrefs = this.context.getSharedPreferences("sync_contact_spfile", 0);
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
     * With cloud album support, the summary shows on only when cloud_album_switch is set. Without
     * it, either the photo stream switch or the share switch is enough. The time line and progress
     * image are hidden first; only cloud album support fills and shows them.
     */
    private void updatePhotoStatus(TextView summaryView, ImageView progressImage, TextView syncTime)
    {
        syncTime.setVisibility(View.GONE);
        progressImage.setVisibility(View.GONE);
        SharedPreferences photoPrefs = context.getSharedPreferences("cloud_photo_cfg", 0);
        if(cloudAlbumEnabled && photoPrefs.getBoolean("cloud_album_switch", false))
        {
            summaryView.setText(context.getResources().getString(R.string.switch_on));
        }
        else if(!cloudAlbumEnabled && (photoPrefs.getBoolean("photo_stream_switch", false) || photoPrefs.getBoolean("share_photo_switch", false)))
        {
            summaryView.setText(context.getResources().getString(R.string.switch_on));
        }
        else
        {
            summaryView.setText(context.getResources().getString(R.string.switch_off));
        }
        if(cloudAlbumEnabled)
        {
            // A stored upload code of 4 shows the failure text and progress image and skips the
            // time; a missing entry gives the default -10 and falls through.
            if(photoPrefs.getInt("cloud_photo_uploading", -10) == 4)
            {
                syncTime.setVisibility(View.VISIBLE);
                syncTime.setText(context.getResources().getString(R.string.failed));
                progressImage.setVisibility(View.VISIBLE);
                return ;
            }
            long timestamp = 0;
            // Read inside a try block so a value stored under another type, which makes getLong
            // throw, leaves timestamp at 0 and hides the time line.
            try
            {
                timestamp = photoPrefs.getLong("cloud_photo_end_time", 0); 
            }
            catch(Exception e)
            {
                if (HiSyncLog.isLoggable(Log.INFO))
                {
                    HiSyncLog.info("NewHiSyncAutoBackupAdapter", "sync time is not  long type ");
                }
            }
            // Only a positive end time is shown, e.g. 0 from a missing entry keeps both views
            // hidden.
            if(timestamp > 0)
            {
                syncTime.setText(BackupUtils.formatDateTime(context, timestamp));
                syncTime.setVisibility(View.VISIBLE);
                progressImage.setVisibility(View.GONE);
            }
            else
            {
                syncTime.setVisibility(View.GONE);
                progressImage.setVisibility(View.GONE);
            }
        
        }
    }

    /**
     * Fills a module row's summary from its BackupSettings switch and its status line from the
     * first matching state: a running task shows the backing-up text and progress image; a stored
     * return code of 4 shows an error text, for contacts even with the switch off; otherwise a
     * stored time other than "0" is formatted and shown, and "0" hides the line. Contact, WLAN and
     * calendar read contactPrefs, all other keys deviceNamePrefs, each with a default code of -10.
     */
    private void updateSyncStatus(TextView syncTime, String key, TextView summaryView, ImageView progressImage)
    {

        progressImage.setVisibility(View.GONE);
        if(!backupManager.getBoolean(key))
        {
            summaryView.setText(context.getResources().getString(R.string.switch_off));
        }
        else
        {
            summaryView.setText(context.getResources().getString(R.string.switch_on));
        }
        boolean backup = TaskFrame.isRunning(key);
        if(backup)
        {
            syncTime.setVisibility(View.VISIBLE);
            progressImage.setVisibility(View.VISIBLE);
            syncTime.setText(context.getResources().getString(R.string.backing_up));
        }
        else
        {
            String lasttime;
            int retCode;
            if("synccontactkey".equals(key))
            {
                // The contact time is a long under the plain "sync_syncTime" key and is turned
                // into a string, so a missing entry gives "0" like the other paths.
                lasttime = String.valueOf(contactPrefs.getLong("sync_syncTime", 0));
                retCode = contactPrefs.getInt(key + "sync_retcode", -10);
            }
            else if("syncwlankey".equals(key))
            {
                // WLAN and calendar keep their time as a string under the key plus
                // "sync_syncTime".
                lasttime = contactPrefs.getString(key + "sync_syncTime", "0");
                retCode = contactPrefs.getInt(key + "sync_retcode", -10);
            }
            else if("synccalendarkey".equals(key))
            {
                lasttime = contactPrefs.getString(key + "sync_syncTime", "0");
                retCode = contactPrefs.getInt(key + "sync_retcode", -10);
            }
            else
            {
                // E.g. the notepad row reads "notepad_time" and "notepad_retcode".
                lasttime = deviceNamePrefs.getString(key + "_time", "0");
                retCode = deviceNamePrefs.getInt(key + "_retcode", -10);
            }
            if(retCode == 4 && (backupManager.getBoolean(key) || "synccontactkey".equals(key)))
            {
                syncTime.setVisibility(View.VISIBLE);
                progressImage.setVisibility(View.VISIBLE);
                // The three sync modules use the syncing-error text; backup modules use the plain
                // failure text.
                if("synccontactkey".equals(key) || "syncwlankey".equals(key) || "synccalendarkey".equals(key))
                {
                    syncTime.setText(context.getString(R.string.error_syncing));
                }
                else
                {
                    syncTime.setText(context.getString(R.string.failed));
                }
            }
            else
            {
                if("0".equals(lasttime))
                {
                    progressImage.setVisibility(View.GONE);
                    syncTime.setVisibility(View.GONE);
                }
                else
                {
                    syncTime.setVisibility(View.VISIBLE);
                    progressImage.setVisibility(View.GONE);
                    syncTime.setText(BackupUtils.formatTimeString(lasttime, context));
                }
            }
        }
    }

    /**
     * Binds one module row. A new row is inflated with its holder set as tag and this adapter as
     * size listener; a recycled row is reused, and every view is looked up again by id. Colors,
     * alpha and enabled state are set on every bind because rows are recycled across modules.
     * Returns null when the item at position is null.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        // A new holder is built on each call but only filled and tagged when a row is inflated.
        AutoBackupViewHolder holder = new AutoBackupViewHolder();
        final TaskInfo item = (TaskInfo) getItem(position);
        if(item == null)
        {
            return null;
        }
        View view;
        if(convertView == null)
        {
            view = inflater.inflate(R.layout.sync_auto_backup, parent, false);
            // The holder's titleView is tv_title, the same view bound as syncTime below, and its
            // iconView is the progress image; refreshItemView relies on this mapping.
            holder.titleView = ((TextView) view.findViewById(R.id.tv_title));
            holder.sizeLayout = (SizeAwareRelativeLayout) view.findViewById(R.id.sise_aware_relative_layout);
            holder.sizeLayout.setSizeChangeListener(this);
            holder.summaryView = ((TextView) view.findViewById(R.id.tv_summary));
            holder.iconView = ((ImageView) view.findViewById(R.id.iv_progress));
            view.setTag(holder);
            // firstItemView is captured only when the row at position 0 is inflated. onHeightChanged
            // dereferences it.
            if(position == 0)
            {
                firstItemView = ((TextView) view.findViewById(R.id.first_item_view));
            }
        }
        else
        {
            view = convertView;
            convertView.getTag();
        }
        final String key = item.getName();
        final TextView summaryView = (TextView) view.findViewById(R.id.tv_summary);
        ImageView image = (ImageView) view.findViewById(R.id.iv_icon);
        TextView titleView = (TextView) view.findViewById(R.id.tv_module_name);
        ImageView progressImage = (ImageView) view.findViewById(R.id.iv_progress);
        ImageView nextImage = (ImageView) view.findViewById(R.id.next_icon);
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.module_icon_rl);
        // tv_title is the status line; the module name goes in tv_module_name.
        TextView syncTime = (TextView) view.findViewById(R.id.tv_title);
        final ImageView logo = (ImageView) view.findViewById(R.id.owner_flag);
        // Captured from the first bound row before any grey is applied, as the colors the else
        // branch restores.
        if(defaultTitleColors == null)
        {
            defaultTitleColors = titleView.getTextColors();
            defaultTimeColors = syncTime.getTextColors();
            defaultSummaryColors = summaryView.getTextColors();
        }
        // Rows for keys in the package list are greyed, faded and disabled for users other than
        // the owner.
        if((!HiCloudUtil.isOwnerUser())&&HiCloudUtil.isInPackageList(key))
        {
            // getColor with a theme argument exists from API 23; older releases use the
            // single-argument form.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                titleView.setTextColor(context.getResources().getColor(R.color.light_gray, null));
                syncTime.setTextColor(context.getResources().getColor(R.color.light_gray, null));
                summaryView.setTextColor(context.getResources().getColor(R.color.light_gray, null));
            }
            else
            {
                titleView.setTextColor(context.getResources().getColor(R.color.light_gray));
                syncTime.setTextColor(context.getResources().getColor(R.color.light_gray));
                summaryView.setTextColor(context.getResources().getColor(R.color.light_gray));
            }
            // The fade alpha comes from a string resource parsed as a float.
            float alpha = Float.parseFloat(context.getResources().getString(R.string.one_point_zero_two));
            logo.setAlpha(alpha);
            image.setAlpha(alpha);
            view.setEnabled(false);
        }
        else
        {
            titleView.setTextColor(defaultTitleColors);
            syncTime.setTextColor(defaultTimeColors);
            summaryView.setTextColor(defaultSummaryColors);
            logo.setAlpha(1.0f);
            image.setAlpha(1.0f);
            view.setEnabled(true);
        }
        // The progress image's background must be an AnimationDrawable for this cast; starting it
        // is posted to the view's queue rather than done during binding.
        AnimationDrawable drawable = (AnimationDrawable) progressImage.getBackground();
        progressImage.post(new AnimationStarter2(this, drawable));

        // Keys outside moduleKeys hide the module icon layout instead of getting the grouped
        // background.
        if(moduleKeys.contains(key))
        {
            view.setBackground(context.getResources().getDrawable(R.drawable.group_bg));
        }
        else
        {
            rl.setVisibility(View.GONE);
        }
        if("synccontactkey".equals(key))
        {
            image.setBackgroundResource(R.drawable.auto_backup_contact_logo);
            titleView.setText(context.getResources().getString(R.string.contact));
        }
        else if("autosmslistkey".equals(key))
        {
            image.setBackgroundResource(R.drawable.auto_backup_sms_logo);
            titleView.setText(context.getResources().getString(R.string.sms));
        }
        else if("autocallloglistkey".equals(key))
        {
            image.setBackgroundResource(R.drawable.auto_backup_call_logo);
            titleView.setText(context.getResources().getString(R.string.calllog));
        }
        else if("notepad".equals(key))
        {
            image.setBackgroundResource(R.drawable.auto_backup_notepad_logo);
            titleView.setText(context.getResources().getString(R.string.notepad));
        }
        else if("autorecordingkey".equals(key))
        {
            image.setBackgroundResource(R.drawable.auto_backup_recording_logo);
            titleView.setText(context.getResources().getString(R.string.recording));
        }
        else if("uploadphotokey".equals(key))
        {
            image.setBackgroundResource(R.drawable.auto_backup_pic_logo);
            if(cloudAlbumEnabled)
            {
                titleView.setText(context.getResources().getString(R.string.shared_photos));
            }
            else
            {
                titleView.setText(context.getResources().getString(R.string.photo_stream));
            }
        }
        else if("autophonemanagerkey".equals(key))
        {
            image.setBackgroundResource(R.drawable.auto_backup_badycall_logo);
            titleView.setText(context.getResources().getString(R.string.blockeds));
        }
        else if("syncwlankey".equals(key))
        {
	    // The WLAN title depends on HiCloudUtil.isOptbEnabled(), and this is the only row that
	    // hides the next arrow.
	    if(HiCloudUtil.isOptbEnabled())
	    {
		titleView.setText(context.getResources().getString(R.string.wlan_setting));
	    }
	    else
	    {
                titleView.setText(context.getResources().getString(R.string.wlan_setting_ch));
	    }
            image.setBackgroundResource(R.drawable.auto_backup_wlan_logo);
            nextImage.setVisibility(View.GONE);
        } 
        else if("synccalendarkey".equals(key))
        {
            // The calendar icon varies by language: "zh" uses one logo, every other language the
            // other.
            if(Locale.getDefault().getLanguage().equals("zh"))
            {
                image.setBackgroundResource(R.drawable.auto_backup_calendar_logo);
            }
            else
            {
                image.setBackgroundResource(R.drawable.sync_calender_logo_en);
            }
            titleView.setText(context.getResources().getString(R.string.synccalendarkey));
        }
       
        // Contacts and photos get dedicated listeners; every other key, including any not handled
        // above, opens through ModuleItemClickListener2.
        if("synccontactkey".equals(key))
        {
            updateSyncStatus(syncTime, key, summaryView, progressImage);
            view.setOnClickListener(new SyncContactClickListener(this, key));
        }
        else if("uploadphotokey".equals(key))
        {
            // Photo status comes from preference flags rather than BackupSettings, so it has its
            // own method.
            updatePhotoStatus(summaryView, progressImage, syncTime);
            view.setOnClickListener(new CloudPhotoClickListener(this));
        }
        else
        {
            view.setOnClickListener(new ModuleItemClickListener2(this, key));
            updateSyncStatus(syncTime, key, summaryView, progressImage);
        }
        return view;
    }

	/**
	 * Must be called before refreshItemView, setItemStatusText or any height change, which all
	 * read listView.
	 */
	public final void setListView(ListView listView)
    {
        this.listView = listView;
    }

    /**
     * Finds the module's position, converts it to a child index by subtracting the first visible
     * position, and reruns the status update on that row if it is on screen. Example: a module at
     * 5 with first visible 3 reads child 2; an off-screen row gives null and nothing changes. A
     * name not in the list leaves index at items.size().
     */
    public final void refreshItemView(String module)
    {
        int index = 0;
        for(; index < items.size(); index++)
        {
            if(module.equals(items.get(index).getName()))
            {
                break;
            }
        }
        View v = null;
        AutoBackupViewHolder viewHolder;
        int startIndex = listView.getFirstVisiblePosition();
        v = listView.getChildAt(index - startIndex);
        if(v != null)
        {
            viewHolder = (AutoBackupViewHolder) v.getTag();
            if(viewHolder != null)
            {
                // The photo row is refreshed through the holder's summary, progress image and
                // tv_title status line.
                if("uploadphotokey".equals(module))
                {
                    updatePhotoStatus(viewHolder.summaryView, viewHolder.iconView, viewHolder.titleView);
                }
                else if((viewHolder.summaryView != null) && (viewHolder.titleView != null))
                {
                    updateSyncStatus(viewHolder.titleView, module, viewHolder.summaryView, viewHolder.iconView);
                }
            }
        }
    }

    /**
     * Finds the visible row for module the same way as refreshItemView and writes tex into its
     * tv_title status line, making it visible; nothing happens if the row is off screen or has no
     * tag.
     */
    public final void setItemStatusText(String module, String tex)
    {
        int index = 0;
        for(; index < items.size(); index++)
        {
            if(module.equals(items.get(index).getName()))
            {
                break;
            }
        }
        View v = null;
        AutoBackupViewHolder viewHolder = null;
        int startIndex = listView.getFirstVisiblePosition();
        v = (View) listView.getChildAt(index - startIndex);
        if(v != null)
        {
            viewHolder = (AutoBackupViewHolder) v.getTag();
            if(viewHolder == null)
            {
                viewHolder = null;
            }
        }
        if(viewHolder != null)
        {
            viewHolder.titleView.setText(tex);
            viewHolder.titleView.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * Adds a row's height change to the ListView's layout height, e.g. 400 plus a change of 30
	 * gives 430, then requests layout for the first row's view and the list.
	 */
	@Override
	public final void onHeightChanged(int hasChangedH)
    {
        android.view.ViewGroup.LayoutParams p = listView.getLayoutParams();
        p.height = (p.height + hasChangedH);
        listView.setLayoutParams(p);
        firstItemView.requestLayout();
        listView.requestLayout();
    }
}
