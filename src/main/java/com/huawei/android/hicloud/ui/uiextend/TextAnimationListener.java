/*
 * Second half of a text swap: when TextChanger's in animation ends, it shows the pending text,
 * starts the out animation and records that text as displayed, so later updateText calls compare
 * against it.
 */
package com.huawei.android.hicloud.ui.uiextend;

import android.view.animation.Animation;

final class TextAnimationListener implements android.view.animation.Animation.AnimationListener {
    final TextChanger owner;

    TextAnimationListener(TextChanger owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        owner.textView.setText(owner.text);
        owner.textView.startAnimation(owner.outAnimation);
        owner.displayedText = owner.text;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
