package com.huawei.cloud.pay.ui.uiextend;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Like CommonGridView, the list ignores the parent's height spec and measures every item.
 */
public class CommonListView extends ListView {
    public CommonListView(Context context) {
        super(context);
    }

    public CommonListView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }

    @Override
    protected void onMeasure(int i, int j) {
        // Measure with a very large height limit so every item is laid out
        j = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(0x1fffffff),
                MeasureSpec.AT_MOST);
        super.onMeasure(i, j);
    }
}
