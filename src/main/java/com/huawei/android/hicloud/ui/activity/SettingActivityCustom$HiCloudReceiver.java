/*
 * Reacts to local broadcasts for SettingActivityCustom by reading and writing that activity's
 * package-private fields. It dismisses the update-check spinner, then shows an update dialog or a
 * toast. The activity registers it through LocalBroadcastManager in onCreate and unregisters it in
 * onDestroy, and dialogs and toasts appear only while the activity's resumed flag is true.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.huawei.android.hicloud.R;
import com.huawei.android.hicloud.hisync.activity.UpdateDialogManager;
import com.huawei.android.hicloud.util.SystemUtil;
import com.huawei.android.util.UpdateItem;

public class SettingActivityCustom$HiCloudReceiver extends BroadcastReceiver
{
    /**
     * Held for the receiver's lifetime; the branches below use its resumed, progressDialog,
     * updateDialog and syncSettingsPrefs fields.
     */
    final SettingActivityCustom activity;
    
    public SettingActivityCustom$HiCloudReceiver(final SettingActivityCustom activity)
    {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onReceive(final Context contextBrocast, final Intent intents)
    {
        // Connectivity is checked before the action, so any registered broadcast arriving while
        // offline, whatever its action, closes the spinner and warns only when the activity is
        // resumed and a spinner exists.
        if(!SystemUtil.isNetworkAvailable(contextBrocast))
        {
        	if(activity.resumed && activity.progressDialog != null)
        	{
        		activity.progressDialog.dismiss();
        		Toast.makeText(
        				activity,
        				activity.getString(R.string.service_net_null), 
        		 Toast.LENGTH_LONG).show();
        	}
        }
        else 
        {
        	if("com.huawei.android.hicloud.intent.HISYNCSETTING".equals(intents.getAction()))
        	{
        		// getExtras() is used without a null check, so a HISYNCSETTING broadcast must
        		// carry extras holding a type string; a type other than the two below does
        		// nothing.
        		final Bundle bundle = intents.getExtras();
        		final String type = bundle.getString("type");
        		if("settingUpdate".equals(type))
        		{
                	final UpdateItem updateItem = (UpdateItem) bundle.getSerializable("updateItem");
                	// For settingUpdate the spinner is closed even while the activity is paused;
                	// only the follow-up dialog or toast waits on resumed.
                	if (activity.progressDialog != null)
                	{
                		activity.progressDialog.dismiss();	
                	}
                	
                	// A non-null UpdateItem means a newer version exists; the manager is stored in
                	// activity.updateDialog so the activity's onDestroy can dismiss its dialogs.
                	if (updateItem == null ? false : true)
                	{
                		if (activity.resumed)
                		{
                			activity.updateDialog = new UpdateDialogManager(activity, activity.syncSettingsPrefs);
                			activity.updateDialog.showUpdateDialog(updateItem);
                		}
                	}
                	else 
                	{
                		// A settingUpdate without an item is reported with the same already-latest
                		// toast as noNeedUpdate.
                		if (activity.resumed)
                		{
                			Toast.makeText(activity,
                    				activity.getString(R.string.model_version_is_latest_already), 
                     Toast.LENGTH_SHORT).show();
                		}
                	}
                }  
                else if ("noNeedUpdate".equals(type))
                {
                	// Unlike settingUpdate, this case leaves the spinner open while the activity
                	// isn't resumed.
                	if (activity.progressDialog != null && activity.resumed)
                	{
                        activity.progressDialog.dismiss();
                        Toast.makeText(activity,
                                activity.getString(R.string.model_version_is_latest_already),
                                 Toast.LENGTH_SHORT).show();
                	}
                }
        	}
        }
    }
}
