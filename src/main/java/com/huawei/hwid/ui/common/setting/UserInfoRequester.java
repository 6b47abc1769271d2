/*
 * Thin wrapper around UserInfoIntentBuilder: each call to request builds a new builder on the
 * stored activity and passes it the user id and the query range.
 */
package com.huawei.hwid.ui.common.setting;

import android.content.Context;

import com.huawei.hwid.ui.common.BaseActivity;
import com.huawei.hwid.ui.common.userinfo.UserInfoIntentBuilder;

/**
 * Fetches the user's info for the settings screen; UserInfoIntentBuilder sends the query and opens
 * PIMSettings with the answer.
 */
final class UserInfoRequester {
    private final BaseActivity activity;

    UserInfoRequester(BaseActivity activity, Context context) {
        this.activity = activity;
    }

    /** queryRange names the parts of the user's data to fetch (e.g. "1010"). */
    void request(String userId, String queryRange) {
        new UserInfoIntentBuilder(activity).startRequest(userId, queryRange);
    }
}
