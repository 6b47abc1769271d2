/*
 * Counts the current account's contacts on a background thread and reports the number back on the
 * UI thread. doInBackground builds a Bundle holding the count. onPostExecute reads it and hands it
 * to a SyncContactActivity, or to a HiSyncService when syncType is 2, so the context passed in
 * must be of the matching type.
 */
package com.huawei.android.hicloud.hisync.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.huawei.android.ds.contact2.ContactManager;
import com.huawei.android.hicloud.backup.activity.SyncContactActivity;
import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.hisync.services.HiSyncService;

import java.util.ArrayList;

/**
 *
 * Description: 后台统计当前帐号的联系人数量，并把结果交给调用方
 *
 */
public final class ContactCountTask extends AsyncTask<Object, Object, Object> {
    private Context context = null;

    private ArrayList<String> logicNames = null;

    private int contactCount = 0;

    private int syncType = 0;

    public ContactCountTask(Context context, ArrayList<String> logicNames, int syncType) {
        this.context = context;
        this.logicNames = logicNames;
        this.syncType = syncType;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object... params) {
        Bundle data = new Bundle();
        // Counting only happens when the logic name list includes contacts and an authenticated
        // account name exists. Otherwise an empty Bundle is returned and the receiver gets 0.
        if (logicNames.contains("contact_logicName")) {
            String authAccount = AccountInfo2.getInstance(context).getAuthAccount();
            if (authAccount != null) {
                ContactManager contactManager = new ContactManager(context, authAccount);
                contactCount = contactManager.getAllContactNum();
                data.putInt("num_contact", contactCount);
            }
        }
        return data;
    }

    @Override
    protected void onPostExecute(Object params) {
        Bundle bundle = (Bundle) params;
        super.onPostExecute(bundle);
        if (null != bundle) {
            // Falls back to 0 when no count was stored in the Bundle.
            int count = bundle.getInt("num_contact", 0);
            if (syncType != 2) {
                ((SyncContactActivity) context).onSyncProgress(count, syncType);
            } else {
                ((HiSyncService) context).updateContactCount(count);
            }
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate((Integer[]) values);
    }
}
