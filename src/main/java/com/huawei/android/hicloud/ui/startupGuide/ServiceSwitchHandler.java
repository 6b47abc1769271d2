/*
 * Turns the guide's message codes into section visibility. Message 17 is the pending timeout.
 * Every outcome except a failed query removes it, so it cannot later replace the shown section
 * with the retry section.
 */
package com.huawei.android.hicloud.ui.startupGuide;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Main-thread handler of the startup guide. 18: the module query returned (an answer drops the 30 s
 * timeout); 17: the query timed out, the retry section shows; 19: no network, the network section
 * shows; 20: no service for this country, the account section shows.
 */
final class ServiceSwitchHandler extends Handler {
    final ServiceSwitchActivity activity;

    ServiceSwitchHandler(ServiceSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 17:
                // The three visibilities go to the network, account and retry sections in that
                // order, and each case shows exactly one of them.
                ServiceSwitchActivity.showServiceSections(this.activity, View.GONE, View.GONE, View.VISIBLE);
                break;
            case 18:
                // A failed query (no answer) leaves the timeout armed, which then offers the retry.
                if (this.activity.moduleConfigRsp != null) {
                    removeMessages(17);
                }
                // The response handling runs both for a null answer and for a real one.
                ServiceSwitchActivity.handleModuleConfigResponse(this.activity);
                break;
            case 19:
                // Otherwise a queued 17 would switch this screen to the retry section once it
                // fires.
                removeMessages(17);
                ServiceSwitchActivity.showServiceSections(this.activity, View.VISIBLE, View.GONE, View.GONE);
                break;
            case 20:
                removeMessages(17);
                ServiceSwitchActivity.showServiceSections(this.activity, View.GONE, View.VISIBLE, View.GONE);
                break;
            default:
                break;
        }
    }
}
