/*
 * Handles results posted to the help screen's main-thread handler. Message 1 carries a list of
 * title/content pairs. These are appended to the activity's help items, added as one-child groups
 * and shown through the adapter, and then the whole accumulated list is written to private
 * preferences as encrypted JSON with a timestamp. Message 2 reports a failure and shows a network
 * error toast when arg1 is 1. The activity is held weakly, so messages that arrive after it is
 * collected are dropped; otherwise the progress indicator is hidden after every message.
 */
package com.huawei.cloud.pay.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.huawei.cloud.pay.R;
import com.huawei.cloud.pay.model.NameValuePair2;
import com.huawei.cloud.pay.query.HelpInfoCache;
import com.huawei.cloud.pay.request.PayRequestManager;
import com.huawei.cloud.pay.util.AesHexCipher;
import com.huawei.cloud.pay.util.CloudPayLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class HelpInfoHandler extends Handler {
    private WeakReference<HelpInfoActivity> activityRef;
    
    public HelpInfoHandler(HelpInfoActivity helpInfoActivity) {
        // The weak reference keeps a queued message from holding a finished activity in memory.
        activityRef = new WeakReference<HelpInfoActivity>(helpInfoActivity);
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public final void handleMessage(Message msg) {
        HelpInfoActivity activity = (HelpInfoActivity)activityRef.get();
        if (activity != null) {
            switch (msg.what) {
                case 1: {
                    // Get help info list
                    ArrayList<NameValuePair2> help = null;
                    // Only the container type is checked, not the element type, so a list of other
                    // objects would fail with ClassCastException when its items are read.
                    if (msg.obj instanceof ArrayList<?>) {
                        help = (ArrayList<NameValuePair2>)msg.obj;
                    }
                    
                    // If help info list not null, refresh expanding list
                    if (help != null && !help.isEmpty()) {
                        // Update help items
                        activity.helpItems.addAll(help);
                        
                        // Add help groups
                        for (int i = 0; i < help.size(); i++) {
                            // Each pair becomes one group titled by its key, with a single child
                            // holding its value.
                            activity.addGroup(help.get(i).getKey(), new String[] {
                                help.get(i).getValue()
                            });
                        }
                        
                        // Update list view
                        activity.adapter.notifyDataSetChanged();
                        
                        // Help info cache
                        PayRequestManager.getInstance();
                        Context context = activity.getApplicationContext();
                        long time = System.currentTimeMillis();
                        // The whole accumulated list is cached, not just this message's pairs, so
                        // the stored entry matches everything on screen.
                        ArrayList<NameValuePair2> items = activity.helpItems;
                        HelpInfoCache.getInstance();
                        SharedPreferences sp = context.getSharedPreferences("cloud_pay",
                            Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        JSONArray jsonLabels = new JSONArray();
                        // The stored array starts with the save time in milliseconds, followed by
                        // one title/content object per item; for example, two items give a
                        // three-element array.
                        jsonLabels.put(time);
                        try {
                            for (int index = 0; index < items.size(); index++) {
                                JSONObject jsonItem = new JSONObject();
                                jsonItem.put("title", items.get(index).getKey());
                                jsonItem.put("content", items.get(index).getValue());
                                jsonLabels.put(jsonItem);
                            }
                        }
                        catch (JSONException e) {
                            // On a JSON error the loop stops, and the array saved below holds only
                            // the items added before the failure.
                            if (CloudPayLog.isErrorEnabled()) {
                                CloudPayLog.logError("HelpInfoCache", "JSONException");
                            }
                        }
                        // The JSON text is encrypted before it is stored under the helpInfo key in
                        // the cloud_pay preferences; apply writes asynchronously.
                        editor.putString("helpInfo",
                            AesHexCipher.encrypt(jsonLabels.toString()));
                        editor.apply();
                    }
                    break;
                }
                case 2: {
                    String msgString = null;
                    // Only arg1 value 1 produces a message; every other failure code just hides
                    // the progress indicator.
                    switch (msg.arg1) {
                        case 1: {
                            msgString = activity.getString(R.string.network_error);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    if (msgString != null) {
                        Toast.makeText(activity, msgString, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default: {
                    break;
                }
            }
            // Runs for every message type, including unknown ones.
            activity.hideProgress();
        }
    }
}
