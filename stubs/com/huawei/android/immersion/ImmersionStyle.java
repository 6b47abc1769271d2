/*
 * Gives 0xff007dff when the theme has no colorPrimary; a colour counts as light at a weighted
 * brightness of 128 or more.
 */
package com.huawei.android.immersion;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Stand-in for the EMUI immersion style (vendor OS API): the primary colour is the theme's
 * colorPrimary; the foreground suggestion is 0 (dark text) on light colours, 1 on dark ones.
 */
public final class ImmersionStyle {
    private ImmersionStyle() {
    }

    public static int getPrimaryColor(Context context) {
        TypedArray ta = context.obtainStyledAttributes(new int[]{android.R.attr.colorPrimary});
        int color = ta.getColor(0, 0xff007dff);
        ta.recycle();
        return color;
    }

    public static int getSuggestionForgroundColorStyle(int color) {
        int r = (color >> 16) & 0xff;
        int g = (color >> 8) & 0xff;
        int b = color & 0xff;
        return (r * 299 + g * 587 + b * 114) / 1000 >= 128 ? 0 : 1;
    }
}
