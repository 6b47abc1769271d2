/*
 * Feeds the cloud settings list with one row per SyncResult, keyed by its source name. getView
 * picks an icon and title by key. It then sends the contact sync row, the photo upload row, the
 * notepad and recording rows and every other key down separate paths, each of which draws its
 * status text and attaches its own click or switch listener. Rows whose keys are in specialKeys
 * show a status area instead of a switch. refreshItem redraws one visible row in place through the
 * ViewHolder kept as the row's tag, and it needs setListView to have been called first.
 */
package com.huawei.android.hicloud.hisync.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.hicloud.R;
import com.huawei.android.hicloud.backup.logic.CloudBackupSettings;
import com.huawei.android.hicloud.backup.logic.task.BackupTaskManager;
import com.huawei.android.hicloud.backup.utils.BackupUtils;
import com.huawei.android.hicloud.hisync.model.SyncResult;
import com.huawei.android.hicloud.hisync.model.SyncSourceBase;
import com.huawei.android.hicloud.hisync.util.SettingManager;
import com.huawei.android.util.HiSyncLog;

import java.util.ArrayList;
import java.util.List;

public final class SyncSettingAdapter extends BaseAdapter {

	/**
	 * Package-visible so the listener classes can start activities and read resources through it.
	 */
	Context context = null;
	private List<SyncResult> items = null;	
	/**
	 * Holds the per-key auto backup switches; the switch listener writes them and rows read them
	 * back.
	 */
	CloudBackupSettings autoBackupManager = null; 
	protected LayoutInflater inflater = null;
    /**
     * Keys whose rows hide the switch and show the status area instead; every other key gets an
     * auto backup switch.
     */
    private static List<String> specialKeys;
    private ListView listView;
	private SharedPreferences deviceNamePrefs;
	private SharedPreferences syncContactPrefs;
	static {
	    specialKeys = new ArrayList<String>();
	    specialKeys.add(SyncSourceBase.KEY_SYNCCONTACT);
	    specialKeys.add(SyncSourceBase.KEY_NOTEPAD);
	    specialKeys.add(SyncSourceBase.KEY_AUTORECORDING);
	    specialKeys.add(SyncSourceBase.KEY_UPLOADPHOTO);
	}
    
    public SyncSettingAdapter(Context pContext, List<SyncResult> pItems) {   
    	this.context = pContext;
        this.items = pItems;	
        this.inflater = (LayoutInflater) context.
        		getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        autoBackupManager = CloudBackupSettings.getInstance(context);
        // The per-key last backup time and result code are read from here under the names key_time
        // and key_retcode.
        deviceNamePrefs = pContext.getSharedPreferences("deviceNameSp", Context.MODE_PRIVATE);
        syncContactPrefs = pContext.getSharedPreferences("sync_contact_spfile", Context.MODE_PRIVATE);
    }   
    
    /**
     * getCount
     * @return int
     */
    @Override
    public int getCount() {
        return items.size();  
    }
    
    /**
     * getItem
     * @param pItem int
     * @return Object
     */
    @Override
    public Object getItem(int pItem) {
        return items.get(pItem);  
    }
    
    /**
     * getItemId
     * @param pPosition int
     * @return long
     */
    @Override
    public long getItemId(int pPosition) {
    	return pPosition;
    }

    /**
     * The time line starts as the auto sync tip and is replaced only by the error text or by a
     * stored sync time.
     */
    private void updateSyncContactItem(TextView statusView, ImageView arrowIcon, int retcode, TextView timeView) {
        timeView.setText(context.getResources().getString(R.string.tipCanAutoSync));
        arrowIcon.setVisibility(View.INVISIBLE);
        if (SettingManager.getBooleanValue(context, "sync_contact")) {
        	statusView.setText(context.getResources().getString(R.string.yes));
        } else {
        	statusView.setText(context.getResources().getString(R.string.no));
        }
        
        // 提示出错
        if (retcode == 4) {
            timeView.setText(context.getResources().getString(R.string.operate_failed_tip));
            arrowIcon.setVisibility(View.VISIBLE);
            return;
        }
        
        long syncTime = 0;
        // getLong throws ClassCastException when the value stored under this name is not a long,
        // so that case falls back to 0.
        try {
            syncTime = syncContactPrefs.getLong("sync_syncTime", 0);
        } catch (Exception e) {
            syncTime = 0;
            if (HiSyncLog.isLoggable(Log.INFO)) {
                HiSyncLog.info("AutoBackupAdapter", "sync time is not  long type ");
            }
        }
        
        // Zero means no time was stored or it could not be read, so the tip text stays.
        if (syncTime != 0) {
           timeView.setText(BackupUtils.formatSyncTime(context, syncTime));
        }
    }
    
