/*
 * Opens PolicyActivity with "policytype" 3 when clicked and draws the link without an underline.
 * The intent is built from the held context, but the activity is what starts it.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * The privacy statement link in the server info message: opens PolicyActivity on the privacy
 * statement (policy type 3).
 */
final class LinkSpan2 extends ClickableSpan {
    private final Context context;
    final QueryServerInfoActivity activity;

    LinkSpan2(Context context, QueryServerInfoActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.context, PolicyActivity.class);
        // PolicyActivity reads this extra to choose which document to show.
        intent.putExtra("policytype", 3);
        this.activity.startActivity(intent);
    }

    @Override
    public final void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        // The link color from super is kept; only the underline is removed.
        paint.setUnderlineText(false);
    }
}
