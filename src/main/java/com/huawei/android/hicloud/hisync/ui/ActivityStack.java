/*
 * Keeps one process-wide registry of open activities, along with lists of names, sync sources and
 * arbitrary data that screens share. getInstance creates the instance lazily under a class lock
 * with a second null check. finishAll asks every registered activity to finish but leaves them in
 * the list. clearAll empties and drops the shared lists, while the activity list stays as it is.
 */
package com.huawei.android.hicloud.hisync.ui;

import android.app.Activity;

import com.huawei.android.hicloud.hisync.model.SyncSource;

import java.util.ArrayList;

public final class ActivityStack {
    private ArrayList<Activity> activities = null;

    private static ActivityStack instance = null;

    private ArrayList<String> names = null;

    private ArrayList<SyncSource> syncSources = null;

    private ArrayList<Object> data = null;

    private ActivityStack() {

    }

    /**
     * addActivity
     * 
     * @param activity Activity
     */
    public void addActivity(Activity activity) {

        // The list exists only after the first add; before that, getActivities returns null.
        if (activities == null) {
            activities = new ArrayList<Activity>();
            activities.add(activity);
        } else {
            activities.add(activity);
        }

    }

    /**
     * finishAll
     */
    public void finishAll() {
        if (activities != null) {
            // Entries are not removed here, so the list still holds the finished activities
            // afterwards.
            for (Activity act : activities) {
                if (act != null) {
                    act.finish();
                }
            }
        }
        return;
    }

    /**
     * getActivities
     * 
     * @return ArrayList<Activity>
     */
    public ArrayList<Activity> getActivities() {
        return activities;
    }

    /**
     * removeActivity
     * 
     * @param activity Activity
     */
    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * getInstance
     * 
     * @return ActivityStack
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                // This second check inside the lock stops two threads that both saw null from
                // creating two instances.
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    /**
     * setData
     * 
     * @param list ArrayList<Object>
     */
    public void setData(ArrayList<Object> list) {
        // Stores the caller's list itself, so a later clearAll also empties the very list the
        // caller passed in.
        data = list;
    }

    /**
     * getNames
     * 
     * @return ArrayList<String>
     */
    public ArrayList<String> getNames() {
        return names;
    }

    /**
     * getSyncSources
     * 
     * @return ArrayList<SyncSource>
     */
    public ArrayList<SyncSource> getSyncSources() {
        return syncSources;
    }

    /**
     * clearAll
     */
    public void clearAll() {

        if (syncSources != null) {
            syncSources.clear();
            syncSources = null;
        }
        if (names != null) {
            names.clear();
            names = null;
        }
        if (data != null) {
            data.clear();
            data = null;
        }

    }

}
