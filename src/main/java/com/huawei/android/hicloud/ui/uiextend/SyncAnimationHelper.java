/*
 * Drives an AnimatorSet loaded from a resource on one view: start makes its second child repeat
 * forever, stopRepeating lets it wind down, and an AnimatorStateListener keeps the animating flag
 * that isAnimating returns.
 */
package com.huawei.android.hicloud.ui.uiextend;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

public final class SyncAnimationHelper {
    private AnimatorSet animatorSet;
    boolean animating;
    private ObjectAnimator pulseAnimator;
    private View target;

    public SyncAnimationHelper(View view, Context context) {
        animating = false;
        target = view;
        animatorSet = (AnimatorSet)AnimatorInflater.loadAnimator(context, 2131034112);
        // Index 1 means the resource must hold at least two child animators; only that child gets
        // the repeat changes.
        pulseAnimator = (ObjectAnimator)animatorSet.getChildAnimations().get(1);
        animatorSet.setTarget(target);
        animatorSet.addListener(new AnimatorStateListener(this));
    }

    public final void start() {
        pulseAnimator.setRepeatCount(-1);
        animatorSet.start();
    }

    // Lets the repeating animation run out instead of looping forever.
    public final void stopRepeating() {
        pulseAnimator.setRepeatCount(1);
    }

    public final boolean isAnimating() {
        return animating;
    }
}
