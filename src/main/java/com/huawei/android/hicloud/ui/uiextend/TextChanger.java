/*
 * Swaps a TextView's text with an animation. setText only stores the pending text; updateText
 * starts the in animation when it differs from the shown one, and TextAnimationListener sets the
 * text and plays the out animation once that ends.
 */
package com.huawei.android.hicloud.ui.uiextend;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

public final class TextChanger {
    String displayedText;
    private Animation inAnimation;
    Animation outAnimation;
    String text;
    TextView textView;

    public TextChanger(TextView textView, Context context) {
        text = null;
        inAnimation = null;
        outAnimation = null;
        displayedText = null;
        this.textView = textView;
        // The pending and the displayed text both start from the same string resource, so
        // updateText does nothing until setText supplies a different value.
        if (text == null)
            text = context.getString(2131428143);
        if (displayedText == null)
            displayedText = context.getString(2131428143);
        if (inAnimation == null)
            inAnimation = AnimationUtils.loadAnimation(context, com.huawei.android.hicloud.R.anim.ui07_text_in);
        if (inAnimation != null)
            inAnimation.setAnimationListener(new TextAnimationListener(this));
        if (outAnimation == null)
            outAnimation = AnimationUtils.loadAnimation(context, com.huawei.android.hicloud.R.anim.ui07_text_out);
    }

    public final void setText(String text) {
        this.text = text;
    }

    // Animates only when the pending text differs from the one shown.
    public final void updateText() {
        if (!displayedText.equals(text))
            textView.startAnimation(inAnimation);
    }
}
