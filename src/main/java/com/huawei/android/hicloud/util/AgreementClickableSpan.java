/*
 * Turns a span of agreement text into a link. A click builds an explicit intent for the policy
 * screen, using the context held by the NewHiSyncUtil passed in. The drawn link keeps the colour
 * ClickableSpan gives it but loses the underline.
 */
package com.huawei.android.hicloud.util;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link in an agreement text: opens PolicyActivity on the given policy (0 terms, 3 privacy
 * statement), which reads it from the "policytype" extra.
 */
public final class AgreementClickableSpan extends ClickableSpan {
    private final NewHiSyncUtil util;
    private final int policyType;

    public AgreementClickableSpan(NewHiSyncUtil util, int policyType) {
        this.util = util;
        this.policyType = policyType;
    }

    @Override
    public final void onClick(View view) {
        // The target is named by a string, so a renamed activity is only noticed when the link is
        // clicked.
        Intent intent = new Intent().setClassName(this.util.context, "com.huawei.android.hicloud.ui.activity.PolicyActivity");
        intent.putExtra("policytype", this.policyType);
        this.util.context.startActivity(intent);
    }

    @Override
    public final void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        // This runs after super, so the underline that ClickableSpan switched on is switched off
        // again while the colour it set stays.
        paint.setUnderlineText(false);
    }
}
