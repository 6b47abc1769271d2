/*
 * Subclasses call loadEntries with the entry types they want. It reads the account and site from
 * the intent, fetches the account's information and shows a progress dialog. When the fetch
 * succeeds, EntriesCallback keeps the values of matching types and hands them to onEntries.
 * Nothing reaches onEntries on failure.
 */
package com.huawei.hwid.ui.common.password;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.core.datatype.UserAccountInfo;
import com.huawei.hwid.core.model.http.RequestManager;
import com.huawei.hwid.core.model.http.request.GetAccountInfoByNameRequest;
import com.huawei.hwid.ui.common.BaseActivity;
import com.huawei.hwid.ui.common.RequestCallback;

import java.util.ArrayList;

/**
 * Base of the "forgot password" screens that list the account's security entries: on start the
 * entries of the account ("accountName" extra) of the wanted types are fetched.
 */
abstract class AccountEntriesActivity extends BaseActivity {
    String accountName;

    int siteId;

    /** Called with the values of the entries of the given types. */
    abstract void onEntries(ArrayList<String> values);

    final void loadEntries(final String... types) {
        // accountName and siteId are read here rather than in onCreate, so they are only set once
        // loadEntries has run; siteId is 0 without the extra.
        accountName = getIntent().getStringExtra("accountName");
        siteId = getIntent().getIntExtra("siteId", 0);
        RequestManager.sendRequest(this, new GetAccountInfoByNameRequest(this, accountName), accountName,
                createRequestHandler(new EntriesCallback(this, this, types)));
        showProgressDialog(null);
    }

    private static final class EntriesCallback extends RequestCallback {
        private final AccountEntriesActivity owner;
        private final String[] types;

        EntriesCallback(AccountEntriesActivity activity, Context context, String[] types) {
            super(activity, context);
            this.owner = activity;
            this.types = types;
        }

        @Override
        public void onSuccess(Bundle bundle) {
            super.onSuccess(bundle);
            ArrayList<String> values = new ArrayList<String>();
            ArrayList<UserAccountInfo> entries = bundle.getParcelableArrayList("userAccountInfo");
            // Values keep the server's entry order and are collected once each. For types "1" and
            // "5", entries (1, a@x), (5, a@x), (2, 138…) give [a@x].
            for (UserAccountInfo entry : entries) {
                for (String type : types) {
                    // The type test is exact string equality, and a value that appears under two
                    // wanted types is added only once.
                    if (type.equals(entry.getAccountType()) && !values.contains(entry.getUserAccount())) {
                        values.add(entry.getUserAccount());
                    }
                }
            }
            // An empty list is still delivered, so subclasses must handle the no-entry case
            // themselves.
            owner.onEntries(values);
        }
    }
}