    /**
     * Draws the time line for a backup row from the task state and the stored time and result
     * code, and enables the switch unless a backup is running.
     */
    private void updateAutoBackupItem(TextView viewTimeItem, ImageView arrow, String syncSourceName, CompoundButton switchBtn) {
        arrow.setVisibility(View.INVISIBLE);
        // A running backup takes priority: the row shows the in-progress text and the arrow, and
        // the switch is disabled so it cannot be toggled mid-run.
        if (BackupTaskManager.isTaskRunning(syncSourceName)) {
			viewTimeItem.setText(context.getResources().getString(R.string.doing_auto_backup));
			switchBtn.setEnabled(false);
			arrow.setVisibility(View.VISIBLE);
		} else {
			switchBtn.setEnabled(true);
			String viewTimeValue = deviceNamePrefs.getString(syncSourceName + "_time", "0");
			int retCode = deviceNamePrefs.getInt(syncSourceName + "_retcode", -10);
			// Both values still equal their getString and getInt defaults, so the initial report
			// text is shown.
			if ("0".equals(viewTimeValue) && (retCode == -10)) {
				viewTimeItem.setText(context.getResources().getString(R.string.initialize_report));
			} else {
				// Code 4 shows the network tip only while this key's auto backup is on; when it is
				// off, the stored time is formatted instead.
				if ((retCode == 4) && autoBackupManager.getBoolean(syncSourceName)) {
					viewTimeItem.setText(context.getResources().getString(
							R.string.check_network_tip));
					arrow.setVisibility(View.VISIBLE);
				} else if ((retCode == 1) || (retCode == -1)) {
					if (viewTimeValue.equals("0")) {
						viewTimeItem.setText(context.getResources().getString(
								R.string.initialize_report));
					} else {
						viewTimeItem.setText(BackupUtils.getFormatDate(
								viewTimeValue, context));
					}
				} else {
					viewTimeItem.setText(BackupUtils.getFormatDate(viewTimeValue, context));
				}
			}
		}
    }
    
    /**
     * getView
     * @param pPosition int
     * @param pConvertView View
     * @param pParent ViewGroup
     * @return View
     */
    public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
        View view = null;
        // This fresh holder is filled only when a row is inflated; a recycled row swaps in the
        // holder stored on its tag.
        ViewHolder holder = new ViewHolder();
    
        SyncResult syncItem = (SyncResult) getItem(pPosition);
        if (syncItem == null){
           return null;
        }
        
        view = pConvertView;
        if (view == null) {
           view= inflater.inflate(R.layout.sync_setting_item, pParent,false);
           holder.timeView = (TextView) view.findViewById(R.id.view_time_item);
           holder.statusView = (TextView) view.findViewById(R.id.status_item);
           holder.arrowIcon = (ImageView) view.findViewById(R.id.auto_backup_arrow_icon);
           holder.switchButton = (CompoundButton) view.findViewById(R.id.auto_backup_sw);
           view.setTag(holder);
        }else{
           holder = (ViewHolder)view.getTag();
        }
        final String syncSourceName = syncItem.getSourceName();
		// These lookups run on every call, even for recycled rows whose holder already holds some
		// of the same views.
		TextView statusView = (TextView) view.findViewById(R.id.status_item);
        ImageView icon = (ImageView) view.findViewById(R.id.icon_view);
        CompoundButton switchButton = (CompoundButton) view.findViewById(R.id.auto_backup_sw);
        TextView contentview = (TextView) view.findViewById(R.id.content_item);
        ImageView arrow = (ImageView) view.findViewById(R.id.auto_backup_arrow_icon);
        ImageView flipper = (ImageView) view.findViewById(R.id.item_flipper);
        RelativeLayout sw_status_item = (RelativeLayout) view.findViewById(R.id.status_sw_item);
		final TextView viewTimeItem = (TextView) view.findViewById(R.id.view_time_item);

