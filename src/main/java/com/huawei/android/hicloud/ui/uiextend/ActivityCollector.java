/*
 * Keeps process-wide lists behind one lazily created instance: activities registered so they can
 * be finished together, and names, sync items and objects that clearAll drops. Each list stays
 * null until set, so the getters may return null.
 */
package com.huawei.android.hicloud.ui.uiextend;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;

import com.huawei.android.hicloud.hisync.model.SyncSourceInfo;

public final class ActivityCollector {

    /**
     * Made once, on the first getInstance call.
     */
    private static ActivityCollector instance;
    private ArrayList<Activity> activities;
    private ArrayList<Object> objects;
    private ArrayList<String> names;
    private ArrayList<SyncSourceInfo> syncItems;

    private ActivityCollector() {
        names = null;
        syncItems = null;
        objects = null;
        activities = null;
    }

    public static ActivityCollector getInstance() {
        ActivityCollector collector;
        synchronized (ActivityCollector.class) {
            if (instance == null)
                instance = new ActivityCollector();
            collector = instance;
        }
        return collector;
    }

    public final void addActivity(Activity activity) {
        // Creates the list on the first add; duplicates are kept.
        if (activities == null) {
            activities = new ArrayList<Activity>();
            activities.add(activity);
        } else {
            activities.add(activity);
        }
    }

    /**
     * Empties and nulls the three data lists but not the activity list; a list given to setObjects
     * is emptied too, because it is held by reference.
     */
    public final void clearAll() {
        if (syncItems != null) {
            syncItems.clear();
            syncItems = null;
        }
        if (names != null) {
            names.clear();
            names = null;
        }
        if (objects != null) {
            objects.clear();
            objects = null;
        }
    }

    /**
     * Calls finish on each non-null entry yet leaves every entry in the list.
     */
    public final void finishActivities() {
        if (activities != null) {
            Iterator iterator = activities.iterator();
            do {
                if (!iterator.hasNext())
                    break;
                Activity activity = (Activity) iterator.next();
                if (activity != null)
                    activity.finish();
            } while (true);
        }
    }

    public final ArrayList<Activity> getActivities() {
        return activities;
    }

    public final ArrayList<String> getNames() {
        return names;
    }

    public final ArrayList<SyncSourceInfo> getSyncItems() {
        return syncItems;
    }

    /**
     * Assumes the list exists, that is, addActivity has run at least once.
     */
    public final void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public final void setObjects(ArrayList<Object> arraylist) {
        objects = arraylist;
    }
}
