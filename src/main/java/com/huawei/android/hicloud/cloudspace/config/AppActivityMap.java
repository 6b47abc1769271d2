/*
 * Maps the uri of an application notice to the screen class it starts; both known uris lead to the
 * same screen.
 */
package com.huawei.android.hicloud.cloudspace.config;

import android.app.Activity;

import com.huawei.android.hicloud.ui.activity.SpaceDetailActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The app screens a space notice of type "application" may open, by the uri the notice config
 * names: "manage" shows the space detail, "buy_more" the same screen, which goes on to the space
 * purchase.
 */
public final class AppActivityMap {
    /**
     * A plain mutable HashMap: a uri that is not a key gets null from get, so callers must handle
     * an unknown target.
     */
    public static final Map<String, Class<? extends Activity>> ACTIVITIES = new HashMap<String, Class<? extends Activity>>();

    static {
        ACTIVITIES.put("manage", SpaceDetailActivity.class);
        ACTIVITIES.put("buy_more", SpaceDetailActivity.class);
    }

    private AppActivityMap() {
    }
}
