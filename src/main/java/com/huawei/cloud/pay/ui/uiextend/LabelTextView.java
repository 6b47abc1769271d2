/*
 * Draws text diagonally over a corner label. At construction it picks a left- or right-corner
 * background and a matching rotation from the configuration's layout direction. onDraw then
 * rotates and shifts the canvas before the normal TextView drawing. The direction is read only
 * once, at construction.
 */
package com.huawei.cloud.pay.ui.uiextend;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.huawei.cloud.pay.R;

/**
 * 带底角背景的TextView组件
 *
 */
public class LabelTextView extends TextView {
    /**
     * Rotation in degrees, applied about the view center. It is 45 for a right-to-left layout and -45
     * otherwise.
     */
    private float rotation;

    public LabelTextView(Context context) {
        super(context);
        // Each constructor sets the left-to-right default before setupBackground overrides it, so
        // all three end in the same state.
        rotation = -45F;
        setupBackground(context);
    }

    public LabelTextView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        rotation = -45F;
        setupBackground(context);
    }

    public LabelTextView(Context context, AttributeSet attributeset, int defStyle) {
        super(context, attributeset, defStyle);
        rotation = -45F;
        setupBackground(context);
    }

    private void setupBackground(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        int layoutDirection = configuration.getLayoutDirection();
        // Right-to-left uses the right-corner background and mirrors the rotation to match.
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            setBackgroundResource(R.drawable.label_right);
            rotation = 45F;
        } else {
            setBackgroundResource(R.drawable.label_left);
            rotation = -45F;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The pivot is the center of the measured size; for example, a 90x90 view rotates about
        // (45, 45).
        float centerX = getMeasuredWidth() / 2.0F;
        float centerY = getMeasuredHeight() / 2.0F;
        canvas.rotate(rotation, centerX, centerY);
        // Applied after the rotation, this moves the text along the rotated vertical axis: up-left
        // for -45 and up-right for 45. For width 90 the shift is 15.
        canvas.translate(0.0F, -centerX / 3F);
        super.onDraw(canvas);
    }


}
