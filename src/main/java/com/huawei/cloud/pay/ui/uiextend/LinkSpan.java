/*
 * Clickable span that builds its address when tapped from the stored url, the default locale's
 * language tag and an optional anchor. It then opens the address with an ACTION_VIEW intent.
 */
package com.huawei.cloud.pay.ui.uiextend;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.Locale;

/**
 * A link inside a text: opens the page in the browser, the device's language appended to the
 * address (which ends with "lang="), then the anchor if one is given.
 */
public class LinkSpan extends ClickableSpan {
    private final Context context;
    private final String url;
    private final String anchor;

    public LinkSpan(Context context, String url) {
        this(context, url, null);
    }

    public LinkSpan(Context context, String url, String anchor) {
        this.context = context;
        this.url = url;
        this.anchor = anchor;
    }

    @Override
    public void onClick(View widget) {
        // The locale is read at click time. For example, a url ending in "lang=" with en-US and
        // the anchor "#faq" ends in "lang=en-US#faq".
        String address = url + Locale.getDefault().toLanguageTag() + (anchor == null ? "" : anchor);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
        // NEW_TASK lets the intent start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
