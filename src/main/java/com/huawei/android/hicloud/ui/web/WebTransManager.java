/*
 * Maps the host of a hicloud-scheme intent URI to an activity class in the app's ui.activity
 * package and starts that activity from the given one.
 */
package com.huawei.android.hicloud.ui.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands on an intent that came from a web page (hicloud://space, hicloud://gallery,
 * hicloud://phonefinder) to the screen it names. Other intents are left alone.
 */
public final class WebTransManager {
    private static final WebTransManager INSTANCE = new WebTransManager();

    private WebTransManager() {
    }

    public static WebTransManager getInstance() {
        return INSTANCE;
    }

    public final void handleIntent(Activity activity, Intent intent) {
        Uri uri = intent.getData();
        // The host null check matters because a switch on a null String throws
        // NullPointerException. The scheme must match exactly, so a different letter case is not
        // accepted.
        if (uri == null || !"hicloud".equals(uri.getScheme()) || uri.getHost() == null) {
            return;
        }
        String target;
        switch (uri.getHost()) {
            case "space":
                target = "SpaceDetailActivity";
                break;
            case "gallery":
                target = "CloudGalleryActivity";
                break;
            case "phonefinder":
                target = "PhoneFinderActivity";
                break;
            default:
                // An unknown host starts nothing.
                return;
        }
        // For the gallery host this starts
        // com.huawei.android.hicloud.ui.activity.CloudGalleryActivity within the calling
        // activity's package.
        activity.startActivity(new Intent().setClassName(activity, "com.huawei.android.hicloud.ui.activity." + target));
    }
}
