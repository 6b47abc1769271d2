/*
 * Keeps a weak reference to the most recently resumed activity through the lifecycle callbacks it
 * hands out; the caller must register them with the Application for currentActivity to change.
 * Only resume and destroy matter: resume replaces the reference, and destroy clears it only when
 * the destroyed activity is the one held.
 */
package com.huawei.android.hicloud.commonlib.hms.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Tracks the activity in front for the sign-in calls; init keeps the application context.
 */
public final class HmsCallbackManager {
    /**
     * Created eagerly at class load, so getInstance needs no locking.
     */
    private static final HmsCallbackManager INSTANCE = new HmsCallbackManager();
    private Context context;
    /**
     * Weak so the held activity can still be garbage-collected; get() can return null before
     * onActivityDestroyed runs.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Identity check: if A resumes, then B resumes, then A is destroyed, B stays current.
            if (currentActivity.get() == activity) {
                currentActivity = new WeakReference<>(null);
            }
        }
    };

    public static HmsCallbackManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public Application.ActivityLifecycleCallbacks getActivityLifecycleCallbacks() {
        return callbacks;
    }
}
