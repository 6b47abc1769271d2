/*
 * Layout params for children of the sliding panel layout; the slideable flag is what
 * DragCallback.tryCaptureView reads to decide whether a child may be dragged.
 */
package com.huawei.android.hicloud.ui.uiextend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class PanelLayoutParams extends ViewGroup.MarginLayoutParams {

    private static final int LAYOUT_WEIGHT_ATTRS[] = {
        android.R.attr.layout_weight
    };
    boolean slideable;

    public PanelLayoutParams() {
        // Both width and height are -1, which the platform treats as match parent.
        super(-1, -1);
    }

    public PanelLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
        context.obtainStyledAttributes(attrs, LAYOUT_WEIGHT_ATTRS).recycle();
    }

    public PanelLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }

    public PanelLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
    }
}
