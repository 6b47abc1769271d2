/*
 * Wraps ActivityCollector behind a lazily created singleton. Every add-style method (addActivity,
 * register, registerListener, addListener) ends in the same add call, and every remove-style
 * method ends in the same remove call, so an activity added under one name can be removed under
 * any other. reset finishes the collected activities, clearState hands off to the collector's
 * clearAll, and release clears the list the collector returns.
 */
package com.huawei.android.hicloud.ui.uiextend;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens that must close together when the account changes or a new sign-in starts. The
 * activities are kept in ActivityCollector; the several names the screens use for adding and
 * removing themselves all land there.
 */
public final class AccountStateManager {
    private static AccountStateManager instance;

    private AccountStateManager() {
    }

    /**
     * Synchronized so that two threads calling it first at the same moment still share one
     * instance.
     */
    public static synchronized AccountStateManager getInstance() {
        if (instance == null) {
            instance = new AccountStateManager();
        }
        return instance;
    }

    public final void addActivity(Activity activity) {
        ActivityCollector.getInstance().addActivity(activity);
    }

    public final void removeActivity(Activity activity) {
        // The remove is skipped when the collector reports no list.
        if (ActivityCollector.getInstance().getActivities() != null) {
            ActivityCollector.getInstance().removeActivity(activity);
        }
    }

    public final void register(Activity activity) {
        addActivity(activity);
    }

    public final void unregister(Activity activity) {
        removeActivity(activity);
    }

    public final void registerListener(Activity activity) {
        addActivity(activity);
    }

    public final void unregisterListener(Activity activity) {
        removeActivity(activity);
    }

    public final void addListener(Activity activity) {
        addActivity(activity);
    }

    public final void removeListener(Activity activity) {
        removeActivity(activity);
    }

    /**
     * Returns whatever list the collector gives, so callers should allow for null, as
     * removeActivity and release do.
     */
    public final List<Activity> getActivityList() {
        return ActivityCollector.getInstance().getActivities();
    }

    /**
     * Finishes every tracked screen, so a new sign-in starts from a clean stack.
     */
    public final void reset() {
        // Every screen registered through any of the add-style names is finished here.
        ActivityCollector.getInstance().finishActivities();
    }

    public final void clearState() {
        ActivityCollector.getInstance().clearAll();
    }

    /**
     * Drops the tracked screens without finishing them.
     */
    public final void release() {
        ArrayList<Activity> activities = ActivityCollector.getInstance().getActivities();
        if (activities != null) {
            activities.clear();
        }
    }
}