		if (specialKeys.contains(syncSourceName)) {
			switchButton.setVisibility(View.GONE);
			sw_status_item.setVisibility(View.VISIBLE);
			view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cloudbackup_list_master_corner_bg));
		} else {
			sw_status_item.setVisibility(View.GONE);
			switchButton.setVisibility(View.VISIBLE);
			// Cleared before setChecked so that recycling a row does not fire the previous row's
			// listener with that row's key.
			switchButton.setOnCheckedChangeListener(null);
			switchButton.setChecked(autoBackupManager.getBoolean(syncSourceName));
		}
         if (SyncSourceBase.KEY_SYNCCONTACT.equals(syncSourceName)){
        	icon.setBackgroundResource(R.drawable.setting_icon_contact);
            contentview.setText(context.getResources().getString(R.string.dev_sync_contact));
         }	else if (SyncSourceBase.KEY_AUTOSMS.equals(syncSourceName)) {
            icon.setBackgroundResource(R.drawable.setting_icon_sms);
            contentview.setText(context.getResources().getString(R.string.auto_backup_sms));
         } else if (SyncSourceBase.KEY_AUTOCALLLOG.equals(syncSourceName)) {
            icon.setBackgroundResource(R.drawable.setting_icon_calllog);
            contentview.setText(context.getResources().getString(R.string.call_log));
         } else if (SyncSourceBase.KEY_NOTEPAD.equals(syncSourceName)) {
            icon.setBackgroundResource(R.drawable.setting_icon_notepad);
            contentview.setText(context.getResources().getString(R.string.notesTitle));
         } else if (SyncSourceBase.KEY_AUTORECORDING.equals(syncSourceName)) {
            icon.setBackgroundResource(R.drawable.setting_icon_recording);
            contentview.setText(context.getResources().getString(R.string.recordTitle));
         } else if (SyncSourceBase.KEY_UPLOADPHOTO.equals(syncSourceName)){
            icon.setBackgroundResource(R.drawable.setting_icon_album);
            contentview.setText(context.getResources().getString(R.string.autoUploadPhoto));
            // Only the photo row changes the flipper's visibility.
            flipper.setVisibility(View.GONE);
         }
         
         if (SyncSourceBase.KEY_SYNCCONTACT.equals(syncSourceName)){
            updateSyncContactItem(statusView, arrow, syncItem.getRetCode(), viewTimeItem);
            // The contact row opens its own screen on click and gets no switch listener, since its
            // key is in specialKeys.
            view.setOnClickListener(new SyncContactClickListener(this, syncSourceName));
         } else if (SyncSourceBase.KEY_UPLOADPHOTO.equals(syncSourceName)) {
            viewTimeItem.setVisibility(View.GONE);
            arrow.setVisibility(View.GONE);
            view.setOnClickListener(new CloudAlbumClickListener(this));
         } else if (SyncSourceBase.KEY_NOTEPAD.equals(syncSourceName)) {
			updateAutoBackupItem(viewTimeItem, arrow, syncSourceName, switchButton);
			view.setOnClickListener(new NotepadClickListener(this));
		 } else if (SyncSourceBase.KEY_AUTORECORDING.equals(syncSourceName)) {
			updateAutoBackupItem(viewTimeItem, arrow, syncSourceName, switchButton);
			view.setOnClickListener(new RecordingClickListener(this));
		 } else {
			updateAutoBackupItem(viewTimeItem, arrow, syncSourceName, switchButton);		 
			// Removes any click listener left from a recycled special row. The switch listener is
			// attached only after setChecked above, so restoring the saved state does not run
			// onCheckedChanged and start a backup.
			view.setOnClickListener(null);
			switchButton.setOnCheckedChangeListener(new AutoBackupSwitchListener(this, syncSourceName, switchButton));
		 }
    
        return view;
    }

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	/**
	 * Finds the row index by key, then maps it to a child of the ListView. Example: item 5 with a
	 * first visible position of 3 is child 2. A missing key leaves refreshPos at items.size(), and
	 * a row scrolled out of view gives an index with no child. getChildAt returns null for such an
	 * index, so nothing is redrawn.
	 */
	public void refreshItem(String syncSourceName) {
	    int refreshPos = 0;
	    for(refreshPos = 0 ; refreshPos < items.size(); refreshPos++) {
	        if(syncSourceName.equals(items.get(refreshPos).getSourceName())) {
	            break;
	        }
	    }
		// listView is null until setListView has been called.
		int visiblePosition = listView.getFirstVisiblePosition();
		View view = (View) listView.getChildAt(refreshPos - visiblePosition);
	    if(view != null) {
	        ViewHolder holder = (ViewHolder)view.getTag();
	        if(holder != null) {
	            // The contact row is redrawn from its SyncResult code; every other key is redrawn
	            // from the stored preferences and task state.
	            if(syncSourceName.equals(SyncSourceBase.KEY_SYNCCONTACT)) {
	                int ret = items.get(refreshPos).getRetCode();
	                if(holder.statusView != null && holder.timeView != null) {
	                    updateSyncContactItem(holder.statusView, holder.arrowIcon, ret, holder.timeView);
	                }
	            } else {
				    updateAutoBackupItem(holder.timeView, holder.arrowIcon, syncSourceName, holder.switchButton);
				}
	        }
	    }
	}
}
