/*
 * Reports every size change after the first to a single listener as the change in height, in
 * pixels.
 */
package com.huawei.android.hicloud.ui.uiextend;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SizeAwareRelativeLayout extends RelativeLayout {
    private SizeAwareRelativeLayout$SizeChangeListener sizeChangeListener;

    public SizeAwareRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public final void setSizeChangeListener(SizeAwareRelativeLayout$SizeChangeListener listener) {
        this.sizeChangeListener = listener;
    }

    @Override
    protected void onSizeChanged(int width, int height, int prevWidth, int prevHeight) {
        super.onSizeChanged(width, height, prevWidth, prevHeight);
        int diff = height - prevHeight;
        // A zero previous width or height means the first sizing, which is not reported; a change
        // in width only still reports 0, and shrinking from 1200 to 700 reports -500.
        if (this.sizeChangeListener != null && prevWidth != 0 && prevHeight != 0) {
            this.sizeChangeListener.onHeightChanged(diff);
        }
    }
}
