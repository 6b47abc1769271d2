/*
 * Replaces the parent's height spec with AT_MOST a very large size, so the grid measures tall
 * enough for all its rows instead of scrolling within a limited height.
 */
package com.huawei.cloud.pay.ui.uiextend;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CommonGridView extends GridView {
    public CommonGridView(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);
    }

    public CommonGridView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }

    public CommonGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int i, int j) {
        // Measure with a very large height limit so every row is laid out
        j = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(0x1fffffff),
                MeasureSpec.AT_MOST);
        // The width spec passes through unchanged; only the height spec is replaced.
        super.onMeasure(i, j);
    }
}
