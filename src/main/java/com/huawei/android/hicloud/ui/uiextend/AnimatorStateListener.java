/*
 * Mirrors an animator's run state into the owning SyncAnimationHelper's animating flag, setting it
 * on start and clearing it on end, so isAnimating reports it; cancel and repeat leave the flag
 * unchanged.
 */
package com.huawei.android.hicloud.ui.uiextend;

import android.animation.Animator;

final class AnimatorStateListener implements android.animation.Animator.AnimatorListener {
    final SyncAnimationHelper owner;

    AnimatorStateListener(SyncAnimationHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        owner.animating = false;
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        owner.animating = true;
    }
}
