/*
 * Sets the text colour once, in the constructor. With the immersive style on, it picks a light or
 * dark emphasize colour from the suggested foreground style for the theme's primary colour;
 * otherwise it uses the secondary text colour.
 */
package com.huawei.android.hicloud.ui.uiextend;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.huawei.android.hicloud.R;
import com.huawei.android.hicloud.util.SystemUtil;
import com.huawei.android.immersion.ImmersionStyle;

public class ImmersiveTextView extends TextView {
    public ImmersiveTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        if ((SystemUtil.isImmersiveStyle() || SystemUtil.isImmersiveStyle()) && SystemUtil.isImmersiveStyle()) {
            // A suggestion of 0 selects the light variant; any other value selects the dark one.
            if (ImmersionStyle.getSuggestionForgroundColorStyle(ImmersionStyle.getPrimaryColor(this.mContext)) == 0) {
                setTextColor(this.mContext.getResources().getColor(R.color.emui20_emphasize_text_light));
            } else {
                setTextColor(this.mContext.getResources().getColor(R.color.emui20_emphasize_text_dark));
            }
        } else {
            setTextColor(getResources().getColor(R.color.emui10_text_color_secondary));
        }
    }
}
