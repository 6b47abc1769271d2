/*
 * Opens HelpActivity when the span is clicked and draws the link without an underline.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * The link inside the sync condition text of the login view; it opens the help screen.
 */
final class LinkSpan extends ClickableSpan {
    private final Context context;
    final NewHiSyncSettingActivity activity;

    LinkSpan(Context context, NewHiSyncSettingActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        // The class is named by string and resolved in the context's package; the start itself
        // goes through the activity.
        intent.setClassName(this.context, "com.huawei.android.hicloud.ui.activity.HelpActivity");
        this.activity.startActivity(intent);
    }

    @Override
    public final void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        // super applies the link color and underline, then the underline is turned off.
        paint.setUnderlineText(false);
    }
}
