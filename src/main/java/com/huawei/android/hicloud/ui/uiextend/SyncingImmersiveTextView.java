/*
 * Sets the text color once, at construction. Under the immersive style the text is white when the
 * suggested foreground style for the primary color is 0, and black otherwise. Outside that style
 * it gets the secondary syncing-card color, and the early returns stop that fallback from
 * overwriting the immersive color.
 */
package com.huawei.android.hicloud.ui.uiextend;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.huawei.android.hicloud.R;
import com.huawei.android.hicloud.util.SystemUtil;
import com.huawei.android.immersion.ImmersionStyle;

public class SyncingImmersiveTextView extends TextView {
    public SyncingImmersiveTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (SystemUtil.isImmersiveStyle()) {
            if (ImmersionStyle.getSuggestionForgroundColorStyle(ImmersionStyle.getPrimaryColor(this.mContext)) == 0) {
                setTextColor(this.mContext.getResources().getColor(R.color.white_90));
                return;
            } else {
                setTextColor(this.mContext.getResources().getColor(R.color.black_90));
                return;
            }
        }
        setTextColor(getResources().getColor(R.color.card_syncing_text_secondary));
    }
}
