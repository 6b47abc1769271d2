/*
 * Replaces the email registration screen with the phone-number registration screen, carrying over
 * the current intent's extras and finishing this activity so it is not left behind.
 */
package com.huawei.hwid.ui.common.login;

import android.content.Intent;
import android.view.View;

final class SwitchToPhoneClickListener implements View.OnClickListener {
    final RegisterViaEmailActivity activity;

    SwitchToPhoneClickListener(RegisterViaEmailActivity registerViaEmailActivity) {
        this.activity = registerViaEmailActivity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.putExtras(this.activity.getIntent());
        intent.setFlags(67108864);
        intent.setClass(this.activity, RegisterViaPhoneNumberActivity.class);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
