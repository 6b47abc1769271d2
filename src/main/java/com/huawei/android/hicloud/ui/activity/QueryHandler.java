/*
 * Switches on msg.what to set four view visibilities of QueryServerInfoActivity; every outcome
 * cancels the pending timeout message 17.
 */
package com.huawei.android.hicloud.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Main-thread handler of QueryServerInfoActivity. 18: the module query returned (an answer drops
 * the 30 s timeout; the account key consistency is updated once); 17: the query timed out and 19:
 * it failed or no user info came, both show the query view with its retry and network links; 20:
 * no service for the country and 21: no gallery service, both show the message and the confirm
 * footer.
 */
final class QueryHandler extends Handler {
    final QueryServerInfoActivity activity;

    QueryHandler(QueryServerInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 17:
            case 19:
                // Removing 17 drops a timeout still queued, so a failure shown now is not shown
                // again later.
                removeMessages(17);
                this.activity.updateLayoutVisibility(View.GONE, View.GONE, View.VISIBLE, View.GONE);
                break;
            case 18:
                // A null moduleConfigRsp leaves the timeout queued and the key consistency
                // unchanged, but handleModuleConfigResponse still runs.
                if (this.activity.moduleConfigRsp != null) {
                    removeMessages(17);
                    QueryServerInfoActivity.updateKeyConsistency(this.activity);
                }
                QueryServerInfoActivity.handleModuleConfigResponse(this.activity);
                break;
            case 20:
            case 21:
                removeMessages(17);
                this.activity.updateLayoutVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
